/*
 * Shows the float icon with a small red-dot mark, swapping the icon image when the window docks
 * hidden at the left or right edge and moving the mark to match. FloatBaseWindow supplies the
 * layout, views, size and docking place; onAction updates the icon and mark before passing each
 * action to the parent, while onStart and onClear show or hide the mark.
 */
package com.dalvadex.attracttraffic.floatview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dh.framework.utils.DHResourceUtils;

public class SDKFloatView extends FloatBaseWindow {
    protected final View mMark;
    protected final float mDensity;
    protected ImageView mIcon;

    /**
     * Drawable ids for the normal icon and for the icon docked hidden at the left or right edge,
     * looked up by name once in the constructor.
     */
    protected int normalIconId, hideIconLeft, hideIconRight;
    protected int hideIconTop, hideIconBottom;

    public SDKFloatView(Activity activity, FloatDisplay display) {
        super(activity, "dh_attract_traffic_float_view_icon", display);
        mDensity = activity.getResources().getDisplayMetrics().density;

        mMark = getView("dh_attract_traffic_float_icon_mark");
        mIcon = (ImageView) getView("dh_attract_traffic_float_icon_img");

        normalIconId = DHResourceUtils.getDrawable("dh_attract_traffic_float", activity);
        hideIconLeft = DHResourceUtils.getDrawable("dh_attract_traffic_float_left", activity);
        hideIconRight = DHResourceUtils.getDrawable("dh_attract_traffic_float_right", activity);
    }

    public void onStart() {
        if(mMark != null) {
            if(mMark.getVisibility() != View.VISIBLE) {
                mMark.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClear() {
        if(mMark != null) {
            if(mMark.getVisibility() == View.VISIBLE) {
                mMark.setVisibility(View.GONE);
            }
        }
    }

    private void resetRedDotPosition(boolean hide) { // 把小红点的位置重新摆正
        if(mMark == null) {
            return;
        }
        // Only a visible mark is repositioned, so a mark hidden by onClear keeps its old layout
        // params.
        if(mMark.getVisibility() != View.VISIBLE) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMark.getLayoutParams();
        // This switch reads the place field from the parent class, not onAction's argument.
        // Example with mWidth 100 and a 20 px mark: left dock sets leftMargin 30 and rightMargin
        // 50, right dock sets leftMargin 50 and rightMargin 30.
        switch (place) {
        case 2: // 贴靠左边
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = 0;
            lp.rightMargin = mWidth/2;
            lp.leftMargin = mWidth/2 - mMark.getWidth();
            lp.bottomMargin = mHeight - mMark.getHeight();
            break;
        case 3: // 贴靠右边
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = mWidth/2 - mMark.getWidth();
            lp.topMargin = 0;
            lp.bottomMargin = mHeight - mMark.getHeight();
            lp.leftMargin = mWidth/2;
            break;
        }
        // When not hidden, these margins overwrite whatever the switch set and pin the dot to the
        // top-right corner, e.g. leftMargin 80 in the example above.
        if(!hide) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = 0;
            lp.rightMargin = 0;
            lp.leftMargin = mWidth - mMark.getWidth();
            lp.bottomMargin = mHeight - mMark.getHeight();
        }
        mMark.setLayoutParams(lp);
    }

    @Override
    public void onAction(int action, int place) {
        switch (action) {
        // Only left (2) and right (3) docking swap the icon; any other place hands the action to
        // the parent and returns here.
        case -8: // 贴边隐藏
            if(mMark == null) { // 没有小红点时只交给父类处理
                break;
            }
            switch (place) {
                case 2:
                    mIcon.setImageResource(hideIconLeft);
                    break;
                case 3:
                    mIcon.setImageResource(hideIconRight);
                    break;
                default:
                    // Calling the parent here and returning keeps the action from reaching the
                    // parent a second time below.
                    super.onAction(action, place);
                    return;
            }
            resetRedDotPosition(true);  // 进行隐藏之后，把小红点的位置重新摆正
            break;
        default:
            mIcon.setImageResource(normalIconId);
            resetRedDotPosition(false); // 还原时把小红点的位置重新摆正
            break;
        }
        super.onAction(action, place);
    }
}
