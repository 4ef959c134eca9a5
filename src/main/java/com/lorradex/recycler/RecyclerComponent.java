/*
 * Shows a scrolling list in a RecyclerView in which each JSON data item is drawn with the child
 * template whose id matches the item's "id" field. setAttribute records the scrolling, spacing,
 * layout and data options, and addChild registers child nodes as templates keyed by node id.
 * onBuild then creates the adapter, layout manager, spacing decoration and load-more listener, and
 * appends the filtered items. Attributes and children must therefore be in place before onBuild.
 * Auto scroll re-posts a task every 16 ms until it is stopped, the list reaches its end, or
 * recycle clears it.
 */
package com.lorradex.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;
import com.lorradex.model.ListItem;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import com.lorradex.template.Template;
import com.lorradex.hb.DensityUtils;
import com.lorradex.util.JsonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表组件。按数据项的 id 匹配子模板，用 RecyclerView 展示列表。
 */
@Keep({0, 1, 1008, 19})
public class RecyclerComponent extends ContainerComponent<RecyclerView> {

    /** 布局方向（1 垂直，0 水平） */
    public int orientation = 1;
    /** 是否显示滚动条 */
    public boolean showScrollBar = false;
    /** 是否启用回弹 */
    public boolean bounce = true;
    /** 是否允许滚动 */
    public boolean scrollEnabled = true;
    /** 是否自动滚动 */
    public boolean autoScroll = false;
    /** 自动滚动速度 */
    public float autoScrollSpeed = 50f;
    /** 交互时停止滚动 */
    public boolean stopOnInteraction = true;

    /** 列数 */
    public int columns = 1;
    /** 列间距 */
    public int columnGap = 0;
    /** 行间距 */
    public int rowGap = 0;
    /** 布局模式 */
    public String layoutMode = "grid";

    /** 数据项 JSON 数组 */
    public JSONArray dataList;
    /** 子模板：按模板 id 存储 */
    public final Map<String, Template.Node> dataMap = new HashMap<>();

    /** 是否正在自动滚动 */
    public boolean autoScrolling = false;
    public Runnable autoScrollTask;
    public RecyclerView.OnItemTouchListener scrollListener;

    /** 列表适配器 */
    public RecyclerItemAdapter adapter;

    public RecyclerComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        return new RecyclerView(context);
    }

    // region attribute processing

    @Override
    public void setAttribute(String key, String value) {
        // The base class handles the attribute first, and the switch below only adds list-specific
        // state.
        super.setAttribute(key, value);
        switch (key) {
            case "direction":
                // Only the exact value "horizontal" gives 0, so any other value, including empty,
                // keeps the list vertical (1).
                orientation = TextUtils.equals("horizontal", value)
                    ? 0 : 1;
                break;
            case "showScrollBar":
                showScrollBar = Boolean.parseBoolean(value);
                break;
            case "bounce":
            case "bounces":
                // An empty value counts as true, so a bare "bounce" attribute enables overscroll.
                // Only a value that does not parse to true disables it.
                bounce = TextUtils.isEmpty(value)
                    || Boolean.parseBoolean(value);
                break;
            case "scrollEnabled":
                scrollEnabled = TextUtils.isEmpty(value)
                    || Boolean.parseBoolean(value);
                break;
            case "autoScroll":
                autoScroll = Boolean.parseBoolean(value);
                break;
            case "autoScrollSpeed":
                // An unparsable, zero or negative speed falls back to 50. The value is read as dp
                // and stored in pixels, for example 50 dp at density 2 gives 100 px per second.
                float speed = parseFloatOr(value, 50f);
                autoScrollSpeed = DensityUtils.dpToPx(context,
                    speed > 0 ? speed : 50f);
                break;
            case "stopOnInteraction":
                stopOnInteraction = TextUtils.isEmpty(value)
                    || Boolean.parseBoolean(value);
                break;
            case "columns":
                // parseIntOr rejects values that are not positive, so "0" or "-2" give one column.
                columns = parseIntOr(value, 1);
                break;
            case "columnGap":
                // Gaps are read as dp and truncated to whole pixels. A negative value is kept here
                // and is then skipped by the positive checks in onBuild.
                columnGap = (int) DensityUtils.dpToPx(context, parseFloatOr(value, 0f));
                break;
            case "rowGap":
                rowGap = (int) DensityUtils.dpToPx(context, parseFloatOr(value, 0f));
                break;
            case "layoutMode":
                layoutMode = TextUtils.isEmpty(value) ? "grid" : value;
                break;
            case "dataList":
                // An unparsable value leaves dataList null, and buildItems then yields no items.
                dataList = JsonUtils.parseArray(value, (JSONArray) null);
                break;
            default:
                break;
        }
    }

    // Returns the parsed value only when it is positive. For example "3" gives 3, while "0", "abc"
    // and null all give def.
    private int parseIntOr(String value, int def) {
        try {
            int v = Integer.parseInt(value);
            return v > 0 ? v : def;
        } catch (Throwable e) {
            return def;
        }
    }

    // Negative numbers are returned unchanged. Null or malformed text gives def, because Throwable
    // catches both NullPointerException and NumberFormatException.
    private float parseFloatOr(String value, float def) {
        try {
            return Float.parseFloat(value);
        } catch (Throwable e) {
            return def;
        }
    }

    @Override
    public void addChild(BaseComponent child) {
        // A child is registered as a template only if it has a node with a non-empty id. A later
        // child with the same id replaces the template in dataMap but is still added to children.
        if (child == null || child.getNode() == null) return;
        String id = child.getNode().getId();
        if (TextUtils.isEmpty(id)) return;
        children.add(child);
        dataMap.put(id, child.getNode());
    }

    @Override
    public void addChild(BaseComponent child, ViewGroup.LayoutParams lp) {
        // The layout params are ignored, because children act as templates and are not laid out
        // directly.
        addChild(child);
    }

    // endregion

    // region internal helpers

    private List<ListItem> buildItems() {
        // Keeps only object entries whose "id" names a registered template. For example, with only
        // template "a" registered, [{"id":"a"},{"id":"b"},5] yields one item.
        List<ListItem> items = new ArrayList<>();
        if (dataList == null) return items;
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject obj = dataList.optJSONObject(i);
            if (obj == null) continue;
            String id = obj.optString("id", null);
            if (TextUtils.isEmpty(id) || !dataMap.containsKey(id)) continue;
            items.add(new ListItem(obj, id));
        }
        return items;
    }

    // endregion

    // region lifecycle

    @Override
    public void onBuild() {
        super.onBuild();
        // The adapter marks a completed build, so a repeated onBuild only runs the base class
        // work.
        if (adapter != null) return;

        RecyclerView rv = this.view;
        adapter = new RecyclerItemAdapter(context, layoutStrategy);
        adapter.setCellFactory(cellFactory);
        adapter.setEventListener(eventListener);
        // Templates must reach the adapter before items are appended, because view types are
        // derived from this map.
        adapter.setTemplates(dataMap);

        rv.setLayoutManager(createLayoutManager());
        rv.setAdapter(adapter);

        if (showScrollBar) initScrollbars(rv);
        // A scrollbar is shown only on the axis that matches the orientation.
        rv.setVerticalScrollBarEnabled(showScrollBar
            && orientation == 1);
        rv.setHorizontalScrollBarEnabled(showScrollBar
            && orientation == 0);
        // A frozen layout blocks scrolling when scrollEnabled is false.
        rv.setLayoutFrozen(!scrollEnabled);
        rv.setOverScrollMode(!bounce ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);

        // The decoration is added only if at least one gap is positive.
        if (columnGap > 0 || rowGap > 0) {
            rv.addItemDecoration(new SpacingItemDecoration(columns, orientation, columnGap, rowGap));
        }

        // Each load-more trigger is forwarded as a "loadMore" event with no arguments.
        rv.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                RecyclerComponent.this.fireEvent("loadMore", new Object[]{});
            }
        });

        adapter.appendItems(buildItems());

        // Auto scroll starts last, after the adapter holds its items, so the first tick can
        // measure whether scrolling is possible.
        if (autoScroll) startAutoScroll(rv);
    }

    private void initScrollbars(RecyclerView rv) {
        TypedArray a = null;
        try {
            // The scrollbars style attribute is read from the context and handed to View's
            // initializeScrollbars through reflection. Any failure ends this step without stopping
            // the build, and the finally block releases the TypedArray.
            a = context.obtainStyledAttributes(new int[]{android.R.attr.scrollbars});
            Method m = View.class.getDeclaredMethod(
                "initializeScrollbars", TypedArray.class);
            m.setAccessible(true);
            m.invoke(rv, a);
            rv.setScrollbarFadingEnabled(true);
        } catch (Throwable e) {
            e.getMessage();
        } finally {
            if (a != null) a.recycle();
        }
    }

    private boolean isAutoScrolling() {
        return autoScrolling;
    }

    private int getOrientation() {
        return orientation;
    }

    private void stopScrolling(RecyclerView rv) {
        resetAutoScroll(rv);
    }

    private void startAutoScroll(RecyclerView rv) {
        // Returns at once if scrolling is already running, which prevents a second task from being
        // posted.
        if (autoScrolling || autoScrollSpeed <= 0) return;
        autoScrolling = true;
        // 每 16ms 滚动的像素数
        final int step = Math.max(1,
            Math.round(autoScrollSpeed * 16f / 1000f));
        // Any earlier touch listener is removed first, so only one stays attached. The new
        // listener stops scrolling on ACTION_DOWN and returns false, so the touch still reaches
        // the list items.
        if (stopOnInteraction) {
            if (scrollListener != null) {
                rv.removeOnItemTouchListener(scrollListener);
            }
            scrollListener = new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_DOWN) {
                        stopScrolling(rv);
                    }
                    return false;
                }
            };
            rv.addOnItemTouchListener(scrollListener);
        }
        // Each tick checks the flag, stops when the list cannot move further forward, and
        // otherwise scrolls one step and re-posts itself. The speed is in pixels per second, so
        // the step is the distance per 16 ms frame: 100 px/s gives round(1.6) = 2 px, and the step
        // never drops below 1 px.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (!isAutoScrolling()) return;
                boolean canMore = getOrientation()
                    == 0
                    ? rv.canScrollHorizontally(1)
                    : rv.canScrollVertically(1);
                if (!canMore) {
                    stopScrolling(rv);
                    return;
                }
                if (getOrientation()
                    == 0) {
                    rv.scrollBy(step, 0);
                } else {
                    rv.scrollBy(0, step);
                }
                rv.postDelayed(this, 16L);
            }
        };
        rv.postDelayed(autoScrollTask, 16L);
    }

    private void resetAutoScroll(RecyclerView rv) {
        // Clearing the flag also ends a tick that is already running, because run checks it before
        // scrolling.
        autoScrolling = false;
        if (rv != null && autoScrollTask != null) {
            rv.removeCallbacks(autoScrollTask);
        }
    }

    // One column or fewer gives a linear list, "waterfall" mode gives a staggered grid, and any
    // other mode gives a regular grid. The orientation values 0 and 1 match the managers'
    // HORIZONTAL and VERTICAL constants.
    private RecyclerView.LayoutManager createLayoutManager() {
        if (columns <= 1) {
            return new LinearLayoutManager(context, orientation, false);
        }
        if (TextUtils.equals("waterfall", layoutMode)) {
            return new StaggeredGridLayoutManager(columns, orientation);
        }
        return new GridLayoutManager(context, columns, orientation, false);
    }

    @Override
    public void recycle() {
        // After the base recycle, auto scroll is stopped and both the touch listener and every
        // scroll listener, including the load-more one, are removed from the view.
        super.recycle();
        if (view instanceof RecyclerView) {
            RecyclerView rv = view;
            resetAutoScroll(rv);
            if (scrollListener != null) {
                rv.removeOnItemTouchListener(scrollListener);
                scrollListener = null;
            }
            rv.clearOnScrollListeners();
        }
    }

    // endregion
}
