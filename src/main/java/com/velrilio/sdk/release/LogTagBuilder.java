package com.velrilio.sdk.release;

/**
 * A log tag naming the object: its class and identity, then the tag.
 */
public final class LogTagBuilder {
    private LogTagBuilder() {
    }

    public static String build(Object owner, StringBuilder builder, String tag) {
        return builder.append(owner.getClass().getSimpleName())
                .append('@').append(Integer.toHexString(System.identityHashCode(owner)))
                .append(' ').append(tag).toString();
    }
}
