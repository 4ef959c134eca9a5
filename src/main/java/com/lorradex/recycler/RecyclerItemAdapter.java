/*
 * Supplies RecyclerView rows, one per ListItem, each drawn from the template whose id the item
 * carries. setTemplates assigns each template id an integer view type. getItemViewType maps an
 * item to its type, and onCreateViewHolder inflates that template through a TemplateRenderer
 * stored in the holder. Each bind resets the component tree, binds the item's JSON and installs
 * change listeners that request a relayout. Recycling resets the tree and clears those listeners.
 * Templates must be set before items are added, and appendItems only adds items and notifies the
 * inserted range.
 */
package com.lorradex.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;
import com.lorradex.model.ListItem;
import com.lorradex.template.CellFactory;
import com.lorradex.template.ComponentChangeListener;
import com.lorradex.template.ComponentEventListener;
import com.lorradex.template.LayoutStrategy;
import com.lorradex.template.Template;
import com.lorradex.template.TemplateRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 列表项适配器。
 * 持有数据项列表，按模板 id 分配视图类型，为每个数据项创建并绑定组件。
 */
@Keep({0, 1, 1008, 8})
public class RecyclerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** 列表数据项 */
    public final List<ListItem> items = new ArrayList<>();
    /** 模板标识 → 视图类型 索引映射 */
    public final Map<String, Integer> indexMap = new HashMap<>();
    /** 按视图类型排列的模板标识列表 */
    public final List<String> templateNames = new ArrayList<>();

    /** 当前数据版本号 */
    public int dataVersion = 0;

    /** 模板定义 Map */
    public Map<String, Template.Node> templates;
    /** 视图工厂 */
    public CellFactory cellFactory;
    /** 事件监听 */
    public ComponentEventListener eventListener;
    /** 上下文 */
    public final Context context;
    public final LayoutStrategy layoutStrategy;

    public RecyclerItemAdapter(Context context,
                        LayoutStrategy layoutStrategy) {
        this.context = context;
        this.layoutStrategy = layoutStrategy;
    }

    /**
     * 设置模板定义 Map，同时重建视图类型索引。
     */
    public void setTemplates(Map<String, Template.Node> templates) {
        // View types are assigned in key-set order from 0 to n-1, so setting two templates gives
        // them types 0 and 1. Calling this again rebuilds both indexes, so view types from earlier
        // holders may no longer match.
        this.templates = templates;
        indexMap.clear();
        templateNames.clear();
        if (templates != null) {
            for (String id : templates.keySet()) {
                indexMap.put(id, templateNames.size());
                templateNames.add(id);
            }
        }
    }

    /**
     * 设置事件监听器。
     */
    public void setEventListener(ComponentEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * 设置视图工厂。
     */
    public void setCellFactory(CellFactory factory) {
        this.cellFactory = factory;
    }

    // region adapter core

    @Override
    public int getItemViewType(int position) {
        String template = items.get(position).getTemplateId();
        Integer id = indexMap.get(template);
        // An item whose template id is not registered gets -1, which onCreateViewHolder turns into
        // an empty placeholder holder.
        return id != null ? id : -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to templateNames.size()-1, such as -1, finds no template and
        // produces an EmptyHolder.
        String templateName =
            (viewType >= 0
                && viewType < templateNames.size())
                ? templateNames.get(viewType) : null;
        Template.Node templateDef =
            (templateName != null && templates != null)
                ? templates.get(templateName) : null;

        if (templateDef == null) {
            return new EmptyHolder(new View(context));
        }

        // Each holder gets its own renderer, so data binding in one row does not affect other
        // rows.
        TemplateRenderer binder = new TemplateRenderer(context);
        binder.attach(null, layoutStrategy);

        BaseComponent<View> component =
            binder.inflate(templateDef);

        binder.setEventListener(eventListener);
        binder.setCellFactory(cellFactory);
        binder.setRoot(component);

        // A template that fails to inflate also gets the placeholder, so binding never sees a null
        // component inside an ItemHolder.
        if (component == null) {
            return new EmptyHolder(new View(context));
        }

        component.setLayoutParams(new ViewGroup.LayoutParams(
            component.getLayoutWidth(), component.getLayoutHeight()));

        // The holder keeps both the component tree and its renderer, so later binds can reuse them
        // without inflating again.
        ItemHolder holder = new ItemHolder(component.getView());
        holder.component = component;
        holder.binder = binder;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders have nothing to bind.
        if (!(holder instanceof ItemHolder)) return;
        ItemHolder itemHolder = (ItemHolder) holder;

        ListItem item = items.get(position);
        if (item == null || itemHolder.component == null) return;

        // Holders are reused across positions, so the tree is reset before the new item's data is
        // bound.
        resetItem(itemHolder);
        itemHolder.component.setLayoutParams(new ViewGroup.LayoutParams(
            itemHolder.component.getLayoutWidth(),
            itemHolder.component.getLayoutHeight()));

        JSONObject jo = item.getData();
        itemHolder.binder.bindData(jo);

        // Change listeners are installed after binding, and each one posts a relayout to the row's
        // root view.
        attachLayoutListener(itemHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this is a full bind. With any payload only the data is rebound, with no
        // reset or listener setup, and the payload contents are not read.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        if (!(holder instanceof ItemHolder)
            || position >= items.size()) return;

        ItemHolder itemHolder = (ItemHolder) holder;
        ListItem item = items.get(position);

        JSONObject background = item.getData();
        itemHolder.binder.bindData(background);
    }

    private void resetItem(ItemHolder holder) {
        resetView(holder.component);
    }

    // Walks the tree depth-first, clearing event listeners and cell factories and recycling every
    // component in every nested container.
    private void resetView(BaseComponent component) {
        if (component == null) return;
        component.setEventListener((ComponentEventListener) null);
        component.setCellFactory((CellFactory) null);
        component.recycle();
        if (component instanceof ContainerComponent) {
            List<BaseComponent> children =
                ((ContainerComponent) component).getChildren();
            if (children != null) {
                for (BaseComponent child : children) {
                    resetView(child);
                }
            }
        }
    }

    private void attachLayoutListener(ItemHolder holder) {
        if (holder == null || holder.component == null)
            return;
        View hostView = holder.component.getView();
        bindLayoutListener(holder.component, hostView);
    }

    private void bindLayoutListener(BaseComponent component,
                                    final View hostView) {
        if (component == null) return;
        // onChanged defers requestLayout with post, so the row is measured again on a later pass
        // after the change. The other callbacks do nothing.
        component.setChangeListener(new ComponentChangeListener() {
            @Override
            public void onReady() {}

            @Override
            public void onChanged(BaseComponent b, String s) {
                if (hostView != null) {
                    hostView.post(new Runnable() {
                        @Override
                        public void run() {
                            hostView.requestLayout();
                        }
                    });
                }
            }

            @Override
            public void onEvent(BaseComponent b, String s) {}
        });
        if (component instanceof ContainerComponent) {
            List<BaseComponent> children =
                ((ContainerComponent) component).getChildren();
            if (children != null) {
                for (BaseComponent child : children) {
                    bindLayoutListener(child, hostView);
                }
            }
        }
    }

    // Holds a row's root component and the renderer that inflated it.
    @Keep({0, 1, 1008, 782})
    static class ItemHolder extends RecyclerView.ViewHolder {
        public BaseComponent component;
        public TemplateRenderer binder;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    // Blank row used when an item's template is missing or fails to inflate.
    @Keep({0, 1, 1008, 546})
    static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    // endregion

    // region public API

    private static List<ListItem> copyNonNull(
        List<ListItem> source) {
        // Returns a new list, so a null source gives an empty list and null entries are dropped.
        List<ListItem> dest = new ArrayList<>();
        if (source != null) {
            for (ListItem item : source) {
                if (item != null) dest.add(item);
            }
        }
        return dest;
    }

    /**
     * 追加列表数据。
     */
    public void appendItems(List<ListItem> children) {
        List<ListItem> safeList = copyNonNull(children);
        // An empty append returns before the version counter changes or any notification is sent.
        if (safeList.isEmpty()) return;
        dataVersion++;
        int start = items.size();
        items.addAll(safeList);
        // Only the appended range is reported. For example, with 3 items already present,
        // appending 2 notifies positions 3 and 4.
        notifyItemRangeInserted(start, safeList.size());
    }

    // endregion

    // region recycling cleanup

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            if (itemHolder.component != null) {
                // A recycled row is reset like a rebound one and also loses its change listeners,
                // so a detached row no longer posts layout requests.
                resetView(itemHolder.component);
                detachView(itemHolder.component);
            }
        }
    }

    // Walks the same tree as resetView but only clears change listeners.
    private void detachView(BaseComponent component) {
        if (component == null) return;
        component.setChangeListener((ComponentChangeListener) null);
        if (component instanceof ContainerComponent) {
            List<BaseComponent> children =
                ((ContainerComponent) component).getChildren();
            if (children != null) {
                for (BaseComponent child : children) {
                    detachView(child);
                }
            }
        }
    }

    // endregion
}
