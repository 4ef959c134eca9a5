/*
 * Maps five aweme-related service interfaces to their config objects for ServiceManager.
 * IAwemeService, IGameRoleService and ITicketService also appear in the lifecycle list, so each
 * dispatched event reaches them. IAwemeAuthInnerService and AwemeDelegateApi are created only when
 * getService asks for them. Each put and add sits in its own try, so one failing class does not
 * stop the others.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi;
import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi__ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__optional_aweme_impl implements IModuleRegister {

	public ModuleRegister__optional_aweme_impl() {
	}
	@Override
	public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
		// Each call builds a fresh map. ServiceManager copies its entries into SERVICE_CONFIGS,
		// where a later module's entry for the same interface replaces this one.
		Map<Class<? extends IService>, IServiceConfig<? extends IService>> container = new HashMap<>();
		try {
			container.put(IAwemeService.class, new IAwemeService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IGameRoleService.class, new IGameRoleService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(IAwemeAuthInnerService.class, new IAwemeAuthInnerService__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(AwemeDelegateApi.class, new AwemeDelegateApi__ServiceConfig());
		} catch (Throwable e) {}
		try {
			container.put(ITicketService.class, new ITicketService__ServiceConfig());
		} catch (Throwable e) {}
		return container;
	}
	@Override
	public List<Class<? extends IService>> getLifecycleServices() {
		// ServiceManager adds this list to a CopyOnWriteArraySet, which keeps first-insertion
		// order and drops a class that another module already listed.
		List<Class<? extends IService>> lifecycleSet = new ArrayList<>();
		// Each lifecycle class must also have a config above, or be resolvable by the creator or
		// reflection steps in getService. Otherwise getService returns null, and the dispatch to
		// it fails and is logged.
		try {
			lifecycleSet.add(IAwemeService.class);
		} catch (Throwable e) {}
		try {
			lifecycleSet.add(IGameRoleService.class);
		} catch (Throwable e) {}
		try {
			lifecycleSet.add(ITicketService.class);
		} catch (Throwable e) {}
		return lifecycleSet;
	}
}
