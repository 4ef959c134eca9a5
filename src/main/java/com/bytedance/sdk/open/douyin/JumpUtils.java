package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.AppTarget;

/**
 * Opens a page of the platform's app through its common ability activity: a person's profile
 * (common type 1), a chat with them (2), or the choice of the videos on the person's own card (3).
 * The app answers to the caller's local entry activity.
 */
public class JumpUtils {
    private static final int ABILITY_COMMON = 5;
    private static final String KEY_COMMON_TYPE = "_bytedance_params_common_type";

    public static boolean jumpToDouyinProfile(Activity activity, String fromOpenId, String toOpenId, String enterFrom, String localEntry) {
        return jump(activity, 1, fromOpenId, toOpenId, enterFrom, localEntry);
    }

    public static boolean jumpToDouyinIM(Activity activity, String fromOpenId, String toOpenId, String enterFrom, String localEntry) {
        return jump(activity, 2, fromOpenId, toOpenId, enterFrom, localEntry);
    }

    public static boolean jumpToSelectVideos(Activity activity, String fromOpenId, String localEntry) {
        return jump(activity, 3, fromOpenId, fromOpenId, "profile_card_manage", localEntry);
    }

    private static boolean jump(Activity activity, int commonType, String fromOpenId, String toOpenId, String enterFrom, String localEntry) {
        if (activity == null) {
            return false;
        }
        for (AppTarget target : AppTarget.getTargets(activity, CommonConstants.InvokeStrategy.AUTO)) {
            if (!target.isApiSupported(ABILITY_COMMON, 1)) {
                continue;
            }
            Bundle extras = new Bundle();
            extras.putString("from_open_id", fromOpenId);
            extras.putString("to_open_id", toOpenId);
            extras.putString("enter_from", enterFrom);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(target.getPackageName(), target.getTargetActivity(ABILITY_COMMON)));
            intent.putExtra(KEY_COMMON_TYPE, commonType);
            intent.putExtra(BaseReq.KEY_CALLER_PACKAGE, activity.getPackageName());
            intent.putExtra(BaseReq.KEY_CALLER_LOCAL_ENTRY, localEntry);
            intent.putExtra(BaseReq.KEY_EXTRA, extras);
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
