package com.lorradex.widget;

/** A template element that recolours itself when ViewTinter tints it. */
public interface TintableElement extends TintableComponent {
}
