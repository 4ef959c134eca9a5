package com.lorradex.callback;

/** A task the tracker runs for a named event. */
public interface LogWorkerTask {
}
