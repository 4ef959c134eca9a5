package com.lorradex.proxy;

/** The plugin-side service that MetricProxy stands for; MetricProxy forwards each call to it or over the bridge. */
public interface ValueSource {
    double getScore();

    double getWeight();
}
