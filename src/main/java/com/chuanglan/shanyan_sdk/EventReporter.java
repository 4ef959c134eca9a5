package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports each call's outcome to the service's log (LogWorkerTask) and watches the app going to
 * the background.
 */
public class EventReporter implements ActivityLifecycleWatcher.BackgroundListener {

    private static final EventReporter INSTANCE = new EventReporter();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(int code, int getOperatorStatus, String result, String md, String oauthData, int processType,
                       int simState, int networkType, long startTime, long endTime, long processTime, boolean isAdd, int listeners) {
        Context context = InitRecorder.getInstance().getContext();
        if (context == null) return;
        Logger.log("ProcessShanYanLogger", "report", code, processType);
        executor.execute(new LogWorkerTaskLambda(new LogWorkerTask(context), code, processType,
                InitRecorder.getInstance().getAppId(), DeviceInfo.getInstance().getPackageName(context),
                DeviceInfo.getInstance().getPackageSign(context), getOperatorStatus, networkType, simState,
                endTime - startTime, processTime, startTime, isAdd, listeners));
    }

    public void registerLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ActivityLifecycleWatcher.getInstance().addListener((Application) context, this);
        }
    }

    public void unregisterLifecycleCallbacks(Context context) {
        if (context instanceof Application) {
            ActivityLifecycleWatcher.getInstance().removeListener((Application) context, this);
        }
    }

    @Override
    public void onBackground(Activity activity) {
        Logger.log("ActivityLifecycleShanYanLogger", "onBackground", activity.getComponentName().getClassName());
    }
}
