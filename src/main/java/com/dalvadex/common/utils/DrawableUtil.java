/*
 * Tracks a TextView's compound drawables so the left and right icons can be hidden or restored,
 * and turns taps on those icons into listener callbacks. The drawables are captured when a view is
 * supplied. mInvisible records which sides are currently removed, so restoring a side puts back
 * the captured drawable. The no-argument constructor leaves every field null, so
 * setOnDrawableListener with a TextView must be called before the visibility methods. The touch
 * listener checks each ACTION_UP position against the left and right icon zones.
 */
package com.dalvadex.common.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dh.logsdk.log.Log;

/**
 * 文本左右图标点击监听类
 */
public  class DrawableUtil {
    /** 文本按钮对象 **/
    private TextView mTextView;
    /** 控件参数控制对象数组 **/
    private Drawable[] mDrawables;
    /** 监听器 **/
    private OnDrawableListener mListener;
    /** 是否隐藏 **/
    private boolean[] mInvisible;

    // 数组的下标值
    private final int LEFT = 0;
    /**
     * Indices follow getCompoundDrawables order: 0 left, 1 top, 2 right, 3 bottom.
     */
    private final int RIGHT = 2;

    public DrawableUtil() {
    	
	}
    /**
     * 构造方法
     */
    public DrawableUtil(TextView textView) {
        mTextView = textView;
        mInvisible = new boolean[4];
        // These captured references are what the visibility methods later put back.
        mDrawables = textView.getCompoundDrawables();
	}

    /**
     * 设置&取消文本左按钮
     * @param hasLeft true=设置文本左按钮 false=取消文本左按钮
     */
    public void setOnLeftVisible(boolean hasLeft) {
        // 判断是否需要修改
        if (hasLeft == mInvisible[LEFT]) {
            // hasLeft equal to mInvisible means the request differs from the current state, e.g.
            // hasLeft true while the left side is hidden.
            Drawable left = hasLeft ? mDrawables[LEFT] : null;
            // The right side keeps its current state by checking its own hidden flag; top and
            // bottom are always passed through unchanged.
            mTextView.setCompoundDrawables(left, mDrawables[1], mInvisible[RIGHT] ? null : mDrawables[RIGHT], mDrawables[3]);
            // 维护数组保存的状态
            mInvisible[LEFT] = !hasLeft;
        }
    }

    /**
     * 设置&取消文本右按钮
     * @param hasRight true=设置文本右按钮 false=取消文本右按钮
     */
    public void setOnRightVisible(boolean hasRight) {
        // 判断是否需要修改
        if (hasRight == mInvisible[RIGHT]) {
            Drawable right = hasRight ? mDrawables[RIGHT] : null;
            mTextView.setCompoundDrawables(mInvisible[LEFT] ? null : mDrawables[LEFT], mDrawables[1], right, mDrawables[3]);
            // 维护数组保存的状态
            mInvisible[RIGHT] = !hasRight;
        }
    }

    /**
     * 设置Drawable的点击监听器
     * @param listener 监听器
     */
    public void setOnDrawableListener(OnDrawableListener listener) {
        this.mListener = listener;
        // Needs a TextView from the one-argument constructor, and replaces any touch listener
        // already set on the view.
        this.mTextView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * 设置文本控件及Drawable的点击监听器
     * @param textView 文本控件
     * @param listener 监听器
     */
    public void setOnDrawableListener(TextView textView, OnDrawableListener listener) {
        this.mTextView = textView;
        this.mListener = listener;
        this.mTextView.setOnTouchListener(mOnTouchListener);
        // Resets the hidden flags and recaptures the drawables, so state from a previously
        // attached view is discarded.
        mInvisible = new boolean[4];
        mDrawables = textView.getCompoundDrawables();
    }

    /**
     * Drawable监听者
     */
    public interface OnDrawableListener {
        /**
         * 左按钮被点击
         */
        public void onLeft(View v, Drawable drawableLeft);

        /**
         * 右按钮被点击
         */
        public void onRight(View v, Drawable drawableRight);
    }

    /** 触摸监听器 **/
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mListener != null) {
                    // Reads the drawables currently shown, so a hidden side is null and cannot be
                    // tapped.
                    Drawable drawableLeft = mTextView.getCompoundDrawables()[LEFT];
                    Drawable drawableRight = mTextView.getCompoundDrawables()[RIGHT];

                    if (null != drawableLeft) {
                        // getX is relative to the view, so the hit zone is measured from the
                        // view's left edge.
                        if (event.getX() <= (drawableLeft.getBounds().width() + mTextView.getPaddingLeft() + mTextView.getCompoundDrawablePadding())) {
                            mListener.onLeft(v, drawableLeft);
                            Log.d("width():" + drawableLeft.getBounds().width());
                            // Returns false even when handled, so the event still reaches the
                            // view's own touch handling.
                            return false;
                        }
                    }

                    if (null != drawableRight) {
                        // The zone starts at view width minus icon width, right padding and
                        // drawable padding, e.g. width 400 with 48, 16 and 8 means x from 328
                        // counts as right; left is checked first, so a narrow view whose zones
                        // overlap reports only left.
                        if (event.getX() >= (mTextView.getRight() - mTextView.getLeft() - drawableRight.getBounds().width()
                                - mTextView.getPaddingRight() - mTextView.getCompoundDrawablePadding())) {
                            mListener.onRight(v, drawableRight);
                            Log.d("width():" + drawableRight.getBounds().width());
                            return false;
                        }
                    }
                }
            }
            return false;
        }
    };
}
