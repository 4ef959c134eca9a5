/*
 * Holds pending Runnables grouped by positive group id and task id. A group can be dropped unrun
 * with clearGroup or run once with runGroup.
 */
package com.app.storage;

import com.lorradex.cp.Keep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep(values = {0, 1, 350, 820})
public abstract class TaskGroups {
    public final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Runnable>> groups = new ConcurrentHashMap<>();

    public abstract boolean check(int i);

    // Ids of zero or below are ignored, and a second add with the same ids replaces the task.
    // ConcurrentHashMap rejects null values, so task must be non-null.
    public void add(int taskGroupId, int taskId, Runnable task) {
        if (taskGroupId <= 0 || taskId <= 0) {
            return;
        }
        ConcurrentHashMap<Integer, Runnable> tasks = this.groups.get(Integer.valueOf(taskGroupId));
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
            this.groups.put(Integer.valueOf(taskGroupId), tasks);
        }
        tasks.put(Integer.valueOf(taskId), task);
    }

    public void remove(int taskGroupId, int taskId) {
        ConcurrentHashMap<Integer, Runnable> tasks;
        if (taskGroupId <= 0 || taskId <= 0 || (tasks = this.groups.get(Integer.valueOf(taskGroupId))) == null) {
            return;
        }
        tasks.remove(Integer.valueOf(taskId));
    }

    public void clearGroup(int taskGroupId) {
        this.groups.remove(Integer.valueOf(taskGroupId));
    }

    public void runGroup(int taskGroupId) {
        // The group is removed before any task runs, so it runs at most once, and tasks added
        // meanwhile start a new group. The run order is not guaranteed to match the order of add.
        ConcurrentHashMap<Integer, Runnable> tasks = this.groups.remove(Integer.valueOf(taskGroupId));
        if (tasks == null) {
            return;
        }
        for (Map.Entry<Integer, Runnable> entry : tasks.entrySet()) {
            if (entry != null) {
                Runnable task = entry.getValue();
                if (task != null) {
                    task.run();
                }
            }
        }
    }
}
