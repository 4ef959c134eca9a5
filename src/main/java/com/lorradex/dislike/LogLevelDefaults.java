package com.lorradex.dislike;

/** The dislike dialog's display options, as the host gives them. */
public class LogLevelDefaults {
}
