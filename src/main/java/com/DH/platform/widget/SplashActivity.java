/*
 * Image splash screen. setScreen loads the layout and the splash drawable, and onSplash fades the
 * image in and back out over getPeriod() milliseconds, optionally scaling it up at the same time.
 * onComplete runs when the fade ends, or at once when the period is zero or less.
 */
package com.dh.platform.widget;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.BaseSpashActivity;

/**
 * Splash 带渐变，第一次渐变从0.05f到1f耗时半个周期，
 * 第二次渐变从1f到0.05f耗时半个周期
 */
public class SplashActivity extends BaseSpashActivity {
	
	protected ImageView mSplash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSplash() {
		super.onSplash();
		final int period = getPeriod();
		if(period <= 0){
			onComplete();
		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlphaAnimation animation = new AlphaAnimation(0.05f, 1f);
					// Each half gets period / 2, so 3000 ms gives 1500 ms in and 1500 ms out; with
					// integer division an odd period loses 1 ms.
					animation.setDuration(period / 2);
					animation.setRepeatMode(Animation.REVERSE);
					// One repeat in REVERSE mode plays the fade backward once, giving the
					// fade-out.
					animation.setRepeatCount(1);
					// Keeps the final 0.05 alpha until onComplete moves on.
					animation.setFillAfter(true);
					animation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							Log.w("launch splash");
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							Log.w("repeat splash");
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							Log.w("finish splash");
							onComplete();
						}
					});
					// The optional scale grows the image from 90% to full size around its center
					// over the whole period, running alongside the fade in one shared-interpolator
					// set.
					if(mData.getBoolean("dh_splash_scale_effect", false)){
						ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1f, 
								0.9f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,   
								ScaleAnimation.RELATIVE_TO_SELF, 0.5f);  
						scaleAnim.setRepeatCount(0);
						scaleAnim.setDuration(period);  
						   
						AnimationSet setAnim = new AnimationSet(true);  
						setAnim.addAnimation(scaleAnim);
						setAnim.addAnimation(animation);
						mSplash.startAnimation(setAnim);
					}else{
						mSplash.startAnimation(animation);
					}
				}
			});
		}
	}

	@Override
	protected int getFlags() {
		return 1;
	}

	@Override
	protected void setScreen() {
		setContentView(DHResourceUtils.getLayout("splash_layout", this));
		mSplash = (ImageView)findViewById(DHResourceUtils.getId("iv_splash", this));
		mSplash.setImageDrawable(optDrawable("plugin_splash"));
	
	}
	
	
	
}
