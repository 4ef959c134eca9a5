/*
 * Draws a bitmap cut into a grid of irregular quadrilaterals that slide apart as a progress value
 * grows. initGrid builds the vertex lattice with jittered interior points. onDraw clips the whole
 * bitmap to each cell and shifts the cell by an amount that grows with its row and with progress,
 * while the full bitmap is drawn on top as long as showSource is set. startAnimation drives
 * progress through the brokenProgress setter and clears that overlay. setBitmap and initGrid must
 * both run, the latter after layout, before any cell is drawn.
 */
package com.lorradex.ty;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lorradex.annotation.Keep;
import com.lorradex.listener.Listener;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 幕布像素风格效果动画
 * 使用 setBrokenProgress(int) 方法控制效果进度
 * 使用startAnimation(int) 一次性开启效果动画
 */
@Keep({0, 1, 1095, 1096})
public class BrokenImage extends View {

  public final Paint paint = new Paint();
  public final Path path = new Path();

  // Set only by initGrid; until then onDraw skips the grid, whose vertices would still be null.
  public boolean ready = false;
  // While true the whole bitmap is drawn over the cells and hides them.
  public boolean showSource = true;

  public Bitmap bitmap;
  public int rows;
  public int cols;
  public Rect dstRect;
  public Rect srcRect;
  public Rect bitmapRect;

  public float centerX;
  public float touchY;

  public int progress = 0;
  // Sized rows+1 by cols+1; cell (i,j) uses corners [i][j], [i][j+1], [i+1][j+1] and [i+1][j].
  public Point[][] vertices; // 网格顶点坐标
  public final Random random = new SecureRandom();
  public Listener listener;

  public BrokenImage(Context context) {
    super(context);
  }

  public void setBitmap(Bitmap bitmap) {
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    this.bitmap = bitmap;
    bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    srcRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    invalidate();
  }

  // Zero cols or rows throws ArithmeticException. Integer division leaves a remainder uncovered:
  // width 1080 with 7 cols gives 154 px cells spanning 1078 px.
  public void initGrid(int cols, int rows) {
    this.cols = cols;
    this.rows = rows;
    dstRect = new Rect(0, 0, getWidth(), getHeight());
    // 计算每个方块的宽高
    int cellWidth = getWidth() / cols;
    int cellHeight = getHeight() / rows;
    vertices = new Point[rows + 1][cols + 1];
    // 初始化顶点
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        int left = j * cellWidth;
        int top = i * cellHeight;
        Rect cell = new Rect(left, top, left + cellWidth, top + cellHeight);
        // 顶点初始位置
        if (i == 0 || j == 0) {
          vertices[i][j] = new Point(cell.left, cell.top);
        }
        if (i == 0 || j == cols - 1) {
          vertices[i][j + 1] = new Point(cell.right, cell.top);
        }
        if (i == rows - 1 || j == 0) {
          vertices[i + 1][j] = new Point(cell.left, cell.bottom);
        }
        if (i == rows - 1 || j == cols - 1) {
          vertices[i + 1][j + 1] = new Point(cell.right, cell.bottom);
        } else {
          // 非边界点带有随机偏移
          int ranX = (int) (cell.right + (random.nextFloat() - 0.5f) * cellWidth);
          int ranY = (int) (cell.bottom + (random.nextFloat() - 0.5f) * cellHeight);
          vertices[i + 1][j + 1] = new Point(ranX, ranY);
        }
      }
    }
    this.ready = true;
    invalidate();
  }

  /**
   * 使用此方法控制效果的进度
   *
   * @param progress 当前进度
   */
  public void setBrokenProgress(int progress) {
    // The name must stay matched to the "brokenProgress" property that ObjectAnimator looks up by
    // reflection.
    this.progress = progress;
    try {
      invalidate();
    } catch (Exception e) {
      // 忽略刷新异常
    }
  }

  public void startAnimation(int duration) {
    // 控制效果进度的幅度 从0至视图高度
    ObjectAnimator
      objectAnimator = ObjectAnimator.ofInt(this, "brokenProgress", 0, getHeight());
    objectAnimator.setInterpolator(new AccelerateInterpolator());
    // A non-positive duration falls back to 600 ms.
    objectAnimator.setDuration(duration <= 0 ? 600 : duration);
    objectAnimator.start();
    showSource = false;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    dstRect = new Rect(0, 0, w, h);
    // Every size change resets the centre to the middle, dropping any centre set by a tap.
    centerX = w / 2f;
  }

  @Override
  public void onDraw(Canvas canvas) {
    try {
      super.onDraw(canvas);
    } catch (Exception e) {
    }
    if (bitmap == null || dstRect == null || bitmap.isRecycled()) {
      return;
    }
    if (this.ready) {
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < cols; j++) {
          canvas.save();
          // 小格子之间参差错位的偏移幅度
          int translateY = progress >= 5 ? (progress - 5) : -progress;
          //应用x方向上的偏移,以屏幕的中心点为中心
          float translateX =
            0.01f * ((Math.max(vertices[i][j + 1].x, vertices[i + 1][j + 1].x)
              + Math.min(vertices[i][j].x, vertices[i + 1][j].x)) / 2 - centerX) * progress;
          // 偏移比例
          canvas.translate(translateX * 0.05f, (i + 1) * translateY);
          // 绘制单元格
          canvas.save();
          buildPath(i, j);
          // The whole bitmap is drawn into the whole view but clipped to one cell; the inner
          // restore drops the clip and the outer restore drops the shift.
          canvas.clipPath(path);
          canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
          canvas.restore();
          canvas.restore();
        }
      }
    }
    // 是否显示原图
    if (showSource && bitmapRect != null && srcRect != null) {
      canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
  }

  private void buildPath(int i, int j) {
    // 构建单元格路径
    path.reset();
    path.moveTo(vertices[i][j].x, vertices[i][j].y);
    path.lineTo(vertices[i][j + 1].x, vertices[i][j + 1].y);
    path.lineTo(vertices[i + 1][j + 1].x, vertices[i + 1][j + 1].y);
    path.lineTo(vertices[i + 1][j].x, vertices[i + 1][j].y);
    path.close();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 支持点击改变屏幕中点
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // A tap moves the point the cells spread away from horizontally.
      centerX = event.getX();
      touchY = event.getY();
    }
    return super.onTouchEvent(event);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (listener != null) {
      listener.onAttach();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (listener != null) {
      listener.onDetach();
    }
  }
}
