package com.lorradex.player;

/** Where a player reads one video from, as the caller hands it per video. */
public class SourceInfo {
}
