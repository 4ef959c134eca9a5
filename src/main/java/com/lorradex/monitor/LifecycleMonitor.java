package com.lorradex.monitor;

/** Watches the lifecycle of one kind of object; its failures go to ExceptionReporter under the monitor's class name. */
public abstract class LifecycleMonitor<T> {
}
