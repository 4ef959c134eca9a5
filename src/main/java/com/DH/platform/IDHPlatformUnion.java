/*
 * The abstract base for channel platform plugins. Subclasses must supply pay, and every other hook
 * has a default. Login, payment setup, user info and callback registration do nothing by default.
 * Logout reports success at once. Exit needs a second call within two seconds, and real-name auth
 * is handed to the "tools" channel plugin. The exit logic shares the toast and the last-press time
 * across calls on the same instance.
 */
package com.dh.platform;

import android.app.Activity;
import android.widget.Toast;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.dh.plugin.base.platform.DHBasePlatform;

public abstract class IDHPlatformUnion extends DHBasePlatform{

	/**
	 * Cached exit-hint toast, reused on later presses so that only one is shown; it is created
	 * lazily on the UI thread.
	 */
	protected Toast mExitToast;
	/**
	 * Time in milliseconds of the last exit call; zero until the first press.
	 */
	protected long mExitTime;
	
	public int getPlatformType(){
		return -2;
	}
	
	public String getPlatformName(){
		// The result is the text after the first "2" in the class name, so a class named a.b.X2Y
		// gives "Y". Without a "2", the full class name is returned.
		String clz = this.getClass().getName();
		if(clz.contains("2")){
			clz = clz.substring(clz.indexOf("2") + 1);
		}
		return clz;
	}
	/**
	 * @param activity
	 * @param callBack void
	 * @function 渠道初始化
	 */
	public void initLogin(Activity activity,IDHSDKCallback callBack){
	}
	
	public void updateUnion(IDHPlatformUnion union){
		
	}
	/**
	 * @param activity
	 * @param callBack void
	 * @function 渠道支付
	 */
	public abstract void pay(Activity activity,DHPlatformPayInfo payInfo,IDHSDKCallback callBack);
	
	public  void initPay(Activity activity,IDHSDKCallback callBack){
		
	}
	
	public  void setGameUserInfo(Activity activity,String major, DHPlatformGameUserInfo info) {
		
	}
	/**
	 * @param activity
	 * @param callBack void
	 * @function 渠道登出
	 */
	@Override
	public  void logout(Activity activity,IDHSDKCallback callBack){
		Log.d("渠道无主动登出方法 , 默认回调登出成功");
		// The logout default reports REQ_LOGIN_OUT with code 0 straight away, without any channel
		// call.
		callBack.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 0, "ok");
	}
	/**
	 * @param activity
	 * @param callBack void
	 * @function 渠道退出
	 */
	@Override
	public  void exit(final Activity activity,IDHSDKCallback callBack){
		
		long time = System.currentTimeMillis();
		// a second call within 2 seconds confirms the exit
		if(time - mExitTime > 2000L){
			mExitTime = time;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						Toast toast = mExitToast;
						if(toast != null){
							toast.setText(DHResourceUtils.getString("dh_exit_hint", activity));	
						}else{
							toast = mExitToast = Toast.makeText(activity, DHResourceUtils.getString("dh_exit_hint", activity), Toast.LENGTH_SHORT);
						}
						toast.show();
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
			});
		}else{
			// The timestamp is refreshed here as well, so a third quick press counts against this
			// one.
			mExitTime = time;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						Toast toast = mExitToast;
						if(toast != null){
							toast.cancel();
						}
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
			});
			// Result code 3 with status 0 tells the caller to exit the game. The toast is
			// cancelled asynchronously on the UI thread, so it may still be visible when this
			// callback runs.
			callBack.onDALVADEXResult(3, 0, "exit game");
		}
	}

	/**
	 * @param activity
	 * @param callBack void
	 * @function 实名认证
	 */
	@Override
	public  void realNameAuth(Activity activity,IDHSDKCallback callBack) {
		// Does nothing if no "tools" channel plugin is registered, so the callback is never
		// invoked in that case.
		IDHPlatformUnion plugin = PlatformUtils.getChannelPlatform("tools");
		if(plugin != null) {
			plugin.realNameAuth(activity, callBack);
		}
	}
	
	public  void setDALVADEXCallback(IDHSDKCallback callBack){
		
	}
}
