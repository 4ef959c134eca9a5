/*
 * Labels a registered pool's kind; reports send the constant's name() as poolType.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;

public enum ThreadPoolType {
    IO,
    DEFAULT,
    BACKGROUND,
    FIXED,
    SCHEDULED,
    SINGLE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
