// Stand-in for the crash-protection library (not served): the plugins of the app, started together.
package com.bytedance.platform.godzilla;

import android.app.Application;

import com.bytedance.platform.godzilla.plugin.AbsPlugin;
import com.bytedance.platform.godzilla.plugin.StartType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Godzilla {
    private static volatile Godzilla instance;
    private final Config config;

    private Godzilla(Config config) {
        this.config = config;
    }

    public static class Config {
        final Application application;
        final List<AbsPlugin> plugins;

        Config(Application application, List<AbsPlugin> plugins) {
            this.application = application;
            this.plugins = plugins;
        }
    }

    public static class Builder {
        private final Application application;
        private final List<AbsPlugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder plugin(AbsPlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Config build() {
            return new Config(application, Collections.unmodifiableList(new ArrayList<>(plugins)));
        }
    }

    public static synchronized Godzilla init(Config config) {
        if (instance == null) {
            instance = new Godzilla(config);
        }
        return instance;
    }

    public static Godzilla with() {
        if (instance == null) {
            throw new IllegalStateException("Godzilla not initialized");
        }
        return instance;
    }

    public List<AbsPlugin> getPlugins() {
        return config.plugins;
    }

    public void start() {
        start(StartType.IMMEDIATE);
    }

    public void start(StartType type) {
        for (AbsPlugin plugin : config.plugins) {
            plugin.start(type);
        }
    }
}
