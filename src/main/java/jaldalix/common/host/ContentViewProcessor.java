package jaldalix.common.host;

import android.app.Activity;
import android.view.View;

/** Runs on a plugin activity's content once it is set in the proxy's window: the new views are given the window insets. */
public final class ContentViewProcessor {
    private ContentViewProcessor() {
    }

    public static void process(Activity activity, View content) {
        if (activity == null || content == null) {
            return;
        }
        content.requestApplyInsets();
    }
}
