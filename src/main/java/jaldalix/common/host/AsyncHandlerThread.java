/*
 * Gives a HandlerThread a post API that accepts work before its looper exists. Until the looper
 * thread creates the handler, sendMessageAtTime stores each message in pendingTasks with its
 * absolute uptime. Once the handler exists, a QueueFlusher posted on the looper hands those stored
 * messages to it with their original times. removeCallbacks clears matching work from both pending
 * queues and from the live handler. The looper thread restarts Looper.loop whenever a message
 * throws.
 */
package jaldalix.common.host;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wrapper around a HandlerThread that queues messages until the looper is ready.
 */
@SuppressWarnings("unused")
public class AsyncHandlerThread {

    private final HandlerThread thread;
    private final Queue<PendingMessage> pendingTasks = new ConcurrentLinkedQueue<PendingMessage>();
    private final Queue<Message> pendingMessages = new ConcurrentLinkedQueue<Message>();
    /**
     * Null until onLooperPrepared runs; volatile so that other threads see the assignment without
     * taking the lock.
     */
    private volatile Handler handler;
    private final Object lock = new Object();

    public static class PendingMessage {

        PendingMessage(Message message, long time) {
            this.message = message;
            this.time = time;
        }

        Message message;
        long time;
    }

    public AsyncHandlerThread(String name) {
        thread = new LooperThread(name);
    }

    /**
     * Thread Start Method
     */
    public void start() {
        thread.start();
    }

    private Message obtainMessage(Runnable task) {
        // Before the handler exists, this gives a message with no target;
        // Handler.sendMessageAtTime later sets the target to the handler that enqueues it.
        return Message.obtain(handler, task);
    }

    public final boolean post(Runnable task) {
        return sendMessageDelayed(obtainMessage(task), 0);
    }

    public final boolean postDelayed(Runnable task, long delayMillis) {
        return sendMessageDelayed(obtainMessage(task), delayMillis);
    }

    public final void removeCallbacks(Runnable task) {
        //remove cached pending task;
        if (!pendingTasks.isEmpty() || !pendingMessages.isEmpty()) {
            QueueUtils.removeMatching(pendingTasks, task, removeTaskMatcher);
            QueueUtils.removeMatching(pendingMessages, task, removeMessageMatcher);
        }
        if (handler != null) {
            // handler isn't null means that Thread is initialized;
            handler.removeCallbacks(task);
        }

    }

    /**
     * With a null task it matches entries whose message has no callback; otherwise it matches
     * entries whose callback equals the task.
     */
    static final QueueUtils.Matcher2<PendingMessage, Runnable> removeTaskMatcher = new QueueUtils.Matcher2<PendingMessage, Runnable>() {
        @Override
        public boolean matches(PendingMessage pendingMessage, Runnable task) {
            boolean result = true;
            if (task == null) {
                result = ((pendingMessage == null || pendingMessage.message == null) || pendingMessage.message.getCallback() == null);
            } else {
                result = (pendingMessage != null && pendingMessage.message != null && task.equals(pendingMessage.message.getCallback()));
            }
            return result;
        }
    };

    static final QueueUtils.Matcher2<Message, Runnable> removeMessageMatcher = new QueueUtils.Matcher2<Message, Runnable>() {
        @Override
        public boolean matches(Message message, Runnable task) {
            boolean result = true;
            if (task == null) {
                result = (message == null || message.getCallback() == null);
            } else {
                result = (message != null && task.equals(message.getCallback()));
            }
            return result;
        }
    };

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        // A negative delay is clamped, so postDelayed(task, -500) is scheduled at the current
        // uptime.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return sendMessageAtTime(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // This is a double check under lock. A message is either queued before the handler is
        // assigned under the same lock, and so is later flushed by QueueFlusher, or it is sent
        // straight to the handler.
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    //workThread is not ready,we should put the message into msg queue first;
                    pendingTasks.add(new PendingMessage(msg, uptimeMillis));
                    return true;
                }
            }
        }
        return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public class LooperThread extends HandlerThread {

        LooperThread(String name) {
            super(name);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (lock) {
                // new Handler() binds to the looper of the calling thread, which here is the new
                // thread itself.
                handler = new Handler();
            }
            // The flusher is posted only after the assignment, so when it runs it sees every
            // message queued while handler was null.
            handler.post(new QueueFlusher());
            // Looper.loop is called here and repeated after any Throwable, so the thread keeps
            // serving messages even when one of them fails.
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable throwable) {
                }
            }
        }
    }

    public class QueueFlusher implements Runnable {

        QueueFlusher() {
        }

        @Override
        public void run() {
            //flush some pending messages before done;
            flushPendingMessages();
            flushPendingTasks();
        }

        void flushPendingTasks() {
            while (!pendingTasks.isEmpty()) {
                PendingMessage message = pendingTasks.poll();
                if (handler != null) {
                    // Each stored message keeps the absolute uptime computed when it was sent, so
                    // a delay that has already partly elapsed is not restarted.
                    handler.sendMessageAtTime(message.message, message.time);
                }
            }
        }

        void flushPendingMessages() {
            while (!pendingMessages.isEmpty()) {
                if (handler != null) {
                    handler.sendMessageAtFrontOfQueue(pendingMessages.poll());
                }
            }
        }
    }
}
