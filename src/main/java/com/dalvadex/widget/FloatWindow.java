/*
 * Inflates a named layout into a panel window over an activity, places it at a saved or configured
 * position, and lets the user drag it. Touches go from the view's listener into onAction and
 * onMotion. Releasing the window snaps it to the nearest screen edge and stores that spot; two
 * seconds after a move settles, a delayed HIDE snaps it again and dims it to 0.7 alpha. Every move
 * runs through startMove, which animates layoutParams and pushes each frame to the WindowManager
 * on the main thread, and taps reach the display's onClick at most once per 400 ms.
 */
package com.dalvadex.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

public abstract class FloatWindow {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final FloatDisplay mDisplay;
    protected final WindowManager mRoot;
    protected WindowManager.LayoutParams layoutParams;

    protected final View mView;
    protected final Activity mActivity;

    /**
     * Natural size of the inflated view; the max values are the largest x and y that keep the
     * whole view on screen, e.g. a 1080 px wide screen and a 120 px view give mMaxWidth 960.
     */
    protected final int mWidth;
    protected final int mHeight;
    protected final int mMaxWidth;
    protected final int mMaxHeight;
    protected volatile float mX;
    protected volatile float mY;
    protected volatile float mDx;     //移动的水平距离
    protected volatile float mDy;     //移动的垂直距离
    protected volatile long mClick;   //最后一次点击时间

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, subtracted from later raw coordinates
     * to get the drag offset.
     */
    protected volatile float initialTouchX;
    protected volatile float initialTouchY;//最初开始触控的点
    protected volatile float moveToX;
    protected volatile float moveToY;//移动到的目标点
    /**
     * startMove cancels the running animation before storing a new one here, so one move animates
     * at a time.
     */
    private ValueAnimator moveAnimator;//当前移动动画
    /**
     * Holds 1 after ADD, otherwise the last MotionEvent action; HIDE only runs while it is 1,
     * which is also ACTION_UP, so auto-hide is skipped while a finger is down or after a cancelled
     * drag.
     */
    protected volatile int mState;
    protected int place;        //最后靠在的位置

    /**
     * Posted on the view to trigger HIDE, and removed whenever the window is pressed or shown
     * again.
     */
    protected final Runnable mMissing;//消失
    protected final SharedPreferences mStorage;
    protected final String mXKey;
    protected final String mYKey;

    //===================== 内部事件 Start =====================//
    public static final int ADD = -1;   //显示悬浮窗
    public static final int DEL = -2;   //移除悬浮窗
    public static final int SHOW = -3;  //界面展开
    public static final int HIDE = -4;  //界面收缩
    public static final int CLICK = -5; //主动点击
    public static final int MOVED = -6; //主动移动
    public static final int SHOWN = -7; //展开完成
    public static final int HIDED = -8; //收缩完成，
    //===================== 内部事件 End ======================//

    //===================== 隐藏位置 Start =====================//
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;
    //===================== 隐藏位置 End =======================//

    public final View getView() {
        return mView;
    }

    public final Activity getActivity() {
        return mActivity;
    }

    public final <T extends View> T getView(int id) {
        return mView.findViewById(id);
    }

    public final <T extends View> T getView(String  id) {
        return mView.findViewById(getId(id));
    }

    /**
     * The window is only built and positioned here; it is not added until show.
     */
    public FloatWindow(Activity activity, String layout, FloatDisplay display) {
        mDisplay = display;
        mActivity = activity;
        mRoot = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // A panel type attaches to the activity's window, FLAG_NOT_FOCUSABLE leaves key input with
        // the activity, and top-left gravity makes x and y plain offsets from the top-left corner.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mView = activity.getLayoutInflater().inflate(getRes(layout, "layout"), null);
        // An UNSPECIFIED spec lets the view report its natural size, which becomes the fixed
        // window size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(spec, spec);
        mView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event){
                // Only ACTION_DOWN, which is 0, matches a case in onAction, restoring full opacity
                // and cancelling a pending auto-hide; the other action codes are positive and
                // match nothing.
                onAction(event.getAction());
                return onMotion(view, event);//自己处理拖拽
            }});
        mWidth = mView.getMeasuredWidth();
        mHeight = mView.getMeasuredHeight();
        //运行隐藏
        mMissing = new Runnable(){
            @Override
            public void run() {
                onAction(HIDE);
            }
        };
        Resources.getSystem();
        int ScreenWidth = mRoot.getDefaultDisplay().getWidth();
        int ScreenHeight = mRoot.getDefaultDisplay().getHeight();
        // From API 30 the current window bounds replace the display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenWidth = mRoot.getCurrentWindowMetrics().getBounds().width();
            ScreenHeight = mRoot.getCurrentWindowMetrics().getBounds().height();
        }

        Log.d("mWidth:"+mWidth+",mHeight:"+mHeight+",screen-w:"+ScreenWidth+",screen-h:"+ScreenHeight);
        mMaxWidth = ScreenWidth - mWidth;
        mMaxHeight = ScreenHeight - mHeight;
        this.mStorage = DHSPUtils.getInstance(activity).getSharedPreferences();
        // The fallback start is the left edge a quarter of the way down. A cached scale multiplies
        // the usable range, e.g. "0.5" with mMaxWidth 960 gives x 480; a parse failure keeps
        // whatever was already set, and a position saved by an earlier snap overrides both.
        float default_X = 0, default_Y = mMaxHeight / 4.0f;
        String x = CacheManager.getString("svip_x_scale");
        String y = CacheManager.getString("svip_y_scale");
        try{
            if(!TextUtils.isEmpty(x)){
                default_X = mMaxWidth*Float.parseFloat(x);
            }
            if(!TextUtils.isEmpty(y)){
                default_Y = mMaxHeight*Float.parseFloat(y);
            }
        }catch (Throwable e){
            Log.e("dynamic to float exception:"+x+","+y+","+e);
        }
        mXKey = "dalvadex_vip_center_icon_x";
        mYKey = "dalvadex_vip_center_icon_y";
        mX = this.mStorage.getFloat(mXKey, default_X);
        mY = this.mStorage.getFloat(mYKey, default_Y);
        Log.e("float default x:"+mX+",y:"+mY);
        layoutParams.x = (int) mX;
        layoutParams.y = (int) mY;
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
    }

    public void hide() {
        onAction(DEL);//隐藏或删除
    }

    public void show() {
        onAction(ADD);//显示
    }

    public int getId(String name) {
        return (getRes(name, "id"));
    }

    /**
     * Retries the lookup up to three times while it yields 0, and returns 0 if the name is never
     * found or either argument is null.
     */
    public int getRes(String name, String type) {
        if (name != null && type != null) {
            int color = 0;
            int count = 0;
            String pkg = mActivity.getPackageName();
            Resources res = mActivity.getResources();
            for (; color == 0 && count < 3; count++) {
                color = res.getIdentifier(name, type, pkg);
            }
            return color;
        }
        return (0);
    }

    public void onAction(int id) {
        onAction(id, 0);
    }

    /**
     * Event codes are negative so they never collide with the MotionEvent actions the touch
     * listener also passes in; codes with no case, such as CLICK and MOVED, do nothing.
     */
    public void onAction(int id, int place) {
        switch (id) {
            case 0:
                if (mView != null) {
                    if (mView.getAlpha() != 1) {//更改状态
                        mView.setAlpha(1);
                    }
                    mView.removeCallbacks(mMissing);
                }
                return;
            case ADD://添加窗口
                if (mView != null) {
                    mRoot.addView(mView, layoutParams);
                    // Marks the window idle so auto-hide is allowed; the ADD snap ends in SHOWN,
                    // which schedules the first one.
                    mState = 1;
                    onMotion(mView, ADD);
                }
                return;
            case DEL://删除窗口
                if (mView != null) {
                    mRoot.removeView(mView);
                }
                return;
            case SHOW://显示窗口
                if (mView != null) {
                    onMotion(mView, SHOW);
                }
                return;
            case HIDE://停靠隐藏
                if (mView != null && mState == 1) {
                    onMotion(mView, HIDE);
                }
                return;
            case HIDED://已经隐藏
                if (mView != null && mView.getAlpha() != 0.7f) {//没隐藏时
                    mView.setAlpha(0.7f);
                }
                return;
            case SHOWN://已经展示完成
                if (mView != null) {
                    if (mView.getAlpha() != 1) {//更改状态
                        mView.setAlpha(1);
                    }
                    mView.removeCallbacks(mMissing);
                    // Restarts the two-second countdown to HIDE, so each finished move postpones
                    // the dimming.
                    mView.postOnAnimationDelayed(mMissing, 2000);
                }
                return;
        }
    }

    /**
     * Distances to each edge use the unclamped position; the point is then clamped into range and
     * moved flush to the closest edge, with ties going to LEFT. E.g. with limits 960x1800 at (800,
     * 300): top 300, left 800, right 160, bottom 1500, so it snaps RIGHT to (960, 300). Only SHOW
     * stores the result, so the restored position is where a release last settled.
     */
    protected void onMotion(View view, int id) {
        float startX = layoutParams.x;
        float startY = layoutParams.y;
        float sx = startX;
        float sy = startY;
        float toTop = Math.abs(sy);
        float toLeft = Math.abs(sx);
        float toRight = Math.abs(mMaxWidth - sx);
        float toBottom = Math.abs(mMaxHeight - sy);
        if (sx < 0) {
            sx = 0;
        } else if (sx > mMaxWidth) {
            sx = mMaxWidth;
        }
        if (sy < 0) {
            sy = 0;
        } else if (sy > mMaxHeight) {
            sy = mMaxHeight;
        }
        if (toTop < toLeft && toTop < toRight && toTop < toBottom) {
            sy = 0;
            place = TOP;
        } else if (toRight < toTop && toRight < toLeft && toRight < toBottom) {
            sx = mMaxWidth;
            place = RIGHT;
        } else if (toBottom < toTop && toBottom < toLeft && toBottom < toRight) {
            sy = mMaxHeight;
            place = BOTTOM;
        } else {
            sx = 0;
            place = LEFT;
        }
        if (id == SHOW) {
            SharedPreferences.Editor editor = mStorage.edit();
            editor.putFloat(mXKey, sx);
            editor.putFloat(mYKey, sy);
            editor.apply();
        }
        startMove(new PointF(startX, startY), new PointF(sx, sy), id);
    }

    protected boolean onMotion(View view, MotionEvent event) {
        float fromX, fromY, xd, yd;
        // The previous action tells a drag apart from a tap.
        int oldState = mState;
        mState = event.getAction();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drag offsets are measured from where the window sits now, so a new drag
                // continues from its current spot.
                mX = layoutParams.x;
                mY = layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                moveToX = layoutParams.x;
                moveToY = layoutParams.y;
                return true;
            case MotionEvent.ACTION_UP:
                mX = moveToX;
                mY = moveToY;
                xd = Math.abs(event.getRawX() - initialTouchX);
                yd = Math.abs(event.getRawY() - initialTouchY);
                // Every release snaps to an edge and saves it, whether it ended a drag or a tap.
                onAction(SHOW);
                if (oldState == MotionEvent.ACTION_MOVE) {
                    onAction(MOVED);
                    // Both offsets must exceed 2 px to count as a drag; a release after 50 px
                    // sideways and 1 px down still goes on to the click check.
                    if (Math.abs(xd) > 2 && Math.abs(yd) > 2)
                        return true; //移动
                }
                long instant = System.currentTimeMillis();
                // mClick starts at 0, so the first tap passes; taps within 400 ms of the last
                // accepted one are dropped.
                if (instant - mClick > 400) {
                    mClick = instant;
                    onAction(CLICK);
                    mDisplay.onClick(this);  //点击了
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                fromX = moveToX;
                fromY = moveToY;
                // The target is the drag-start position plus the finger's raw offset, cut to whole
                // pixels; each step animates from the previous target over 300 ms, cancelling the
                // step before.
                moveToX = (int) (mX + event.getRawX() - initialTouchX);
                moveToY = (int) (mY + event.getRawY() - initialTouchY);
                startMove(new PointF(fromX, fromY), new PointF(moveToX, moveToY), SHOW);
                return true;
            case MotionEvent.ACTION_CANCEL: // 父层View主动拦截
                // Only a cancelled drag is snapped; a cancelled press leaves the window where it
                // is.
                if (oldState == MotionEvent.ACTION_MOVE) {
                    onAction(SHOW);
                }
                return true;
        }
        return false;

    }

    /**
     * Cancelling an animator also runs its end listener, so the old move's SHOWN or HIDED event
     * still fires before the new move starts.
     */
    private void cancelMoveAnimation() {
        if (moveAnimator == null || !isRunning(moveAnimator))
            return;
        moveAnimator.cancel();
        moveAnimator = null;
    }

    private boolean isRunning(ValueAnimator valueAnimator)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return valueAnimator.isRunning();
        } else {
            return valueAnimator.isStarted();
        }
    }

    protected void startMove(final PointF startPoint, final PointF endPoint, final int event) {
        // A zero-length move completes at once only for HIDE and ADD; a zero-length SHOW fires
        // nothing, so no auto-hide is scheduled.
        if ((startPoint.x == endPoint.x) && (startPoint.y == endPoint.y)) {
            if (event == HIDE || event == ADD)
                onAction(event == HIDE ? HIDED : SHOWN, place);
            return;
        }
        final long moveId = System.currentTimeMillis();
        cancelMoveAnimation();
        moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Only a SHOWN event gets a zero duration; every other move takes 300 ms.
        moveAnimator.setDuration(event == SHOWN ? 0 : 300);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation){
                final float progress = (Float)animation.getAnimatedValue();
                // Linear interpolation, e.g. x from 0 to 960 at progress 0.25 gives 240.
                final int currentX = (int)(startPoint.x + (endPoint.x - startPoint.x) * progress);
                final int currentY = (int)(startPoint.y + (endPoint.y - startPoint.y) * progress);
                layoutParams.x = currentX;
                layoutParams.y = currentY;
                // Each frame's layout update is posted to the main looper, and a failure is logged
                // with this move's start time instead of thrown.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mRoot.updateViewLayout(mView, layoutParams);
                        }catch (Throwable e){
                            Log.e(moveId+" 动画出异常："+e.toString());
                        }
                    }});
            }});
        moveAnimator.start();
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Every event but HIDE, including ADD and SHOW, completes as SHOWN and restarts
                // the auto-hide countdown; HIDE completes as HIDED and dims the view.
                onAction(event == HIDE ? HIDED : SHOWN, place);
                moveAnimator = null;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
