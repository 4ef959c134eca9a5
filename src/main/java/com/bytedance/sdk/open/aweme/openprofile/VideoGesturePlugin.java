/*
 * Turns swipes on the player's gesture view into seeking, brightness and volume changes, and draws
 * feedback for them. Host events drive the setup. Event 200 builds the overlay and time text and
 * subscribes to gesture callbacks. Events 108 and 111 keep duration and position, and 202 and 203
 * set the fullscreen flag and show state that decide which gestures are enabled. onGestureStart
 * records the starting levels and position, onGestureScroll applies each move, and onGestureEnd
 * commits the last seek and fades the feedback out.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.util.Arrays;
import java.util.List;

public class VideoGesturePlugin extends BaseVideoPlugin implements VideoGestureSupportViewGroup.GestureListener {
    public static String TAG = "VideoGesturePlugin";
    /**
     * Top margins in dp for the overlay; updateOverlayMargin picks one by isFullscreen.
     */
    public static int FULLSCREEN_TOP_MARGIN = 68;
    public static int NORMAL_TOP_MARGIN = 20;
    /**
     * Context from the constructor, used only for swipeDistance and the first TextView; all other
     * code uses the host's context through getContext().
     */
    private Context context;
    /**
     * Last duration and position reported by events 108 and 111. Only positive values replace
     * them, so a duration of 0 means none has arrived yet, and horizontal seeking stays blocked.
     */
    private int duration;
    private int position;

    /**
     * Three icon levels; pickIcon splits progress from 0 to 1 into equal thirds across them.
     */
    private List<Integer> brightnessIcons = Arrays.asList(
            DynamicR.getResId("microapp_m_video_gesture_brightness1", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_brightness2", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_brightness3", "drawable")
    );
    private List<Integer> volumeIcons = Arrays.asList(
            DynamicR.getResId("microapp_m_video_gesture_volume1", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_volume2", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_volume3", "drawable")
    );

    /**
     * Records whether the current vertical swipe started on the left half (brightness) or the
     * right half (volume). It is null until the first vertical move of a gesture sets it, and
     * onGestureStart resets it.
     */
    private Boolean isLeftSide;
    private float startBrightness;
    private float startVolume;
    /**
     * -1 ensures the first move of each gesture differs by at least 0.02 from the last level, so
     * that move is always written to the system.
     */
    private float lastBrightness = -1f;
    private float lastVolume = -1f;
    /**
     * Pixels of vertical travel, 150dp, that move brightness or volume across their whole 0 to 1
     * range.
     */
    private float swipeDistance;
    /**
     * Makes the host hear about a seek start (state 2010) only once per gesture.
     */
    private boolean seekStarted = false;
    /**
     * Latest seek fraction of the current gesture. A non-null value at gesture end means a seek
     * must be committed.
     */
    private Float pendingProgress;

    /**
     * Show state received with event 203. While it is null, every gesture is off and double tap
     * does nothing.
     */
    private CardSettings config = null;

    private VideoGestureView overlay = null;

    private ObjectAnimator showAnimator;

    private ObjectAnimator hideAnimator;

    private TextView timeText = null;

    /**
     * 是否全屏，默认全屏
     */
    private boolean isFullscreen = true;
    /**
     * Whether the overlay was already faded out for the current horizontal gesture; reset on each
     * gesture start.
     */
    private boolean barShown = false;
    /**
     * Position captured at gesture start. Seek offsets are added to this, not to the live
     * position, so a drag is measured from where it began.
     */
    private int savedPosition = 0;
    /**
     * Set true by event 103 and false by 101, 102, 104 or 113; it picks the state that double tap
     * requests.
     */
    private boolean isFloatWindow = false;

    public VideoGesturePlugin(Context context) {
        // Both animators start without a target because timeText is still null here; setupViews
        // assigns the real target.
        this.showAnimator = ObjectAnimator.ofFloat(null, "alpha", 0.0f, 1.0f);
        this.hideAnimator = ObjectAnimator.ofFloat(this.timeText, "alpha", 1.0f, 0.0f);
        this.duration = 0;
        this.position = 0;
        this.context = context;
        this.swipeDistance = DensityUtils.dpToPx(this.context, 150.0f);
        this.timeText = new TextView(this.context);
    }

    private float clamp(float value) {
        return ProgressUtils.clamp(value, 0.0f, 1.0f);
    }

    /**
     * For example, progress 0.5 over three icons gives index 1. Progress 1.0 gives 3, which is
     * capped to 2, so the full level still maps to the last icon.
     */
    private int pickIcon(List<Integer> icons, float progress) {
        int index = (int) (progress * icons.size());
        index = Math.min(index, icons.size() - 1);
        return icons.get(index);
    }

    /**
     * Updates the overlay on every move but writes system brightness only when skipSystem is
     * false. The cast requires the host context to be an Activity.
     */
    private void applyBrightness(float progress, boolean skipSystem) {
        if (this.overlay != null) {
            this.overlay.setImageResource(this.pickIcon(this.brightnessIcons, progress));
            this.overlay.setProgress(progress);
        }

        if (!skipSystem) {
            BrightnessVolumeHelper.getInstance().setBrightness((Activity) this.getContext(), progress);
        }

    }

    /**
     * Shows current/total time in timeText and fades it in if hidden. It always dispatches event
     * 116 carrying the position and the gesture source. Unless skipHostDispatch is true, it also
     * sets state 2007 and sends message 2009. For example, progress 0.25 with duration 200000
     * gives position 50000.
     */
    private void showSeekProgress(float progress, boolean forward, boolean updateIcon, boolean skipHostDispatch) {
        int durationPercent = (int) (progress * this.duration);
        if (this.timeText != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The three-field pattern is used only when duration is above 3600000. Both times
            // share one pattern, so their fields line up.
            String pattern = this.duration > 3600000 ? "%d:%02d:%02d" : "%02d:%02d";
            builder.append(ProgressUtils.formatTime(durationPercent, pattern));
            builder.setSpan(new ForegroundColorSpan(-1), 0, builder.length(), 18);
            // Marks where the current time ends, so the "/total" part gets its own colour span.
            int currentLength = builder.length();
            builder.append('/').append(ProgressUtils.formatTime(this.duration, pattern));
            builder.setSpan(new ForegroundColorSpan(-1291845633), currentLength, builder.length(), 18);
            this.timeText.setText(builder);

            // Starts a fade-in from the current alpha only if the text is not fully shown and no
            // fade-in is running, so repeated moves do not restart it.
            if (this.timeText.getAlpha() < 1.0f && !this.showAnimator.isRunning()) {
                this.showAnimator.setFloatValues(this.timeText.getAlpha(), 1.0f);
                this.hideAnimator.cancel();
                this.showAnimator.cancel();
                this.showAnimator.start();
            }

            if (updateIcon) {
                Drawable drawable = forward ? this.getFastForwardIcon() : this.getRewindIcon();
                if (drawable != this.timeText.getCompoundDrawables()[0]) {
                    this.timeText.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
                }
            }
        }

        Bundle data = new Bundle();
        data.putInt(DefaultPlayerEvent.KEY_POSITION, durationPercent);
        data.putString(DefaultPlayerEvent.KEY_SEEK_FROM, DefaultPlayerEvent.KEY_SEEK_GESTURE);
        // Needs a registered host; unlike the block below, this call has no null check.
        this.getHost().dispatchEvent(new DefaultPlayerEvent(PlayerEvent.EVENT_CODE_116, data));

        // Scroll moves pass true, so the host sees only the preview event. onGestureEnd passes
        // false to commit the final position.
        if (!skipHostDispatch) {
            PluginHost host = this.getHost();
            if (host != null) {
                host.setPlayerState(PluginMessage.EVENT_CODE_2007);
                host.dispatchMessage(new SimplePluginMessage(PluginMessage.EVENT_CODE_2009, durationPercent));
            }
        }

    }

    private void applyVolume(float progress, boolean skipSystem) {
        int iconRes;
        // Exactly 0 gets the separate volume0 icon. overlay has no null check here, so setupViews
        // must have run first.
        if (progress == 0.0F) {
            iconRes = DynamicR.getResId("microapp_m_video_gesture_volume0", "drawable");
        } else {
            iconRes = this.pickIcon(this.volumeIcons, progress);
        }

        this.overlay.setImageResource(iconRes);
        this.overlay.setProgress(progress);
        if (!skipSystem) {
            BrightnessVolumeHelper.getInstance().setVolume(this.getContext(), progress);
        }

    }

    private Drawable getFastForwardIcon() {
        Drawable drawable = this.timeText.getResources().getDrawable(DynamicR.getResId("microapp_m_video_gesture_fast_forward", "drawable"));
        // Gives the drawable 32dp square bounds, since setCompoundDrawables draws only drawables
        // whose bounds are set.
        int sizePx = (int) DensityUtils.dpToPx(this.timeText.getContext(), 32.0F);
        drawable.setBounds(new Rect(0, 0, sizePx, sizePx));
        return drawable;
    }

    private Drawable getRewindIcon() {
        Drawable drawable = this.timeText.getResources().getDrawable(DynamicR.getResId("microapp_m_video_gesture_rewind", "drawable"));
        int sizePx = (int) DensityUtils.dpToPx(this.timeText.getContext(), 32.0F);
        drawable.setBounds(new Rect(0, 0, sizePx, sizePx));
        return drawable;
    }

    private void setupViews() {
        // The overlay and the listener registration are created only once. timeText, however, is
        // rebuilt, retargeted by both animators and added again on every call.
        if (this.overlay == null) {
            this.overlay = new VideoGestureView(this.getContext());
            this.getGestureView().addView(this.overlay, new ViewGroup.LayoutParams(-1, -1));
            this.getGestureView().listeners.add(this);
            this.updateOverlayMargin();
        }

        this.timeText = new TextView(this.getContext());
        this.timeText.setGravity(Gravity.CENTER);
        this.timeText.setTextSize(24.0F);
        this.timeText.setShadowLayer(2.0F, 0.0F, 2.0F, 1996488704);
        // Starts invisible; showSeekProgress fades it in.
        this.timeText.setAlpha(0.0f);
        this.showAnimator.setTarget(this.timeText);
        this.hideAnimator.setTarget(this.timeText);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        this.getGestureView().addView(this.timeText, params);
    }

    private void updateOverlayMargin() {
        if (this.overlay != null) {
            ViewGroup.LayoutParams layoutParams = this.overlay.getLayoutParams();
            // Only MarginLayoutParams carry a top margin; any other layout param type leaves the
            // overlay as it is.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) DensityUtils.dpToPx(this.getContext(), this.isFullscreen ? FULLSCREEN_TOP_MARGIN : NORMAL_TOP_MARGIN);
                this.overlay.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Horizontal seeking follows showLabel, vertical brightness and volume follow resolveFlag for
     * the current fullscreen state, and double tap follows showIcon. With no show state, all three
     * are off.
     */
    private void updateGestureEnable() {
        boolean flag = false;
        VideoGestureSupportViewGroup group;
        if (this.config != null) {
            this.getGestureView().setEnableHorizontalGesture(this.config.showLabel);
            this.getGestureView().setEnableVerticalGesture(this.config.resolveFlag(this.isFullscreen));
            group = this.getGestureView();
            flag = this.config.showIcon;
        } else {
            this.getGestureView().setEnableHorizontalGesture(false);
            this.getGestureView().setEnableVerticalGesture(false);
            group = this.getGestureView();
        }

        group.doubleTapEnabled = flag;
    }

    /**
     * Does nothing unless showIcon is set. In the float window it requests state 2008; otherwise
     * it requests 2007.
     */
    public void onDoubleTap() {
        if (this.config != null && this.config.showIcon) {
            PluginHost host;
            int state;

            if (this.isFloatWindow) {
                if (this.getHost() == null) {
                    return;
                }

                host = this.getHost();
                state = PluginMessage.EVENT_CODE_2008;
            } else {
                host = this.getHost();
                if (host == null) {
                    return;
                }

                state = PluginMessage.EVENT_CODE_2007;
            }

            host.setPlayerState(state);
        }
    }

    public void onGestureEnd(MotionEvent event) {
        // Commits the last previewed seek to the host (state 2007 and message 2009), then replaces
        // any fade-in of the time text with a fade-out.
        if (this.pendingProgress != null) {
            this.showSeekProgress(this.pendingProgress, false, false, false);
            this.showAnimator.cancel();
            this.hideAnimator.cancel();
            this.hideAnimator.start();
        }

        if (this.overlay != null) {
            this.overlay.fadeOut(false);
        }

        // Re-arms the once-per-gesture seek-start notice for the next gesture.
        this.seekStarted = false;
    }

    public void onGestureScroll(Integer gestureType, MotionEvent startEvent, MotionEvent currentEvent) {
        if (gestureType != null && startEvent != null && currentEvent != null) {
            int type = gestureType;
            switch (type) {
                // Type 1 is driven by the x delta (seek) and type 2 by the y delta (brightness or
                // volume).
                case 1:
                    if (this.config == null || !this.config.showLabel) {
                        return;
                    }

                    if (!this.barShown) {
                        if (this.overlay != null) {
                            this.overlay.fadeOut(true);
                        }
                        this.barShown = true;
                    }

                    if (this.getGestureView().getWidth() <= 0 || this.duration <= 0) {
                        return;
                    }

                    // Worked example: a drag of half the view width on duration 100000 gives 0.5 *
                    // 100000 * 0.7 = 35000. From savedPosition 20000 the new progress is 0.55. A
                    // full-width drag covers 70% of the duration.
                    float offset = (currentEvent.getX() - startEvent.getX()) / this.getGestureView().getWidth();
                    offset = offset * this.duration * 0.7F;
                    float startProgress = 1.0F * this.savedPosition / this.duration;
                    float newProgress = this.clamp((this.savedPosition + offset) / this.duration);
                    if (!this.seekStarted) {
                        PluginHost host = this.getHost();
                        if (host != null) {
                            host.setPlayerState(PluginMessage.EVENT_CODE_2010);
                        }

                        this.seekStarted = true;
                    }

                    // The icon direction is measured against the start fraction, so dragging back
                    // past the start switches to the rewind icon.
                    this.showSeekProgress(newProgress, newProgress >= startProgress, true, true);
                    this.pendingProgress = newProgress;
                    break;
                case 2:
                    if (this.config != null && this.config.resolveFlag(this.isFullscreen)) {
                        int width = this.getGestureView().getWidth();
                        int height = this.getGestureView().getHeight();
                        if (width > 0 && height > 0) {
                            if (this.isLeftSide == null) {
                                int[] location = new int[2];
                                this.getGestureView().getLocationInWindow(location);
                                // Compares the raw screen x with the view's window x and counts
                                // the exact middle as left. The side then stays fixed for the rest
                                // of the gesture.
                                this.isLeftSide = startEvent.getRawX() - location[0] <= width / 2;
                            }

                            // Moving upward gives a positive delta because y grows downward. For
                            // example, 75dp up over the 150dp swipeDistance adds 0.5 to the start
                            // level.
                            float delta = (startEvent.getY() - currentEvent.getY()) / this.swipeDistance;
                            if (this.isLeftSide) {
                                float brightness = this.clamp(this.startBrightness + delta);
                                // Moves smaller than 0.02 from the last written level only refresh
                                // the overlay, which limits how often the system value is written.
                                if (Math.abs(brightness - this.lastBrightness) >= 0.02F) {
                                    this.applyBrightness(brightness, false);
                                    this.lastBrightness = brightness;
                                } else {
                                    this.applyBrightness(brightness, true);
                                }
                            } else {
                                float volume = this.clamp(this.startVolume + delta);
                                if (Math.abs(volume - this.lastVolume) >= 0.02F) {
                                    this.applyVolume(volume, false);
                                    this.lastVolume = volume;
                                } else {
                                    this.applyVolume(volume, true);
                                }
                            }
                        }
                    }
            }

        }
    }

    public boolean onEvent(PlayerEvent event) {
        if (event != null) {
            Bundle bundle = event.getData();
            int code = event.getCode();
            switch (code) {
                case 101:
                case 102:
                case 104:
                case 113:
                    this.isFloatWindow = false;
                    break;
                case 103:
                    this.isFloatWindow = true;
                    break;
                case 108:
                case 111:
                    if (bundle != null) {
                        // Bundle.getInt returns 0 for a missing key, so a missing or non-positive
                        // value keeps the previous one.
                        int newDuration = bundle.getInt(DefaultPlayerEvent.KEY_DURATION);
                        if (newDuration > 0) {
                            this.duration = newDuration;
                        }

                        int newPosition = bundle.getInt(DefaultPlayerEvent.KEY_POSITION);
                        if (newPosition > 0) {
                            this.position = newPosition;
                        }
                    }
                    break;
                case 117:
                    // Event 117 hides the time text, fading from whatever alpha it has now.
                    this.showAnimator.cancel();
                    this.hideAnimator.cancel();
                    this.hideAnimator.setFloatValues(this.timeText.getAlpha(), 0.0F);
                    this.hideAnimator.start();
                    break;
                case 200:
                    this.setupViews();
                    // The only code for which this plugin returns true; all others return the base
                    // result.
                    return true;
                case 202:
                    if (bundle != null) {
                        // A missing key reads as false, which switches to the non-fullscreen
                        // margin and gesture flags.
                        this.isFullscreen = bundle.getBoolean(DefaultPlayerEvent.KEY_FULLSCREEN);
                        this.updateGestureEnable();
                        this.updateOverlayMargin();
                    }
                    // falls through to the seek bar check
                case 116:
                    // Only seek-bar seeks are redrawn here. The event that showSeekProgress
                    // dispatches is tagged seekGesture, so when it returns here it is not echoed
                    // again.
                    if (bundle != null && bundle.containsKey(DefaultPlayerEvent.KEY_POSITION)) {
                        String fromType = bundle.getString(DefaultPlayerEvent.KEY_SEEK_FROM, null);
                        if (DefaultPlayerEvent.KEY_SEEK_BAR.equals(fromType)) {
                            int seekPosition = bundle.getInt(DefaultPlayerEvent.KEY_POSITION);
                            this.showSeekProgress(this.clamp(seekPosition * 1.0F / this.duration), seekPosition >= this.position, true, true);
                        }
                    }
                    break;
                case 203:
                    // Needs a Bundle: a 203 event with no data fails at this line.
                    this.config = (CardSettings) bundle.getSerializable(DefaultPlayerEvent.KEY_SHOW_STATE);
                    this.updateGestureEnable();
                    break;
                default:
                    break;
            }
        }
        return super.onEvent(event);
    }

    @Override
    public void onGestureStart() {
        // Records starting levels or position only for the gesture kinds now enabled.
        this.barShown = false;
        if (this.getGestureView() != null && this.getGestureView().isVerticalGestureEnabled()) {
            this.startBrightness = BrightnessVolumeHelper.getInstance().getBrightness(this.getContext());
            this.startVolume = BrightnessVolumeHelper.getInstance().getVolume(this.getContext());
            this.lastBrightness = -1.0F;
            this.lastVolume = -1.0F;
            this.isLeftSide = null;
        }

        if (this.getGestureView() != null && this.getGestureView().isHorizontalGestureEnabled()) {
            this.savedPosition = this.position;
        }

        // Always cleared, so a gesture with no horizontal move commits no seek.
        this.pendingProgress = null;
    }

    @Override
    public int getPriority() {
        return 209;
    }


}
