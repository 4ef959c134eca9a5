/*
 * Application base class that, when the process attaches, reads framework meta-data, installs
 * MultiDex if the dh_multidex meta-data flag is true, and then runs ConfigManager.initApp. Its
 * IDHProxyApplication methods forward each proxied callback to the matching Application method, so
 * the same setup runs whether the system or a proxy drives it.
 */
package com.dh.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dh.app.IDHProxyApplication;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.ConfigManager;

/**
 * 包装一下application
 *
 * A channel's Application (com.dh.<kind>.channel.<name>.Application) extends this class; when
 * the game's Application is com.dh.app.ProxyApplication, DHProxyAppLoader creates the channel's
 * one and hands it each application callback through IDHProxyApplication.
 */
public class DHApplication extends Application implements IDHProxyApplication {
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.d("DHApplication", "attachBaseContext");
		// getBoolean yields false when the key is absent, so MultiDex stays off by default; it is
		// installed before initApp so that classes loaded afterwards can come from secondary dex
		// files.
		if(DHFramework.getInstance().getConf(base).DATA.getBoolean("dh_multidex")){
			MultiDex.install(base);
			Log.i("DHApplication", "multidex completed");
		}
		ConfigManager.initApp(base);
	}

	@Override
	public void attachProxyBaseContext(Application app, Context base) {
		// The proxy's own Application is ignored; only base is passed on.
		attachBaseContext(base);
	}

	@Override
	public void onProxyCreate(Application app) {
		onCreate();
	}

	@Override
	public void onProxyConfigurationChanged(Application app, Configuration configuration) {
		onConfigurationChanged(configuration);
	}

	@Override
	public void onProxyLowMemory(Application app) {
		onLowMemory();
	}

	@Override
	public void onProxyTrimMemory(Application app, int level) {
		onTrimMemory(level);
	}

	@Override
	public void onProxyTerminate(Application app) {
		onTerminate();
	}
}
