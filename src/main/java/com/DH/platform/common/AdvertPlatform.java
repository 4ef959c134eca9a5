/*
 * Base for advert channel platforms that relays SDK calls to other IDHPlatformUnion objects. An
 * instance built as a parent, through the no-argument constructor, asks AdvertKit for one platform
 * and an array of platforms and forwards calls to them. An instance built with false is a single
 * channel, so both lookups yield null and every forwarded call does nothing unless a subclass
 * overrides it. Lifecycle and user-info calls go first to the single platform, then to each
 * non-null array entry in index order; init, login, pay, logout, exit, link and the real-name
 * calls go only to the single platform. A separate timer path polls a reflected initFinish flag
 * and, once it settles, runs the initChildPlatformAfterShuMeng hook.
 */
package com.dh.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.Reflection;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 父类通过AdvertKit转发到多个渠道, 子类只有单渠道
 * <p>
 * 渠道们继承此类
 */
public abstract class AdvertPlatform extends IDHPlatformUnion {

    /**
     * Holds whatever setDALVADEXCallback last stored; getDALVADEXCallback returns it, and it is
     * null until set.
     */
    protected IDHSDKCallback mCallback;
    /**
     * Fixed at construction; it decides whether getPlatform, getPlatforms and both getCallback
     * overloads consult AdvertKit or fall back to null or to the caller's own callback.
     */
    protected final boolean isParent;

    protected AdvertPlatform(boolean parent) {
        this.isParent = parent;
    }

    /**
     * Set to true by finishCheckShuMengTimer on every path that stops polling; nothing in this
     * class resets it.
     */
    protected boolean checkShuMengFinish = false;

    /**
     * Created with the object; nothing in this class schedules the task on it, and it is cancelled
     * and nulled once the check settles.
     */
    protected Timer checkShuMengTimer = new Timer();
    /**
     * Each run of this task performs one check, so how often the flag is polled depends on how the
     * task is scheduled on checkShuMengTimer.
     */
    protected TimerTask checkShuMengTask = new TimerTask() {
        @Override
        public void run() {
            checkShuMengOaidInit();
        }
    };

    /**
     * Has three outcomes that stop waiting: the field reads as a true Boolean, the field reads as
     * null (treated as an older integration without the flag), or reading or casting throws. Each
     * of these stops the timer first and then runs initChildPlatformAfterShuMeng. A non-null false
     * leaves the timer alone so a later run checks again.
     */
    protected void checkShuMengOaidInit() {
        try {
            Log.d("AdvertPlatform call checkShuMengOaidInit ing");
            // Reads the field named initFinish on that class through the Reflection utility; a
            // failure while reading ends in the catch block below.
            Object oaidInitFinish = Reflection.readField("com.dh.platform.channel.shumeng.DHPlatform2shumeng", "initFinish");
            if (oaidInitFinish != null) {
                // If the field holds something other than a Boolean, this cast throws
                // ClassCastException, and the Throwable catch turns that into the proceed path.
                boolean initFinish = (Boolean) oaidInitFinish;
                if (initFinish) {
                    // Stopping the timer before calling the hook keeps a later scheduled run from
                    // invoking the hook a second time.
                    finishCheckShuMengTimer();
                    initChildPlatformAfterShuMeng();
                }
            } else {
                finishCheckShuMengTimer();
                Log.d("checkOaid initFinish field is null,old oaid");
                initChildPlatformAfterShuMeng();
            }
        } catch (Throwable e1) {
            finishCheckShuMengTimer();
            Log.e("checkShuMengOaidInit checkOaid exception:" + e1.toString());
            initChildPlatformAfterShuMeng();
        }
    }

    /**
     * Marks the check finished and cancels both the task and the timer. A second call only sets
     * the flag again, because the timer field is null by then.
     */
    private void finishCheckShuMengTimer() {
        checkShuMengFinish = true;
        if (checkShuMengTimer != null) {
            if (checkShuMengTask != null) {
                checkShuMengTask.cancel();
                checkShuMengTask = null;
            }
            checkShuMengTimer.cancel();
            checkShuMengTimer = null;
        }
    }

    /**
     * Hook run when polling settles; it is empty here, so a subclass that needs work after the
     * check overrides it.
     */
    protected void initChildPlatformAfterShuMeng() {

    }

    /**
     * The default constructor builds a parent, which forwards through AdvertKit.
     */
    protected AdvertPlatform() {
        this(true);
    }

    // 包含子类
    protected boolean hasPlatform() {
        return getPlatform() != null;
    }

    // 包含子类
    protected boolean hasPlatforms() {
        // Returns true as soon as one array entry is non-null; a null array, an empty array or an
        // all-null array gives false.
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (IDHPlatformUnion u : us) {
                if (u != null) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取子类，如果本身就是子类，就总是返回null
    protected IDHPlatformUnion getPlatform() {
        return isParent ? AdvertKit.getPlatform() : null;
    }

    // 获取子类，如果本身就是子类，就总是返回null
    protected IDHPlatformUnion[] getPlatforms() {
        return isParent ? AdvertKit.getPlatforms() : null;
    }

    protected IDHSDKCallback getCallback(IDHSDKCallback caller) {
        // A parent asks AdvertKit for the callback to hand downstream, given the caller's; a child
        // returns the caller unchanged.
        return isParent ? AdvertKit.getCallback(caller) : caller;
    }

    public IDHSDKCallback getCallback(IDHSDKCallback caller, DHPlatformPayInfo payInfo) {
        // Same as the overload above, but also passes payInfo to AdvertKit when building the
        // callback.
        return isParent ? AdvertKit.getCallback(caller, payInfo) : caller;
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return mCallback;
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setGameUserInfo(Activity activity, String userName, String token) {
        // Calls the single platform first, then each non-null entry of the array; nulls at either
        // level are skipped without error.
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.setGameUserInfo(activity, userName, token);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.setGameUserInfo(activity, userName, token);
                }
            }
        }
    }

    @Override
    public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo userInfo) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.setGameUserInfo(activity, type, userInfo);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.setGameUserInfo(activity, type, userInfo);
                }
            }
        }
    }

    @Override
    public void init(Activity activity, IDHSDKCallback caller) {
        // init passes the caller's callback through as is, unlike login, logout and pay, which
        // wrap it with getCallback; none of these calls reach the getPlatforms array.
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.init(activity, caller);
        }
    }

    @Override
    public void login(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            // The platform receives the callback that AdvertKit returns for this caller, not the
            // caller's own.
            u.login(activity, getCallback(caller));
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo payinfo, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            // Uses the pay overload of getCallback, so the order details take part in the callback
            // lookup.
            u.pay(activity, payinfo, getCallback(caller, payinfo));
        }
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.logout(activity, getCallback(caller));
        }
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.exit(activity, caller);
        }
    }

    @Override
    public void link(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.link(activity, caller);
        }
    }

    @Override
    public void link(Activity activity, String channelName, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.link(activity, channelName, caller);
        }
    }

    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.realNameAuth(activity, caller);
        }
    }

    @Override
    public void checkRealName(Activity activity, IDHSDKCallback caller) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.checkRealName(activity, caller);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Follows the same fan-out order as the other lifecycle callbacks: the single platform
        // first, then array entries by index.
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onCreate(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onCreate(activity);
                }
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onRestart(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onRestart(activity);
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onStart(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onStart(activity);
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onResume(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onResume(activity);
                }
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onPause(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onPause(activity);
                }
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onStop(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onStop(activity);
                }
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onDestroy(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onDestroy(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onBackPressed(activity);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onBackPressed(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and Intent go unchanged to every non-null platform.
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onActivityResult(activity, requestCode, resultCode, data);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onNewIntent(activity, intent);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onNewIntent(activity, intent);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // onConfigurationChanged has no Activity argument, so only the Configuration is relayed.
        IDHPlatformUnion u = getPlatform();
        if (u != null) {
            u.onConfigurationChanged(newConfig);
        }
        IDHPlatformUnion[] us = getPlatforms();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                u = us[i];
                if (u != null) {
                    u.onConfigurationChanged(newConfig);
                }
            }
        }
    }
}
