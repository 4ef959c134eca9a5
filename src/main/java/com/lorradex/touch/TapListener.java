/*
 * Reports a tap through a GestureCallback when the touch starts inside the parent view's on-screen
 * bounds and the release stays close to the down point. Positions use raw screen coordinates
 * because the bounds come from getLocationOnScreen. The parent is stored through a SoftReference
 * that a runnable posted to the parent sets, so it becomes available only after that runnable
 * runs.
 */
package com.lorradex.touch;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.interact.GestureCallback;

import java.lang.ref.SoftReference;

@Keep(value = {0, 1, 642, 19})
public class TapListener implements View.OnTouchListener {
  // Read when each instance's field initializer runs, so changing it affects only listeners built
  // afterwards.
  public static int defaultSlop = 10;
  
  public final int maxTapMove = 3;
  
  public final int tapTimeoutMs = 200;
  
  public float downX;
  
  public float downY;
  
  public long downTime = 0L;
  
  public GestureCallback listener;
  
  public SoftReference<ViewGroup> parentRef = new SoftReference<>(null);
  
  public int slop = defaultSlop;
  
  public RectF viewBounds = new RectF();
  
  public static SoftReference<ViewGroup> setParentRef(TapListener tapListener, SoftReference<ViewGroup> parentRef) {
    tapListener.parentRef = parentRef;
    return parentRef;
  }
  
  public TapListener(GestureCallback listener, int slop, final ViewGroup parent) {
    this.listener = listener;
    // Non-positive values keep defaultSlop.
    if (slop > 0)
      this.slop = slop; 
    if (parent != null)
      parent.post(new Runnable() {
            @Override
            public void run() {
              SoftReference<ViewGroup> softReference = new SoftReference<>(parent);
              TapListener.setParentRef(TapListener.this, softReference);
            }
          }); 
  }
  
  private RectF boundsOf(View view) {
    if (view == null)
      return new RectF(); 
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return new RectF(location[0], location[1], (location[0] + view.getWidth()), (location[1] + view.getHeight()));
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      default:
        return true;
      case MotionEvent.ACTION_DOWN:
        // Bounds are read again on every down, so a parent that moved or resized since the last
        // touch is measured afresh.
        this.viewBounds = boundsOf(this.parentRef.get());
        this.downX = event.getRawX();
        this.downY = event.getRawY();
        this.downTime = System.currentTimeMillis();
        return true;
      case MotionEvent.ACTION_UP:
        break;
    } 
    RectF rectF = this.viewBounds;
    // Only the down point is checked, so a release outside the bounds still counts.
    if (rectF != null && !rectF.contains(this.downX, this.downY))
      return false; 
    float rawX = event.getRawX();
    float rawY = event.getRawY();
    float dx = Math.abs(rawX - this.downX);
    float dy = Math.abs(rawY - this.downY);
    int slop = this.slop;
    // Fires when both axes stay under slop and the press is short (under 200 ms) or nearly
    // still (under 3 px on both axes); otherwise no tap is reported.
    if (dx < slop && dy < slop) {
      // a short press or a nearly still touch counts as a tap
      if (System.currentTimeMillis() - this.downTime < this.tapTimeoutMs || (dx < this.maxTapMove && dy < this.maxTapMove)) {
        // Example with slop 10: dx 5 and dy 2 after 300 ms is not a tap, while dx 2 and dy 2 after
        // 300 ms is.
        GestureCallback gestureCallback = this.listener;
        if (gestureCallback != null)
          gestureCallback.onTrigger(); 
      } 
    } 
    return true;
  }
}
