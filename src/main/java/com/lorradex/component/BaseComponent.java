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
import com.lorradex.util.ColorParser;

import java.util.LinkedHashMap;
import java.util.Map;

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

    public BaseComponent(Context context) {
        this.context = context;
    }

    public abstract T createView();

    public T getView() {
        if (view == null) {
            view = createView();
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
            case "alpha":
                try {
                    alpha = Float.parseFloat(value);
                } catch (RuntimeException ignore) {
                }
                break;
            default:
                break;
        }
    }

    public void applyAttributes() {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        view.setAlpha(alpha);
        if (background != null) {
            view.setBackgroundColor(background);
        }
    }

    public void setText(String text) {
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
