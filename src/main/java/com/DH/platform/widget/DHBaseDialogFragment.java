/*
 * Base DialogFragment that keeps its instance across configuration changes and centres the dialog
 * at a fixed, scaled size. It also offers show, dismiss and cancel helpers. showDialog holds the
 * host activity weakly and adds the fragment under a tag, removing any fragment already under that
 * tag. dismissDialog and cancelDialog act at once when the dialog is showing; otherwise they set
 * errClose so that the next onStart cancels it. onDismiss drops the host reference and resets
 * errClose.
 */
package com.dh.platform.widget;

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

/**
 * @Title: DHBaseDialogFragment
 * @Description: 自定义Fragment,适用于Dialog显示
 */

public class DHBaseDialogFragment extends DialogFragment {

	public final String TAG = getClass().getSimpleName();
	protected Activity mActivity;
	/**
	 * Weak, so a dialog that outlives its activity does not keep that activity alive; cleared and
	 * nulled in onDismiss.
	 */
	private WeakReference<Activity> mShowActivity;
	/**
	 * Set when a close is asked for while the dialog is not showing, and reset in onDismiss.
	 */
	private boolean errClose = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Subclasses use mActivity for resources and config; it is assigned only here.
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "----> onCreate");
		super.onCreate(savedInstanceState);
		// The retained instance works together with clearDismissMessageIfRetained in
		// onDestroyView.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(errClose)
		{
			// A pending close is carried out here, once the dialog exists. The window sizing below
			// still runs afterwards.
			cancelDialog();
		}
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.gravity = Gravity.CENTER;
		// Both orientations start from 930 by 990, so isLandScape does not change the size.
		int h = 930;
		int w = 990;
		boolean isLandScape = DHFramework.getInstance().getConf(mActivity).DATA.getBoolean("isLandScape",true);
		if(isLandScape){
			h = 930;
			w = 990;
		}
		Log.d("h:" + h + "|w:" + w);
		// Both values go through px2abpx for the current activity before they are set as the
		// window's width and height.
		h = ScreenUtil.px2abpx(mActivity,h);
		w = ScreenUtil.px2abpx(mActivity,w);
		Log.d("h:" + h + "|w:" + w);
		wl.width = w;
		wl.height = h;
		window.setAttributes(wl);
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

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		Dialog dialog = getDialog();
		if (null != dialog && dialog.isShowing()) {
			Log.v("dismissDialog");
			// The state-loss variant still dismisses after the activity has saved its state.
			dismissAllowingStateLoss();
		} else {
			errClose = true;
		}
	}

	public void cancelDialog() {
		Dialog dialog = getDialog();
		if (null != dialog && dialog.isShowing()) {
			Log.v("cancelDialog");
			dialog.cancel();
		} else {
			errClose = true;
		}
	}

	public Activity getShowActivity() {
		Activity host = mShowActivity == null ? null : mShowActivity.get();
		Log.v("host: " + (host == null ? null : host.getLocalClassName()));
		return host;
	}

	/**
	 * 显示对话框
	 * 
	 * @param activity
	 * @param tag
	 */
	public void showDialog(Activity activity, String tag) {
		mShowActivity = new WeakReference<Activity>(activity);
		Activity host = getShowActivity();
		if (host != null) {
			FragmentManager fm = host.getFragmentManager();
			FragmentTransaction ft;
			// Removing an existing fragment with the same tag in the same transaction keeps one
			// instance per tag.
			Fragment prev = fm.findFragmentByTag(tag);
			ft = fm.beginTransaction();
			if (null != prev) {
				Log.d("aleady add:" + prev + " remove");
				ft.remove(prev);
			}
			ft.add(this, tag);
			// Allows showing after onSaveInstanceState, at the cost of the transaction not being
			// restored.
			ft.commitAllowingStateLoss();
		} else {
			Log.v("not attach to Activity");
		}
	}

	@Override
	public void onDestroyView() {
		clearDismissMessageIfRetained(this);
		super.onDestroyView();
	}

	/**
	 * A retained instance stays shown across a configuration change, so the old dialog's dismiss,
	 * delivered after the new activity is up, is dropped. Called from onDestroyView.
	 */
	public static void clearDismissMessageIfRetained(DialogFragment fragment) {
		Dialog dialog = fragment.getDialog();
		if (dialog != null && fragment.getRetainInstance()) {
			dialog.setDismissMessage(null);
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
