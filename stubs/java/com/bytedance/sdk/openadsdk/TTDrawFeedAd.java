// Stand-in for the CSJ ad SDK's draw (full-screen video feed) ad (com.bytedance.sdk.openadsdk.TTDrawFeedAd).
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {
    public interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    public boolean canInterruptVideoPlay;
    private DrawVideoListener drawVideoListener;

    public TTDrawFeedAd(android.content.Context context, AdSlot slot, int index) {
        super(context, slot, index, 15);
    }

    public void setCanInterruptVideoPlay(boolean can) { canInterruptVideoPlay = can; }

    public void setDrawVideoListener(DrawVideoListener listener) { drawVideoListener = listener; }
}
