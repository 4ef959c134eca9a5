/*
 * Offers several share channels behind one. init reads the dh_share_type setting, a list split on
 * |, and initialises one plugin per name. Each plugin's answer is queued to a main-thread Handler
 * tagged with its index, and PluginCallback counts them down through the shared pendingCount,
 * sending one combined result once every name has answered. The share methods pack their data into
 * a bundle and open ShareListFragment over the same name list, which reports the picked channel
 * back through onChannelSelected. currentChannel remembers the channel in use so onActivityResult
 * can forward to that plugin; like and gameInvite go straight to the facebook plugin.
 */
package com.dh.share.channel.sharemultiple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.share.ShareChannel;
import com.dh.share.util.ShareUtils;

import java.util.HashMap;
import java.util.IdentityHashMap;

public class DHShare2sharemultiple extends ShareChannel implements ShareListFragment.ChannelSelectCallback {

    private static DHShare2sharemultiple INSTANCE = new DHShare2sharemultiple();
    private IDHSDKCallback callback;

    /**
     * Filled by init and read by the dialog, like, gameInvite and PluginCallback, which indexes it
     * by msg.what; stays null when no share type is configured.
     */
    private static String[] shareTypes = null;

    /**
     * Number of plugins whose init answer is still outstanding; set by init and decremented once
     * per handled message.
     */
    private static int pendingCount = 0;

    private final Handler handler = new Handler(Looper.getMainLooper(), new PluginCallback());
    private static final Object LOCK = new Object();

    private String currentChannel = "";

    private String messengerPackage = "com.facebook.orca";

    private DHShare2sharemultiple() {
    }

    public static DHShare2sharemultiple getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "1.0";
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        this.callback = callback;
        Log.d("DHshare2multiple init call");
        String shareType = DHFramework.getInstance().getConf(activity).DATA.getString("dh_share_type");
        if (!DHTextUtils.isEmpty(shareType)) {
            // For example "qq|facebook" gives two names and pendingCount 2; String.split drops
            // trailing empty pieces, so "qq|" gives just one name.
            if (shareType.contains("|")) {
                shareTypes = shareType.split("\\|");
            } else {
                shareTypes = new String[]{shareType};
            }
            pendingCount = shareTypes.length;
            for (int i = 0; i < pendingCount; ++i) {
                final int index = i;
                final ShareChannel union = ShareUtils.createChannel(shareTypes[i]);
                // A name with no plugin is answered as a failure, so it still counts down
                // pendingCount and the total result is sent.
                if (union != null) {
                    Log.d(shareTypes[i] + "share  init call");
                    union.init(activity, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                            postResult(index, requestCode, resultCode, resultData);
                        }
                    });
                } else {
                    postResult(index, 0, 1, "no plugin for this share type");
                }
            }
        } else if (callback != null) {
            callback.onDALVADEXResult(DALVADEXConst.REQ_SHARE, 1, "no share type defined");
        }
    }

    /**
     * Packs the plugin index into what, the request and result codes into arg1 and arg2 and the
     * text into obj. The message is queued even when a plugin answers synchronously, so when init
     * runs on the main thread it is handled only after init has finished its loop.
     */
    private void postResult(int what, int requestCode, int resultCode, String resultData) {
        Message msg = handler.obtainMessage(what, requestCode, resultCode, resultData);
        msg.sendToTarget();
    }

    private class PluginCallback implements android.os.Handler.Callback {
        /**
         * Stays true for the rest of a round once any plugin reports result code 1; other non-zero
         * codes are not treated as failures.
         */
        private boolean hasFailed;
        private String resultLog;

        PluginCallback() {
            hasFailed = false;
            resultLog = "";
        }

        @Override
        public boolean handleMessage(Message msg) {
            synchronized (LOCK) {
                int i = msg.what;
                String what = shareTypes[i];
                int resultCode = msg.arg2;
                String resultData = (String) msg.obj;
                Log.d("what:" + what + ", requestCode:" + msg.arg1 + ", resultCode:" + resultCode + ", resultData:" + resultData);
                if (!hasFailed) {
                    hasFailed = resultCode == 1;
                }
                // Worked example: qq answers 0 "success" and facebook answers 1 "no key"; the
                // round ends with result code 1 and the text init fail: { [qq : success] [facebook
                // : no key] }.
                resultLog += "[" + what + " : " + resultData + "] ";
                --pendingCount;
                if (pendingCount <= 0) {
                    Log.d("init multiple analysis");
                    boolean isSuccess = !hasFailed;
                    String result = (isSuccess ? "init ok: { " : "init fail: { ") + resultLog + "}";
                    if (callback != null) {
                        callback.onDALVADEXResult(0, isSuccess ? 0 : 1, result);
                    }
                    //reset state
                    hasFailed = false;
                    resultLog = "";
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    }

    /**
     * goalType tells the dialog what is being shared: 0 links, 1 photo, 2 video and 3 multimedia,
     * matching the four share methods below; the data map travels in the bundle under the key
     * data.
     */
    private void showShareDialog(Activity activity, int goalType, Bundle bundle) {
        ShareListFragment dialog = ShareListFragment.newInstance(shareTypes, goalType, bundle);
        dialog.setCallback(callback);
        // The dialog reports the picked channel to this singleton, which stores it in
        // currentChannel for onActivityResult.
        dialog.setChannelSelectedCallback(INSTANCE);
        dialog.showDialog(activity);
    }

    @Override
    public void shareLinks(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        showShareDialog(activity, 0, bundle);
    }

    @Override
    public void sharePhoto(Activity activity, HashMap<String, Object> data, IDHSDKCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        showShareDialog(activity, 1, bundle);
    }

    @Override
    public void shareVideo(Activity activity, HashMap<String, String> data, IDHSDKCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        showShareDialog(activity, 2, bundle);
    }

    @Override
    public void shareMultiMedia(Activity activity, IdentityHashMap<String, String> data, IDHSDKCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        showShareDialog(activity, 3, bundle);
    }

    @Override
    public void like(Object view, String objectID, int objectType, final IDHSDKCallback callback) {
        this.callback = callback;
        boolean isFacebook = false;
        // When init never set shareTypes, facebook is not in the list or its channel is absent,
        // the callback is answered with a failure.
        for (String str : shareTypes != null ? shareTypes : new String[0]) {
            if (str.equals("facebook")) {
                isFacebook = true;
                break;
            }
        }
        if (isFacebook) {
            // Set before delegating so onActivityResult forwards to the facebook plugin while the
            // like is pending, and cleared when that plugin answers.
            currentChannel = "facebook";
            ShareChannel union = ShareUtils.createChannel("facebook");
            if (union != null) {
                union.like(view, objectID, objectType, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        currentChannel = "";
                        if (callback != null) {
                            callback.onDALVADEXResult(requestCode, resultCode, resultData);
                        }
                    }
                });
                return;
            }
        }
        if (callback != null) {
            callback.onDALVADEXResult(DALVADEXConst.REQ_LIKE, 1, "no facebook share channel");
        }
    }

    @Override
    public void gameInvite(Activity activity, HashMap<String, String> inviteParams, final IDHSDKCallback callback) {
        this.callback = callback;
        boolean isFacebook = false;
        // Same facebook lookup as in like; without it the callback gets REQ_INVITE with result
        // code 1.
        for (String str : shareTypes != null ? shareTypes : new String[0]) {
            if (str.equals("facebook")) {
                isFacebook = true;
                break;
            }
        }
        if (isFacebook) {
            currentChannel = "facebook";
            ShareChannel union = ShareUtils.createChannel("facebook");
            if (union != null) {
                union.gameInvite(activity, inviteParams, new IDHSDKCallback() {
                    @Override
                    public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                        currentChannel = "";
                        if (callback != null) {
                            callback.onDALVADEXResult(requestCode, resultCode, resultData);
                        }
                    }
                });
                return;
            }
        }
        if (callback != null) {
            callback.onDALVADEXResult(DALVADEXConst.REQ_INVITE, 1, "no facebook share channel");
        }
    }

    @Override
    public void rate(Activity activity, HashMap<String, String> data) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards only while a channel is recorded, looking its plugin up again by name with
        // ShareUtils.createChannel; otherwise the result is dropped.
        if (!DHTextUtils.isEmpty(currentChannel)) {
            ShareChannel union = ShareUtils.createChannel(currentChannel);
            if (union != null) {
                union.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onChannelSelected(String channel) {
        currentChannel = channel;
    }
}
