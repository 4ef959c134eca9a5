package com.dh.platform.widget.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

/**
 * Shows an agreement or policy page (its url) in a web view inside the splash's dialogs, with a
 * close button. Opened with the key "game_preview_key" it is the game preview page instead: its
 * two buttons report UserAgreedUtils.SCHEME.GAME_PREVIEW_CLICK_OK (leave the game) or, to agree
 * after all, open the agreement again (TYPE_GAME_PREVIEW).
 */
public class PrivacyPolicyTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY = "key";
    private static final String URL = "url";
    private static final String PREVIEW_KEY = "game_preview_key";

    private UserAgreedDialog.MessageListener messageListener;
    private WebView webView;
    private Button closeButton, agreeButton;

    public static PrivacyPolicyTipsDialog newInstance(String url) {
        return newInstance("", url);
    }

    public static PrivacyPolicyTipsDialog newInstance(String key, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY, key);
        bundle.putString(URL, url);
        PrivacyPolicyTipsDialog dialog = new PrivacyPolicyTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setMessageListener(UserAgreedDialog.MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    private boolean isPreview() {
        return getArguments() != null && PREVIEW_KEY.equals(getArguments().getString(KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_privacy_policy", mActivity), container, false);
        getDialog().setCanceledOnTouchOutside(false);
        webView = view.findViewById(DHResourceUtils.getId("dh_privacy_web", mActivity));
        closeButton = view.findViewById(DHResourceUtils.getId("dh_privacy_close", mActivity));
        agreeButton = view.findViewById(DHResourceUtils.getId("dh_privacy_agree", mActivity));
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        if (isPreview()) {
            closeButton.setText("退出游戏");
            agreeButton.setVisibility(View.VISIBLE);
        } else {
            agreeButton.setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString(URL);
        Log.d("PrivacyPolicyTipsDialog url:" + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (isPreview()) {
                if (messageListener != null) {
                    messageListener.onBack(UserAgreedUtils.SCHEME.GAME_PREVIEW_CLICK_OK, "ok");
                }
            } else {
                dismissDialog();
            }
        } else if (v == agreeButton) {
            UserAgreedUtils.getInstance(mActivity).showUserAgreedsDialog(mActivity, UserAgreedUtils.SCHEME.TYPE_GAME_PREVIEW, null);
        }
    }
}
