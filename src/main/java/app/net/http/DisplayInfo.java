/*
 * Measures the default display and returns its size as "width*height", caching the result in two
 * static fields.
 */
package app.net.http;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayInfo {
    public static int screenWidth;
    public static int screenHeight;

    public static String getScreenSize(Context context) {
        try {
            Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 17 the real size is used, which includes system decorations. Below API 13
            // the older getWidth and getHeight calls are used, and getSize covers the releases in
            // between.
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            } else if (sdkInt < Build.VERSION_CODES.HONEYCOMB_MR2) {
                screenWidth = defaultDisplay.getWidth();
                screenHeight = defaultDisplay.getHeight();
            } else {
                defaultDisplay.getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }
        } catch (Throwable th) {
        }
        // On failure the last cached values are returned, so a first call that fails gives "0*0".
        return screenWidth + "*" + screenHeight;
    }
}
