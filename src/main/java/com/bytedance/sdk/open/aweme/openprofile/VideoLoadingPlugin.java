/*
 * Maps player events onto a loading and error overlay that is created lazily on event 200. Until
 * then every setter is a no-op. Event 100 does not show the spinner directly. It queues
 * MSG_SHOW_LOADING on the handler, which calls back into onMessage, so codes 101, 108 and 110 can
 * cancel it before it fires. Pressing retry in the view hides the controls, shows the spinner and
 * sends action 2012 to the host.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;
import android.os.Message;

import com.bytedance.sdk.open.aweme.utils.LogUtils;

public class VideoLoadingPlugin extends BaseVideoPlugin implements CallbackHandler.MessageListener {
    private static final String TAG = "video_VideoLoadingPlugin";

    /**
     * The only message onMessage acts on; other ids are ignored.
     */
    private static final int MSG_SHOW_LOADING = 2001;
    private CallbackHandler handler;

    private LoadingView loadingView;

    public VideoLoadingPlugin() {
        this.handler = new CallbackHandler(this);
    }

    private void setLoading(boolean loading){
        // The extra null test repeats hasLoadingView. Either way nothing happens before event 200
        // creates the view.
        if (hasLoadingView() && null != this.loadingView) {
            loadingView.setLoading(loading);
        }
    }

    private void setErrorMessage(boolean show, String msg) {
        if (hasLoadingView() && null != this.loadingView) {
            loadingView.setErrorMessage(show, msg);
        }
    }

    private void setControlsVisible(boolean visible) {
        if (hasLoadingView() && null != this.loadingView) {
            // The current player state is passed along with the flag so the view can decide what
            // to show.
            loadingView.setControlsVisible(visible, getPlayerState());
        }
    }

    private boolean hasLoadingView(){
        return null != loadingView;
    }

    @Override public void onMessage(Message msg) {
        switch (msg.what) {
        case MSG_SHOW_LOADING:
            setLoading(true);
            break;
        default:
            break;
        }
    }

    @Override public boolean onEvent(PlayerEvent event) {
        if (null == event) {
            return super.onEvent(event);
        }
        LogUtils.d(TAG, "handleVideoEvent "+ event.getCode());
        Bundle bundle = event.getData();
        switch (event.getCode()) {
        case 200:
            if (!hasLoadingView()) {
                createLoadingView();
                return true; // handled here, the base handler is skipped
            }
            break;
        case 100:
            if (null != handler) {
                // A zero delay still goes through the message queue, so the show can be removed
                // before it runs.
                handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 0);
            }
            break;
        case 101:
            // The pending show is removed first. Otherwise a queued message would turn the spinner
            // back on after it is hidden here.
            this.handler.removeMessages(MSG_SHOW_LOADING);
            setLoading(false);
            setControlsVisible(false);
            break;
        case 102:
        case 107:
        case 115:
            // These codes stop the spinner but leave any queued MSG_SHOW_LOADING in place.
            setLoading(false);
            break;
        case 103:
            setControlsVisible(false);
            break;
        case 105:
        case 114:
            setLoading(true);
            break;
        case 108:
            if (null != handler) {
                this.handler.removeMessages(MSG_SHOW_LOADING);
                setLoading(false);
            }
            break;
        case 110:
            this.setLoading(false);
            this.handler.removeMessages(MSG_SHOW_LOADING);
            Bundle errBundle = event.getData();
            // When the flag is set, the custom message (defaulting to empty) is shown instead of
            // the controls. Otherwise the controls are revealed.
            if (null != errBundle && errBundle.getBoolean("showCustomErrMsg")) {
                this.setErrorMessage(true, errBundle.getString(" customErrMsg", ""));
            } else {
                setControlsVisible(true);
            }
            break;
        case 202:
            // Read before the view check, from the same extras as event.getData().
            boolean fullScreen = bundle.getBoolean("fullscreen");
            if (null != this.loadingView) {
                loadingView.setFullScreen(fullScreen);
            }
            break;
        case 203:
            // loadingView is used only once it exists.
            if (hasLoadingView()) {
                // Both are refreshed from the player's current state rather than from the event's
                // extras.
                loadingView.updateControls(getPlayerState());
                loadingView.updateLoading(getPlayerState());
            }
            break;
        default:
            break;
        }
        return super.onEvent(event);
    }

    @Override public int getPriority() {
        // Fixed value, one below PosterPlugin's 208.
        return 207;
    }

    protected void createLoadingView() {
        // Repeat calls return early, so only one view and listener are created.
        if (null != loadingView) {
            return;
        }
        loadingView = new LoadingView();
        loadingView.attachTo(getContext(), getGestureView());
        loadingView.setListener(new LoadingView.LoadingListener() {
            @Override public void onRetry() {
                setControlsVisible(false);
                setLoading(true);
                // The host is checked for null before the retry action is sent.
                if (null != getHost()) {
                    getHost().onVideoAction(2012);
                }
            }
        });
    }
}
