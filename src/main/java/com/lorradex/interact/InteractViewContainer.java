/*
 * Hosts the interaction content that ContentFactory builds for the configured interaction type,
 * stacks optional ripple and dim layers beneath it, and attaches a type-specific touch handler and
 * the widget's click listener. Each handler receives this container as its GestureCallback, and
 * onTrigger and onTap can perform the widget's click and then hide the container unless the config
 * asks it to stay. show, release and detaching from the window drive the content holder's
 * startSlide and stopSlide. All setup happens once in the constructor, so the config must be
 * complete when the container is created.
 */
package com.lorradex.interact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.ads.ActionDataProvider;
import com.lorradex.config.ExtraConfig;
import com.lorradex.config.WidgetConfig;
import com.lorradex.osr.DynamicBaseWidget;
import com.lorradex.app.ContextHolder;
import com.app.storage.Logger2;
import com.lorradex.meta.ClassMeta;
import com.lorradex.touch.FallbackTouchHandler;
import com.lorradex.touch.LongPressListener;
import com.lorradex.touch.RepeatSlideListener;
import com.lorradex.touch.ShakeTouchHandler;
import com.lorradex.touch.SlideListener;
import com.lorradex.touch.SwipeListener;
import com.lorradex.touch.TapTouchHandler;
import com.lorradex.touch.TouchSwipeListener;
import com.lorradex.view.CircleLongPressView;
import com.lorradex.view.ClickSlideUpShakeView;
import com.lorradex.view.RippleView;
import com.lorradex.view.ShakeAnimationView;
import com.lorradex.view.WriggleGuideAnimationView;

/**
 * 互动View容器，继承自FrameLayout
 * 作为ContentHolder的容器，负责管理触摸事件和交互逻辑
 */
@ClassMeta(values = {0, 1, 1291, 2300})
public class InteractViewContainer extends FrameLayout implements GestureCallback {
    // Chosen once per interaction type in applyInteractType and left null for types that bind
    // none; onInterceptTouchEvent checks its class, and triggerClickAndHide does nothing while it
    // is null.
    public View.OnTouchListener touchListener;


    public Context context;
    public DynamicBaseWidget widget;
    public WidgetConfig config;

    public ExtraConfig extraConfig;

    // 互动类型和显示模式
    public String interactType;
    public int displayMode;
    // Copied from config for the swipe and shake handlers, while shouldBindClick reads
    // config.isVerticalSlide() directly.
    public boolean verticalSlide;
    // Null with the three-argument constructor, which is why every touch-config read checks it
    // first.
    public ActionDataProvider dataProvider;

    // 内容持有者（策略模式）
    public ContentHolder contentHolder;
    // The holder's root view; it stays null if the factory returns no holder, and then no layers
    // or listeners are attached.
    public View contentView;

    // 类型6的波纹效果View
    public RippleView rippleView;


    public InteractViewContainer(Context context, DynamicBaseWidget widget, WidgetConfig config) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.config = config;
        // Runs last in both constructors because initView reads the fields assigned above.
        initView();
    }

    public InteractViewContainer(Context context, DynamicBaseWidget widget, WidgetConfig config, ExtraConfig extraConfig, ActionDataProvider dataProvider) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.config = config;
        this.extraConfig = extraConfig;
        this.dataProvider = dataProvider;
        initView();
    }

    private void initView() {
        // 设置关键属性，允许子View超出边界显示
        setBackgroundColor(Color.TRANSPARENT);
        // Together with the per-type clipping changes in applyInteractType, this lets children
        // draw beyond the container's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // 获取互动类型和显示模式
        interactType = config.getInteractType();
        // interactType drives every branch below; the switch in applyInteractType throws
        // NullPointerException if the config returns null here.
        displayMode = config.getDisplayMode();
        verticalSlide = config.isVerticalSlide();

        // 通过工厂创建ContentHolder
        contentHolder = ContentFactory.create(context, widget, config, extraConfig, dataProvider);

        if (contentHolder != null) {
            contentView = contentHolder.getView();

            // 添加半透明背景（isShowMask为true时）
            if (config.isShowMask()) {
                // Later setBackgroundColor calls in applyInteractType, for types such as "0", "2"
                // and "5", replace this background.
                setBackgroundColor(Color.parseColor("#50000000"));
            }

            // 类型6：波纹效果
            if (TextUtils.equals(interactType, "6")) {
                if (config.isMaskColorEnabled() && !TextUtils.isEmpty(config.getMaskColor())) {
                    int color = WidgetConfig.parseColor(config.getMaskColor());
                    rippleView = new RippleView(context, color);
                } else {
                    int color = Color.parseColor("#99000000");
                    rippleView = new RippleView(context, color);
                }
                // The ripple sits in its own clipping frame, so it stays inside the container's
                // area even though the container itself does not clip.
                FrameLayout rippleLayout = new FrameLayout(context);
                FrameLayout.LayoutParams rippleParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                rippleLayout.addView(rippleView, rippleParams);
                rippleLayout.setClipChildren(true);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // Added before the mask and the content, so in FrameLayout drawing order it lies
                // beneath both.
                addView(rippleLayout, containerParams);

                // post defers startRipple to a later pass of the UI thread queue instead of
                // running it inside the constructor.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rippleView.startRipple();
                    }
                });
            }

            // 添加全屏半透明黑色遮罩（仅针对 22, 23, 24, 25, 1 类型）- 放在内容之前作为背景
            if (isDimmedType(interactType)) {
                // Without an available ContextHolder no mask is added; the same check gates
                // several touch handlers in applyInteractType.
                if (ContextHolder.isAvailable()) {
                    int maskColor = Color.parseColor("#99000000"); // 默认黑色半透明
                    if (config.isMaskColorEnabled() && !TextUtils.isEmpty(config.getMaskColor())) {
                        // A mask colour that fails to parse falls back to the default colour
                        // instead of aborting construction.
                        try {
                            maskColor = WidgetConfig.parseColor(config.getMaskColor());
                        } catch (Exception e) {
                            // 使用默认值
                        }
                    }
                    View maskView = new View(context);
                    maskView.setBackgroundColor(maskColor);
                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    // Added after any ripple but before the content, so the content draws on top
                    // of this dim layer.
                    addView(maskView, maskParams);
                }
            }

            // 直接添加ContentHolder返回的View
            addView(contentHolder.getView());
            // The root view is used only by the type "20" handler and the type "22" fallback
            // handler.
            applyInteractType(contentHolder.getView());
            setVisibility(View.VISIBLE);
        }
    }

    // Type "1" is also handled in applyInteractType, so it can get both this mask and a container
    // background.
    private boolean isDimmedType(String type) {
        return TextUtils.equals(type, "24")
                || TextUtils.equals(type, "23")
                || TextUtils.equals(type, "25")
                || TextUtils.equals(type, "22")
                || TextUtils.equals(type, "1");
    }

    // For the SlideListener types ("5" and "12") the container takes every event, so children
    // never see touches and the container's OnTouchListener receives the whole gesture.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener instanceof SlideListener) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 根据互动类型应用对应的触摸监听器和样式配置
     */
    private void applyInteractType(ViewGroup rootView) {
        if (contentView == null) {
            return;
        }
        // Each case picks at most one touch listener and may change the background, clipping or
        // view tags; any unlisted type gets no listener.
        switch (interactType) {
            case "9":
            case "17":
                // Tags the view with Integer 2; the same tag is also set below whenever the click
                // listener is bound.
                contentView.setTag(2);
                break;

            case "13":
            case "24":
                // Type "24" uses tap handling only when ContextHolder is available; otherwise it
                // falls through to the same swipe listener as "13".
                if (interactType.equals("24") && ContextHolder.isAvailable()) {
                    widget.setClipChildren(false);
                    touchListener = new TapTouchHandler(this);
                    break;
                }

                touchListener = new TouchSwipeListener(this, displayMode, dataProvider != null && dataProvider.getTouchConfig());
                break;

            case "23":
                // When ContextHolder is unavailable, "23" and "25" get no touch listener, but
                // shouldBindClick still binds the widget click for them.
                if (ContextHolder.isAvailable()) {
                    touchListener = new TapTouchHandler(this);
                }
                break;

            case "25":
                if (ContextHolder.isAvailable()) {
                    touchListener = new ShakeTouchHandler(this, verticalSlide);
                }
                break;

            case "10":
                touchListener = new SwipeListener(this, displayMode, verticalSlide);
                break;

            case "0":
                touchListener = new TouchSwipeListener(this, displayMode, dataProvider != null && dataProvider.getTouchConfig());
                setBackgroundColor(Color.parseColor("#80000000"));
                break;

            case "1":
            case "6":
                if (!config.isMaskColorEnabled() || TextUtils.isEmpty(config.getMaskColor())) {
                    setBackgroundColor(Color.parseColor("#80000000"));
                }
                touchListener = new TapTouchHandler(this);
                break;

            case "11":
            case "8": {
                // The widget and its parent stop clipping so the content can extend outside the
                // widget's bounds.
                widget.setClipChildren(false);
                widget.setClipChildren(false);
                ViewGroup parent = (ViewGroup) widget.getParent();
                if (parent != null) {
                    parent.setClipChildren(false);
                    parent.setClipToPadding(false);
                }
                touchListener = new TapTouchHandler(this);
                break;
            }

            case "12":
                touchListener = new SlideListener(this);
                contentView.setTag(2);
                break;

            case "5":
                if (config.isMaskColorEnabled() && !TextUtils.isEmpty(config.getMaskColor())) {
                    setBackgroundColor(WidgetConfig.parseColor(config.getMaskColor()));
                } else {
                    setBackgroundColor(Color.parseColor("#80000000"));
                }
                touchListener = new SlideListener(this);
                contentView.setTag(2);
                break;

            case "14":
                touchListener = new LongPressListener(this, this);
                break;

            case "2":
            case "7":
                setBackgroundColor(Color.parseColor("#80000000"));
                touchListener = new LongPressListener(this, this);
                break;

            case "16": {
                View shakeLayout = null;
                if (contentView != null) {
                    if (contentView instanceof ShakeAnimationView) {
                        ShakeAnimationView saView = (ShakeAnimationView) contentView;
                        shakeLayout = saView.getShakeLayout();
                    }
                }
                if (shakeLayout != null) {
                    shakeLayout.setTag(2);
                }
                contentView.setTag(2);
                break;
            }

            case "18": {
                View wriggleLayout = null;
                if (contentView != null) {
                    if (contentView instanceof WriggleGuideAnimationView) {
                        WriggleGuideAnimationView wgView = (WriggleGuideAnimationView) contentView;
                        wriggleLayout = wgView.getWriggleLayout();
                    }
                }
                if (wriggleLayout != null) {
                    wriggleLayout.setTag(2);
                }
                contentView.setTag(2);
                break;
            }

            case "20":
                // Receives the holder's root view, and onTrigger delays the resulting click by 400
                // ms for this type.
                touchListener = new RepeatSlideListener(this, displayMode, rootView);
                break;

            case "22":
                if (ContextHolder.isAvailable()) {
                    touchListener = new ShakeTouchHandler(this, verticalSlide);
                    break;
                }
                // Without ContextHolder, type "22" falls back to FallbackTouchHandler instead of
                // shake handling.
                touchListener = new FallbackTouchHandler(this, displayMode, rootView);
                break;

            case "29": {
                Object shakeView = null;
                if (contentView != null) {
                    if (contentView instanceof ClickSlideUpShakeView) {
                        ClickSlideUpShakeView cs = (ClickSlideUpShakeView) contentView;
                        shakeView = cs.getShakeView();
                    }
                }
                if (shakeView != null) {
                    ((View) shakeView).setTag(2);
                }
                touchListener = new TouchSwipeListener(this, displayMode, dataProvider != null && dataProvider.getTouchConfig());
                break;
            }

            default:
                break;
        }

        // 设置 OnTouchListener（只对非 null 的类型设置）
        if (touchListener != null) {
            setOnTouchListener(touchListener);
        }

        // 设置点击监听器
        if (shouldBindClick()) {
            contentView.setTag(2);
            setOnClickListener((OnClickListener) widget.getDynamicClickListener());
        }
    }

    /**
     * 判断是否需要绑定点击事件
     */
    private boolean shouldBindClick() {
        // For example, type "1" with vertical slide off returns true, while type "10" returns
        // false whatever the slide setting.
        if (config.isVerticalSlide()) {
            return false;
        }
        if (TextUtils.equals("9", interactType)) return false;
        if (TextUtils.equals("16", interactType)) return false;
        if (TextUtils.equals("17", interactType)) return false;
        if (TextUtils.equals("18", interactType)) return false;
        if (TextUtils.equals("20", interactType)) return false;
        if (TextUtils.equals("29", interactType)) return false;
        if (TextUtils.equals("10", interactType)) return false;
        return true;
    }

    /**
     * 启动ContentHolder
     */
    public void show() {
        if (contentHolder != null) {
            contentHolder.startSlide();
        }
    }

    /**
     * 停止ContentHolder
     */
    public void release() {
        if (contentHolder != null) {
            contentHolder.stopSlide();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the holder's slide once the view leaves the window; a failure is only logged, so
        // detaching still completes.
        try {
            if (contentHolder != null) {
                contentHolder.stopSlide();
            }
        } catch (Exception e) {
            Logger2.log(e.getMessage());

        }

    }

    // Only type "2" with a CircleLongPressView reacts; type "7" also uses a LongPressListener but
    // is not paused here.
    public void pauseLongPress() {
        if (contentView == null) return;
        if (TextUtils.equals(interactType, "2")) {
            if (contentView instanceof CircleLongPressView) {
                ((CircleLongPressView) contentView).pause();
            }
        }
    }

    public void resumeLongPress() {
        if (contentView == null) return;
        if (TextUtils.equals(interactType, "2")) {
            if (contentView instanceof CircleLongPressView) {
                ((CircleLongPressView) contentView).resume();
            }
        }
    }

    @Override
    public void onTrigger() {
        // 类型6：波纹效果
        if (TextUtils.equals(interactType, "6")) {
            // If type "6" has no ripple view, neither the click nor the hide happens.
            if (rippleView != null) {
                rippleView.finishRipple();
                // 延迟300ms后触发点击并隐藏
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerClickAndHide();
                    }
                }, 300);
            }
        } else if (TextUtils.equals(interactType, "20")) {
            // 类型20：延迟400ms后触发点击并隐藏
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerClickAndHide();
                }
            }, 400);
        } else {
            // 其他类型直接隐藏
            triggerClickAndHide();
        }
    }

    // Unlike triggerClickAndHide it needs no touch listener but does need shouldBindClick, so with
    // vertical slide or a type such as "10" a tap does nothing.
    @Override
    public void onTap() {
        // 触发点击事件并隐藏容器
        if (shouldBindClick()) {
            // Binds the listener again right before performClick, so the click goes to whatever
            // getDynamicClickListener returns at this moment.
            setOnClickListener((OnClickListener) widget.getDynamicClickListener());

            performClick();
            // With stayAfterComplete set, the container stays visible after the click.
            if (!config.isStayAfterComplete()) {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * 触发点击并隐藏容器
     */
    private void triggerClickAndHide() {
        // Does nothing while touchListener is null; because it binds the click listener itself,
        // types that shouldBindClick excludes, such as "20" and "29", still deliver the click
        // here.
        if (touchListener != null) {
            setOnClickListener((OnClickListener) widget.getDynamicClickListener());
            performClick();
            if (!config.isStayAfterComplete()) {
                setVisibility(View.GONE);
            }

        }
    }
}
