/*
 * Base for support-library fragments that logs each lifecycle step and keeps the host Activity
 * from onAttach in both mActivity and mContext. Subclasses read the current orientation through
 * isLandScape and get the host as a listener interface through getActivityCallback when the host
 * implements it.
 */
package com.dalvadex.common.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.logsdk.log.Log;

public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Activity mContext;
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("----> onAttach");
        mContext = activity;
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("----> onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("----> onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("----> onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("----> onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("----> onDestroy!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("----> onDestroyView!");
    }

    public boolean isLandScape() {
        // Reads mContext directly, so it must run after onAttach; any orientation other than
        // landscape, including undefined, gives false.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    protected <T> T getActivityCallback(Class<T> T) {
        if (mContext == null) {
            return null;
        }
        // isAssignableFrom confirms the host extends or implements the requested type, so the cast
        // cannot fail; otherwise, or before attach, the result is null.
        if (T.isAssignableFrom(mContext.getClass())) {
            return (T) mContext;
        }
        return null;
    }
}
