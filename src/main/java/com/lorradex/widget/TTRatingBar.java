package com.lorradex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of stars: the filled ones, then the empty ones, each of the set size and spacing (built on refresh). */
public class TTRatingBar extends LinearLayout {
    public int starFillNum;
    public int starEmptyNum;
    public int starImageWidth;
    public int starImageHeight;
    public int starImagePadding;

    public TTRatingBar(Context context) {
        this(context, null);
    }

    public TTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStarFillNum(int num) {
        starFillNum = num;
    }

    public void setStarEmptyNum(int num) {
        starEmptyNum = num;
    }

    public void setStarImageWidth(int px) {
        starImageWidth = px;
    }

    public void setStarImageHeight(int px) {
        starImageHeight = px;
    }

    public void setStarImagePadding(int px) {
        starImagePadding = px;
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < starFillNum + starEmptyNum; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(i < starFillNum ? android.R.drawable.star_on : android.R.drawable.star_off);
            LayoutParams lp = new LayoutParams(starImageWidth, starImageHeight);
            lp.rightMargin = starImagePadding;
            addView(star, lp);
        }
    }
}
