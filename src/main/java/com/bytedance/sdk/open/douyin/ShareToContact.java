package com.bytedance.sdk.open.douyin;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

/** Share to a contact in the platform's app: the request (type 5) and its answer (type 6). */
public class ShareToContact {
    public static final int TYPE_REQUEST = 5;
    public static final int TYPE_RESPONSE = 6;
    private static final String KEY_MEDIA_PATHS = "_aweme_open_sdk_params_media_paths";
    private static final String KEY_HTML_URL = "_aweme_open_sdk_params_html_url";
    private static final String KEY_STATE = BaseReq.KEY_STATE;

    public static class Request extends BaseReq {
        public ArrayList<String> mediaPaths;
        public String htmlUrl;
        public String state;

        public Request() {
        }

        public Request(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public boolean checkArgs() {
            return (mediaPaths != null && !mediaPaths.isEmpty()) || htmlUrl != null;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mediaPaths = bundle.getStringArrayList(KEY_MEDIA_PATHS);
            htmlUrl = bundle.getString(KEY_HTML_URL);
            state = bundle.getString(KEY_STATE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putStringArrayList(KEY_MEDIA_PATHS, mediaPaths);
            bundle.putString(KEY_HTML_URL, htmlUrl);
            bundle.putString(KEY_STATE, state);
        }
    }

    public static class Response extends BaseResp {
        public String state;

        public Response() {
        }

        public Response(Bundle bundle) {
            super(bundle);
        }

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString(KEY_STATE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_STATE, state);
        }
    }
}
