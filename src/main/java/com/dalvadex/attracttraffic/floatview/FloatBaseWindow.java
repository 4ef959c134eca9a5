/*
 * Draggable floating window, added to the activity's WindowManager as a panel and positioned
 * through layoutParams.x/y measured from the top-left corner. Touch events go from the view's
 * listener into onAction, which restores full alpha on press, and then into onMotion, which drags
 * the window, snaps it to the nearer side edge on release and reports clicks to FloatDisplay.
 * Every move goes through startMove, a linear slide whose end dispatches SHOWN or HIDED. SHOWN
 * schedules mMissing two seconds later; mMissing snaps the window again if needed and dims it to
 * 0.7 alpha. The snapped position is saved in shared preferences and read back by the constructor.
 */
package com.dalvadex.attracttraffic.floatview;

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

/**
 * ADD through HIDED are negative so they never collide with MotionEvent action codes, which the
 * touch listener also feeds into onAction.
 */
public abstract class FloatBaseWindow {
    /**
     * 将添加视图作为动作
     */
    public static final int ADD = -1;
    /**
     * 将视图作为动作删除
     */
    public static final int DEL = -2;
    /**
     * 以显示视图次为操作
     */
    public static final int SHOW = -3;
    /**
     * 将视图作为操作隐藏
     */
    public static final int HIDE = -4;
    /**
     * 点击效果作为行动
     */
    public static final int CLICK = -5;
    /**
     * 作为动作的移动效果
     */
    public static final int MOVED = -6;
    /**
     * 以移动视图次为操作
     */
    public static final int SHOWN = -7;
    /**
     * 以隐藏视图次为操作
     */
    public static final int HIDED = -8;

    /**
     * 第一个象限
     */
    public static final int TOP = 0x01;
    /**
     * 象限II
     */
    public static final int LEFT = 0x02;
    /**
     * 象限III
     */
    public static final int RIGHT = 0x03;
    /**
     * 第四个象限
     */
    public static final int BOTTOM = 0x04;


    /**
     * 当前悬浮窗位置，默认：0
     */
    protected int place;

    /**
     * Receives onClick from onMotion when a touch ends without counting as a drag.
     */
    protected final FloatDisplay mDisplay;
    /**
     * 当前悬浮窗位置 X
     */
    protected volatile float mX;
    /**
     * 当前悬浮窗位置 Y
     */
    protected volatile float mY;
    /**
     * 状态
     */
    protected volatile int mState;
    /**
     * 移动位置 X
     */
    protected volatile float moveToX;
    /**
     * 移动位置 Y
     */
    protected volatile float moveToY;
    /**
     * 最后点击的时间(防抖处理)
     */
    protected volatile long mClick;
    protected volatile float mDx;
    protected volatile float mDy;
    /**
     * 父容器
     */
    protected final WindowManager mRoot;
    /**
     * 悬浮窗释放调用 隐藏
     */
    protected final Runnable mMissing;
    /**
     * 悬浮窗尺寸 宽
     */
    protected final int mWidth;
    /**
     * 悬浮窗尺寸 高
     */
    protected final int mHeight;

    /**
     * 最大尺寸 宽
     */
    protected final int mMaxWidth;
    /**
     * 最大尺寸 高
     */
    protected final int mMaxHeight;

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; drag offsets are measured from here.
     */
    protected volatile float initialTouchX;
    protected volatile float initialTouchY;
    /**
     * Animation frames post their layout updates here, so updateViewLayout runs on the main
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one slide in flight; startMove cancels it before creating the next, and it is cleared
     * when a slide ends.
     */
    private ValueAnimator moveAnimator;

    protected final Activity mActivity;
    protected final View mView;
    /**
     * Shared state for position: startMove writes x/y here on each frame, and onMotion reads the
     * current position back from it.
     */
    protected WindowManager.LayoutParams layoutParams;

    protected final SharedPreferences mStorage;

    /**
     * Preference keys under which onMotion saves the snapped position on SHOW and from which the
     * constructor restores it.
     */
    protected final String mXKey;
    protected final String mYKey;

    public final View getView() {
        return mView;
    }

    public final Activity getActivity() {
        return mActivity;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T getView(int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Resolves the child by resource name, so a name that does not resolve becomes id 0.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T getView(String id) {
        return (T) mView.findViewById(getId(id));
    }

    /**
     * Order matters here: the view must be inflated and measured before mWidth/mHeight are read,
     * those feed mMaxWidth/mMaxHeight, and those in turn scale the default position.
     */
    public FloatBaseWindow(Activity activity, String layout, FloatDisplay display) {
        mDisplay = display;
        mActivity = activity;
        mRoot = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // A panel above the activity's window; FLAG_NOT_FOCUSABLE leaves key input with the
        // activity, and the layout flags let x/y place it anywhere, including under system bars.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With this gravity, layoutParams.x/y are absolute offsets from the top-left, which all
        // the position math below assumes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
        mView = activity.getLayoutInflater().inflate(getRes(layout, "layout"), null);
        // UNSPECIFIED lets the view report its natural size, which then becomes the fixed window
        // size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(spec, spec);
        // Every touch first reaches onAction with the raw MotionEvent code: ACTION_DOWN (0) hits
        // the default branch, which restores full alpha and cancels the pending dim. Other codes
        // do nothing there. onMotion then handles the drag.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onAction(event.getAction());
                return onMotion(v, event);
            }
        });
        mWidth = mView.getMeasuredWidth();
        mHeight = mView.getMeasuredHeight();
        // Posted two seconds after the window settles (see SHOWN), so an idle window snaps and
        // dims.
        mMissing = new Runnable() {
            @Override
            public void run() {
                onAction(HIDE);
            }
        };
        Resources.getSystem();
        // Display size in pixels; on API 30 and later the current window bounds replace the older
        // getWidth/getHeight values.
        int ScreenWidth = mRoot.getDefaultDisplay().getWidth();
        int ScreenHeight = mRoot.getDefaultDisplay().getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenWidth = mRoot.getCurrentWindowMetrics().getBounds().width();
            ScreenHeight = mRoot.getCurrentWindowMetrics().getBounds().height();
        }
        Log.d("mWidth:" + mWidth + ",mHeight:" + mHeight + ",screen-w:" + ScreenWidth + ",screen-h:" + ScreenHeight);
        // Largest x and y that keep the whole view on screen; for example, a 1080 px screen and a
        // 120 px view give mMaxWidth 960.
        mMaxWidth = ScreenWidth - mWidth;
        mMaxHeight = ScreenHeight - mHeight;
        mStorage = DHSPUtils.getInstance(activity).getSharedPreferences();
        float defaultW = 0;
        // Default position is the left edge, a quarter of the way down the usable height;
        // mMaxHeight 2000 gives y 500.
        float defaultH = mMaxHeight / 4f;
        String xStr = CacheManager.getString("svip_x_scale");
        String yStr = CacheManager.getString("svip_y_scale");
        // Cached scale strings, when present, are fractions of mMaxWidth/mMaxHeight: "0.5" with
        // mMaxWidth 960 puts x at 480. A parse failure is logged and keeps whichever defaults were
        // not yet replaced.
        try {
            if (!TextUtils.isEmpty(xStr)) {
                defaultW = mMaxWidth * Float.parseFloat(xStr);
            }
            if (!TextUtils.isEmpty(yStr)) {
                defaultH = mMaxHeight * Float.parseFloat(yStr);
            }
        } catch (Throwable e) {
            Log.e("dynamic to float exception:" + xStr + "," + yStr + "," + e);
        }
        mXKey = "dalvadex_vip_center_icon_x";
        // A previously saved position takes priority over both defaults.
        mX = mStorage.getFloat(mXKey, defaultW);
        mYKey = "dalvadex_vip_center_icon_y";
        mY = mStorage.getFloat(mYKey, defaultH);
        Log.e("float default x:" + mX + ",y:" + mY);
        // The float positions are truncated to int for the window params.
        layoutParams.x = (int) mX;
        layoutParams.y = (int) mY;
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
    }

    /**
     * Removes the view from the WindowManager at once, with no animation.
     */
    public void hide() {
        onAction(DEL);
    }

    /**
     * Adds the view, and the ADD motion then snaps it to the nearer side edge.
     */
    public void show() {
        onAction(ADD);
    }

    public int getId(String id) {
        return getRes(id, "id");
    }

    /**
     * Returns 0 when name or type is null or no resource matches; the lookup is tried up to three
     * times while it keeps returning 0.
     */
    public int getRes(String name, String type) {
        int integer = 0;
        if (name == null || type == null) return integer;
        String packageName = mActivity.getPackageName();
        Resources resources = mActivity.getResources();
        for (int w = 0; integer == 0 && w < 3; w++) {
            integer = resources.getIdentifier(name, type, packageName);
        }
        return integer;
    }

    /**
     * 动作
     */
    public void onAction(int action) {
        this.onAction(action, 0);
    }

    /**
     * Single dispatcher for both the lifecycle constants above and raw MotionEvent codes from the
     * touch listener; startMove passes place as value.
     */
    public void onAction(int action, int value) {
        switch (action) {
            default:
                // Only code 0 (ACTION_DOWN) is acted on: a press brightens the view and cancels
                // the pending dim so it cannot fire in the middle of a drag.
                if (action != 0 || mView == null) {
                    break;
                }
                if (mView.getAlpha() != 1F) {
                    mView.setAlpha(1F);
                }
                mView.removeCallbacks(mMissing);
                break;
            case ADD:
                View add = mView;
                if (add != null) {
                    mRoot.addView(mView, layoutParams);
                    // 1 marks the window as settled. Touch handling overwrites mState with
                    // MotionEvent codes, and ACTION_UP is also 1, so HIDE only proceeds after an
                    // add or after a finished touch.
                    mState = 1;
                    onMotion(add, ADD);
                }
                break;
            case DEL:
                View del = mView;
                if (del != null) {
                    mRoot.removeView(del);
                }
                break;
            case SHOW:
                View move = mView;
                if (move != null) {
                    onMotion(move, SHOW);
                }
                break;
            case HIDE:
                View gone = mView;
                if (gone != null) {
                    // Skips dimming while mState holds any other MotionEvent code, such as
                    // ACTION_MOVE during a drag.
                    if (mState != 1) {
                        break;
                    }
                    onMotion(gone, HIDE);
                }
                break;
            case SHOWN:
                View show = mView;
                if (show != null) {
                    if (show.getAlpha() != 1F) {
                        show.setAlpha(1F);
                    }
                    // Restarts the two-second countdown, so repeated SHOWN events never stack more
                    // than one pending dim.
                    show.removeCallbacks(mMissing);
                    show.postOnAnimationDelayed(mMissing, 2000L);
                }
                break;
            case HIDED:
                // 隐藏视图
                View hide = mView;
                // 0.7 alpha is the dimmed idle look; the next ACTION_DOWN or SHOWN restores it to
                // 1.
                if (hide != null && hide.getAlpha() != 0.7F) {
                    hide.setAlpha(0.7F);
                }
                break;
        }

    }

    /**
     * 移动视图靠近视图
     *
     * @param event 事件
     */
    protected void onMotion(View view, int event) {
        // Starts from the real window position rather than mX/mY, so it also works right after an
        // animation has moved layoutParams.
        float fromX = layoutParams.x;
        float fromY = layoutParams.y;
        float initialX = layoutParams.x;
        float initialY = layoutParams.y;
        float toX = initialX;
        float toY = initialY;
        float left = Math.abs(initialY);
        // top holds the distance to the left edge and right the distance to the right edge; only
        // these two are compared below.
        float top = Math.abs(initialX);
        float right = Math.abs(mMaxWidth - initialX);
        float bottom = Math.abs(mMaxHeight - initialY);
        if (initialX < 0 || initialX > mMaxWidth) {
            toX = initialX < 0 ? 0 : mMaxWidth;
        }
        // y is clamped into [0, mMaxHeight]: y -40 becomes 0, and y 2100 with mMaxHeight 2000
        // becomes 2000.
        if (initialY < 0) {
            toY = 0;
        } else if (initialY > mMaxHeight) {
            toY = mMaxHeight;
        }
        // x always snaps to a side. With mMaxWidth 960, x 500 is 460 from the right and 500 from
        // the left, so it goes to 960. A tie goes left.
        if (right < top) {
            toX = mMaxWidth;
            place = RIGHT;
        } else {
            toX = 0;
            place = LEFT;
        }
        // Only SHOW, which comes at the end of a touch, persists the target; apply writes
        // asynchronously.
        if (event == SHOW) {
            SharedPreferences.Editor et = mStorage.edit();
            et.putFloat(mXKey, toX);
            et.putFloat(mYKey, toY);
            et.apply();//存储当前小图标位置
        }
        // Reached for every event; startMove skips the slide when the window is already at the
        // target.
        startMove(new PointF(fromX, fromY), new PointF(toX, toY), event);
    }

    /**
     * 触摸 启动事件视图
     *
     * @param view  视图
     * @param event 活动
     */
    protected boolean onMotion(View view, MotionEvent event) {
        // state keeps the previous MotionEvent code so UP and CANCEL can tell whether a drag came
        // before them; mState takes the current code.
        final int state = mState;
        switch (mState = event.getAction()) {
            default:
                // Other actions are not consumed.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE slides from the previous target to the new one; startMove cancels the
                // slide before, so fast moves replace earlier slides rather than queue them.
                float fromX = moveToX;
                float fromY = moveToY;
                // New position is the position at ACTION_DOWN plus total finger travel: mX 0,
                // pressed at raw x 50 and now at 130, gives x 80.
                int cX = (int) (mX + event.getRawX() - initialTouchX);
                moveToX = cX;
                int cY = (int) (mY + event.getRawY() - initialTouchY);
                moveToY = cY;
                // SHOW here only selects the 300 ms duration and the SHOWN end action; nothing is
                // saved during a drag.
                startMove(new PointF(fromX, fromY), new PointF(cX, cY), SHOW);
                return true;
            case MotionEvent.ACTION_DOWN:
                // Captures where the window really is, since an earlier snap may have moved it
                // away from the stored mX/mY.
                mX = layoutParams.x;
                mY = layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                moveToX = layoutParams.x;
                moveToY = layoutParams.y;
                return true;
            case MotionEvent.ACTION_UP:
                // Commits the last drag target as the new base position.
                mX = moveToX;
                mY = moveToY;
                float xDiff = Math.abs(event.getRawX() - initialTouchX);
                float yDiff = Math.abs(event.getRawY() - initialTouchY);
                // Snaps to the nearer edge and saves the position whether or not the touch was a
                // drag.
                onAction(SHOW);
                if (state == MotionEvent.ACTION_MOVE) {
                    onAction(MOVED);
                    // Counts as a drag only when the finger moved more than 2 px on both axes; 10
                    // px across and 1 px down still falls through to the click check.
                    if (Math.abs(xDiff) > 2 && Math.abs(yDiff) > 2) {
                        return true;
                    }
                }
                long lastTime = System.currentTimeMillis();
                // Clicks within 400 ms of the last accepted one are dropped.
                if (lastTime - mClick > 400) {
                    mClick = lastTime;
                    onAction(CLICK);
                    mDisplay.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps to an edge; a cancelled tap does nothing.
                if (state == MotionEvent.ACTION_MOVE) {
                    onAction(SHOW);
                }
                return true;
        }
    }

    /**
     * 取消当前正在运行的动画
     */
    private void cancelMoveAnimation() {
        // Only a running animator is cancelled and cleared here.
        if (moveAnimator != null && isRunning(moveAnimator)) {
            moveAnimator.cancel();
            moveAnimator = null;
        }
    }

    /**
     * 判断动画是否处于运行状态
     */
    private boolean isRunning(ValueAnimator animator) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return animator.isRunning();
        } else {
            return animator.isStarted();
        }
    }

    /**
     * 开始移动 属性动画
     *
     * @param event 事件
     */
    protected void startMove(final PointF startPoint, final PointF endPoint, final int event) {
        // When there is no movement, the slide is skipped, but HIDE and ADD still dispatch their
        // end state (HIDED dims, SHOWN starts the dim timer). Other events return with no end
        // action.
        if ((startPoint.x == endPoint.x) && (startPoint.y == endPoint.y)) {
            if (event == HIDE || event == ADD) {
                // 显示隐藏视图
                this.onAction(event == HIDE ? HIDED : SHOWN, place);
            }
            return;
        }
        // Timestamp used only to tag log lines from this slide's frames.
        final long moveId = System.currentTimeMillis();
        //取消上一次动画
        cancelMoveAnimation();
        //创建新的动画
        moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        //动画的持续时间
        moveAnimator.setDuration(event == SHOWN ? 0 : 300);
        //设置差值器
        moveAnimator.setInterpolator(new LinearInterpolator());
        //动画更新的监听
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Each axis is interpolated linearly and truncated to int: from (0,500) to
                // (960,500) at 0.5 gives x 480.
                int currentX = (int) (startPoint.x + (endPoint.x - startPoint.x) * percent);
                int currentY = (int) (startPoint.y + (endPoint.y - startPoint.y) * percent);
                // Written at once; each posted update applies whatever layoutParams holds when it
                // runs.
                layoutParams.x = currentX;
                layoutParams.y = currentY;
                //视图移动
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Throws if the view is no longer attached, for example after DEL; the
                            // exception is logged so the frame does not crash.
                            mRoot.updateViewLayout(mView, layoutParams);
                        } catch (Throwable e) {
                            Log.e(moveId + " 动画出异常：" + e.toString());
                        }
                    }
                });
            }
        });
        //开始播放动画
        moveAnimator.start();
        // onAnimationEnd also runs when the next startMove cancels this animator, so a replaced
        // slide still dispatches its end action.
        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束时切换显示状态
                onAction(event == HIDE ? HIDED : SHOWN, place);
                // After a cancel this runs before startMove assigns the new animator, so the new
                // one is not cleared.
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
