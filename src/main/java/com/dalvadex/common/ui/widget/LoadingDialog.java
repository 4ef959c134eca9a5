/*
 * A loading indicator built from a non-cancellable AlertDialog whose Context is held only weakly.
 * Creation, showing and dismissal each run on the UI thread, through Activity.runOnUiThread when
 * the context is an Activity and otherwise by posting to DHFramework.MAINLOOP_HANDLER. Because
 * creation may itself be posted, doShow and doDismiss check that the dialog exists and do nothing
 * if it does not. Once the context has been collected, showDialog and dismissDialog do nothing.
 */
package com.dalvadex.common.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public class LoadingDialog {
    /**
     * A weak reference, so this loader does not keep an Activity reachable on its own.
     */
    private WeakReference<Context> mContext;

    private AlertDialog progressDialog = null;
    private ProgressBar pb;
    private View loadView;

    public LoadingDialog(Context context) {
        mContext = new WeakReference<Context>(context);
        // The context may already be collected at this point, and initProgressDialog returns early
        // on null.
        final Context ctx = mContext.get();
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initProgressDialog(ctx);
                }
            });
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    initProgressDialog(ctx);
                }
            });
        }
    }

    public Context getContext() {
        return mContext.get();
    }

    private void initProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        // The layout is only inflated here. It becomes the dialog content in doShow, after show().
        loadView = LayoutInflater.from(context).inflate(DHResourceUtils.getLayout("dalvadex_dialog_loading", context), null);
        progressDialog = new AlertDialog.Builder(context).create();
        // Neither an outside touch nor the back key closes the dialog, so only dismissDialog does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        Context context = mContext.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadShow");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doShow();
                    }
                });
            } else {
                Log.i("handlerShow");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        doShow();
                    }
                });
            }
        }
    }

    private void doShow() {
        if (progressDialog != null) {
            progressDialog.show();
            // The content is set after show(), because AlertDialog builds its own window content
            // when it is first shown, which would replace a view set earlier.
            progressDialog.setContentView(loadView);
            WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
            // The window is 80 dp square. At a density of 3.0 that gives 80*3+0.5 = 240.5, which
            // truncates to 240 px.
            layoutParams.width = dip2px(mContext.get(), 80);
            layoutParams.height = dip2px(mContext.get(), 80);
            progressDialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void dismissDialog() {
        Context context = mContext.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadDismiss");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doDismiss();
                    }
                });
            } else {
                Log.i("handlerDismiss");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        doDismiss();
                    }
                });
            }
        }
    }

    private void doDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Converts dp to px, rounding to the nearest pixel for positive values by adding 0.5 before
     * truncating. For example, 80 dp at 1.33 gives 106.4+0.5 = 106.9, which becomes 106.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
