/*
 * Builds the splash ad screen on top of BaseAdView. setupViews rounds the root view's corners and
 * then takes one of two paths. A blur layout only looks up the bottom bar and CTA and may load a
 * blurred image as the root background. Any other layout binds cover, icon, text and media views
 * from the ad data, then pads the window when the aspect ratio is not one of the supported values.
 * bindClickListeners attaches listeners only to views that setup has already found or created, so
 * it has to run after setupViews.
 */
package com.lorradex.splash2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.annotation.Keep;
import com.lorradex.app.AppContext;
import com.lorradex.autotest.AdTools;
import com.lorradex.autotest.ImageSource;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.autotest.MaterialUtils;
import com.lorradex.graphics.BitmapBlurUtils;
import com.lorradex.image.ImageLoader;
import com.lorradex.config.AdLayoutConfig;
import com.lorradex.listener.ClickListener;
import com.lorradex.rpc.ImageCallback;
import com.lorradex.rpc.ImageResponse;
import com.lorradex.settings.AdSettings;
import com.lorradex.style.LayoutStyle;
import com.lorradex.executor.TaskExecutor;
import com.lorradex.util.ScreenInfo;
import com.lorradex.widget.TTRoundRectImageView;
import com.lorradex.upie.UpieImageView;

/**
 * Splash 广告视图布局
 *
 * <p>处理视频/图片类型展示与不同比例布局适配。
 */
@Keep({0, 1, 403, 21})
public class SplashAdView extends BaseAdView {
    
    public ImageView coverImage;      // 封面图
    // Created only when coverImage exists and the layout config is valid; otherwise it is not
    // created by bindViews and is skipped by click binding while it is null.
    public UpieImageView mediaImage; // 媒体图片视图
    public TTRoundRectImageView iconImage;   // App 图标
    public TextView brandText;       // 品牌名
    public TextView titleText;       // 广告标题
    public TextView descriptionText; // 广告描述
    
    /**
     * 构造函数
     *
     * @param activity  广告宿主 Activity
     * @param adData    广告数据
     * @param isVideo   是否为视频广告
     */
    public SplashAdView(TTBaseVideoActivity activity, MaterialMeta adData, boolean isVideo) {
        super(activity, adData, isVideo);
    }
    
    @Override
    public void setupViews() {
        super.setupViews();
        
        // 获取媒体容器
        mediaContainer = (FrameLayout) activity.findViewById(R.id.splash_media_frame);
        
        applyRoundCorners(rootView);
        // Blur layouts skip view binding and aspect-ratio padding entirely.
        if (LayoutStyle.isBlurLayout(adUnit)) {
            loadBlurredBackground();
        } else {
            // 通用的 View 绑定
            bindViews();
            applyAspectRatio();
        }
    }
    
    /**
     * 应用屏幕比例适配
     */
    private void applyAspectRatio() {
        // Truncates the ratio to thousandths so it can be compared as an int; for example 0.75
        // gives 750.
        int r = (int) (aspectRatio * 1000);
        // Any value outside the five listed ones gets window padding that shrinks the content to
        // 0.562 in orientation 1 or 1.777 otherwise; the 750 from the example takes this branch.
        if (r != 666 && r != 1500 && r != 1777 && r != 562 && r != 1000) {
            float ratio;
            if (orientation == 1) {
                ratio = 0.562f;
            } else {
                ratio = 1.777f;
            }
            applyWindowPadding(ratio);
        }
    }
    
    /**
     * 为视图添加圆角
     */
    private void applyRoundCorners(View view) {
        if (adUnit != null && view != null) {
            final float radius = adUnit.getCornerRadius();
            // Nothing is changed without an ad unit, a view, or a positive corner radius.
            if (radius <= 0) return;
            
            // From API 21 the view is clipped to a rounded outline computed from its current size.
            // Earlier versions instead get a black rounded background, which replaces any existing
            // background and does not clip children.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        if (outline == null) return;
                        // The radius from the ad unit is in dp and is converted to pixels each
                        // time the outline is requested.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ScreenInfo.dpToPx(AppContext.getContext(), radius));
                    }
                });
                view.setClipToOutline(true);
            } else {
                // 低版本 API 使用黑色圆角背景
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(Color.BLACK);
                drawable.setCornerRadius(ScreenInfo.dpToPx(AppContext.getContext(), radius));
                view.setBackground(drawable);
            }
        }
    }
    
    /**
     * 通用 Splash 控件的自动装配流程
     */
    private void bindViews() {
        coverImage = activity.findViewById(R.id.splash_cover_image);
        iconImage = activity.findViewById(R.id.iv_icon);
        brandText = activity.findViewById(R.id.tv_brand);
        titleText = activity.findViewById(R.id.tv_title);
        descriptionText = activity.findViewById(R.id.tv_description);
        
        // --- 构建媒体显示视图 ---
        // 布局配置有效时创建媒体图片视图
        if (coverImage != null && AdLayoutConfig.isLayoutValid(adUnit)) {
            Context ctx = coverImage.getContext();
            
            mediaImage = new UpieImageView(
                    ctx,
                    AdLayoutConfig.getMediaType(adUnit),
                    AdSettings.getSettings(adUnit),
                    AdLayoutConfig.getMediaScale(adUnit));
            mediaImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        
        // The title is set only when both the text and the view exist, so an empty title leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(adUnit.getTitle()) && titleText != null) {
            titleText.setText(adUnit.getTitle());
        }

        // 此时 coverImage 是原始的 ImageView，需要检查是否包含视频信息来决定是否隐藏
        if (AdTools.getVideoInfo(adUnit) != null && MaterialMeta.isVideoAd(adUnit)) {
            // A video ad with video info shows the media container and hides the cover. Anything
            // else binds the cover image and hides the container, so only one of the two is shown.
            ScreenInfo.setVisibility(coverImage, View.GONE);
            ScreenInfo.setVisibility(mediaContainer, View.VISIBLE);
        } else {
            bindCoverImage(coverImage, mediaImage);
            ScreenInfo.setVisibility(coverImage, View.VISIBLE);
            ScreenInfo.setVisibility(mediaContainer, View.GONE);
        }
        
        // ---- 绑定基础广告信息 ----
        ImageSource icon = adUnit.getIcon();
        // The icon is loaded only when the ad unit supplies one.
        if (icon != null) {
            ImageLoader.load(icon).into(iconImage);
        }
        
        if (brandText != null) {
            brandText.setText(getBrandName());
        }
        
        if (descriptionText != null) {
            descriptionText.setText(getDescription());
        }
        
        // 广告角标 AD 标签
        ScreenInfo.bindAdLabel((TextView) activity.findViewById(R.id.iv_ad_label), adUnit);
    }
    
    @Override
    public void setBarVisibility(int visibility) {
        // In this class bottomBar is assigned only in loadBlurredBackground.
        com.lorradex.util.ScreenInfo.setVisibility(bottomBar, visibility);
    }
    
    private void loadBlurredBackground() {
        // The bottom bar and CTA are looked up before the blur checks, so they are set for click
        // binding and bar visibility even when no blurred image is loaded.
        bottomBar = activity.findViewById(R.id.rl_splash_bottom);
        ctaText = activity.findViewById(R.id.tv_cta);
        // 1. 检查是否启用了模糊加载
        if (!MaterialUtils.isBlurEnabled(adUnit)) {
            return;
        }
        
        // 2. 获取模糊图片路径
        String blurUrl = MaterialUtils.getBlurImageUrl(adUnit);
        if (TextUtils.isEmpty(blurUrl)) {
            return;
        }
        // The image is decoded as ARGB_4444, which takes 2 bytes per pixel instead of the 4 of
        // ARGB_8888, and is then blurred with radius 25.
        ImageLoader.load(blurUrl)
                .config(Bitmap.Config.ARGB_4444)
                .retry(2)
                .into(new ImageCallback<Bitmap>() {
                    @Override
                    public void onSuccess(ImageResponse<Bitmap> response) {
                        Bitmap bitmap = response.getBitmap();
                        Bitmap blurred = BitmapBlurUtils.blur(activity, bitmap, 25);
                        // A failed blur leaves the root background as it was.
                        if (blurred == null) return;
                        final Drawable drawable = new BitmapDrawable(activity.getResources(), blurred);
                        // The background is applied in a task posted through TaskExecutor, not
                        // inside the image callback, and only if rootView still exists when the
                        // task runs.
                        TaskExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rootView != null) {
                                    
                                    rootView.setBackground(drawable);
                                }
                            }
                        });
                    }
                    
                    @Override
                    public void onFailure(int errorCode, String message, Throwable throwable) {
                    }
                }, 4);
        
        
    }
    
    private void applyWindowPadding(float ratio) {
        // Screen size is taken in dp, so margin and padding are computed in dp and converted back
        // to pixels only when applied.
        float h = getScreenHeight();
        float w = getScreenWidth();
        
        float width;
        float height;
        if (orientation == 2) {
            // With orientation 2, width holds the longer side and height the shorter; in every other
            // case they are swapped.
            width = Math.max(h, w);
            height = Math.min(h, w);
        } else {
            width = Math.min(h, w);
            height = Math.max(h, w);
        }
        // The safe-area margin is a fraction of the shorter side; with a 360 dp short side and a
        // ratio of 0.05 it is 18 dp.
        int margin = (int) (Math.min(width, height) * adUnit.getSafeAreaRatio());
        
        if (orientation != 2) {
            // 竖屏时扣除状态栏高度
            height -= ScreenInfo.pxToDp(activity, (ScreenInfo.getStatusBarHeight(activity)));
        }
        int vertical;
        int horizontal;
        // The side across the orientation keeps the plain margin, and the other side gets whatever
        // space remains after fitting the ratio. Math.max keeps that padding from going negative
        // when the screen is already narrower than the ratio.
        if (orientation != 2) {
            horizontal = margin;
            // Portrait example: 360x800 dp, 24 dp status bar, margin 18: (776 - 324 / 0.562) / 2 gives
            // 99 dp top and bottom, and 18 dp left and right.
            vertical = (int) Math.max((height - (width - margin - margin) / ratio) / 2.0f, 0);
        } else {
            vertical = margin;
            // Landscape example: 800x360 dp, margin 18: (800 - 324 * 1.777) / 2 gives 112 dp left and
            // right, and 18 dp top and bottom.
            horizontal = (int) Math.max((width - (height - margin - margin) * ratio) / 2.0f, 0);
        }
        // Any failure while setting the padding is swallowed, leaving the window unpadded.
        try {
            activity.getWindow().getDecorView().setPadding(ScreenInfo.dpToPx(activity, horizontal), ScreenInfo.dpToPx(activity, vertical),
                    ScreenInfo.dpToPx(activity, horizontal), ScreenInfo.dpToPx(activity, vertical));
        } catch (Throwable th) {
        }
    }
    
    private float getScreenHeight() {
        // Screen height in pixels, converted to dp to match the padding math.
        int h = ScreenInfo.getScreenHeightPx(activity);
        return ScreenInfo.pxToDp(activity, h);
    }
    
    private float getScreenWidth() {
        int w = ScreenInfo.getScreenWidthPx(activity);
        return ScreenInfo.pxToDp(activity, w);
    }
    
    /**
     * 绑定点击事件
     *
     * <p>标题与 CTA 绑定第一个监听器，其余视图绑定第二个监听器
     *
     * @param clickListener 标题与 CTA 的监听器
     * @param touchListener 其余视图的监听器
     */
    @Override
    public void bindClickListeners(ClickListener clickListener, ClickListener touchListener) {
        // Title and CTA use clickListener for both touch and click, and every other view uses
        // touchListener for both, so each listener must handle touch events as well as clicks.
        setTouchAndClick(titleText, clickListener, clickListener);
        setTouchAndClick(ctaText, clickListener, clickListener);
        setTouchAndClick(mediaContainer, touchListener, touchListener);
        setTouchAndClick(coverImage, touchListener, touchListener);
        setTouchAndClick(iconImage, touchListener, touchListener);
        setTouchAndClick(brandText, touchListener, touchListener);
        setTouchAndClick(descriptionText, touchListener, touchListener);
        setTouchAndClick(rootView, touchListener, touchListener);
        setTouchAndClick(mediaImage, touchListener, touchListener);
    }
    
    /**
     * 双点击监听封装
     */
    private void setTouchAndClick(View view, ClickListener clickListener, View.OnTouchListener touchListener) {
        // Views that were not found or not created are skipped rather than bound.
        if (view == null) {
            return;
        }
        view.setOnTouchListener(touchListener);
        view.setOnClickListener(clickListener);
    }
}
