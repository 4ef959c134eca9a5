/*
 * Contract for a task that can be queued, ordered by priority and sequence, run, blocked,
 * unblocked and finished with a duration.
 */
package com.dh.traceping.tools.task;

public interface ITask extends Comparable<ITask> {
    void blockTask() throws Exception;

    void unLockBlock();

    void enqueue();

    TaskPriority getPriority();

    ITask setPriority(TaskPriority priority);

    void doTask();

    int getSequence();

    void setSequence(int sequence);

    boolean getStatus();

    void finishTask();

    int getDuration();

    ITask setDuration(int duration);
}
