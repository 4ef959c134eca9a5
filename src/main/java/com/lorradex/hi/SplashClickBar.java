/*
 * Wraps a single clickable button child and positions it at the bottom centre of a splash screen.
 * The constructor creates and adds the button. applyConfig copies size, margin, mode, label and
 * style values from a MaterialMeta into this view's public fields, forwards the motion and gesture
 * settings to the button, and sets this view's visibility. setBtnLayout must run after applyConfig
 * because it reads those fields to size and place the button. Interaction events go straight to
 * the button.
 */
package com.lorradex.hi;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorradex.cp.Keep;
import com.lorradex.gct.MaterialMeta;
import com.lorradex.app.AppContext;
import com.lorradex.util.ScreenInfo;
import com.lorradex.ys.ClickEvent;

@Keep(flags = {0, 1, 123, 1254})
public class SplashClickBar extends FrameLayout {
    public int layoutStyle;
    public int hideMode;// 0 不隐藏，1 隐藏
    public int width;
    public int hiddenBottomMargin;
    public int height;
    public SplashClickBarBtn button;
    public int shownBottomMargin;
    public String label;
    public boolean hidden;

    public SplashClickBar(Context context,MaterialMeta config) {
        super(context);
        setup(context,config);

    }

    public void setup(Context context,MaterialMeta config){
        setClipChildren(false);
        button = new SplashClickBarBtn(getContext(),config);
        // addView without explicit params gives the button default FrameLayout params, which
        // setBtnLayout later reuses and edits.
        addView(button);
        button.setClipChildren(false);
    }

    public void applyConfig(MaterialMeta config){
        width = config.getBarWidth();
        height = config.getBarHeight();

        shownBottomMargin = config.getShownBottomMargin();
        hiddenBottomMargin = config.getHiddenBottomMargin();

        hideMode = config.getHideMode();

        label = config.getLabel();

        layoutStyle = config.getLayoutStyle();
        hidden = config.isHidden();
        if (button != null) {
            button.setShakeValue(config.getShakeValue());
            button.setDeepShakeValue(config.getDeepShakeValue());
            button.setWriggleValue(config.getWriggleValue());
            button.setTwistConfig(config.getTwistConfig());
            button.setShakeInteractConf(config.getShakeInteractConf());
            button.setTwistInteractConf(config.getTwistInteractConf());
            button.setCalculationTwistMethod(config.getCalculationTwistMethod());
            button.setCalculationMethod(config.getCalculationMethod());
        }
        button.bindConfig(config.getButtonConfig());
        // The bar is removed only when both conditions hold, so hidden=true with hideMode 0 still
        // leaves it visible.
        if(hideMode==1&&hidden){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
    }

    public void setBtnLayout(boolean isShowBar) {
        // 计算按钮尺寸. 如果 width 小于一个阈值，使用阈值，否则使用动态的尺寸
        int minWidth = height + 150;
        // Example: height 40 gives minWidth 190, so a width of 160 becomes 190. This overwrites
        // the field, so later calls start from the raised value. Style 4 is exempt.
        if (width <= minWidth && layoutStyle != 4) {
            width = minWidth;
        }
        // 按钮与底边的距离。
        int bottomMargin = isShowBar ? shownBottomMargin : hiddenBottomMargin;
        // Negative margins are clamped before the per-style offsets are added.
        bottomMargin = bottomMargin < 0 ? 0 : bottomMargin;

        LayoutParams btnParam = (LayoutParams) button.getLayoutParams();
        if (btnParam == null) {// 不做处理。
            return;
        }
        switch (layoutStyle) {
            case 4: {
                // Styles 4, 5 and 7 ignore the configured dp size, set both dimensions to -50, and
                // add 0, 10 or 20 dp to the margin respectively.
                btnParam.height = -50;
                btnParam.width = -50;
                break;
            }
            case 5: {
                btnParam.height = -50;
                btnParam.width = -50;
                bottomMargin += 10;
                break;
            }
            case 7:{
                btnParam.height = -50;
                btnParam.width = -50;
                bottomMargin += 20;
                break;
            }
            default: {
                // Sizes are held in dp and converted to pixels here using the application context.
                btnParam.height = ScreenInfo.dp2px(AppContext.getContext(), height);
                btnParam.width = ScreenInfo.dp2px(AppContext.getContext(), width);
                break;
            }
        }
        btnParam.bottomMargin = ScreenInfo.dp2px(AppContext.getContext(), bottomMargin);
        btnParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Reassigning the edited params is what makes the view re-measure with the new size and
        // margin.
        button.setLayoutParams(btnParam);

    }


    public void setInteractEvent(ClickEvent event) {
        button.setInteractEvent(event);

    }

}
