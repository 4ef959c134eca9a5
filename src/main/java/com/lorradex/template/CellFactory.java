package com.lorradex.template;

/** Makes the cells of lists within a template; handed from a list to the renderers of its items. */
public interface CellFactory {
}
