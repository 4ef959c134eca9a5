/*
 * Drives a poster overlay from player events. On event 200 it creates the overlay once and returns
 * true without calling the base handler. Every later event, including a repeat 200 once the view
 * exists, falls through to super.onEvent. Until the view exists, null checks skip each other case,
 * so earlier events leave no poster state behind. Tapping the poster sends action 2007 to the
 * host.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class PosterPlugin extends BaseVideoPlugin {
    private static final String TAG = "video_PosterPlugin";

    /**
     * Null until the first event 200 creates it, so each case below guards on it.
     */
    private PosterView posterView;

    public PosterPlugin() {
    }

    private boolean hasPosterView(){
        return null != posterView;
    }

    @Override public boolean onEvent(PlayerEvent event) {
        if (null == event) {
            // A null event is handed to the base handler untouched.
            return super.onEvent(event);
        }
        Log.d(TAG, "handleVideoEvent "+ event.getCode());
        Bundle bundle = event.getData();
        switch (event.getCode()) {
        case 200:
            if (!hasPosterView()) {
                createPosterView();
                // Returning true ends handling here, so the base handler never sees the event that
                // created the view.
                return true;
            }
            break;
        case 100:
            if (null != posterView) {
                posterView.setPreparing(true);
            }
            break;
        case 103:
        case 109:
            if (null != posterView) {
                // Codes 103 and 109 both hide the poster and clear its URL, so a later 208 has to
                // supply the URL again.
                posterView.setPosterVisible(false);
                posterView.setPosterUrl((String)null);
            }
            break;
        case 108:
            if (null != posterView) {
                posterView.setPreparing(false);
            }
            break;
        case 116:
            // Hides the controls only when a position is present and the seek came from a gesture.
            // Skipped when there are no extras or no poster view yet.
            if (null != posterView && bundle != null && bundle.containsKey("position") && "seekGesture".equals(
                    bundle.getString("seekFrom", null))) {
                this.posterView.setControlsVisible(false);
                break;
            }
            break;
        case 208:
            if (null != posterView) {
                this.posterView.setPosterVisible(true);
                // With no extras the poster is shown with a null URL.
                this.posterView.setPosterUrl(bundle != null ? bundle.getString("poster") : null);
            }
            break;
        case 202:
            if (null != posterView && bundle != null) {
                // Bundle.getBoolean yields false when the "fullscreen" key is absent, so missing
                // extras leave the view in normal mode.
                this.posterView.setFullScreen(bundle.getBoolean("fullscreen"));
            }
            break;
        case 203:
            if (null != this.posterView) {
                // Scale type and control visibility are always taken from the settings, but the
                // URL only when visible is true; otherwise the previous URL stays.
                CardSettings settings = (CardSettings)bundle.getSerializable("showState");
                if (null != settings) {
                    posterView.setObjectFit(settings.scaleType);
                    posterView.setControlsVisible(settings.enabled);
                    if (settings.visible) {
                        this.posterView.setPosterUrl(settings.actionUrl);
                    }
                }
            }
            break;
        case 204:
            if (null != posterView) {
                this.posterView.reset();
            }
            break;
        default:
            break;
        }
        return super.onEvent(event);
    }

    @Override public int getPriority() {
        // Fixed value, one above the 207 returned by VideoLoadingPlugin.
        return 208;
    }

    protected void createPosterView() {
        // Repeat calls return early, so the view is created and attached only once.
        if (null != posterView) {
            return;
        }
        this.posterView = new PosterView();
        posterView.attachTo(getContext(), getGestureView());
        posterView.setListener(new PosterView.PosterListener() {
            @Override public void onClick(View v) {
                getHost().onVideoAction(2007);
            }
        });
    }
}
