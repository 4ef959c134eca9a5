/*
 * Fires onTrigger for an upward vertical swipe longer than minDistance dp, in one of two modes set
 * at construction. Single mode keeps one start point, current point and moved flag. Multi mode
 * keeps the same three values per pointer id in maps, so each finger is judged on its own and
 * several fingers can each fire. In both modes a swipe counts only after it passes 10 px
 * vertically, and distance runs from the down Y to the last move Y, not to the release position.
 */
package com.lorradex.touch;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.annotation.Keep;
import com.lorradex.app.ContextHolder;
import com.lorradex.interact.GestureCallback;
import com.lorradex.util.DensityUtil;

import java.util.HashMap;
import java.util.Map;

@Keep(value = {0, 1, 642, 18})
public class TouchSwipeListener implements View.OnTouchListener {
  public float currentY;
  
  public float startY;
  
  public boolean moved;
  
  // The three maps share keys: a pointer gets entries on down, gains a current Y on its first
  // move, and loses all three on its up or on cancel.
  public Map<Integer, Float> downYByPointer = new HashMap<>();
  
  public Map<Integer, Float> currentYByPointer = new HashMap<>();
  
  public Map<Integer, Boolean> movedByPointer = new HashMap<>();
  
  public boolean multiTouch = false;
  
  public GestureCallback listener;
  
  public int minDistance;
  
  public TouchSwipeListener(GestureCallback listener, int minDistance, boolean multiTouch) {
    this.listener = listener;
    this.minDistance = minDistance;
    this.multiTouch = multiTouch;
  }
  
  private void clearPointers() {
    this.downYByPointer.clear();
    this.currentYByPointer.clear();
    this.movedByPointer.clear();
  }
  
  private boolean handleMultiTouch(MotionEvent event) {
    int actionMasked = event.getActionMasked();
    // For pointer down and up events the action index names the pointer that changed; a move
    // ignores it and scans every pointer instead.
    int actionIndex = event.getActionIndex();
    int pointerId = event.getPointerId(actionIndex);
    switch (actionMasked) {
      default:
        return true;
      // The first and any later pointer going down; each starts with moved set to false.
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_DOWN:
        this.downYByPointer.put(Integer.valueOf(pointerId), Float.valueOf(event.getY(actionIndex)));
        this.movedByPointer.put(Integer.valueOf(pointerId), Boolean.valueOf(false));
        return true;
      // The last and a non-last pointer going up; the pointer's entries are always removed
      // afterwards.
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP: {
        Boolean pointerMoved = this.movedByPointer.get(Integer.valueOf(pointerId));
        // A pointer with no down entry, or one that never passed 10 px, is dropped and the event
        // is reported as not handled.
        if (pointerMoved == null || !pointerMoved.booleanValue()) {
          removePointer(pointerId);
          return false;
        } 
        Float downY = this.downYByPointer.get(Integer.valueOf(pointerId));
        // upY is the last move position stored for the pointer; the up event's own Y is not read.
        Float upY = this.currentYByPointer.get(Integer.valueOf(pointerId));
        if (downY != null && upY != null) {
          // Example: with minDistance 30, a finger moving from y 900 to y 700, whose 200 px give a
          // pxToDp of 50, fires; the same path downward does not.
          int distance = DensityUtil.pxToDp(ContextHolder.getContext(), Math.abs(upY.floatValue() - downY.floatValue()));
          // upward swipe longer than minDistance
          if (upY.floatValue() - downY.floatValue() < 0.0F && distance > this.minDistance) {
            GestureCallback gestureCallback = this.listener;
            if (gestureCallback != null)
              gestureCallback.onTrigger(); 
          } 
        } 
        // Removal matters because pointer ids can be reused for a later finger, which must not
        // inherit old values.
        removePointer(pointerId);
        return true;
      }
      case MotionEvent.ACTION_CANCEL:
        // Cancel drops every pointer without firing.
        clearPointers();
        return true;
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < event.getPointerCount(); i++) {
          int id = event.getPointerId(i);
          float y = event.getY(i);
          Float downY = this.downYByPointer.get(Integer.valueOf(id));
          // Pointers without a recorded down are ignored.
          if (downY != null) {
            this.currentYByPointer.put(Integer.valueOf(id), Float.valueOf(y));
            if (Math.abs(y - downY.floatValue()) > 10.0F)
              this.movedByPointer.put(Integer.valueOf(id), Boolean.valueOf(true)); 
          } 
        } 
        return true;
    } 
  }
  
  private boolean handleSingleTouch(MotionEvent event) {
    // Uses getAction, so in this mode the down and up events of extra fingers fall to the default
    // branch and are ignored.
    switch (event.getAction()) {
      default:
        return true;
      case MotionEvent.ACTION_DOWN:
        this.startY = event.getY();
        this.currentY = this.startY;
        this.moved = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        this.currentY = event.getY();
        if (Math.abs(this.currentY - this.startY) > 10.0F)
          this.moved = true; 
        return true;
      case MotionEvent.ACTION_UP:
        break;
    } 
    // A release after no more than 10 px of vertical travel returns false without firing.
    if (!this.moved)
      return false; 
    int i = DensityUtil.pxToDp(ContextHolder.getContext(), Math.abs(this.currentY - this.startY));
    // upward swipe longer than minDistance
    if (this.currentY - this.startY < 0.0F && i > this.minDistance) {
      GestureCallback gestureCallback = this.listener;
      if (gestureCallback != null) {
        gestureCallback.onTrigger();
        // State is also reset on each new down, so a later gesture without a new move does not
        // see the old currentY.
        this.currentY = 0.0F;
        this.startY = 0.0F;
        this.moved = false;
      } 
    } 
    return true;
  }
  
  private void removePointer(int pointerId) {
    Integer integer = Integer.valueOf(pointerId);
    this.downYByPointer.remove(integer);
    this.currentYByPointer.remove(integer);
    this.movedByPointer.remove(integer);
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return this.multiTouch ? handleMultiTouch(event) : handleSingleTouch(event);
  }
}
