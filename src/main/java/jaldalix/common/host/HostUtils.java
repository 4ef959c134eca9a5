/*
 * Validates host names and joins host lists into comma-separated text.
 */
package jaldalix.common.host;

import java.util.List;

public class HostUtils {

  private static final String TAG = HostUtils.class.getSimpleName();

  /**
   * Accepts 1 to 255 characters, each an ASCII letter, a digit, '.' or '-'; null or empty input
   * fails, and the placement of dots and dashes is not checked.
   */
  public static boolean isValidHost(String host) {
    if (host == null) {
      return false;
    }
    char[] chars = host.toCharArray();
    if (chars.length <= 0 || chars.length > 255) {
      return false;
    }

    for (char c : chars) {
      if ((c < 'A' || c > 'Z') // check upper
          && (c < 'a' || c > 'z') // check lower
          && (c < '0' || c > '9') // check number
          && c != '.' && c != '-'
      ) {
        return false;
      }
    }
    return true;
  }

  /**
   * A null list gives null, an empty list gives "", and ["a", "b"] gives "a,b", with no trailing
   * comma.
   */
  public static String joinHosts(List<String> hosts) {
    if (hosts == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0;i < hosts.size(); i++) {
      sb.append(hosts.get(i));
      if (i != (hosts.size() - 1)) {
        sb.append(',');
      }
    }

    return sb.toString();
  }
}
