// Stands for: the ad SDK vendor's task request (com.adsdk.task.TaskRequest), not served by any registry.
package com.adsdk.task;

/** The request a task of the on-device task service answered. */
public class TaskRequest {
}
