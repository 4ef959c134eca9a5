/*
 * Empty type whose instance picks a VersionStore constructor overload that ignores it.
 */
package com.velrilio.sdk.release;

public class ConstructorMarker {
}
