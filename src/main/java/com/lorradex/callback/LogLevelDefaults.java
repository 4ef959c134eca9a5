package com.lorradex.callback;

/** A listener on a tracker's named events. */
public interface LogLevelDefaults {
}
