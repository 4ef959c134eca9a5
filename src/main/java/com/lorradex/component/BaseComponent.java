package com.lorradex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lorradex.animation.Animation;
import com.lorradex.event.EventManager;
import com.lorradex.listener.ListenerManager;
import com.lorradex.model.AttributeSet;
import com.lorradex.template.CellFactory;
import com.lorradex.template.ComponentChangeListener;
import com.lorradex.template.ComponentEventListener;
import com.lorradex.template.LayoutStrategy;
import com.lorradex.template.Template;
import com.lorradex.util.ColorParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One node of a rendered template: its id, its attributes, its view and its named animations. The
 * event and listener managers belong to the root and are shared by the whole tree.
 */
public abstract class BaseComponent<T extends View> {
    public final Context context;
    public T view;
    public String id;
    public String name;
    public ContainerComponent parent;
    public final AttributeSet attributeSet = new AttributeSet();
    public final Map<String, Animation> animations = new LinkedHashMap<>();
    public EventManager eventManager;
    public ListenerManager listenerManager;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int visibility = View.VISIBLE;
    public Integer background;
    public float alpha = 1f;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    // The template node this component was built from, and what its renderer hands on to the
    // renderers of list and grid items.
    public Template.Node node;
    public LayoutStrategy layoutStrategy;
    public CellFactory cellFactory;
    public JSONObject templateOptions;
    public Object resourceLoader;
    public ComponentEventListener eventListener;
    public ComponentChangeListener changeListener;

    public BaseComponent(Context context) {
        this.context = context;
    }

    public abstract View createView();

    public View onCreateView() {
        return createView();
    }

    public T getView() {
        if (view == null) {
            view = (T) onCreateView();
            applyAttributes();
        }
        return view;
    }

    public void setAttribute(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        attributeSet.put(name, value);
        switch (name) {
            case "id":
                id = value;
                break;
            case "width":
                width = parseSize(value, width);
                break;
            case "height":
                height = parseSize(value, height);
                break;
            case "visibility":
                visibility = "gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE;
                if (view != null) {
                    view.setVisibility(visibility);
                }
                break;
            case "background":
                background = ColorParser.parseColor(value);
                break;
            case "padding":
                paddingLeft = paddingTop = paddingRight = paddingBottom = Math.max(parseSize(value, 0), 0);
                break;
            case "paddingLeft":
                paddingLeft = Math.max(parseSize(value, 0), 0);
                break;
            case "paddingTop":
                paddingTop = Math.max(parseSize(value, 0), 0);
                break;
            case "paddingRight":
                paddingRight = Math.max(parseSize(value, 0), 0);
                break;
            case "paddingBottom":
                paddingBottom = Math.max(parseSize(value, 0), 0);
                break;
            case "alpha":
                try {
                    alpha = Float.parseFloat(value);
                } catch (RuntimeException ignore) {
                }
                break;
            default:
                break;
        }
        if (changeListener != null) {
            changeListener.onChanged(this, name);
        }
    }

    public void applyAttributes() {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        view.setAlpha(alpha);
        view.setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        if (background != null) {
            view.setBackgroundColor(background);
        }
    }

    public void setText(String text) {
    }

    public ContainerComponent getParent() {
        return parent;
    }

    /** The node's own properties, as the template gives them (null when not built from a template). */
    public JSONObject getProps() {
        return node == null ? null : node.json;
    }

    /** The background colour, 0 (transparent) when none is set. */
    public int getBackgroundColor() {
        return background == null ? 0 : background;
    }

    public Template.Node getNode() {
        return node;
    }

    public int getLayoutWidth() {
        return width;
    }

    public int getLayoutHeight() {
        return height;
    }

    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        getView().setLayoutParams(lp);
    }

    public void setEventListener(ComponentEventListener listener) {
        this.eventListener = listener;
    }

    public void setCellFactory(CellFactory factory) {
        this.cellFactory = factory;
    }

    public void setChangeListener(ComponentChangeListener listener) {
        this.changeListener = listener;
    }

    /** Called once the renderer has built this node and its children. */
    public void onBuild() {
    }

    /** Called by views that lay out their items by their own size (a grid). */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /** Called before a list reuses this component for another item: stops what runs for the old one. */
    public void recycle() {
        for (Animation animation : animations.values()) {
            animation.animator.cancel();
        }
    }

    /** Sends an event of this component (a list's "loadMore", ...) to its event listener. */
    public void fireEvent(String event, Object[] args) {
        if (eventListener != null) {
            eventListener.onEvent(this, event, args);
        }
    }

    /** Re-applies width and/or height to the view's layout params after setAttribute. */
    public void updateSize(boolean widthChanged, boolean heightChanged) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (widthChanged) {
            lp.width = width;
        }
        if (heightChanged) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public void refresh() {
        if (view != null) {
            applyAttributes();
            view.requestLayout();
            view.invalidate();
        }
    }

    public BaseComponent findRoot(BaseComponent component) {
        BaseComponent c = component;
        while (c != null && c.parent != null) {
            c = c.parent;
        }
        return c;
    }

    public BaseComponent findById(String id) {
        return TextUtils.equals(this.id, id) ? this : null;
    }

    public BaseComponent findByAnimation(String name) {
        return animations.containsKey(name) ? this : null;
    }

    public Animation getAnimation(String name) {
        return animations.get(name);
    }

    public void addAnimation(Animation animation) {
        animations.put(animation.name, animation);
    }

    public AttributeSet getAttributeSet() {
        return attributeSet;
    }

    public EventManager getEventManager() {
        BaseComponent root = findRoot(this);
        return root == null ? null : root.eventManager;
    }

    public ListenerManager getListenerManager() {
        BaseComponent root = findRoot(this);
        return root == null ? null : root.listenerManager;
    }

    /** Template sizes: match_parent, wrap_content, or a number of dp. */
    public int parseSize(String value, int def) {
        if ("match_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        try {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value),
                    context.getResources().getDisplayMetrics()));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
