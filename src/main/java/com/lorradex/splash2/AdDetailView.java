/*
 * Builds the ad detail card inside a video activity. setupViews finds each child view under
 * rootView and may create a logo view for the cover. It then calls bindData, which fills the
 * cover, icon, title, description, a fixed rating and a review count from the base class's
 * materialMeta. bindClickListeners must run after setupViews, since it only binds views that were
 * found: the call-to-action button gets one listener and every other area shares a second. Any
 * missing view is skipped rather than failing.
 */
package com.lorradex.splash2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorradex.activity.TTBaseVideoActivity;
import com.lorradex.annotation.Keep;
import com.lorradex.autotest.ImageSource;
import com.lorradex.autotest.MaterialMeta;
import com.lorradex.config.AdLayoutConfig;
import com.lorradex.image.ImageLoader;
import com.lorradex.listener.ClickListener;
import com.lorradex.settings.AdSettings;
import com.lorradex.upie.UpieImageView;
import com.lorradex.util.ScreenInfo;
import com.lorradex.widget.RatioImageView;
import com.lorradex.widget.TTRatingBar;
import com.lorradex.widget.TTRoundRectImageView;

/**
 * AdDetailView — shows the ad's cover, icon, title, description, rating and review count.
 */
@Keep(value = {0, 1, 403, 13})
public class AdDetailView extends BaseAdView {

    public RatioImageView coverImageView;
    // Stays null unless a cover view exists and AdLayoutConfig.shouldShowUpie allows it for this
    // material; it is then handed to bindCoverImage together with the cover.
    public UpieImageView logoView;
    public TTRoundRectImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView reviewCountView;
    public TextView ctaView;
    public TTRatingBar ratingBar;

    public AdDetailView(TTBaseVideoActivity activity, MaterialMeta meta, boolean enableGuide) {
        super(activity, meta, enableGuide);
    }

    @Override
    public void setupViews() {
        // The base setup runs before any lookup below reads rootView.
        super.setupViews();

        // 0、查找FrameView包装器
        frameView = rootView.findViewById(R.id.sp_ad_detail_view);

        // 1、封面图像视图
        coverImageView = rootView.findViewById(R.id.iv_ad_cover_image);

        // 2、图标图像视图
        iconView = rootView.findViewById(R.id.iv_ad_icon);

        // 3、标题文本视图
        titleView = rootView.findViewById(R.id.tv_ad_title);

        // 4、描述文本视图
        descView = rootView.findViewById(R.id.tv_ad_desc);

        // 5、评论计数文本视图
        reviewCountView = rootView.findViewById(R.id.tv_rating_review_count);

        // 6、呼吁行动视图
        ctaView = rootView.findViewById(R.id.btn_ad_cta);

        // 7、评分栏
        ratingBar = rootView.findViewById(R.id.rb_view_rating);

        // 8、广告标志
        if (coverImageView != null && AdLayoutConfig.shouldShowUpie(super.materialMeta)) {
            // Style, data and options all come from the same materialMeta as the cover.
            logoView = new UpieImageView(coverImageView.getContext(),
                    AdLayoutConfig.getUpieStyle(super.materialMeta), AdSettings.getUpieData(super.materialMeta),
                    AdLayoutConfig.getUpieOptions(super.materialMeta));
            // FIT_XY stretches the logo to the view's bounds without keeping its aspect ratio.
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // 9、绑定数据
        bindData();
    }

    // Call after setupViews; before it every view field is null and nothing gets bound.
    @Override
    public void bindClickListeners(final ClickListener ctaClick, final ClickListener otherClick) {
        // The CTA gets ctaClick, and every other area gets otherClick.
        bindClickListener(ctaView, ctaClick, ctaClick);

        bindClickListener(coverImageView, otherClick, otherClick);
        bindClickListener(iconView, otherClick, otherClick);
        bindClickListener(titleView, otherClick, otherClick);
        bindClickListener(descView, otherClick, otherClick);
        bindClickListener(reviewCountView, otherClick, otherClick);
        bindClickListener(ratingBar, otherClick, otherClick);
        // logoView is null when no logo was created, and bindClickListener then skips it.
        bindClickListener(logoView, otherClick, otherClick);
    }

    // The ClickListener is passed as both the touch and the click listener, so it implements
    // View.OnTouchListener as well. Nothing happens when the view or activity is null.
    public void bindClickListener(View v, final ClickListener click, final android.view.View.OnTouchListener touch) {
        if (v != null && activity != null) {
            v.setOnTouchListener(touch);
            v.setOnClickListener(click);
        }
    }

    // Runs at the end of setupViews, once every view field is resolved. The sponsor tag is looked
    // up in the activity, not in rootView.
    private void bindData() {
        // 0、赞助商标签
        TextView tagView = activity.findViewById(R.id.tv_sp_ad_tag);
        ScreenInfo.bindAdLabel(tagView, materialMeta);

        // 1、封面图像
        if (coverImageView != null) {
            // Image mode picks the cover ratio: 33 gives 1.0, 3 gives 1.91 and any other value
            // gives 0.56. The ratio is set before bindCoverImage loads the image.
            switch (materialMeta.getImageMode()) {
                case 33:
                    coverImageView.setRatio(1.0f);
                    break;
                case 3:
                    coverImageView.setRatio(1.91f);
                    break;
                default:
                    coverImageView.setRatio(0.56f);
                    break;
            }
            bindCoverImage(coverImageView, logoView);
        }

        // 2、图标图像
        if (iconView != null) {
            // Without an icon source the icon view is left as laid out.
            ImageSource source = materialMeta.getIcon();
            if (source != null) {
                ImageLoader.load(source).into(iconView);
            }
        }

        // 3、标题文字
        if (titleView != null) {
            titleView.setText(super.getTitle());
        }

        // 4、描述文字
        if (descView != null) {
            descView.setText(super.getDescription());
        }

        // 5、评分栏
        setupRating();

        // 6、评论计数
        setupReviewCount();
    }

    private void setupRating() {
        if (ratingBar == null) {
            return;
        }
        // 4个实星 + 1个空星
        ratingBar.setStarEmptyNum(1);
        // The stars are fixed at four filled and one empty, whatever the material says. Each star
        // is 16dp square with 4dp padding, converted to pixels for this activity, and refresh
        // applies these settings.
        ratingBar.setStarFillNum(4);
        ratingBar.setStarImageWidth(ScreenInfo.dp2px(activity, 16f));
        ratingBar.setStarImageHeight(ScreenInfo.dp2px(activity, 16f));
        ratingBar.setStarImagePadding(ScreenInfo.dp2px(activity, 4f));
        ratingBar.refresh();
    }

    private void setupReviewCount() {
        if (reviewCountView == null) {
            return;
        }
        // 6870 is shown when the material has no app info; otherwise the app's comment count
        // replaces it.
        int count = 6870;
        if (materialMeta.getAppInfo() != null) {
            count = materialMeta.getAppInfo().getCommentCount();
        }
        // Counts above 10000 are shown in units of 万 using integer division, so 25000 gives
        // "(2万个评论)" and 19999 gives "(1万个评论)". Exactly 10000 is not above the limit and prints
        // "(10000个评论)".
        String text = String.format("(%1$s个评论)", count > 10000 ? ((count / 10000) + "万") : String.valueOf(count));
        reviewCountView.setText(text);
    }
}
