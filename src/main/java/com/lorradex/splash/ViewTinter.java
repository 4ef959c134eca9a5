/*
 * Finds the buttons or areas that close or skip a screen and checks whether they blend into
 * whatever is drawn behind them; if they do, it makes their background opaque, gives it a white
 * outline and turns the content inside white. Components are held through weak references, and
 * each registration queues a pass on the main thread 100 ms later, so a burst of calls collapses
 * into one pass. Each pass reloads the thresholds from Settings. It then walks the component tree
 * and skips components already recorded in tintedViews. For each remaining candidate it samples
 * the nearest backdrop (an earlier absolute sibling that overlaps it, or an enclosing container)
 * and counts pixels close to the candidate's own background colour; a high enough share triggers
 * applyTint.
 */
package com.lorradex.splash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorradex.annotation.Keep;
import com.lorradex.config.Settings;
import com.lorradex.hb.DensityUtils;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;
import com.lorradex.app.AppContext;
import com.lorradex.widget.TintableComponent;
import com.lorradex.widget.TintableElement;
import com.lorradex.zy.ProgressComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据底层背景色调整局部控件文本、图标和描边颜色，解决相同样式在不同背景下不可见的问题
 *
 * 局部重新处理底层背景
 * 性能优化：避开透明区域，缩小位图，缩小采样层级,防抖
 */

@Keep({0, 1, 355, 19})
public final class ViewTinter {

    // 可调节配置
    // 颜色匹配的容差
    public static volatile double colorTolerance = 50.0;
    // 底层采样中与组件颜色相近的像素需要达到的最小占比
    public static volatile double minMatchRatio = 1.0 / 8;

    // 正在跟踪的组件列表
    public static final List<WeakReference<BaseComponent>> trackedViews = new ArrayList<>();
    // 用于延迟防抖执行的 Handler
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 已完成背景着色的组件记录表
    public static final Map<BaseComponent, Boolean> tintedViews = new WeakHashMap<>();
    // 当前排队等待执行的待处理任务表
    public static final Map<BaseComponent, Runnable> pendingTasks = new WeakHashMap<>();

    // Null is ignored. A component already in the list is not added twice, but its pass is still
    // rescheduled, which pushes the 100 ms delay back again.
    public static void register(BaseComponent n) {
        if (n == null) return;
        // 加入跟踪列表
        addTracked(n);
        // 纳入防抖调度
        schedulePass(n);
    }

    // Because the comparison is by reference, one call clears every entry for this component
    // together with any references already cleared by the garbage collector. The queued task is
    // cancelled too, so no pass runs for a component after it is unregistered.
    public static void unregister(BaseComponent n) {
        if (n == null) return;
        // 从跟踪列表中移除
        synchronized (trackedViews) {
            Iterator<WeakReference<BaseComponent>> it = trackedViews.iterator();
            while (it.hasNext()) {
                BaseComponent e = it.next().get();
                // A null result means the component has been collected. That entry is useless, so
                // it is removed in the same sweep.
                if (e == null || e == n) {
                    it.remove();
                }
            }
        }
        // 取消当前悬挂的防抖任务
        cancelPending(n);
    }

    // Every live component gets a new 100 ms pass, and each one replaces whatever task was still
    // queued for it. Components already in tintedViews are still skipped when the pass reaches
    // them.
    public static void rescheduleAll() {
        try {
            synchronized (trackedViews) {
                Iterator<WeakReference<BaseComponent>> it = trackedViews.iterator();
                while (it.hasNext()) {
                    BaseComponent e = it.next().get();
                    if (e == null) {
                        // 释放已被回收的组件句柄
                        it.remove();
                        continue;
                    }
                    // 重置调度循环
                    schedulePass(e);
                }
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    // The sweep and the duplicate check happen under the same lock. Two threads registering the
    // same component therefore cannot both add it.
    private static void addTracked(BaseComponent n) {
        synchronized (trackedViews) {
            // 清理一次遍历内的死掉的引用，并预检是否已存在
            Iterator<WeakReference<BaseComponent>> it = trackedViews.iterator();
            while (it.hasNext()) {
                BaseComponent e = it.next().get();
                if (e == null) {
                    it.remove();
                    continue;
                }
                // The match is by reference, so an equal but different component would still be
                // added.
                if (e == n) return;
            }
            trackedViews.add(new WeakReference<>(n));
        }
    }

    // At most one task per component is queued at any time. Each call cancels the previous task,
    // so with three calls 30 ms apart, only the task from the last call runs, 100 ms after it.
    private static void schedulePass(final BaseComponent n) {
        synchronized (pendingTasks) {
            // 如果存在前置任务，先将其完全从排队主线程撤回
            Runnable old = pendingTasks.get(n);
            if (old != null) mainHandler.removeCallbacks(old);

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The map entry is dropped before the scan so that a register call made during
                    // the scan queues a new pass rather than finding a stale entry.
                    finishPass(n, this);
                    // 刷新扫描
                    refreshTree(n);
                }
            };

            pendingTasks.put(n, task);
            // 延后到主线程 100ms 之后再处理
            mainHandler.postDelayed(task, 100L);
        }
    }

    // The entry is removed only if it is still this task. If the component was rescheduled in the
    // meantime, the newer task stays queued and is not lost.
    private static void finishPass(BaseComponent n, Runnable task) {
        synchronized (pendingTasks) {
            if (pendingTasks.get(n) == task) {
                pendingTasks.remove(n);
            }
        }
    }

    // Removing from the map and from the handler together means a cancelled task is neither run
    // nor left behind as an entry.
    private static void cancelPending(BaseComponent n) {
        synchronized (pendingTasks) {
            Runnable old = pendingTasks.remove(n);
            if (old != null) {
                mainHandler.removeCallbacks(old);
            }
        }
    }

    // Thresholds are read fresh for each pass, then every close or skip component under root is
    // checked on its own. Any exception ends the pass quietly, so a component that fails stops the
    // rest of the list for this pass.
    public static void refreshTree(BaseComponent root) {
        if (root == null) return;
        try {
            // 读取配置中的动态阈值
            loadSettings();
            // 汇集该树下所有的关闭/跳过组件
            List<BaseComponent> nodes = new ArrayList<>();
            // The candidates are collected first and then processed, so tinting one component does
            // not change the tree while it is still being walked.
            collectEventNodes(root, nodes);
            nodes.size();
            for (BaseComponent n : nodes) {
                sampleAndApply(n);
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    // A value of zero or less, a missing Settings, or an exception all leave the previous values
    // in place. The defaults are 50 and 1/8.
    private static void loadSettings() {
        try {
            Settings s = AppContext.getSettings();
            if (s == null) return;
            int tolerance = s.getColorTolerance();
            if (tolerance > 0) colorTolerance = tolerance;
            int denominator = s.getMatchRatioDenominator();
            // Example: a denominator of 4 gives 0.25, so 16 of 64 grid samples must match; a
            // denominator of 8 needs only 8.
            if (denominator > 0) {
                // 该值越大，所需的命中占比越低（越宽松）
                // 该值越小，所需的命中占比越高（越严苛）
                minMatchRatio = 1.0D / denominator;
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    // Walks the tree depth-first, parent before children, so the list follows the tree order. A
    // container with its own close handler is listed together with any matching children.
    private static void collectEventNodes(BaseComponent n, List<BaseComponent> result) {
        if (n == null) return;
        if (hasCloseOrSkipHandler(n)) {
            result.add(n);
        }
        if (n instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) n).getChildren();
            if (children != null) {
                for (BaseComponent child : children) {
                    collectEventNodes(child, result);
                }
            }
        }
    }

    // Returns true as soon as any handler in any event is a global close or skip action. The
    // handler may be written as a URI string or as an object with name and scheme. Malformed
    // entries are skipped, and any exception counts as no match.
    private static boolean hasCloseOrSkipHandler(BaseComponent n) {
        if (n == null) return false;
        try {
            JSONObject props = n.getProps();
            if (props == null) return false;
            JSONArray events = props.optJSONArray("events");
            if (events == null || events.length() == 0) return false;
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.optJSONObject(i);
                if (e == null) continue;
                JSONArray handlers = e.optJSONArray("handlers");
                if (handlers == null) continue;
                for (int j = 0; j < handlers.length(); j++) {
                    Object h = handlers.opt(j);
                    if (h instanceof String) {
                        String uri = (String) h;
                        if ("global://close".equals(uri) || "global://skip".equals(uri)) {
                            return true;
                        }
                    } else if (h instanceof JSONObject) {
                        JSONObject action = (JSONObject) h;
                        String name = action.optString("name", null);
                        // A missing scheme defaults to global, so {"name":"skip"} counts as a
                        // match.
                        String scheme = action.optString("scheme", "global");
                        if (("close".equals(name) || "skip".equals(name)) && "global".equals(scheme)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
        return false;
    }

    // Treats the component's own background colour as the colour that might vanish against the
    // backdrop. Only the first backdrop that yields any samples decides the outcome.
    private static void sampleAndApply(BaseComponent n) {
        if (n == null || n.getView() == null) return;
        // 已经处理过的组件跳过重复处理
        if (isTinted(n)) return;
        try {
            int rawColor = n.getBackgroundColor();
            // An alpha below 16 out of 255 means there is no visible background colour to compare,
            // so the component is left unchanged.
            if (Color.alpha(rawColor) < 16) {
                Integer.toHexString(rawColor);
                return;
            }
            ColorSample result = findBackdropSample(n, rawColor);
            if (result == null) return;
            Integer.toHexString(rawColor);
            // With the default 1/8, a grid with 64 usable samples needs at least 8 near matches. A
            // single-pixel fallback sample passes only when that pixel matches.
            if (result.matchRatio() >= minMatchRatio) {
                applyTint(n);
            }
        } catch (Throwable ex) {
            ex.getMessage();
        }
    }

    // Searches outward from the component, one level of the tree at a time. At each level it first
    // looks at the siblings that come before the current subtree, nearest first, and then at the
    // container itself. The first sample with total > 0 is returned, even if nothing in it
    // matched. Null means no ancestor produced a sample.
    private static ColorSample findBackdropSample(BaseComponent startNode, int primary) {
        // 父节点初始化为起点的父组件
        ContainerComponent scanRoot = startNode.getParent();
        // 跟踪走完的子组件基准
        BaseComponent scanLeaf = startNode;
        while (scanRoot != null) {
            List<BaseComponent> siblings = scanRoot.getChildren();
            if (siblings != null) {
                int childIndex = siblings.indexOf(scanLeaf);
                // If the current subtree is not found among the children, every child is treated
                // as preceding it.
                if (childIndex < 0) childIndex = siblings.size();
                // Walking down from childIndex - 1 reaches the nearest earlier sibling first.
                // Later siblings are skipped here.
                for (int i = childIndex - 1; i >= 0; i--) {
                    BaseComponent n = siblings.get(i);
                    // 跳过当前层级的基准组件本身
                    if (n == null || n == scanLeaf) continue;
                    // 若该兄弟组件为绝对定位，并且与起点组件在屏幕上重叠
                    if (isAbsolute(n) && overlaps(startNode.getView(), n.getView())) {
                        ColorSample found = sampleFromView(n, startNode.getView(), primary);
                        if (found != null && found.total > 0) return found;
                    }
                }
            }
            // 再对父组件本身采样
            ColorSample found = sampleFromView(scanRoot, startNode.getView(), primary);
            // The container's own background or image is used only after no overlapping absolute
            // sibling at this level gave a sample.
            if (found != null && found.total > 0) return found;
            // 向上推行更新指针
            scanLeaf = scanRoot;
            scanRoot = scanRoot.getParent();
        }
        return null;
    }

    // Matches position values such as "Absolute" regardless of case. Missing props, a missing key
    // or an exception all mean not absolute.
    private static boolean isAbsolute(BaseComponent n) {
        try {
            JSONObject props = n.getProps();
            if (props == null) return false;
            String position = props.optString("position", null);
            return "absolute".equalsIgnoreCase(position);
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Both views are compared in screen coordinates, so they can sit under different parents. Null
    // views count as not overlapping.
    private static boolean overlaps(View a, View b) {
        if (a == null || b == null) return false;


        int[] locA = new int[2];
        int[] locB = new int[2];
        a.getLocationOnScreen(locA);
        b.getLocationOnScreen(locB);
        Rect ra = new Rect(locA[0], locA[1], locA[0] + a.getWidth(), locA[1] + a.getHeight());
        Rect rb = new Rect(locB[0], locB[1], locB[0] + b.getWidth(), locB[1] + b.getHeight());
        // 判定 x y 轴均存在交集

        return Rect.intersects(ra, rb);
    }

    /**
     * 在指定组件的背景或其中的图片上采样，统计与给定颜色相近的像素
     */
    private static ColorSample sampleFromView(BaseComponent n, View source, int primary) {
        // Tries three sources in order: the view's background drawable, then the largest image
        // beneath the source view, then the component's flat background colour. A source is used
        // only when it produced at least one opaque sample.
        if (n == null || n.getView() == null) return null;
        View v = n.getView();
        // 将背景 Drawable 转为小位图后采样
        Bitmap shot = drawableToBitmap(v.getBackground(), v.getWidth(), v.getHeight());
        // Without a source view there is no region to sample, so the bitmap tiers are skipped.
        if (shot != null && source != null) {
            ColorSample cs = sampleGrid(v, shot, source, primary);
            if (cs != null && cs.total > 0) return cs;
        }

        // 背景无结果时，查找其中与源视图重叠的最大 ImageView 来进行替代采样
        ImageView iv = findOverlappingImage(v, source);
        if (iv != null && source != null) {
            Bitmap ivShot = snapshotSmall(iv);
            if (ivShot != null) {
                ColorSample cs = sampleGrid(iv, ivShot, source, primary);
                if (cs != null && cs.total > 0) return cs;
            }
        }

        // 保底使用组件自身的颜色作为评估
        int own = n.getBackgroundColor();
        // A single sample with total 1 is enough to end the upward search in findBackdropSample.
        if (Color.alpha(own) >= 16) {
            ColorSample single = new ColorSample();
            single.total = 1;
            single.matched = isColorNear(own, primary, colorTolerance) ? 1 : 0;
            return single;
        }
        return null;
    }

    /**
     * 在该视图层次中查找面积最大、与源视图重叠且绘制在其下层的 ImageView
     */
    private static ImageView findOverlappingImage(View n, View source) {
        // Only ViewGroups are searched. The one-element arrays let the recursive search update the
        // best match found so far, which is shared across all levels.
        if (!(n instanceof ViewGroup)) return null;
        // 计算源视图在屏幕上的矩形
        Rect nRect = null;
        if (source != null) {
            int[] loc = new int[2];
            source.getLocationOnScreen(loc);
            nRect = new Rect(loc[0], loc[1], loc[0] + source.getWidth(), loc[1] + source.getHeight());
        }

        // 在子树中找出面积最大且与源视图重叠的 ImageView
        final ImageView[] best = new ImageView[1];
        final long[] bestArea = new long[1];

        searchImages((ViewGroup) n, source, nRect, best, bestArea);
        return best[0];
    }

    // Visits every descendant, including children of images' sibling groups. The source view and
    // its own subtree are skipped.
    private static void searchImages(ViewGroup group, View source, Rect nRect, ImageView[] best, long[] bestArea) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v == source) continue;
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                // With no source view every image qualifies. Otherwise the image must be drawn
                // before the source so that it lies behind it.
                boolean below = source == null || isDrawnBelow(iv, source);
                if (below
                        && iv.getDrawable() != null && iv.getWidth() > 0 && iv.getHeight() > 0
                        && isOnScreenWithin(iv, nRect)) {
                    long area = (long) iv.getWidth() * iv.getHeight();
                    // The comparison is strictly greater, so when two images have equal area the
                    // first one found in traversal order wins.
                    if (area > bestArea[0]) {
                        bestArea[0] = area;
                        best[0] = iv;
                    }
                }
            }
            if (v instanceof ViewGroup) {
                searchImages((ViewGroup) v, source, nRect, best, bestArea);
            }
        }
    }

    /**
     * 判定候选视图是否先于源视图绘制（位于源视图下层，可作为其背景）
     */
    private static boolean isDrawnBelow(View candidate, View source) {
        // Uses the ancestor chains of both views to find their lowest common ancestor. The view
        // whose branch comes first in that ancestor's child order is drawn first. Views in
        // different roots, errors, and cases that cannot be decided all return false.
        if (candidate == null || source == null) return false;
        if (candidate == source) return false;
        try {
            List<View> candAnc = ancestorChain(candidate);
            List<View> srcAnc = ancestorChain(source);

            // 必须拥有同一个根视图
            int ci = candAnc.size() - 1;
            int si = srcAnc.size() - 1;
            // Each chain ends at its root view, so different last elements mean the views live in
            // separate hierarchies.
            if (candAnc.get(ci) != srcAnc.get(si)) return false;

            View lca = null;
            // The chains are compared from the root downward. When the loop ends, ci and si point
            // at the first views that differ, just below the common ancestor.
            while (ci >= 0 && si >= 0 && candAnc.get(ci) == srcAnc.get(si)) {
                lca = candAnc.get(ci);
                ci--;
                si--;
            }
            // 候选视图是源视图的祖先
            if (ci < 0) return true;
            // If si ran out, the source is an ancestor of the candidate, so the candidate is drawn
            // after it and is not below it.
            if (si < 0) return false;

            if (lca instanceof ViewGroup) {
                ViewGroup lcaGroup = (ViewGroup) lca;
                int candOrder = indexOfChild(lcaGroup, candAnc.get(ci));
                int srcOrder = indexOfChild(lcaGroup, srcAnc.get(si));
                // Z order and elevation are not considered, only the child index.
                if (candOrder >= 0 && srcOrder >= 0) {
                    // 排序越靠后（下标越大）会被渲染在屏幕上面
                    return candOrder < srcOrder;
                }
            }
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return false;
    }

    // The chain runs from v up to the topmost View; a parent that is not a View, such as the view
    // root, ends it.
    private static List<View> ancestorChain(View v) {
        List<View> chain = new ArrayList<View>();
        View node = v;
        while (node != null) {
            chain.add(node);
            ViewParent parent = node.getParent();
            node = parent instanceof View ? (View) parent : null;
        }
        return chain;
    }

    // Matches by reference. It returns -1 if the child is not a direct child of the group.
    private static int indexOfChild(ViewGroup group, View child) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) == child) return i;
        }
        return -1;
    }

    // A null range means there is no source rectangle to test against, so any image passes.
    private static boolean isOnScreenWithin(View v, Rect range) {
        if (range == null) return true;
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
        return Rect.intersects(r, range);
    }

    /**
     * 将 ImageView 绘制为最长边不超过 64 像素的小位图
     */
    private static Bitmap snapshotSmall(ImageView iv) {
        // Example: a 200×100 image gives scale = min(1, 0.32, 0.64) = 0.32, so the result is
        // 64×32. A 40×30 image keeps scale 1, because images are never enlarged.
        if (iv == null || iv.getWidth() <= 0 || iv.getHeight() <= 0) return null;
        final int maxSide = 64;
        int w = iv.getWidth();
        int h = iv.getHeight();
        float scale = Math.min(1f, Math.min(maxSide / (float) w, maxSide / (float) h));
        int tw = Math.max(1, (int) (w * scale));
        int th = Math.max(1, (int) (h * scale));
        try {
            Bitmap bmp = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // Scaling the canvas lets the view draw at its normal size into the smaller bitmap.
            canvas.scale(scale, scale);
            iv.draw(canvas);
            return bmp;
        } catch (Throwable ignored) {
            ignored.getMessage();
        }
        return null;
    }

    /**
     * 将 Drawable 绘制为最长边不超过 64 像素的小位图
     */
    private static Bitmap drawableToBitmap(Drawable d, int fallbackW, int fallbackH) {
        // A BitmapDrawable's own pixels are returned at their own size, copied only when they are
        // a hardware bitmap. Other drawables are drawn at their intrinsic size, or at the view
        // size if they have none, and shrunk to at most 64 px on the longest side. This works
        // because sampleGrid maps coordinates using the actual bitmap size.
        if (d == null) return null;
        if (d instanceof BitmapDrawable) {
            try {
                Bitmap raw = ((BitmapDrawable) d).getBitmap();
                if (raw != null && !raw.isRecycled() && raw.getWidth() > 0 && raw.getHeight() > 0) {
                    // If the copy fails this returns null, and the code falls through to drawing
                    // the drawable below.
                    Bitmap copy = copyIfHardware(raw);
                    if (copy != null) return copy;
                }
            } catch (Throwable ignored) {
                ignored.getMessage();
            }
        }

        final int maxSide = 64;
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = fallbackW;
            h = fallbackH;
        }
        if (w <= 0 || h <= 0) return null;

        // Example: a view-sized 360×120 drawable gives scale min(0.178, 0.533) = 0.178, so the
        // result is 64×21.
        if (w > maxSide || h > maxSide) {
            float scale = Math.min(maxSide / (float) w, maxSide / (float) h);
            w = Math.max(1, (int) (w * scale));
            h = Math.max(1, (int) (h * scale));
        }

        try {
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // The drawable is still the view's live background, so its bounds are restored after
            // drawing. Otherwise the view would draw it at the thumbnail size.
            Rect original = new Rect(d.getBounds());
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            d.setBounds(original);
            return bmp;
        } catch (Throwable err) {
            err.getMessage();
        }
        return null;
    }

    /**
     * 硬件位图无法直接读取像素，复制为 ARGB_8888 位图
     */
    private static Bitmap copyIfHardware(Bitmap raw) {
        // Before API 26 there is no HARDWARE config, so the bitmap is returned unchanged. A failed
        // copy returns null.
        if (raw == null) return null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && raw.getConfig() == Bitmap.Config.HARDWARE) {
                return raw.copy(Bitmap.Config.ARGB_8888, false);
            }
            return raw;
        } catch (Throwable err) {
            err.getMessage();
        }
        return null;
    }

    /**
     * 在与子视图重叠的区域内按 8x8 网格取样，统计与给定颜色相近的像素
     */
    private static ColorSample sampleGrid(View host, Bitmap bmp, View target, int primary) {
        // Maps the target's rectangle into the host's coordinates, then samples a grid over that
        // area of the bitmap. Any failure returns null.
        try {
            // 计算两者在屏幕上的坐标以及位图相对视图的缩放比例
            double tolerance = colorTolerance;
            // With gi and gj running from 0 to grid inclusive, a value of 7 gives 8 × 8 = 64
            // sample points.
            final int grid = 7;
            int[] locH = new int[2];
            int[] locC = new int[2];
            host.getLocationOnScreen(locH);
            target.getLocationOnScreen(locC);

            int hostWidth = host.getWidth();
            int hostHeight = host.getHeight();
            if (hostWidth <= 0 || hostHeight <= 0) return null;

            // Example: a 300 px wide host with a 64 px bitmap gives scaleX ≈ 0.213, so host x 150
            // maps to bitmap x 32.
            float scaleX = bmp.getWidth() / (float) hostWidth;
            float scaleY = bmp.getHeight() / (float) hostHeight;

            // 计算子视图相对宿主视图的区域
            int intersectLeft = locC[0] - locH[0];
            // Example: host at (0,0) sized 300×100 and target at (250,40) sized 100×20 gives the
            // region 250..350 × 40..60. After clamping that becomes 250..299 × 40..60.
            int intersectTop = locC[1] - locH[1];
            int intersectRight = intersectLeft + target.getWidth();
            int intersectBottom = intersectTop + target.getHeight();

            // 将区域限制在宿主视图范围内
            int sampleLeft = clampInt(intersectLeft, 0, hostWidth - 1);
            int sampleTop = clampInt(intersectTop, 0, hostHeight - 1);
            int sampleRight = clampInt(intersectRight, 0, hostWidth - 1);
            int sampleBottom = clampInt(intersectBottom, 0, hostHeight - 1);

            ColorSample cs = new ColorSample();
            // A region that clamps to zero width or height, such as a target lying entirely
            // outside the host, falls back to the center pixel.
            if (sampleRight > sampleLeft && sampleBottom > sampleTop) {
                // 在重叠区域中铺展取样网格
                for (int gi = 0; gi <= grid; gi++) {
                    for (int gj = 0; gj <= grid; gj++) {
                        // Integer arithmetic spreads the points from the left edge to the right.
                        // For the 250..299 example the x values are 250, 257, 264 and so on up to
                        // 299.
                        int px = sampleLeft + (sampleRight - sampleLeft) * gi / grid;
                        int py = sampleTop + (sampleBottom - sampleTop) * gj / grid;
                        // 映射回已缩小的位图对应的像素坐标
                        int bx = clampInt((int) (px * scaleX), 0, bmp.getWidth() - 1);
                        int by = clampInt((int) (py * scaleY), 0, bmp.getHeight() - 1);
                        int pixel = bmp.getPixel(bx, by);

                        // 跳过近乎透明的像素
                        if (Color.alpha(pixel) < 16) continue;

                        // Near-transparent pixels do not count toward total. If every point is
                        // skipped, total stays 0 and the caller moves on to the next source.
                        cs.total++;
                        if (isColorNear(pixel, primary, tolerance)) {
                            cs.matched++;
                        }
                    }
                }
            } else {
                // 没有有效重叠区域时，取位图中心像素
                int cx = bmp.getWidth() / 2;
                // The center of the whole bitmap is used, not the center of the target's area.
                int cy = bmp.getHeight() / 2;
                int pixel = bmp.getPixel(clampInt(cx, 0, bmp.getWidth() - 1), clampInt(cy, 0, bmp.getHeight() - 1));
                if (Color.alpha(pixel) >= 16) {
                    cs.total = 1;
                    cs.matched = isColorNear(pixel, primary, tolerance) ? 1 : 0;
                }
            }
            return cs;
        } catch (Throwable ex) {
            ex.getMessage();
        }
        return null;
    }

    // Compares squared RGB distance and ignores alpha. With tolerance 50 the limit is 2500:
    // (200,100,100) against (230,120,130) gives 900 + 400 + 900 = 2200, which counts as near.
    private static boolean isColorNear(int c1, int c2, double tolerance) {
        int dr = Color.red(c1) - Color.red(c2);
        int dg = Color.green(c1) - Color.green(c2);
        int db = Color.blue(c1) - Color.blue(c2);
        return dr * dr + dg * dg + db * db <= tolerance * tolerance;
    }

    // Assumes lo ≤ hi. Callers pass size − 1 as hi, and those sizes have already been checked to
    // be positive.
    private static int clampInt(int v, int lo, int hi) {
        if (v < lo) return lo;
        if (v > hi) return hi;
        return v;
    }

    // The component is marked only after its outline and its children's colours have been applied,
    // so later passes skip it.
    private static void applyTint(BaseComponent n) {
        if (n == null || n.getView() == null) return;
        // 重绘组件自身的背景样式
        prepareView(n);
        // 将白色向根组件之下的子组件整层下发
        tintTree(n, 0xFFFFFFFF, true);
        // 留存过程结果避免频繁计算
        markTinted(n);
    }

    // tintedViews is a WeakHashMap, so an entry disappears once its component is collected.
    // Nothing in this class removes an entry otherwise.
    private static boolean isTinted(BaseComponent n) {
        synchronized (tintedViews) {
            return Boolean.TRUE.equals(tintedViews.get(n));
        }
    }

    // All access goes through the map's own lock, because WeakHashMap is not synchronized.
    private static void markTinted(BaseComponent n) {
        synchronized (tintedViews) {
            tintedViews.put(n, Boolean.TRUE);
        }
    }

    /**
     * 让组件背景完全不透明并加上白色描边
     */
    private static void prepareView(BaseComponent n) {
        // Alpha is set to 1 whatever the background type, but only a GradientDrawable background
        // gets a new fill colour and outline. Each step is guarded separately, so one failure does
        // not stop the others.
        final View v = n.getView();
        if (v == null) return;
        // 恢复完全不透明
        try {
            v.setAlpha(1.0f);
        } catch (Throwable ignored) {
            ignored.getMessage();
        }

        Drawable bg = v.getBackground();
        if (bg instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) bg;
            // 背景设为组件颜色的不透明版本
            try {
                int original = n.getBackgroundColor();
                // The OR sets alpha to 0xFF and keeps the RGB. For example, 0x80336699 becomes
                // 0xFF336699.
                gd.setColor(original | 0xFF000000);
            } catch (Throwable ignored) {
                ignored.getMessage();
            }
            // 添加白色描边
            try {
                // The outline is 1 dp converted to pixels, but never less than 1 px on low-density
                // screens.
                gd.setStroke(Math.max(1, (int) DensityUtils.dpToPx(v.getContext(), 1.0F)), 0xFFFFFFFF);
            } catch (Throwable ignored) {
                ignored.getMessage();
            }
        } else {
            if (bg != null) bg.getClass().getSimpleName();
        }
    }

    // Only the root gets keepOwnColor = true, so the component itself is not recoloured while
    // every descendant at any depth gets the colour.
    private static void tintTree(BaseComponent n, int color, boolean keepOwnColor) {
        if (n == null) return;
        if (!keepOwnColor) {
            tintView(n, color);
        }
        if (n instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) n).getChildren();
            if (children != null) {
                for (BaseComponent child : children) {
                    tintTree(child, color, false);
                }
            }
        }
    }

    // Component-level tint interfaces are tried first. If one throws, the code falls through to
    // tinting the native view directly.
    private static void tintView(BaseComponent n, int color) {
        // 优先使用组件自身的着色接口
        if (n instanceof TintableComponent) {
            try {
                ((TintableComponent) n).setTintColor(color);
                return;
            } catch (Throwable ex) {
                ex.getMessage();
            }
        } else if (n instanceof TintableElement) {
            try {
                ((TintableElement) n).setTintColor(color);
                return;
            } catch (Throwable ex) {
                ex.getMessage();
            }
        } else if (n instanceof ProgressComponent) {
            try {
                ((ProgressComponent) n).setTintColor(color);
                return;
            } catch (Throwable ex) {
                ex.getMessage();
            }
        }

        // 否则直接对原生控件着色
        View v = n.getView();
        // Text views only have their text colour changed. Compound drawables and hint colours are
        // not touched.
        if (v instanceof TextView) {
            try {
                ((TextView) v).setTextColor(color);
                return;
            } catch (Throwable ex) {
                ex.getMessage();
            }
        }

        if (v instanceof ImageView) {
            try {
                ((ImageView) v).setColorFilter(color);
                // Setting full alpha makes the white filter fully visible even on an image that
                // was semi-transparent.
                v.setAlpha(1f);
            } catch (Throwable ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * 样本色彩提取记录载体
     */
    @Keep({0, 1, 355, 220})
    private static final class ColorSample {
        // The number of opaque samples taken. Pixels with alpha below 16 are not counted.
        public int total;
        // The number of those samples within colorTolerance of the component's colour.
        public int matched;

        // A sample with no counted pixels gives a ratio of 0 instead of dividing by zero.
        public double matchRatio() {
            return total > 0 ? (double) matched / (double) total : 0.0D;
        }
    }
}
