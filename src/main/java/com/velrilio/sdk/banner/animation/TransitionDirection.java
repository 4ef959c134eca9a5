/*
 * The four slide directions, with a lookup that turns an integer back into a direction by its
 * ordinal.
 */
package com.velrilio.sdk.banner.animation;

public enum  TransitionDirection {
    UP, DOWN, RIGHT, LEFT;

    public static TransitionDirection getDirectionForInt(int directionInt) {
        for (TransitionDirection direction : values()) {
            if (direction.ordinal() == directionInt) {
                return direction;
            }
        }
        // Any integer outside 0 to 3, such as 7 or -1, falls back to UP.
        return UP;
    }
}
