/*
 * Video splash screen. setScreen points the VideoView at the app's raw dh_video resource and
 * registers the error and prepared listeners, and once the player is prepared onSplash plays the
 * video from the start. The splash ends through onComplete when playback finishes or when any
 * playback error occurs.
 */
package com.dh.platform.widget;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.BaseSpashActivity;

public class VideoSplashActivity extends BaseSpashActivity
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	
	protected VideoView mSplash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSplash() {
		super.onSplash();
		if(mSplash != null){
			mSplash.requestFocus();
			mSplash.setOnCompletionListener(this);
			mSplash.seekTo(0);
			mSplash.start();
		}
	}

	@Override
	protected int getFlags() {
		return 1;
	}

	@Override
	protected void setScreen() {
		setContentView(DHResourceUtils.getLayout("video_splash_layout", this));
		mSplash = (VideoView) findViewById(DHResourceUtils.getId("dh_video_view", this));
		mSplash.setOnErrorListener(this);
		mSplash.setOnPreparedListener(this);
        String uri = "android.resource://" + getPackageName() + "/" +  getId("raw", "dh_video");
        Log.w(uri);
        mSplash.setVideoPath(uri);
	}

	@Override
	public void onResume(){
		super.onResume();
		if(mSplash != null){
			// Continues playback when the activity comes back to the foreground.
			mSplash.resume();
		}
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if(mSplash != null){
	    	// Stops playback and releases the player when the activity is destroyed.
	    	mSplash.stopPlayback();
	    }
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("onPrepared");
		onSplash();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("onError: " + what + ", " + extra);
		onComplete();
		// Returning true marks the error as handled, so the completion listener is not also called
		// and onComplete runs only once.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("onCompletion");
		onComplete();
	}


}
