/*
 * A retained DialogFragment base that adds itself to a host activity under a tag and lays its
 * dialog window out as full screen. showDialog keeps the host in a weak reference, replaces any
 * fragment already registered under the same tag, and commits the add. The framework then builds
 * the dialog, and onStart hides the system bars, extends the window into the display cutout and
 * sizes it from the activity saved in onAttach. onDismiss drops the host reference, so
 * getShowActivity returns null once the dialog is gone.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * 弹框拆分基础类
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach and read by onStart for the screen and status-bar sizes, so onStart relies
     * on attach having happened first.
     */
    protected Activity mActivity;
    /**
     * Weak so that a shown dialog does not keep its host alive; it is null before showDialog and
     * after onDismiss.
     */
    private WeakReference<Activity> mShowActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Logs the display's densities and pixel size; onStart calls it last, after the window layout
     * has been applied.
     */
    private static void printSize(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        Log.d
                (
                        "densityDpi:" + densityDpi +
                                "|scaledDensity:" + scaledDensity +
                                "|density:" + density +
                                "|xdpi:" + xdpi +
                                "|ydpi:" + ydpi +
                                "|width:" + widthPixels +
                                "|height:" + heightPixels
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "----> onCreate");
        super.onCreate(savedInstanceState);
        //不要在Activity重建时创建新的DialogFragment对象
        setRetainInstance(true);
        // The style has to be set here, before onCreateDialog builds the dialog, for the
        // title-less theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    /**
     * 以3倍密度为基准，将像素值换算为当前屏幕密度下的像素值
     */
    public static int px2abpx(Context context, float pxValue) {
        // Divides before scaling and truncates the result: 90 px gives 90 / 3 * 2.0 = 60 on a
        // density of 2.0 and stays 90 on a density of 3.0.
        return (int) (pxValue / 3 * context.getResources().getDisplayMetrics().density);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Any failure below, including a null dialog or window, is logged instead of thrown, and
        // flags applied before the failure stay in effect.
        try {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            // layoutInDisplayCutoutMode exists only from API level P, so lower levels skip the
            // cutout setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    // From VANILLA_ICE_CREAM on, ALWAYS is used instead of SHORT_EDGES; lower
                    // levels from P up keep SHORT_EDGES.
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                }
                window.setAttributes(attributes);
            }

            // Read again after the cutout attributes were written, so the size changes below build
            // on them.
            WindowManager.LayoutParams lp = window.getAttributes();

            int screenWidth = ScreenUtil.getScreenWidth(mActivity);
            int screenHeight = ScreenUtil.getScreenHeight(mActivity);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(mActivity);
            Log.d("屏幕宽度：" + screenWidth + "屏幕高度：" + screenHeight + ",状态栏高度：" + statusBarHeight);
            // Only the longer axis is shrunk, by twice the status-bar height, which leaves a
            // margin at both ends; a square screen counts as portrait. Example: 1080 by 2340 with
            // an 80 px status bar gives a height of 2340 - 160 = 2180, and the width is left as it
            // was.
            if (screenWidth <= screenHeight) {
                lp.height = screenHeight - statusBarHeight * 2;
            } else {
                lp.width = screenWidth - statusBarHeight * 2;
            }
            lp.gravity = Gravity.CENTER;
            // Negative values are the layout constants such as WRAP_CONTENT (-2). Any of them, and
            // any size that came out below zero, becomes MATCH_PARENT, so the axis left untouched
            // fills the screen.
            if(lp.width<0){
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (lp.height < 0){
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(lp);
            printSize(mActivity);
        } catch (Throwable e) {
            Log.e("BaseDialogFrament exception:" + e.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Does nothing unless the dialog exists and is showing. dismissAllowingStateLoss lets the
     * dismissal go through even after the host has saved its state.
     */
    public void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("dismissDialog");
            dismissAllowingStateLoss();
        }
    }

    /**
     * Cancelling runs the dialog's cancel listener before dismissing it, which dismissDialog does
     * not do; like dismissDialog, it is skipped when no dialog is showing.
     */
    public void cancelDialog() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            Log.v("cancelDialog");
            dialog.cancel();
        }
    }

    /**
     * Returns null when showDialog was never called, after onDismiss, or once the host has been
     * garbage collected.
     */
    public Activity getShowActivity() {
        Activity host = (mShowActivity == null) ? null : mShowActivity.get();
        Log.v("host: " + ((host != null) ? host.getLocalClassName() : null));
        return host;
    }

    /**
     * 显示对话框
     *
     * @param hostActivity 宿主Activity
     * @param tag          标识
     */
    public void showDialog(Activity hostActivity, String tag) {
        // The reference is replaced on every call, so the latest host wins.
        mShowActivity = new WeakReference<>(hostActivity);
        Activity host = getShowActivity();
        if (host != null) {
            FragmentManager fragmentManager = host.getFragmentManager();
            // Removing the fragment already under this tag in the same transaction keeps a single
            // dialog per tag.
            Fragment preDialog = fragmentManager.findFragmentByTag(tag);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (preDialog != null) {
                Log.d("aleady add:" + preDialog + " remove");
                fragmentTransaction.remove(preDialog);
            }
            fragmentTransaction.add(this, tag);
            // The commit runs asynchronously on the main thread and does not throw if the host has
            // already saved its state; the dialog appears once the fragment starts.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            //不创建对话框
            Log.v("not attach to Activity");
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the weak reference and nulling the field makes getShowActivity report no host
        // after the dialog closes.
        super.onDismiss(dialog);
        Log.v("onDismiss");
        if (mShowActivity != null) {
            mShowActivity.clear();
        }
        mShowActivity = null;
    }
}
