package com.dh.traceping.tools.task;

import com.dh.logsdk.log.Log;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务队列：任务按优先级（高者先）再按入队先后逐个执行；一个任务 doTask 后最多占用 duration 毫秒，
 * 或到 unLockBlock 为止，然后轮到下一个。
 */
public abstract class BaseTask implements ITask {

    private static final PriorityBlockingQueue<ITask> QUEUE = new PriorityBlockingQueue<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static Thread worker;

    private TaskPriority priority = TaskPriority.DEFAULT;
    private int sequence;
    private volatile boolean finished = false;
    private final Object lock = new Object();
    protected int duration = 0;

    @Override
    public void enqueue() {
        setSequence(SEQUENCE.incrementAndGet());
        QUEUE.add(this);
        startWorker();
    }

    private static synchronized void startWorker() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        ITask task = QUEUE.take();
                        task.doTask();
                        task.blockTask();
                        task.finishTask();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        Log.e("task failed: " + e);
                    }
                }
            }
        }, "dh-task-queue");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void blockTask() throws Exception {
        synchronized (lock) {
            if (!finished && duration > 0) {
                lock.wait(duration);
            }
        }
    }

    @Override
    public void unLockBlock() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public TaskPriority getPriority() {
        return priority;
    }

    @Override
    public ITask setPriority(TaskPriority priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean getStatus() {
        return finished;
    }

    @Override
    public void finishTask() {
        finished = true;
        unLockBlock();
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public ITask setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int compareTo(ITask other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : getSequence() - other.getSequence();
    }
}
