/*
 * Square transparent container holding one image, used as the floating ball. Its public
 * ballWidth/ballHeight give FloatBallManager the window size and the edge and tuck math.
 */
package com.dh.platform.widget.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;

public class FloatBallView extends RelativeLayout {
    private ImageView icon;
    /**
     * Starts as 48 dp. The context-only constructor turns it into pixels, while the AttributeSet
     * constructor leaves it as 48 raw pixels.
     */
    public int ballWidth = 48;

    public int ballHeight = 48;

    public FloatBallView(Context context) {
        super(context);

        // The conversion must come before initView, which sizes the root layout from these fields.
        ballWidth = FloatBallManager.dp2px(context, ballWidth);
        ballHeight = FloatBallManager.dp2px(context, ballHeight);
        initView();
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {

        LayoutParams layoutParamsRoot = new LayoutParams(ballWidth, ballHeight);
        this.setBackgroundResource(android.R.color.transparent);
        this.setLayoutParams(layoutParamsRoot);// 设定相对布局的参数

        LayoutParams layoutParamsView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        icon = new ImageView(getContext());

        DHUIHelper.setLanguage(getContext());
        icon.setBackgroundResource(DHResourceUtils.getDrawable("dh_floatview", getContext()));
        addView(icon, layoutParamsView);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DHUIHelper.setLanguage(getContext());
    }
}
