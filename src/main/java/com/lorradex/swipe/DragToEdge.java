/*
 * Lets a child view be dragged inside its parent and, on release, animates it to the parent's
 * nearer left or right edge. interceptTouch records the down point and, once a move passes the
 * threshold, sets dragging and returns true. handleTouch then moves the view by offsets on
 * ACTION_MOVE, keeps it inside the parent, and snaps it on ACTION_UP. Both methods share downX,
 * downY and dragging, so interceptTouch must see ACTION_DOWN before handleTouch's deltas mean
 * anything.
 */
package com.lorradex.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import com.lorradex.annotation.Keep;

@Keep(LogLevelDefaults = {0, 1, 289, 86})
public class DragToEdge {

    public float left;
    public float top;

    public float right;
    public float bottom;

    public float parentHeight;
    public float parentWidth;

    public View view;

    public float downX = 0;
    public float downY = 0;

    public float moveX = 0;
    public float moveY = 0;

    public boolean snapLeft = false;

    public boolean clampedRight = false;
    public boolean clampedLeft = false;
    public boolean dragging = false;

    public DragToEdge(View view) {
        this.view = view;
    }

    public boolean interceptTouch(MotionEvent event) {

        // Masking strips the pointer-index bits so multi-touch action codes still match DOWN and
        // MOVE.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                moveX = event.getX();
                moveY = event.getY();

                // only a move of at least 5px on both axes counts as a drag
                if (Math.abs(moveX - downX) < 5 || Math.abs(moveY - downY) < 5) {
                    dragging = false;
                } else {
                    dragging = true;
                    // Only a qualifying move returns true; DOWN and short moves fall through to
                    // false.
                    return true;
                }
                break;
        }

        return false;
    }

    public boolean handleTouch(MotionEvent event) {

        // Parent size is re-read on every event so clamping follows the parent's current size; the
        // parent must be a ViewGroup or this cast throws.
        parentWidth = ((ViewGroup) view.getParent()).getWidth();
        parentHeight = ((ViewGroup) view.getParent()).getHeight();

        switch (event.getAction()) {

            // on release, snap the view to the nearer horizontal edge of the parent
            case MotionEvent.ACTION_UP:

                // A release with no drag, such as a tap, returns false so the event is not
                // consumed.
                if (!dragging)
                    return false;


                // Screen x is compared to half the parent width: with parentWidth 1000 and rawX
                // 600, 600 > 500 sends the view to the right edge at x = 1000 minus its width.
                if ((int) event.getRawX() > (parentWidth / 2)) {
                    snapLeft = false;
                    view.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(parentWidth - view.getWidth()).start();
                    view.offsetLeftAndRight((int) (parentWidth - view.getRight()));
                } else {
                    snapLeft = true;
                    view.animate().setInterpolator(new DecelerateInterpolator()).setDuration(300).x(0).start();
                    view.offsetLeftAndRight(-view.getLeft());
                }

                view.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                clampedRight = false;
                clampedLeft = false;

                float x = event.getX();
                float y = event.getY();

                // Deltas are measured from the down point, not from the previous move.
                float deltaX = x - downX;
                float deltaY = y - downY;

                left = view.getLeft() + deltaX;
                top = view.getTop() + deltaY;

                right = view.getRight() + deltaX;
                bottom = view.getBottom() + deltaY;

                // Example: left -20 with width 100 clamps to left 0, right 100 and sets
                // clampedLeft.
                if (left < 0) {
                    clampedLeft = true;
                    left = 0;
                    right = 0 + view.getWidth();
                }

                if (right > parentWidth) {
                    clampedRight = true;
                    right = parentWidth;
                    left = parentWidth - view.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = 0 + view.getHeight();
                }

                if (bottom > parentHeight) {
                    bottom = parentHeight;
                    top = parentHeight - view.getHeight();
                }

                // The raw offsets are applied first; the checks below then pull the view back,
                // e.g. getLeft 10 with deltaX -30 gives -20, then an offset of +20 restores 0.
                view.offsetLeftAndRight((int) deltaX);
                view.offsetTopAndBottom((int) deltaY);

                if (clampedLeft)
                    view.offsetLeftAndRight(-view.getLeft());

                if (clampedRight)
                    view.offsetLeftAndRight((int) (parentWidth - view.getRight()));

                if (view.getTop() < 0)
                    view.offsetTopAndBottom(-view.getTop());

                if (view.getBottom() > parentHeight)
                    view.offsetTopAndBottom((int) (parentHeight - view.getBottom()));

                break;

            default:
                break;
        }

        return true;
    }

}
