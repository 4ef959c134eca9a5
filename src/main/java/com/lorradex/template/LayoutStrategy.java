package com.lorradex.template;

/** How a rendered template is laid out in its host; handed from a list or grid to the renderers of its items. */
public interface LayoutStrategy {
}
