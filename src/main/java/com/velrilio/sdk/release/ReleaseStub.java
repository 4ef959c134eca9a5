/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrilio.sdk.release;

public class ReleaseStub {
}
