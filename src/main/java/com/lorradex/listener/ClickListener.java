package com.lorradex.listener;

import android.view.MotionEvent;
import android.view.View;

/** Handles a tap on an ad's view; as the view's touch listener it also keeps where the finger went down. */
public abstract class ClickListener implements View.OnClickListener, View.OnTouchListener {
    public float downX;
    public float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        }
        return false;
    }
}
