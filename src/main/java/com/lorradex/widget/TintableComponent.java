package com.lorradex.widget;

/** A template component that recolours its content itself when ViewTinter tints it. */
public interface TintableComponent {
    void setTintColor(int color);
}
