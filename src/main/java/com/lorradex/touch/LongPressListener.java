package com.lorradex.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.annotation.Keep;
import com.lorradex.app.ContextHolder;
import com.lorradex.interact.GestureCallback;
import com.lorradex.interact.InteractViewContainer;
import com.lorradex.util.DensityUtil;

@Keep(value = {0, 1, 642, 26})
public class LongPressListener implements View.OnTouchListener {
  public InteractViewContainer container;
  
  public float downX;
  
  public float downY;
  
  public long downTime;
  
  public GestureCallback listener;
  
  // Moved is cleared on each new down and set once the pointer travels beyond the limit.
  public boolean moved;
  
  public LongPressListener(InteractViewContainer container, GestureCallback listener) {
    this.container = container;
    this.listener = listener;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      default:
        return true;
      case MotionEvent.ACTION_DOWN:
        this.downTime = System.currentTimeMillis();
        this.moved = false;
        this.downX = event.getX();
        this.downY = event.getY();
        this.container.resumeLongPress();
        return true;
      case MotionEvent.ACTION_UP:
        if (this.moved)
          return false; 
        // held for at least 1.5 seconds
        if (System.currentTimeMillis() - this.downTime >= 1500L) {
          GestureCallback gestureCallback = this.listener;
          if (gestureCallback != null)
            gestureCallback.onTrigger(); 
          return true;
        } 
        break;
      case MotionEvent.ACTION_MOVE: {
        float x = event.getX();
        float y = event.getY();
        // Movement is compared in px against 10 dp converted to px, so the limit scales with
        // density.
        if (!(Math.abs(x - this.downX) >= DensityUtil.dpToPx(ContextHolder.getContext(), 10.0F))
            && !(Math.abs(y - this.downY) >= DensityUtil.dpToPx(ContextHolder.getContext(), 10.0F)))
          return true; 
        this.moved = true;
        break;
      }
    } 
    // Reached on a short release or on the first move beyond the limit; a long release returns
    // before this and skips pauseLongPress.
    this.container.pauseLongPress();
    return true;
  }
}
