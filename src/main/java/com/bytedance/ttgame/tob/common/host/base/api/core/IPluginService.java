/*
 * Plugin extension service: loads classes by name, optionally scoped to a module, lists plugin
 * package names, checks whether a plugin is loaded, and starts an activity under a named module.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.List;

/**
 * 插件扩展服务
 */
public interface IPluginService extends IService {

    Class<?> loadClass(String className);

    /**
     * Overload that names the module to load the class from, unlike the single-argument form.
     */
    Class<?> loadClass(String className, String module);

    /**
     * 获取插件包名列表
     */
    List<String> getPluginsPackage();

    /**
     * 是否是插件sdk
     */
    boolean isPluginSdk();

    // 打开页面
    void startActivity(Context ctx, Intent intent, String modeName);

    /**
     * 插件是否已加载
     * @param pluginName 插件名
     * @return 是否加载
     */
    boolean isLoadedPlugin(String pluginName);

}
