package jaldalix.common.host;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Log sender service, register a sender for different mark
 * 
 */
public class LogSenderRegistry {

  /**
   * Keyed by mark; registering the same mark again replaces the earlier sender.
   */
  private static final ConcurrentHashMap<String, LogSender> senders =
      new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<String, LogChecker> checkers =
      new ConcurrentHashMap<>();

  public static void registerSender(String mark, LogSender sender) {
    senders.put(mark, sender);
  }

  public static LogSender getSender(String mark) {
    return senders.get(mark);
  }

  public static void registerChecker(String mark, LogChecker checker) {
    checkers.put(mark, checker);
  }

  public static LogChecker getChecker(String mark) {
    return checkers.get(mark);
  }

  public static boolean checkContent(String mark, String content) {
    // Null or empty content is rejected before any checker is looked up.
    if(TextUtils.isEmpty(content)){
      return false;
    }
    LogChecker checker = checkers.get(mark);
    // Content for a mark without a registered checker is accepted as is.
    if (checker == null) {
      return true;
    }
    return checker.check(content);
  }
}
