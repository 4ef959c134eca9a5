// Stand-in for the CSJ ad SDK's dislike dialog (com.bytedance.sdk.openadsdk.TTAdDislike): its reasons shown in the SDK's own
// dislike dialog (com.lorradex.dislike.DislikeDialog); picking one reports it, dismissing or closing reports cancel.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdDislike {
    public static final String[] REASONS = {"不感兴趣", "看过了", "内容质量差"};

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    private final Activity activity;
    private DislikeInteractionCallback callback;

    public TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) { this.callback = callback; }

    public void showDislikeDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        java.util.List<com.lorradex.bridge3.NodeBridge> reasons = new java.util.ArrayList<>();
        for (int i = 0; i < REASONS.length; i++) {
            reasons.add(reason(i));
        }
        com.lorradex.dislike.DislikeDialog dialog = new com.lorradex.dislike.DislikeDialog(activity,
                new com.lorradex.model.DislikeInfo(reasons, false), null);
        dialog.setListener(new com.lorradex.callback.DislikeCallback() {
            @Override
            public void onShow() {
                if (callback != null) callback.onShow();
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onClose() {
                if (callback != null) callback.onCancel();
            }

            @Override
            public void onSelected(int position, com.lorradex.bridge3.NodeBridge value) {
                if (callback != null) callback.onSelected(position, value.getName(), false);
            }
        });
        dialog.show();
    }

    /** One reason as the SDK's dislike dialog asks for it over its node bridge (method id at -99999987: 241103 name, 241104 tag, 241108 children). */
    private static com.lorradex.bridge3.NodeBridge reason(int index) {
        return new com.lorradex.bridge3.NodeBridge(args -> {
            Object op = args.get(-99999987);
            if (Integer.valueOf(241103).equals(op)) return REASONS[index];
            if (Integer.valueOf(241104).equals(op)) return String.valueOf(index);
            if (Integer.valueOf(241108).equals(op)) return java.util.Collections.emptyList();
            return null;
        });
    }
}
