/*
 * Shows a blocking plugin-update screen driven by PluginUpdateManager. launch starts it in a new
 * task and marks the update UI as shown, and onDestroy clears that mark. init binds views by name
 * through DynamicR, fills the title and info text from PluginUpdateConfig, and observes the
 * manager's PluginUpdateState LiveData. Each non-null state goes to handleUpdateState, whose state
 * code decides whether to finish, move the bar, show the restart button or change the info text. A
 * tap on the action view restarts the app only after a state-2 update has set restartEnabled.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.ttgame.tob.common.host.framework.HostAppCompactBaseActivity;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import jaldalix.common.host.PluginUpdateConfig;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.PluginUpdateState;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpdateStateActivity extends HostAppCompactBaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Starts false and is set true only in the state-2 branch of handleUpdateState, so taps on the
     * action view do nothing before then.
     */
    public boolean restartEnabled = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context. The shown flag is set here and is cleared only in onDestroy.
     */
    public static void launch(Context context){
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "fe4cf4f665056dc5e042bfcb67a34f2d") != null) {
            return;
        }
        Intent intent = new Intent(context, PluginUpdateStateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        PluginUpdateManager.INSTANCE.setUpdatingUiShown(true);
    }

    private ProgressBar progressBar;
    private TextView infoView;
    private TextView actionView;
    private View hintView;
    /**
     * Set once in init and used for the cost_time event fields and the 1000 ms early-finish check
     * in state 4.
     */
    private long mStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "e8e2eeac9eef5acc292960c3134a84bb") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        // DynamicR.init must have run before this, or getResId throws IllegalStateException and
        // the screen cannot be built.
        setContentView(DynamicR.getResId("jaldalix_layout_plugin_update", "layout"));
        init();
    }

    /**
     * Back is swallowed, so the screen closes only through finish in handleUpdateState or through
     * restartApp ending the process.
     */
    @Override
    public void onBackPressed() {
        //do nothing.
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aac617be56e582ee0f3f8218dcaaf886") != null) {
            return;
        }
        super.onDestroy();
        // Clears the flag set in launch, after the activity is destroyed.
        PluginUpdateManager.INSTANCE.setUpdatingUiShown(false);
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "860cd4f5e911611ebf0880c6578c9755") != null) {
            return;
        }
        // Recorded before the observer is attached, so every cost_time is measured from this
        // screen's setup.
        mStartTime = System.currentTimeMillis();
        infoView = findViewById(DynamicR.getResId("tv_update_info","id"));
        progressBar = findViewById(DynamicR.getResId("pb_update_progress","id"));
        actionView = findViewById(DynamicR.getResId("tv_update_action","id"));
        hintView = findViewById(DynamicR.getResId("hint_view","id"));
        TextView title = findViewById(DynamicR.getResId("tv_update_title","id"));
        title.setText(PluginUpdateConfig.getInstance().updateTitle);
        infoView.setText(PluginUpdateConfig.getInstance().updateInfo);
        // The observer is bound to this activity's lifecycle: it gets updates only while the
        // activity is started, and it is dropped on destroy, so no manual unregister is needed.
        LiveData<PluginUpdateState> updateState =  PluginUpdateManager.INSTANCE.getUpdateState();
        updateState.observe(this, new Observer() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onChanged(Object o) {
                if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, "cc661499a6ca369234ae252d8f2e783f") != null) {
                    return;
                }
                dispatchState((PluginUpdateState) o);
            }

            public void dispatchState(PluginUpdateState updateState){
                if (PatchProxy.proxy(new Object[]{updateState}, this, changeQuickRedirect, false, "60532a9d86fc7b0e5d3e95e8a4fda4b4") != null) {
                    return;
                }
                ALogger.d("PluginUpdateStateActivity", "[osdk_zeus]onChanged "+updateState);
                // The LiveData can deliver null, and null is logged but not handled.
                if(updateState==null) return;
                handleUpdateState(updateState);
            }
        });

        actionView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "0809deb87f4b00768acfea1af16d5ded") != null) {
                    return;
                }
                // Clicks are ignored until state 2 enables restart.
                if(restartEnabled){
                    restartApp();
                }
            }
        });
    }

    /**
     * Sends a close event with cost_time and a restart-click event, starts the launcher activity
     * in a cleared task, then ends the process. The exit sits outside the try, so it runs even if
     * event sending or building the intent throws.
     */
    public void restartApp(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb411bb7f49a7867f84dc1a76eab52c6") != null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("reason","restart");
            // Example: an mStartTime of 10000 ms and a current time of 13500 ms give a cost_time
            // of 3500.
            jo.put("cost_time",System.currentTimeMillis()-mStartTime);
            PluginUpdateManager.INSTANCE.sendEvent("prepare_zeus_update_dialog_close", jo);
            PluginUpdateManager.INSTANCE.sendEvent("prepare_zeus_click_restart", null);
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(this.getPackageName());
            ComponentName componentName = intent.getComponent();
            // makeRestartActivityTask builds an intent that clears the existing task and starts
            // the given component as its root.
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            startActivity(mainIntent);
        }catch (Throwable throwable){
        }
        // Ends the VM whether or not the relaunch intent was started.
        Runtime.getRuntime().exit(0);
    }

    public void handleUpdateState(PluginUpdateState updateState){
        if (PatchProxy.proxy(new Object[]{updateState}, this, changeQuickRedirect, false, "26db91a2b4ce5e5e6de20ee6a9fc60fe") != null) {
            return;
        }
        // State values other than 1 to 5 fall through the switch and change nothing.
        switch (updateState.state){
            case 1:
                finish();
                break;
            case 3:
                // The value is clamped to the range 0 to 100 by updateProgress before it reaches
                // the bar.
                updateProgress(updateState.progress);
                break;
            case 2:
                // The info text is replaced only when the new text is non-empty, so earlier text
                // stays otherwise.
                if(!TextUtils.isEmpty(updateState.info)){
                    infoView.setText(updateState.info);
                }
                // The visibility checks make a repeated state-2 delivery harmless: the bar and
                // hint hide once, and the button shows once.
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                }
                if(actionView.getVisibility()!=View.VISIBLE){
                    actionView.setVisibility(View.VISIBLE);
                }
                actionView.setText(getString(DynamicR.getResId("jaldalix_popup_plugin_update_exitapp","string")));
                restartEnabled = true;
                break;
            case 4:
                // Fills the bar, reports the close event with reason update_succ, then finishes.
                // If success arrives less than 1000 ms after init, the finish waits another 500
                // ms. For example, success at 300 ms finishes at about 800 ms, and success at 1500
                // ms finishes at once.
                updateProgress(100);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("reason","update_succ");
                    jo.put("cost_time",System.currentTimeMillis()-mStartTime);
                    PluginUpdateManager.INSTANCE.sendEvent("prepare_zeus_update_dialog_close", jo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                if (System.currentTimeMillis() - mStartTime < 1000) {
                    actionView.postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6601e1be8890a00d5a7ffe6d391d1430") != null) {
                                return;
                            }
                            finish();
                        }
                    }, 500);
                } else {
                    finish();
                }
                break;
            case 5:
                // State 5 changes only the info text and leaves the bar and button as they are.
                if(!TextUtils.isEmpty(updateState.info)){
                    infoView.setText(updateState.info);
                }
                break;
        }
    }

    private void updateProgress(int progress){
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, changeQuickRedirect, false, "ec9badf064cf8809612fee654ccddeec") != null) {
            return;
        }
        // Clamps into the range 0 to 100 before setting the bar. For example, -5 becomes 0 and 130
        // becomes 100.
        if(progress<0) progress = 0;
        if(progress>100) progress = 100;
        progressBar.setProgress(progress);
    }
}
