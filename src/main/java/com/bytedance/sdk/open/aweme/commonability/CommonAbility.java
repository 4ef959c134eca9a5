package com.bytedance.sdk.open.aweme.commonability;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/** Answer (type 10) of a common ability call made in the platform's app (open a profile, set cards). */
public class CommonAbility {
    public static final int TYPE_RESPONSE = 10;
    private static final String KEY_COMMON_TYPE = "_bytedance_params_common_type";

    public static class Response extends BaseResp {
        public int commonType;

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
            commonType = bundle.getInt(KEY_COMMON_TYPE);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(KEY_COMMON_TYPE, commonType);
        }
    }
}
