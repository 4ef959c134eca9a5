/*
 * Base for SDK dialog fragments that inflate a named layout, can wire a header with a logo and
 * back and close buttons, and report outcomes to an IDHSDKCallback under a request code.
 * Subclasses build their view through the onCreateView(inflater, container, layoutName) helpers.
 * The back button cancels the dialog, which reaches onCancel and reports a failure whose JSON
 * marks it as a cancel. The close button reports a plain "force close" failure and then dismisses.
 * showDialog keeps the host activity only weakly and replaces any fragment under the same tag;
 * hideDialog and reShowDialog toggle the isHidden flag, which onResume applies again. onDismiss
 * resets the references, the request code and the flag but keeps mCallback.
 */
package com.dh.platform.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.SDKCallbackBean;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHPlatformBaseDialog extends DialogFragment {

    /**
     * Sent as a raw string by the close button and also matched by isForceClose.
     */
    private static final String FORCE_CLOSE = "force close";
    private static final String USER_CANCEL = "user cancel";

    protected Context mCtx;
    protected IDHSDKCallback mCallback;
    protected ImageView mLogo;
    protected ImageButton mBackBtn;
    protected ImageButton mCloseBtn;

    private WeakReference<Activity> mShowActivity;
    /**
     * -1 means no request code was given, and it is the value restored on dismiss.
     */
    protected int mRequestCode = -1;

    protected  boolean isHidden = false;

    public DHPlatformBaseDialog() {
        Log.v("new DHDialog");
    }

    public IDHSDKCallback getCallback(){
        return mCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        DHUIHelper.setLanguage(activity);
        super.onAttach(activity);
        mCtx = activity;
        Log.v("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v("onCreate");
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.v("onCreateDialog");
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not close the dialog, but the back key still cancels it, which goes
        // through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initView(View view){
        // When hasHead is true the layout must contain dh_back and dh_close, because their
        // listeners are set without null checks; dh_logo may be absent.
        mLogo = (ImageView) DHUIHelper.findViewById(view, "dh_logo", mCtx);

        mBackBtn = (ImageButton) DHUIHelper.findViewById(view, "dh_back", mCtx);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        mCloseBtn = (ImageButton) DHUIHelper.findViewById(view, "dh_close", mCtx);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not run onCancel, so only this one failure result is sent, not
                // the user-cancel one as well.
                callbackFail(mRequestCode, FORCE_CLOSE);
                dismissDialog();
            }
        });

    }

    /**
     * Returns null when the layout name is empty. With hasHead false the header fields stay null,
     * which showHideHead tolerates.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, boolean hasHead,String dialogLayoutName){
        Log.v("onCreateView");
        if(DHTextUtils.isEmpty(dialogLayoutName)){
            return null;
        }
        View view = inflater.inflate(DHResourceUtils.getLayout(dialogLayoutName, mCtx), container, false);
        if(hasHead){
            initView(view);
        }
        Window window = getDialog().getWindow();
        if(window != null){
            // A transparent window background lets the layout's own background and shape show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, String dialogLayoutName){
        return onCreateView(inflater, container, true, dialogLayoutName);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.v("onViewStateRestored");
        // After a restore, the dialog is dismissed when no host activity was recorded or that
        // activity has already been collected.
        if(getShowActivity() == null){
            dismissDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(mCtx);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("onStart");
    }

    @Override
    public void onResume() {
        DHUIHelper.setLanguage(mCtx);
        super.onResume();
        Log.v("onResume");
        // DialogFragment shows its dialog again in onStart, so a dialog hidden earlier is hidden
        // again here after each resume.
        if(isHidden){
            hideDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("onPause");
    }

    /**
     * Skips super, so nothing is written to outState; the state lives in the retained instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v("onSaveInstance");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("onStop");
    }

    @Override
    public void onDestroyView() {
        DHBaseDialogFragment.clearDismissMessageIfRetained(this);
        super.onDestroyView();
        Log.v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("onDetach");
    }

    /**
     * Each argument is a View visibility constant; header views that were never found are skipped.
     */
    protected void showHideHead(int backVisable, int closeVisable, int logoVisable){
        if(mBackBtn != null){
            mBackBtn.setVisibility(backVisable);
        }
        if(mCloseBtn != null){
            mCloseBtn.setVisibility(closeVisable);
        }
        if(mLogo != null){
            mLogo.setVisibility(logoVisable);
        }
    }

    protected void showHead(){
        showHideHead(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    protected  void hideHead(){
        showHideHead(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.v("onCancel");
        // Back button and back key both end here. The bean is serialized so the caller can tell a
        // user cancel from other failures.
        SDKCallbackBean bean = new SDKCallbackBean();
        bean.setIsCancel("true");
        bean.setErrMsg(USER_CANCEL);
        String resultData = new Gson().toJson(bean);
        callbackFail(mRequestCode, resultData);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.v("onDismiss");
        // mCallback is not cleared, so a reused instance keeps its callback but reports with
        // request code -1 until it is set again.
        mCtx = null;
        mLogo = null;
        mBackBtn = null;
        mCloseBtn = null;
        if(mShowActivity != null){
            mShowActivity.clear();
        }
        mShowActivity = null;
        mRequestCode = -1;
        isHidden = false;
    }

    public void setDALVADEXCallback(int requestCode, IDHSDKCallback callback){
        mCallback = callback;
        mRequestCode = requestCode;
    }

    public void setDALVADEXCallback(IDHSDKCallback callback){
        setDALVADEXCallback(-1, callback);
    }

    /**
     * Result code 0 means success and 1 means failure in every callback path here.
     */
    protected void callbackOk(int request, String result){
        if(mCallback != null){
            mCallback.onDALVADEXResult(request, 0, result);
        }
    }

    protected void callbackFail(int request, String result){
        Log.d("callbackFail, request:" + request + ", result:" + result);
        if(mCallback != null){
            mCallback.onDALVADEXResult(request, 1, result);
        }
    }

    /**
     * Adds channelType to a JSON result, for example {"uid":"1"} with "x" becomes
     * {"uid":"1","channelType":"x"}. A non-JSON failure such as "timeout" with code 1 becomes
     * {"channelType":"x","errMsg":"timeout"}. Non-JSON data with any other code is passed on
     * unchanged.
     */
    protected void callbackSDKResult(int requestCode, int resultCode, String resultData, String channelType){
        if(mCallback != null){
            Log.d("DHPlatformBaseDialog callbackSDKResult:{requestCode:"+requestCode +",resultCode:"+resultCode
            + ",resultData:"+resultData+",channelType:"+channelType);
            String des_result=resultData;
            try{
                JSONObject json = new JSONObject(resultData);
                json.put("channelType",channelType);
                des_result=json.toString();
            }catch(Exception e){
                Log.e("DHPlatformBaseDialog callbackLoginResult exception:" + e.toString());
                if(resultCode==1){
                    JSONObject json=new JSONObject();
                    try {
                        json.put("channelType",channelType);
                        json.put("errMsg",resultData);
                    } catch (JSONException e1) {
                        Log.e("DHPlatformBaseDialog callbackLoginResult exception:" + e.toString());
                    }
                    des_result=json.toString();
                }
            }
            mCallback.onDALVADEXResult(requestCode, resultCode, des_result);
        }
    }

    public void hideDialog(){
        // The flag is set even when the dialog cannot be hidden yet, so onResume hides it once it
        // is showing.
        isHidden = true;
        Dialog dialog = getDialog();
        if(dialog != null && dialog.isShowing() && getShowActivity() != null){
            dialog.hide();
            Log.v("hideDialog");
        }
    }

    public void reShowDialog(){
        isHidden = false;
        Dialog dialog = getDialog();
        if(dialog != null && !dialog.isShowing() && getShowActivity() != null){
            dialog.show();
            Log.v("reShowDialog");
        }
    }

    public void showDialog(Activity activity, String tag){
        // A weak reference, so the retained fragment does not keep the activity alive.
        mShowActivity = new WeakReference<Activity>(activity);

        Activity host = getShowActivity();
        if(host != null){
            FragmentManager fm = host.getFragmentManager();
            Fragment pre = fm.findFragmentByTag(tag);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // A fragment already under this tag is removed in the same transaction, so the tag
            // never holds two dialogs.
            if(pre != null){
                Log.d("aleady add:" + pre + " remove");
                fragmentTransaction.remove(pre);
            }
            Log.v("showDialog");
            fragmentTransaction.add(this, tag);
            // Allowing state loss avoids an exception after the host has saved its state, but the
            // add can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }else{
            Log.v("not attach to Activity");
        }
    }

    public void dismissDialog(){
        Dialog dialog = getDialog();
        if(dialog != null && dialog.isShowing()){
            Log.v("dismissDialog");
            dismissAllowingStateLoss();
        }else{
            Log.e("dismissDialog fail");
        }
    }

    /**
     * Cancelling rather than dismissing runs onCancel, which sends the user-cancel failure.
     */
    public void cancelDialog() {// 触发onCancel
        Dialog dialog = getDialog();
        if(dialog != null && dialog.isShowing()){
            Log.v("cancelDialog");
            dialog.cancel();
        }
    }

    public Activity getShowActivity(){
        Activity host = null;
        if(mShowActivity != null){
            host = mShowActivity.get();
        }
        Log.v("host: " + (host != null ? host.getLocalClassName() : null));
        return host;
    }

    /**
     * Given FORCE_CLOSE, it reports a failure marked as a cancel, dismisses and returns true. Any
     * other value shows the dialog again, clears the hidden flag and returns false.
     */
    protected boolean isForceClose(String data){
        if(FORCE_CLOSE.equals(data)){
            Log.v(FORCE_CLOSE);
            SDKCallbackBean bean = new SDKCallbackBean();
            bean.setIsCancel("true");
            bean.setErrMsg(FORCE_CLOSE);
            String resultData = new Gson().toJson(bean);
            callbackFail(mRequestCode, resultData);
            dismissDialog();
            return true;
        }else {
            reShowDialog();
        }
        return false;
    }

    public interface DialogCallback{
        public void onFinished();
        public void dismiss();
    }

}
