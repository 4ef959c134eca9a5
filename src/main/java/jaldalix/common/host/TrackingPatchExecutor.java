/*
 * Patch executor that records in a volatile flag whether its run method is in progress, so other
 * threads can poll it and see the latest value.
 */
package jaldalix.common.host;

import android.content.Context;

import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

public class TrackingPatchExecutor extends PatchExecutor {
    public volatile boolean running = false;

    public TrackingPatchExecutor(Context context, PatchManipulate manipulate, RobustCallBack callback, ClassLoader classLoader) {
        super(context, manipulate, callback, classLoader);
    }

    @Override
    public void run() {
        this.running = true;
        super.run();
        this.running = false;
    }
}
