/*
 * White horizontal strip with one black text label, shown by FloatBallManager as the tip beside
 * the ball. A TranslateAnimation is attached to the strip and moves it up from one own height
 * below into place over 500 ms, keeping the end state. startSlide restarts that same animation
 * object.
 */
package com.dh.platform.widget.floatball;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleTipView extends LinearLayout {
    private TranslateAnimation slideAnimation;

    public TitleTipView(Context context) {
        super(context);

        int backgroundRes = android.R.color.white;

        /**
         * 根布局
         */
        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout layoutRoot = new LinearLayout(context);
        // 相对于父视图位置居中
        layoutParamsRoot.gravity = Gravity.CENTER;
        layoutRoot.setGravity(Gravity.CENTER);
        layoutRoot.setLayoutParams(layoutParamsRoot);// 设定根布局的参数
        layoutRoot.setOrientation(LinearLayout.HORIZONTAL);
        layoutRoot.setBackgroundResource(backgroundRes);
        /**
         * 标题
         */
        LinearLayout.LayoutParams layoutParamsTvTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_title = new TextView(context);
        tv_title.setTextSize(16);
        // The padding is in raw pixels, while the 16 passed to setTextSize is in scaled pixels.
        tv_title.setPadding(10, 10, 10, 10);
        tv_title.setText(Html.fromHtml("<font color='#000000'>User Canter</font>"));
        layoutRoot.addView(tv_title, layoutParamsTvTitle);

        // Y goes from 1.0 to 0.0 of the view's own height. A 60 px strip starts 60 px lower and
        // rises to its place; X stays unchanged.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        // 设置动画播放时长
        slideAnimation.setDuration(500);
        // 保持动画结束的状态
        slideAnimation.setFillAfter(true);

        layoutRoot.setAnimation(slideAnimation);
        // Setting a click listener makes the label clickable, so taps on it are taken by the text
        // view.
        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.addView(layoutRoot, layoutParamsRoot);

    }


    public void startSlide(){
        slideAnimation.start();
    }

}
