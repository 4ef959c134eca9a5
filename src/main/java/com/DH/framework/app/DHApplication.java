package com.dh.framework.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.ConfigManager;

/**
 * 包装一下application
 */
public class DHApplication extends Application {
	
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.d("DHApplication", "attachBaseContext");
		// getConf loads the manifest meta-data before MultiDex is installed. MultiDex is installed
		// only when "dh_multidex" is true. ConfigManager runs afterwards, so its classes load
		// after installation.
		if(DHFramework.getInstance().getConf(base).DATA.getBoolean("dh_multidex")){
			MultiDex.install(base);
			Log.i("DHApplication", "multidex completed");
		}
		ConfigManager.initApp(base);
	}
}
