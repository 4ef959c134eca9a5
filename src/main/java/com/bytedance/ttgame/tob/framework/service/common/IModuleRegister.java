/*
 * Contract for each ModuleRegister__<module> class: registerServices maps service interfaces to
 * their configs, and getLifecycleServices lists which of them receive lifecycle events.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.List;
import java.util.Map;

public interface IModuleRegister {
    Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices();
    List<Class<? extends IService>> getLifecycleServices();
}
