/*
 * Tells the service framework how to provide FWService: it names the API and implementation
 * classes and reports the service as not lifecycle-bound. newInstance builds a new FWServiceImpl
 * on each call unless PatchProxy supplies the object first.
 */
package com.bytedance.ttgame.tob.common.host.framework.service;

import com.bytedance.ttgame.tob.common.host.base.impl.framework.FWServiceImpl;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/** @noinspection ALL*/
public class FWService__ServiceConfig implements IServiceConfig {
  public static ChangeQuickRedirect changeQuickRedirect;

  public boolean isLifecycle() {
    return false;
  }

  public String getApiName() {
    return "com.bytedance.ttgame.tob.common.host.framework.service.FWService";
  }

  public String getImplName() {
    return "com.bytedance.ttgame.tob.common.host.base.impl.framework.FWServiceImpl";
  }

  public FWService newInstance() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "0c26899d2c8f86b6caff83d44cf01b61");
    // A non-null proxy result replaces the method body, and its value is cast to FWService and
    // returned.
    if (result != null) {
      return (FWService) result.result;
    }
    return new FWServiceImpl();
  }
}
