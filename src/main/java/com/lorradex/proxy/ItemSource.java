package com.lorradex.proxy;

import java.util.List;

/** The plugin-side service that ServiceProxy stands for; ServiceProxy forwards each call to it or over the bridge. */
public interface ItemSource {
    boolean isReady();

    List getItems();

    boolean isVisible();

    List getArchivedItems();

    boolean isEnabled();
}
