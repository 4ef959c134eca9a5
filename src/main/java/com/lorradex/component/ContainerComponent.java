package com.lorradex.component;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A template node that holds child nodes and lays out their views in its own view group. */
public abstract class ContainerComponent<T extends ViewGroup> extends BaseComponent<T> {
    public final List<BaseComponent> children = new ArrayList<>();

    public ContainerComponent(Context context) {
        super(context);
    }

    public List<BaseComponent> getChildren() {
        return children;
    }

    public void addChild(BaseComponent child) {
        addChild(child, new ViewGroup.MarginLayoutParams(child.width, child.height));
    }

    public void addChild(BaseComponent child, ViewGroup.LayoutParams lp) {
        child.parent = this;
        children.add(child);
        getView().addView(child.getView(), lp);
    }

    @Override
    public BaseComponent findById(String id) {
        BaseComponent found = super.findById(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = children.get(i).findById(id);
        }
        return found;
    }

    @Override
    public BaseComponent findByAnimation(String name) {
        BaseComponent found = super.findByAnimation(name);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = children.get(i).findByAnimation(name);
        }
        return found;
    }
}
