/*
 * Shows a non-cancelable dialog with a transparent frame, holding an indeterminate spinner and an
 * optional white tip line below it. The constructor configures the window at once but builds the
 * views in a task handed to runOnUiThread. setTipsText, showDialog and dismissDialog route their
 * view work through the same method, so view changes happen on the UI thread in the order they
 * were handed over.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

public class DHLoadingDialog extends Dialog {
  /**
   * Owner context; when it is an Activity, it supplies the UI thread and the finishing check in
   * showDialog.
   */
  protected Context mCtx;
  static final String LOG_TAG = "DHUnion#loading";

  protected TextView mTip;
  protected ProgressBar mBar;

  public DHLoadingDialog(Context ctx) {
    this(ctx, null);
  }

  public DHLoadingDialog(final Context ctx, final String tip) {
    super(ctx);
    mCtx = ctx;

    setCancelable(false);
    setCanceledOnTouchOutside(false);

    /*
     * 设置背景透明，否则即使dialog是全屏显示的，边角上还是会有圆角矩形边框。
     */
    Window dialogWindow = getWindow();
    if (null != dialogWindow) {
      // Window features must be requested before any content is added, which is why this runs here
      // and not inside the posted layout task.
      dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    }

    // mTip and mBar are assigned only when this task runs, so until then they are null.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        if (null == ctx) {
          return;
        }

        LayoutParams lpBar = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        LayoutParams lpTip = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(ctx);
        LayoutParams lpLayout = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

        int pixels = 36;
        // Converts 36 dp to pixels with rounding. At density 3.0, 36 * 3.0 + 0.5 = 108.5,
        // truncated to 108 px for the spinner's width and height, and the tip gets a top margin of
        // 54 px.
        pixels = (int) (pixels * metrics.density + 0.5f);

        lpBar.width = lpBar.height = pixels;
        lpBar.gravity = Gravity.CENTER;
        lpLayout.gravity = Gravity.CENTER;

        lpTip.setMargins(0, pixels / 2, 0, 0);

        mTip = new TextView(ctx);
        mTip.setAlpha(0.96f);
        mTip.setGravity(Gravity.CENTER);
        mTip.setTextSize(14);
        mTip.setTextColor(Color.WHITE);

        // tip is a resource name resolved through DHResourceUtils. A null name or an empty result
        // hides the tip view instead of leaving blank space under the spinner.
        String tipStr = null == tip ? null : DHResourceUtils.getString(tip, ctx);
        if (TextUtils.isEmpty(tipStr)) {
          mTip.setVisibility(View.GONE);
        } else {
          mTip.setText(tipStr);
        }

        mBar = new ProgressBar(ctx);
        // MULTIPLY tints the spinner's indeterminate drawable with a fixed opaque color.
        mBar.getIndeterminateDrawable().setColorFilter(
                0xFF009688, PorterDuff.Mode.MULTIPLY);

        layout.addView(mBar, lpBar);
        layout.addView(mTip, lpTip);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lpLayout);

        DHLoadingDialog.this.addContentView(layout, lpLayout);
      }
    });
  }

  /**
   * Does nothing if called before the constructor's layout task has run, because tipView is still
   * null then. An id that resolves to empty text is logged and ignored, leaving the current tip
   * unchanged.
   */
  public void setTipsText(final String id) {
    final TextView tipView = mTip;
    final Context ctx = mCtx;

    if (null == id || null == tipView || null == ctx) {
      return;
    }

    final String text = DHResourceUtils.getString(id, ctx);
    if (TextUtils.isEmpty(text)) {
      Log.e(LOG_TAG, "tip is empty");
      return;
    }

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
      tipView.setText(text);
      tipView.setVisibility(View.VISIBLE);
      }
    });
  }

  public void showDialog() {
    Log.d(LOG_TAG, "show");
    // A null context skips the call entirely, so nothing is posted.
    if (null != mCtx) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // 在 activity 退出时，此 dialog 不再显示，防止出现重复dialog窗口泄露。
          if (mCtx instanceof Activity) {
            Activity act = (Activity) mCtx;
            // Showing on a finishing or destroyed Activity would fail for lack of a valid window
            // token, so the call is dropped with a log.
            if (act.isFinishing() || act.isDestroyed()) {
              Log.e(LOG_TAG, "activity is close");
              return;
            }
          }

          // 防止重复多次显示
          if (isShowing()) {
            Log.e(LOG_TAG, "dialog is showing");
            return;
          }

          show();
        }
      });
    }
  }


  public void dismissDialog() {
    Log.d(LOG_TAG, "dismiss");
    // isShowing is read on the UI thread, after any showDialog posted before this call has run.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if (isShowing()) {
          dismiss();
        }
      }
    });
  }

  /**
   * Activity.runOnUiThread runs the action at once when already on that Activity's UI thread and
   * posts it otherwise. For any other context, the action is always posted to
   * DHFramework.MAINLOOP_HANDLER.
   */
  public void runOnUiThread(Runnable action) {
    if (mCtx instanceof Activity) {
      ((Activity) mCtx).runOnUiThread(action);
    } else {
      DHFramework.MAINLOOP_HANDLER.post(action);
    }
  }
}
