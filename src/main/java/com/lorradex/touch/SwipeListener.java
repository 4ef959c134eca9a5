/*
 * Turns a touch sequence into a single onTrigger call on release, with the rule chosen by
 * fireOnRelease. A down resets the start point and flags, and moves track vertical travel and
 * whether the finger stayed within tap range. The release then decides. When fireOnRelease is
 * false, any accepted release triggers; when it is true, only an upward swipe longer than
 * threshold dp, or a release still in tap range, does.
 */
package com.lorradex.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.annotation.Keep;
import com.lorradex.app.ContextHolder;
import com.lorradex.interact.GestureCallback;
import com.lorradex.util.DensityUtil;

@Keep(value = {0, 1, 642, 5})
public class SwipeListener implements View.OnTouchListener {
  public float currentY;
  
  public float downX;
  
  public float downY;
  
  public boolean fireOnRelease;
  
  public float lastX;
  
  public GestureCallback listener;
  
  public boolean moved;
  
  public float moveY;
  
  public float startY;
  
  public boolean tapCandidate = true;
  
  public int threshold;
  
  public SwipeListener(GestureCallback listener, int threshold, boolean fireOnRelease) {
    this.listener = listener;
    this.threshold = threshold;
    this.fireOnRelease = fireOnRelease;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      default:
        return true;
      case MotionEvent.ACTION_DOWN:
        this.downX = event.getX();
        this.downY = event.getY();
        this.startY = event.getY();
        // Resetting moveY to the start makes a release with no moves measure zero distance.
        this.moveY = this.startY;
        this.moved = false;
        this.tapCandidate = true;
        return true;
      case MotionEvent.ACTION_MOVE:
        this.moveY = event.getY();
        if (Math.abs(this.moveY - this.startY) > 10.0F)
          this.moved = true; 
        this.lastX = event.getX();
        this.currentY = event.getY();
        if (Math.abs(this.lastX - this.downX) > 8.0F || Math.abs(this.currentY - this.downY) > 8.0F)
          this.tapCandidate = false; 
        return true;
      case MotionEvent.ACTION_UP:
        break;
    } 
    // Rejects releases that strayed more than 8 px on either axis but moved no more than 10 px
    // vertically.
    if (!this.moved && !this.tapCandidate)
      return false; 
    GestureCallback gestureCallback = this.listener;
    if (!this.fireOnRelease && gestureCallback != null) {
      gestureCallback.onTrigger();
      return true;
    } 
    // Example: with threshold 20, an upward drag whose pxToDp length is 25 fires, while a downward
    // drag of any length falls through to the tap check.
    int distance = DensityUtil.pxToDp(ContextHolder.getContext(), Math.abs(this.moveY - this.startY));
    // upward swipe longer than threshold
    if (this.moveY - this.startY < 0.0F && distance > this.threshold && gestureCallback != null) {
      gestureCallback.onTrigger();
      return true;
    } 
    if (this.tapCandidate && gestureCallback != null)
      gestureCallback.onTrigger(); 
    return true;
  }
}
