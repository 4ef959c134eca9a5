package jaldalix.common.host;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The host's queued start-up tasks; runTask runs the ones queued so far, in order. */
public final class HostTasks {
    private static final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private HostTasks() {
    }

    public static void add(Runnable task) {
        tasks.add(task);
    }

    public static void runTask() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
