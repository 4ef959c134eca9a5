/*
 * Type with no members; ApplicationHolder accepts it as a constructor parameter.
 */
package com.velrilio.sdk.release;

public class EmptyMarker {
}
