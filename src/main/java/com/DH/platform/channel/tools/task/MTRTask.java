/*
 * Exposes the base MTRTask under this package by forwarding both constructors unchanged to the
 * superclass, which does all the work.
 */
package com.dh.platform.channel.tools.task;

import android.app.Activity;
import android.content.Context;

/**
 * mtr 回程路由信息任务
 */

public class MTRTask extends com.dh.traceping.tools.task.MTRTask {

  public MTRTask(Context context, String host, int time) {
    super(context, host, time);
  }

  public MTRTask(Activity mActivity, String appid, String areaid,
                 String uid, String host, int time) {
    super(mActivity, appid, areaid, uid, host, time);
  }
}
