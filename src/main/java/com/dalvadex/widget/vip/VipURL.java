package com.dalvadex.widget.vip;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;

/**
 * A link of the VIP pages: onClick opens it inside the SDK's web page, onOpen hands it to the
 * app that handles it (browser, WeChat).
 */
public class VipURL implements View.OnClickListener {
    private final String url;

    public VipURL(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(url) || view == null) {
            Log.e("vip url is empty");
            return;
        }
        ProtocolWebActivity.jumpToProcotol(view.getContext(), "", url);
    }

    public void onOpen(View view) {
        if (TextUtils.isEmpty(url) || view == null) {
            Log.e("vip url is empty");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("vip url open failed:" + e);
        }
    }
}
