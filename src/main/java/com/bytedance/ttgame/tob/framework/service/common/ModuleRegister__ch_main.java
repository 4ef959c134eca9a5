/*
 * Supplies the ch_main module's service table to ServiceManager, which loads this class by name
 * and creates it with its no-arg constructor. registerServices maps nine service interfaces to
 * their config objects. getLifecycleServices returns an empty list, so this module adds no service
 * to lifecycle dispatch. Both methods first call PatchProxy.proxy, and a non-null result replaces
 * the normal return value.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.framework.service.FWService;
import com.bytedance.ttgame.tob.common.host.framework.service.FWService__ServiceConfig;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__ch_main implements IModuleRegister {
	/**
	 * Public and static. It is passed to each PatchProxy.proxy call in this class and is never
	 * assigned here.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * ServiceManager calls newInstance on the loaded class, and that needs this public no-arg
	 * constructor.
	 */
	public ModuleRegister__ch_main() {
	}
	@Override
	public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
		// A non-null PatchProxyResult ends the method early, and its result field is returned
		// instead of the map built below.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "99e41cd5c00de69c63a63099a3a8c783");
		if (result != null) {
            return (Map<Class<? extends IService>, IServiceConfig<? extends IService>>) result.result;
        }
		// Each call builds a new HashMap. ServiceManager copies the entries into its own config
		// table, so a module loaded later that uses the same key replaces this entry.
		Map<Class<? extends IService>, IServiceConfig<? extends IService>> container = new HashMap<>();
		// Each put has its own try, so a Throwable from one config class, such as one that fails
		// to load or construct, drops only that entry and the rest still register.
		try {
			container.put(IRetrofitService.class, new IRetrofitService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(HostService.class, new HostService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IPluginService.class, new IPluginService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(FWService.class, new FWService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IPluginContext.class, new IPluginContext__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(ICoreDataService.class, new ICoreDataService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IMonitorService.class, new IMonitorService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(GBCommonApi.class, new GBCommonApi__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IAppLogService.class, new IAppLogService__ServiceConfig());
		} catch (Throwable e) {}
		return container;
	}
	@Override
	public List<Class<? extends IService>> getLifecycleServices() {
		// Same PatchProxy short-circuit as in registerServices; a non-null result is returned in
		// place of the empty list.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "226cd4d3f107187cc23db88fa113d677");
		if (result != null) {
            return (List<Class<? extends IService>>) result.result;
        }
		// Nothing is added, so ServiceManager's lifecycle set gains no classes from this module.
		List<Class<? extends IService>> lifecycleSet = new ArrayList<>();
		return lifecycleSet;
	}
}
