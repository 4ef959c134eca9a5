/*
 * Fans activity lifecycle events out to registered listeners. Code registers an ActivityLifeCycle,
 * the host activity forwards its callbacks through the static methods, and each method calls every
 * listener in registration order. The registry is static, so a listener stays registered across
 * activities until it is unregistered.
 */
package com.dh.framework.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class DHActivityManager {
    
    /**
     * Iterated by for-each; a callback may register or unregister (the service page unregisters in onDestroy).
     */
    private static List<ActivityLifeCycle> lives = new java.util.concurrent.CopyOnWriteArrayList<ActivityLifeCycle>();
    
    /**
     * 注册回调
     * @param call 回调
     */
    public static void register(Activity activity,ActivityLifeCycle call){
        // contains uses equals, so a listener registered twice keeps one entry and is called once
        // per event; the activity argument is not stored.
        if(!lives.contains(call)){
            lives.add(call);
        }
    }
    
    /**
     * 注销回调
     * @param call 回调
     */
    public static void unRegister(Activity activity,ActivityLifeCycle call){
        if(lives.contains(call)){
            lives.remove(call);
        }
    }
    /**
     * Every dispatcher iterates a snapshot of the copy-on-write list, so a listener removed during
     * the loop is still called in that pass, and one added during it is first called on the next
     * event. The size check only skips the loop.
     */
    public static void onActivityResult (Activity activity,int requestCode, int resultCode, Intent data){
        if(lives.size()>0){
            for (ActivityLifeCycle life : lives) {
                life.onActivityResult(activity,requestCode,resultCode,data);
            }
        }
    }
	
	public static void onStop(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onStop(activity);
			}
		}
	}

	public static void onStart(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onStart(activity);
			}
		}
	}

	public static void onResume(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onResume(activity);
			}
		}
	}

	public static void onRestart(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onRestart(activity);
			}
		}
	}

	public static void onPause(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onPause(activity);
			}
		}
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onNewIntent(activity, intent);
			}
		}
	}

	public static void onDestroy(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onDestroy(activity);
			}
		}
	}

	public static void onCreate(Activity activity) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onCreate(activity);
			}
		}
	}

	/**
	 * Listeners get only the new configuration, with no activity.
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
		if(lives.size()>0){
			for (ActivityLifeCycle life : lives) {
				life.onConfigurationChanged(newConfig);
			}
		}
	}

    /**
     * Implementers must supply every method, even for events they ignore.
     */
    public interface ActivityLifeCycle {

        void onCreate(Activity activity);
        
		void onConfigurationChanged(Configuration newConfig);
        void onNewIntent(Activity activity,Intent intent);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onRestart(Activity activity);

        void onDestroy(Activity activity);

        void onBackPressed(Activity activity);

        void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);
    }
}
