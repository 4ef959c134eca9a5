/*
 * Shows a blocking minor-playtime notice: the activity inflates its layout, then opens a light
 * alert dialog whose fixed title and message cannot be dismissed.
 */
package com.dh.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.dh.framework.utils.DHResourceUtils;

/**
 * 防沉迷弹窗
 */
public class AntiAddictActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DHResourceUtils.getLayout("dh_antiaddict_activity", this));

        // The builder adds no buttons and setCancelable(false) ignores back presses, so the dialog
        // stays while the activity lives.
        AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("防沉迷提醒")
                .setMessage("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》,未成年玩家仅可在周五、周六、周日及法定节假日的20时至21时登录游戏。您已被认证为未成年玩家,当前时间无法游戏。")
                .setCancelable(false)
                .create();

        dialog.show();
    }
}
