/*
 * Base for dialogs shown as framework DialogFragments over an Activity, with a centered window of
 * fixed converted size. showDialog stores the target Activity weakly and adds this fragment under
 * a tag, removing any fragment already under that tag in the same transaction. The errClose flag
 * covers dismiss or cancel calls made while the dialog is not showing: they only set the flag, and
 * onStart cancels once the dialog is up. onDismiss clears the stored Activity and the flag,
 * resetting the instance for a later showDialog.
 */
package com.dalvadex.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;

import java.lang.ref.WeakReference;

public class BaseDialogFragment extends DialogFragment {
    public final String TAG = this.getClass().getSimpleName();

    /**
     * Set in onAttach and read in onStart for the config and the size conversion; null before
     * attach.
     */
    protected Activity mActivity;

    /**
     * Weak, so a pending show does not keep the Activity alive; cleared in onDismiss.
     */
    private WeakReference<Activity> mShowActivity;

    private boolean errClose = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "----> onCreate");
        super.onCreate(savedInstanceState);
        errClose = false;
        // Retaining the instance keeps fields such as errClose and mShowActivity across
        // configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (errClose) {
            // super.onStart has already shown the dialog, so the cancel requested earlier now
            // takes effect.
            cancelDialog();
        }
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.gravity = Gravity.CENTER;

        // Orientation comes from the framework config, defaulting to landscape when the key is
        // absent.
        boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape", true);
        // Both orientations end up with 990x930 before conversion.
        int w = 990;
        int h = 930;
        if (isLandScape) {
            w = 990;
            h = 930;
        }
        Log.d("h:" + h + "|w:" + w);

        // Converted through ScreenUtil.px2abpx against the host Activity, then written as the
        // window's width and height.
        h = ScreenUtil.px2abpx(mActivity, h);
        w = ScreenUtil.px2abpx(mActivity, w);

        Log.d("h:" + h + "|w:" + w);

        mParams.width = w;
        mParams.height = h;
        mWindow.setAttributes(mParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void dismissDialog() {
        Dialog mDialog = getDialog();
        // Not showing yet, so the request is recorded for onStart instead of being lost.
        if (mDialog == null || !mDialog.isShowing()) {
            errClose = true;
            return;
        } else {
            Log.v("dismissDialog");
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    public void cancelDialog() {
        Dialog mDialog = getDialog();
        if (mDialog == null || !mDialog.isShowing()) {
            errClose = true;
            return;
        } else {
            Log.v("cancelDialog");
            // Dialog.cancel notifies cancel listeners and then dismisses, which leads to onDismiss
            // and its reset.
            mDialog.cancel();
        }
    }

    public Activity getShowActivity() {
        Activity mHost = mShowActivity == null ? null : mShowActivity.get();
        Log.v("host: " + (mHost != null ? mHost.getLocalClassName() : null));
        return mHost;
    }

    public void showDialog(Activity mActivity, String tag) {
        mShowActivity = new WeakReference<>(mActivity);
        Activity mHost = getShowActivity();
        if (mHost != null) {
            FragmentManager fm = mHost.getFragmentManager();
            // Removing the old fragment and adding this one in one transaction keeps at most one
            // fragment per tag.
            Fragment prev = fm.findFragmentByTag(tag);
            FragmentTransaction ft = fm.beginTransaction();
            if (prev != null) {
                Log.d("aleady add:" + prev + " remove");
                ft.remove(prev);
            }
            ft.add(this, tag);
            // The commit runs asynchronously and is allowed after the host saved its state.
            ft.commitAllowingStateLoss();
        } else {
            Log.v("not attach to Activity");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v("onDismiss");
        if (mShowActivity != null) {
            mShowActivity.clear();
        }
        mShowActivity = null;
        errClose = false;
    }
}
