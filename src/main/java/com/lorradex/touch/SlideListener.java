/*
 * Detects a rightward horizontal slide, and a tap on release, and reports them to a
 * GestureCallback. A down records the start point, and each move updates the current point and two
 * flags. Either a move or the release can fire onTrigger once the rightward distance in dp exceeds
 * threshold. After any callback fires, consumed stays set and every later event, including new
 * downs, is absorbed without handling, so the listener stops reacting after its first report.
 */
package com.lorradex.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.annotation.Keep;
import com.lorradex.app.ContextHolder;
import com.lorradex.interact.GestureCallback;
import com.lorradex.util.DensityUtil;

@Keep(value = {0, 1, 642, 8})
public class SlideListener implements View.OnTouchListener {
  public float currentX;
  
  public float currentY;
  
  public float downX;
  
  public float downY;
  
  public GestureCallback listener;
  
  public int threshold = 5;
  
  public boolean tapCandidate = true;
  
  public boolean moved;
  
  public boolean consumed;
  
  public SlideListener(GestureCallback listener, int threshold) {
    this.listener = listener;
    // Zero or negative thresholds keep the default of 5 dp.
    if (threshold > 0)
      this.threshold = threshold; 
  }
  
  public SlideListener(GestureCallback listener) {
    this(listener, 5);
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (this.consumed)
      return true; 
    switch (event.getAction()) {
      default:
        return true;
      case MotionEvent.ACTION_DOWN:
        this.downX = event.getX();
        this.downY = event.getY();
        this.currentX = this.downX;
        this.currentY = this.downY;
        this.tapCandidate = true;
        this.moved = false;
        return true;
      case MotionEvent.ACTION_MOVE: {
        this.currentX = event.getX();
        this.currentY = event.getY();
        // moved looks only at horizontal travel of more than 10 px, while tapCandidate is cleared
        // once either axis passes 8 px.
        if (Math.abs(this.currentX - this.downX) > 10.0F)
          this.moved = true; 
        if (Math.abs(this.currentX - this.downX) > 8.0F || Math.abs(this.currentY - this.downY) > 8.0F)
          this.tapCandidate = false; 
        // The comparison below is strict: with the default threshold of 5, a pxToDp result of 5
        // does not fire and a result of 6 does.
        int distance = DensityUtil.pxToDp(ContextHolder.getContext(), Math.abs(this.currentX - this.downX));
        // slide to the right longer than threshold
        if (this.currentX > this.downX && distance > this.threshold) {
          GestureCallback gestureCallback = this.listener;
          if (gestureCallback != null) {
            gestureCallback.onTrigger();
            this.consumed = true;
          } 
        } 
        return true;
      }
      case MotionEvent.ACTION_UP: {
        // Returns false when the finger left tap range without more than 10 px of horizontal
        // travel, for example a 20 px vertical drag with 4 px sideways.
        if (!this.moved && !this.tapCandidate)
          return false; 
        float upX = event.getX();
        float upY = event.getY();
        int distance = DensityUtil.pxToDp(ContextHolder.getContext(), Math.abs(this.currentX - this.downX));
        if (this.currentX > this.downX && distance > this.threshold) {
          GestureCallback gestureCallback = this.listener;
          if (gestureCallback != null) {
            gestureCallback.onTrigger();
            this.consumed = true;
          } 
        } 
        // The tap test uses the release point rather than the last move and passes when either
        // axis is under 8 px, so the same release can fire onTrigger and then onTap.
        float dx = Math.abs(upX - this.downX);
        float dy = Math.abs(upY - this.downY);
        if (dx < 8.0F || dy < 8.0F) {
          GestureCallback gestureCallback = this.listener;
          if (gestureCallback != null) {
            gestureCallback.onTap();
            this.consumed = true;
          } 
        } 
        return true;
      }
    } 
  }
}
