/*
 * Routes FAQ and customer-chat calls to one channel plugin chosen by configuration. init reads the
 * channel name from the framework config and has ChannelLoader build the plugin. It forwards init
 * to the plugin only when the loaded class name contains that name. Every later call (showFaqs,
 * showChat, setUid) goes to the same cached plugin and does nothing while the plugin is still
 * null. The class is an eager singleton, so all callers share the plugin field, and init must run
 * before the show methods have any effect.
 */
package com.dh.faq;

import android.app.Activity;
import android.content.Context;

import com.dh.callback.IDHSDKCallback;
import com.dh.faq.loader.ChannelLoader;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.manager.PluginsManager;
import com.dh.plugin.StackPrintUtils;
import com.dh.plugin.UnifiedFieldConverter;
import com.dh.plugin.base.faq.DHBaseFaq;

import java.util.HashMap;

public class DHFaq extends DHBaseFaq {
  private static DHFaq instance = new DHFaq();

  /**
   * Cached channel plugin; loadChannel assigns it only while it is null, so a later init reuses
   * the first plugin that was created.
   */
  private BaseFaq plugin = null;
  private DHFaq(){}
  public static DHFaq getInstance(){
    return instance;
  }

  @Override
  public String sdkVersion() {
    if(plugin == null){
      return "";
    }
    return plugin.sdkVersion();
  }
  @Override
  public float pluginVersion() {
    return 0.3f;
  }

  /**
   * Returns false and reports code 1 with the given cp to the callback in three cases: the config
   * isn't initialised, the dh_faqName entry is empty, or no matching plugin loads.
   */
  private boolean initChannel(Context activity, int cp, IDHSDKCallback callback) {
    DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);
    String name = conf.DATA.getString("dh_faqName");

    if(!checkConfig(conf, name)){
      if(callback!=null){
        callback.onDALVADEXResult(cp, 1, "init params fail");
      }
      return false;
    }

    if(!loadChannel(name)){
      if(callback!=null){
        callback.onDALVADEXResult(cp, 1, "operation fail");
      }
      return false;
    }

    return true;
  }
  private boolean loadChannel(String name) {
    if (plugin == null) {
      plugin = ChannelLoader.createPlugin(name);
    }
    if(plugin !=null) {
      Log.e("客服插件" + name + ",name:" + plugin.getClass().getName());
    }else{
      Log.e("未找到客服插件");
    }

    // A plugin is accepted only if its class name contains the configured name; for example, name
    // "abc" matches com.dh.faq.channel.abc.DHFaq2abc.
    return plugin != null && plugin.getClass().getName().contains(name);
  }

  private boolean checkConfig(DHFramework.DHConfig conf, String name) {
    return conf.isInit() && !DHTextUtils.isEmpty(name);
  }

  @Override
  public void init(Activity activity, IDHSDKCallback callback) {
    if(!initChannel(activity, 0, callback)){
      Log.e("DHFaq not init");
      return;
    }
    plugin.init(activity, callback);
  }
  @Override
  public void exit(Activity activity, IDHSDKCallback callback) {

  }
  @Override
  public void showFaqs(Activity activity) {
    Log.d("DHLogger","调用showFaqs(Activity activity)");
    if(plugin == null){
      Log.e("DHLogger","faq mUnion is null");
      return;
    }
    plugin.showFaqs(activity);
  }

  /**
   * 显示FAQ页面
   * @param activity
   * @param extDataMap FAQ页面的自定义相关信息
   */
  @Override
  public void showFaqs(Activity activity, HashMap<String, Object> extDataMap) {
    Log.d("DHLogger","调用showFaqs(Activity activity, HashMap<String, Object> map)");
    //按FAQ_INFO转换字段值
    extDataMap = UnifiedFieldConverter.convertHashMapData("FAQ_INFO",extDataMap) ;
    // This call comes before the null check, so it runs with the converted map even when no plugin
    // is loaded.
    StackPrintUtils.callFunc(null,activity,extDataMap);
    if(plugin == null){
      Log.e("DHLogger","faq mUnion is null");
      return;
    }
    plugin.showFaqs(activity, extDataMap);
  }

  /**
   * 显示FAQ页面
   * @param activity
   * @param extDataMap FAQ页面的自定义相关信息
   * @param filterLabel 指定标签
   */
  @Override
  public void showFaqs(Activity activity, HashMap<String, Object> extDataMap, String[] filterLabel) {
    Log.d("DHLogger","调用showFaqs(Activity activity, HashMap<String, Object> map, String[] tag)");
    //按FAQ_INFO转换字段值
    extDataMap = UnifiedFieldConverter.convertHashMapData("FAQ_INFO",extDataMap) ;
    StackPrintUtils.callFunc(null,activity,extDataMap,filterLabel);
    if(plugin == null){
      Log.e("DHLogger","faq mUnion is null");
      return;
    }
    plugin.showFaqs(activity, extDataMap, filterLabel);
  }

  @Override
  public void showChat(Activity activity) {
    if(plugin == null){
      return;
    }
    plugin.showChat(activity);
  }

  @Override
  public void setUid(String uid, HashMap<String, String> extDataMap) {
    if(plugin == null){
      return;
    }
    plugin.setUid(uid, extDataMap);
  }
  @Override
  public void execExtended(Activity activity, String actionName, IDHSDKCallback callback) {
    // Extended actions skip the cached plugin and are handed to PluginsManager under the fixed key
    // "DHFaq2".
    PluginsManager.dispatchDetailPlugin(activity,"DHFaq2", actionName, true, callback, null);
  }
}
