/*
 * Keeps a draggable ball in its own overlay window, plus a tip strip that opens beside it. show
 * checks overlay permission and builds the ball and tip views. It then wires a touch listener that
 * drags the ball, snaps it to the nearer left or right edge on release, and restarts a 2 s timer
 * that fades the ball and pushes two thirds of it past that edge. The ball, the tip and a
 * screen-sized touch mask share one WindowManager. hide and hideTipView remove views only while
 * isBallShown or isTipShown say they are added.
 */
package com.dh.platform.widget.floatball;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.PlatformUtils;

public class FloatBallManager {
    /**
     * Taken from the activity's application context, so the single instance holds no reference to
     * the activity itself; every view and system service here is built from it.
     */
    private Context appContext;

    /**
     * Screen-sized view added together with the tip; any touch on it closes the tip and restarts
     * the auto-hide timer.
     */
    private View touchMask;

    private WindowManager windowManager;
    private FloatBallView ballView;
    private TitleTipView tipView;
    private WindowManager.LayoutParams ballParams;
    private WindowManager.LayoutParams tipParams;

    /**
     * Set only at the end of a show call that had permission; canInit reads it.
     */
    private boolean isInit = false;

    private boolean isBallShown = false;
    private boolean isTipShown = false;

    private static FloatBallManager instance = null;

    private View.OnClickListener clickListener;

    private FloatBallManager(Activity activity) {
        this.appContext = activity.getApplicationContext();
    }

    /**
     * The instance is created on the first call; later calls return it and ignore the activity
     * they pass.
     */
    public static FloatBallManager getInstance(Activity context) {
        if (instance == null) {
            instance = new FloatBallManager(context);
        }
        return instance;
    }

    /**
     * Without overlay permission this stores the listener and returns before any view is made.
     * Otherwise each call builds fresh ball and tip views and adds a new window for the ball.
     */
    public void show(Activity activity, View.OnClickListener clicklistener) {
        this.clickListener = clicklistener;
        if (!checkOverlayPermission(activity)) {
            return;
        }
        // "window" is the string value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) appContext.getSystemService("window");
        ballView = new FloatBallView(appContext);
        tipView = new TitleTipView(appContext);
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // lastX/lastY hold the previous event for incremental moves; downX/downY keep the
            // press point for the tap test on release.
            float lastX = 0, lastY = 0, downX, downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (ballParams != null) {
                            // Brings the ball back to full opacity after the auto-hide faded it to
                            // 0.5.
                            ballParams.alpha = 1.0f;
                            windowManager.updateViewLayout(ballView, ballParams);
                        }
                        lastX = motionEvent.getRawX();
                        lastY = motionEvent.getRawY();
                        downX = motionEvent.getRawX();
                        downY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动偏移量
                        float offsetX = motionEvent.getRawX() - lastX;
                        float offsetY = motionEvent.getRawY() - lastY;
                        // 更新坐标
                        if (isTipShown && (Math.abs(offsetX) > 6 || Math.abs(offsetY) > 6)) {
                            hideTipView();
                        }
                        // The compound assignment to the int field casts the float sum back to
                        // int, so any fraction of each step is dropped.
                        ballParams.x += offsetX;
                        ballParams.y += offsetY;

                        windowManager.updateViewLayout(ballView, ballParams);
                        // 记录新位置
                        lastX = motionEvent.getRawX();
                        lastY = motionEvent.getRawY();
                        // Returning false leaves the move to the view's own handling as well.
                        return false;

                    case MotionEvent.ACTION_UP:
                        float mTouchX = motionEvent.getRawX();
                        float mTouchY = motionEvent.getRawY();
                        // 吸附到最靠近的屏幕左右边缘
                        float mNearestX;// 离屏幕左边最小距离
                        // Example at density 3 on a 1080 px wide screen: the datum is 540 and
                        // ballWidth is 144. A release at x 700 sets x to 936, and a release at 300
                        // sets it to 0.
                        int datumLine = getScreenWidth() / 2;
                        if (mTouchX < datumLine) {
                            mNearestX = 0;
                        } else {
                            mNearestX = getScreenWidth() - ballView.ballWidth;
                        }
                        ballParams.x = (int) mNearestX;
                        windowManager.updateViewLayout(ballView, ballParams);
                        scheduleAutoHide();

                        // This compares the finger position with the down point, and moving more
                        // than 6 px on either axis eats the tap.
                        if (Math.abs(mTouchX - downX) > 6 || Math.abs(mTouchY - downY) > 6) {
                            // Consuming the up event keeps the click listener from firing. A press
                            // at x 100 released at 110 is consumed, while a release at 104 falls
                            // through to false and the click goes ahead.
                            return true;
                        } else {
                            return false;
                        }
                }
                return false;
            }
        };

        ballView.setOnTouchListener(touchListener);
        ballView.setOnClickListener(clicklistener);

        // Gravity LEFT makes x count from the left edge. The not-focusable and not-touch-modal
        // flags let touches outside the ball reach windows below and leave key focus elsewhere.
        ballParams = new WindowManager.LayoutParams();
        ballParams.gravity = Gravity.LEFT;
        ballParams.width = ballView.ballWidth;
        ballParams.height = ballView.ballHeight;
        ballParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ballParams.format = PixelFormat.RGBA_8888;
        windowManager.addView(ballView, ballParams);
        // Set only after addView succeeds, so hide never removes a ball that was not added.
        isBallShown = true;
        scheduleAutoHide();

        isInit = true;
    }

    /**
     * Returns true when overlays are allowed. Otherwise it opens the system overlay-permission
     * screen for this package, logs the error if no activity handles that intent, shows a long
     * toast and returns false without waiting for the user's choice.
     */
    public boolean checkOverlayPermission(Activity activity) {
        if (!hasOverlayPermission()) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + appContext.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new DHException(e).log();
            }
            Toast.makeText(appContext, PlatformUtils.getAppName(appContext) + " " + DHResourceUtils.getString("dh_err_alert_window", appContext), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void onResume(Activity activity) {
    }

    private boolean canInit() {
        return hasOverlayPermission() && !isInit;
    }

    private boolean hasOverlayPermission() {
        // Before Android 6.0 (API 23) overlay windows need no runtime grant, so only newer
        // versions ask Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(appContext);
    }

    public void hide() {
        Log.v("isFloatBallShow:" + isBallShown);
        if (ballView != null && isBallShown) {
            // The pending auto-hide is cancelled first, so it cannot update the ball after it
            // leaves the window manager.
            handler.removeCallbacks(autoHideRunnable);
            windowManager.removeView(ballView);
            isBallShown = false;
        }

        hideTipView();
    }

    /**
     * The mask is added before the tip, so the tip window sits above it. The mask is screen width
     * by screen height minus the status bar.
     */
    private void showTipView() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = getScreenWidth();
        params.height = getScreenHeight() - getStatusBarHeight();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.RGBA_8888;
        touchMask = new View(appContext);
        LinearLayout.LayoutParams touchMaskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        touchMask.setLayoutParams(touchMaskParams);
        touchMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideTipView();
                scheduleAutoHide();
                // Returning false means the mask does not claim the gesture.
                return false;
            }
        });
        windowManager.addView(touchMask, params);

        isTipShown = true;

        // Size and flags are set once and reused; only the position is recomputed on each showing.
        if (tipParams == null) {
            tipParams = new WindowManager.LayoutParams();
            tipParams.gravity = Gravity.LEFT;
            tipParams.width = dp2px(appContext, 150);
            tipParams.height = ballView.ballHeight - dp2px(appContext, 20);
            tipParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            tipParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            tipParams.format = PixelFormat.RGBA_8888;
        }
        tipParams.y = ballParams.y;
        // A ball on the right (x beyond one ball width) puts the tip to its left. At density 3
        // with a 150 dp (450 px) tip on a 1080 px screen, tip x is 1080 - 144 - 450 = 486.
        // Otherwise the tip starts right after the ball at x = ballWidth.
        if (ballParams.x > ballView.ballWidth) {
            tipParams.x = getScreenWidth() - ballView.ballWidth - tipParams.width;
        } else {
            tipParams.x = ballView.ballWidth;
        }
        windowManager.addView(tipView, tipParams);
    }

    public void hideTipView() {
        if (tipView != null && isTipShown) {
            // The mask and tip are always removed together, matching how showTipView adds them.
            windowManager.removeView(touchMask);
            windowManager.removeView(tipView);
            isTipShown = false;
        }
    }

    public int getScreenWidth() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public int getScreenHeight() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's status bar dimension by name and gives 0 if it is not found.
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 自动收起
    private Handler handler = new Handler();
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // While the tip is open the ball stays fully visible.
            if (isTipShown) {
                return;
            }

            if (ballParams != null && isBallShown) {
                ballParams.alpha = 0.5f;

                // Only a ball lying fully on screen is tucked, so a ball already pushed out is not
                // pushed further. At density 3, width 144 and 144 / 3 * 2 is 96, so x 0 becomes
                // -96 and x 936 becomes 1032.
                if (ballParams.x < 0 || ballParams.x > (getScreenWidth() - ballView.ballWidth)) {
                    return;
                } else if (ballParams.x == 0) {
                    ballParams.x = -ballView.ballWidth / 3 * 2;
                } else {
                    ballParams.x += ballView.ballWidth / 3 * 2;
                }

                windowManager.updateViewLayout(ballView, ballParams);
            }
        }
    };

    private void scheduleAutoHide() {
        // Removing before posting keeps at most one pending run, so each touch restarts the full 2
        // s count.
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, 2000);
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; 48 dp at
        // density 2.75 is 132.0, plus 0.5, which gives 132.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dp2px, rounded the same way.
        return (int) (pxValue / scale + 0.5f);
    }
}
