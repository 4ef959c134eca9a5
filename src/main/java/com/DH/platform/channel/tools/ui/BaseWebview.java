/*
 * A base dialog fragment for web content. It reads its url and bottom-bar flag from the fragment
 * arguments and reports results to an optional MessageListener. Code that extends it calls
 * setSystemUiVisibility to make the dialog window full screen, and calls backOk or backFail to
 * forward a code and a message. The listener must be set with setMessageListener first, or those
 * results are dropped.
 */
package com.dh.platform.channel.tools.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dh.platform.channel.tools.MessageListener;
import com.dh.platform.widget.splash.BaseDialogFragment;

public class BaseWebview extends BaseDialogFragment {
  public interface MessageCode {
    int FAIL = 0;
    int OK = 1;
    int DESTROY = 101; //销毁账号

  }

  protected String url = "";
  protected boolean needBottomBar = true;
  private MessageListener messageListener;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments are optional: with no bundle the field defaults stay. With a bundle that lacks a
    // key, getString gives null and getBoolean gives false, so needBottomBar then becomes false.
    Bundle bundle = getArguments();
    if (bundle != null) {
      url = bundle.getString("url");
      needBottomBar = bundle.getBoolean("needBottomBar");
    }
  }


  @Override
  public void onStart() {
    super.onStart();

  }

  /**
   * 设置状态栏透明
   */
  protected void setSystemUiVisibility() {
    // Requires getDialog() to be non-null, so call it only after the dialog has been created;
    // every step works on the dialog's own window.
    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    // Bar colours are set transparent only from Lollipop up to just below API level 35. From API
    // level 35 the cutout mode below switches from SHORT_EDGES to ALWAYS.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < 35) {
      getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
      getDialog().getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//9.0
      //设置页面全屏显示
      WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
      if (Build.VERSION.SDK_INT < 35) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      } else {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
      }
      getDialog().getWindow().setAttributes(lp);
    }
    // The immersive and sticky flags are added only from KitKat; older versions get the same
    // layout and hide flags without them.
    if (Build.VERSION.SDK_INT
        >= Build.VERSION_CODES.KITKAT) {
      getDialog().getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    } else {
      getDialog().getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }

  /**
   * Neither callback closes anything here, unlike the activity version; with no listener set, the
   * result is dropped without notice.
   */
  public void backFail(int code, String message) {
    if (messageListener != null) {
      messageListener.onFail(code, message);
    }

  }

  public void backOk(int code, String message) {
    if (messageListener != null) {
      messageListener.onSuccess(code, message);
    }
  }

  public void setMessageListener(MessageListener messageListener) {
    this.messageListener = messageListener;
  }
}
