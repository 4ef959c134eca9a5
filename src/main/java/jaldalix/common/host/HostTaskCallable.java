/*
 * Lets an executor run HostTasks.runTask as a Callable; it always returns null.
 */
package jaldalix.common.host;

import java.util.concurrent.Callable;

public class HostTaskCallable implements Callable<Void> {

  @Override
  public Void call() {
    HostTasks.runTask();
    return null;
  }
}
