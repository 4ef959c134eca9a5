package com.dalvadex.login.ui.protocol;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.utils.DHResourceUtils;

/**
 * One agreement page in ProtocolWebActivity: its title and the page loaded from its url
 * (layout dalvadex_fragment_protocol_web).
 */
public class ProtocolWebFragment extends BaseFragment {

    public static ProtocolWebFragment newInstance(String title, String url) {
        ProtocolWebFragment fragment = new ProtocolWebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_fragment_protocol_web", mContext), container, false);
        Bundle args = getArguments();
        String title = args != null ? args.getString("title") : null;
        String url = args != null ? args.getString("url") : null;
        TextView titleView = view.findViewById(DHResourceUtils.getId("dalvadex_protocol_title", mContext));
        if (titleView != null) {
            titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        WebView webView = view.findViewById(DHResourceUtils.getId("dalvadex_protocol_webview", mContext));
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        View close = view.findViewById(DHResourceUtils.getId("dalvadex_protocol_close", mContext));
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolWebActivity activity = getActivityCallback(ProtocolWebActivity.class);
                    if (activity != null) {
                        activity.onFinish();
                    }
                }
            });
        }
        return view;
    }
}
