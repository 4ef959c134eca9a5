/*
 * Registers the optional applog module's single service, IAppLogInitService, and also returns it
 * as a lifecycle service. Once ServiceManager loads this module, dispatchLifecycle creates the
 * service and forwards every event to it.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService__ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__optional_applog_impl implements IModuleRegister {

	public ModuleRegister__optional_applog_impl() {
	}
	@Override
	public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
		Map<Class<? extends IService>, IServiceConfig<? extends IService>> container = new HashMap<>();
		try {
			container.put(IAppLogInitService.class, new IAppLogInitService__ServiceConfig());
		} catch (Throwable e) {}
		return container;
	}
	@Override
	public List<Class<? extends IService>> getLifecycleServices() {
		List<Class<? extends IService>> lifecycleSet = new ArrayList<>();
		// This entry puts the class into ServiceManager's lifecycle set. If its implementation is
		// not an ILifecycleService, the cast in dispatchLifecycle throws, and the error is logged
		// and skipped.
		try {
			lifecycleSet.add(IAppLogInitService.class);
		} catch (Throwable e) {}
		return lifecycleSet;
	}
}
