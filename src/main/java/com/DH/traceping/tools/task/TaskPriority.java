/*
 * Three task priority levels, declared from lowest to highest.
 */
package com.dh.traceping.tools.task;

public enum TaskPriority {
    LOW,
    DEFAULT,
    HIGH
}
