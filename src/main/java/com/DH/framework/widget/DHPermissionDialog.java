/*
 * Hosts a runtime permission request in a titleless, transparent, non-cancelable DialogFragment
 * and turns a denial into an explaining alert. newInstance stores the permission list in the
 * arguments, onCreate copies it into a static field, and onActivityCreated requests it once
 * through DHPermissionUtils. onRequestPermissionsResult either reports success to the listener and
 * dismisses, or builds an alert. That alert's buttons leave the app, send the user to the app
 * settings page before killing the process, or ask again. The listener is held only while the
 * fragment is attached, and DHUIHelper.setLanguage is reapplied on attach, resume and
 * configuration change.
 */
package com.dh.framework.widget;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;

import java.util.ArrayList;

/**
 * 申请权限弹窗。
 * 适用版本：Android 6.0 及更高版本
 */
@TargetApi(23)
public class DHPermissionDialog extends DialogFragment {

    /**
     * Every request from this class, re-requests included, uses this code, and results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_CODE = 256;
    /**
     * Per-instance guard so that onActivityCreated asks for permissions only the first time it
     * runs for this fragment.
     */
    private boolean permissionRequested = false;
    /**
     * Static, so it holds the list from whichever instance last ran onCreate.
     */
    private static ArrayList<String> permissionList;

    /**
     * The list goes into the arguments Bundle, so it is kept across fragment recreation and read
     * back in onCreate.
     */
    public static DHPermissionDialog newInstance(ArrayList<String> permissionList) {
        Bundle args = new Bundle();
        args.putStringArrayList("permissionList", permissionList);
        DHPermissionDialog dhPermissionDialog = new DHPermissionDialog();
        dhPermissionDialog.setArguments(args);
        return dhPermissionDialog;
    }

    private IPermissionListener permissionListener;

    public interface IPermissionListener {
        void onGranted();

        void onShow();
    }

    public DHPermissionDialog() {
    }

    public void setPermissionListener(IPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }


    /**
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state;
     * a null manager shows nothing.
     */
    public void showDialog(FragmentManager fm, String tag) {
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!permissionRequested) {
            permissionRequested = true;
            //开始申请权限。
            DHPermissionUtils.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The language is applied to the Activity before super.onAttach runs.
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(this.getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionList = getArguments().getStringArrayList("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // With no content view of its own, the dialog is only a titleless, transparent window that
        // cannot be cancelled while the permission flow is open.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        return contentView;
    }

    @Override
    public void onDetach() {
        // After detach, onGranted becomes a no-op because the listener is gone.
        super.onDetach();
        if (permissionListener != null) {
            permissionListener = null;
        }
    }

    public void onGranted() {
        if (null != permissionListener) {
            permissionListener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request ended without an answer, so no alert is
        // shown.
        if (grantResults.length == 0 || requestCode != REQUEST_CODE) {
            return;
        }
        /**
         * 当用户拒绝申请权限后再提示用户引导去设置中修改权限。
         */
        if (!DHPermissionUtils.verifyPermissions(grantResults)) {
            Activity activity = getActivity();
            String deviceInfo = DHResourceUtils.getString("dh_permission_phone", activity);
            String storageInfo = DHResourceUtils.getString("dh_permission_storage", activity);
            String permissionMsg = DHResourceUtils.getString("dh_permission_path", activity);
            // permissionMsg starts from the dh_permission_path text and gets the phone and storage
            // texts appended only for groups still missing. permissionsToRequest collects the same
            // permissions for a re-request.
            final ArrayList<String> permissionsToRequest = new ArrayList<>();
            boolean critical = false;
            if (!DHPermissionUtils.hasSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                permissionMsg += deviceInfo;
                permissionsToRequest.add(Manifest.permission.READ_PHONE_STATE);
                // critical becomes true when DHPermissionUtils.shouldShowPermissionRational
                // returns false for phone state. The storage block below can only raise it, never
                // reset it, because this check runs first.
                critical = !DHPermissionUtils.shouldShowPermissionRational(getActivity(), Manifest.permission.READ_PHONE_STATE);
            }
            // Storage counts as missing if either read or write is not granted, and then both are
            // re-requested together.
            if (!DHPermissionUtils.hasSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !DHPermissionUtils.hasSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionMsg += storageInfo;
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!DHPermissionUtils.shouldShowPermissionRational(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !DHPermissionUtils.shouldShowPermissionRational(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    critical = true;
                }
            }
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), 5);
            alertDialog.setTitle(DHResourceUtils.getString("dh_permission_title", activity));
            alertDialog.setMessage(DHResourceUtils.getString("dh_permission_msg", activity) + permissionMsg);
            // Close goes to the home screen and kills the process, so the app does not continue
            // without the permissions.
            alertDialog.setNegativeButton(DHResourceUtils.getString("dh_close", activity), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismissDialog();
                    exitToHome(getActivity());
                }
            });
            if (critical) {
                // A permission can no longer be requested in-app, offer the settings page.
                alertDialog.setPositiveButton(DHResourceUtils.getString("dh_setting", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Navigate to Home screen.
                        navigateToHome(getActivity());
                        dialog.dismiss();

                        dismissDialog();

                        //Send user to Setting.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        // The settings activity is started before killApp, so the launch is
                        // requested before this process ends.
                        startActivity(intent);

                        // Kill the app process.
                        killApp();
                    }
                });
            } else {
                // Re-request the denied permissions.
                alertDialog.setPositiveButton(DHResourceUtils.getString("dh_next", activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-requests only the missing permissions with the same REQUEST_CODE, so
                        // the answer comes back to this method and may show this alert again.
                        DHPermissionUtils.requestPermissions(DHPermissionDialog.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                        dialog.dismiss();
                    }
                });
            }
            AlertDialog alert = alertDialog.create();
            // The alert can only be left through its buttons.
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        } else {
            // All permissions are accepted.
            onGranted();
            // Dismissing comes after onGranted because detaching clears permissionListener.
            dismissDialog();
        }
    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(this.getActivity());
        super.onResume();
    }

    private void exitToHome(Context context) {
        navigateToHome(context);
        killApp();
    }


    private void killApp() {
        try {
            // Runs pending finalizers before killProcess ends this app's own process; any
            // exception is only logged.
            System.runFinalization();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {

            Log.e("killApp", e.getLocalizedMessage());
        }
    }

    /**
     * Navigate to home screen
     */
    private void navigateToHome(Context context) {
        // Starts the launcher's home activity in a new task, sending the app to the background
        // before killApp runs or the settings screen opens.
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        selector.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        selector.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(selector);
    }
}
