/*
 * Acts as a per-app cloud message client. Constructing it creates a CloudMessageManager from the
 * config and, five seconds later, runs fetchCloud once on that manager's executor. The config's
 * aid is attached to every Vlog upload.
 */
package com.taltalor.sdk.cloudmessage;

import android.os.Handler;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import jaldalix.common.host.CloudMessageManager;
import jaldalix.common.host.VlogUploadCallback;
import jaldalix.common.host.VlogUploader;

public class SDKCloud {

    private CloudMessageManager cloudMessageManager;

    private SDKCloudInitConfig cloudConfig;

    public SDKCloud(SDKCloudInitConfig config) {
        cloudConfig = config;
        cloudMessageManager = new CloudMessageManager(config);
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread. The delayed run only hands the fetch task
        // to the executor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchCloud();
            }
        }, 5000);
    }

    public CloudMessageManager getCloudMessageManager() {
        return cloudMessageManager;
    }

    public void fetchCloud() {
        cloudMessageManager.executor.execute(cloudMessageManager.fetchTask());
    }

    public void uploadVlog(long startTime, long endTime) {
        VlogUploader.upload(startTime, endTime, null, cloudConfig.getAid());
    }

    public void uploadVlog(long startTime, long endTime, VlogUploadCallback callback) {
        VlogUploader.upload(startTime, endTime, callback, cloudConfig.getAid());
    }


}
