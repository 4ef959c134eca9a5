package com.volcengine.zeus.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The installed plugins by package name. An archive is copied under the plugin dir and its
 * classes are loaded from there (its manifest's Plugin-Version is the version); each install is
 * told to Zeus's state listeners.
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private volatile File pluginDir;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void setPluginDir(File dir) {
        pluginDir = dir;
    }

    public boolean checkPluginInstalled(String pluginName) {
        return plugins.containsKey(pluginName);
    }

    public Plugin getPlugin(String pluginName) {
        return plugins.get(pluginName);
    }

    public Map<String, Plugin> getPlugins() {
        return plugins;
    }

    private static android.content.res.Resources loadResources(File apk) {
        try {
            android.content.pm.PackageManager pm = com.volcengine.zeus.Zeus.getAppApplication().getPackageManager();
            android.content.pm.PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            info.applicationInfo.sourceDir = apk.getPath();
            info.applicationInfo.publicSourceDir = apk.getPath();
            return pm.getResourcesForApplication(info.applicationInfo);
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> getInstalledPlugins() {
        return new ArrayList<>(plugins.keySet());
    }

    public synchronized boolean syncInstall(String pluginName, File archive) {
        boolean installed = install(pluginName, archive);
        com.volcengine.zeus.Zeus.notifyPluginState(pluginName, installed
                ? com.volcengine.zeus.ZeusPluginStateListener.EVENT_INSTALL_SUCCESS
                : com.volcengine.zeus.ZeusPluginStateListener.EVENT_INSTALL_FAILED, String.valueOf(archive));
        return installed;
    }

    private boolean install(String pluginName, File archive) {
        if (pluginName == null || archive == null || !archive.isFile() || pluginDir == null) {
            return false;
        }
        try {
            File dir = new File(pluginDir, pluginName);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            File target = new File(dir, "base.apk");
            try (InputStream in = new FileInputStream(archive); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            int version = 0;
            try (JarFile jar = new JarFile(target)) {
                Manifest mf = jar.getManifest();
                if (mf != null && mf.getMainAttributes().getValue("Plugin-Version") != null) {
                    version = Integer.parseInt(mf.getMainAttributes().getValue("Plugin-Version").trim());
                }
            }
            ClassLoader loader = new URLClassLoader(new URL[]{target.toURI().toURL()}, PluginManager.class.getClassLoader());
            Plugin plugin = new Plugin(pluginName, version, loader);
            plugin.mResources = loadResources(target);
            plugins.put(pluginName, plugin);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
