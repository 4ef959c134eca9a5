/*
 * Creates a new thread for each runnable, and every one of them gets the same fixed name.
 */
package cn.thinkingdata.analytics.tasks;

import java.util.concurrent.ThreadFactory;

public final class TaskExecuteThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "TD.TaskExecuteThread");
	}
}
