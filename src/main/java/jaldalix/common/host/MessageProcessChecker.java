package jaldalix.common.host;

import android.content.Context;

/**
 * Whether this is the app's message (push) process, named "<package>:message".
 */
public final class MessageProcessChecker {
    private MessageProcessChecker() {
    }

    public static boolean isMessageProcess(Context context) {
        String name = ProcessNameHelper.getProcessName();
        return name != null && context != null && name.equals(context.getPackageName() + ":message");
    }
}
