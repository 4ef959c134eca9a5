/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrilio.sdk.host.internal;

public class Placeholder {
}
