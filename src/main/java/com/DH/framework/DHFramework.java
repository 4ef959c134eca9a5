/*
 * Holds process-wide framework state behind one eagerly created singleton: version constants, a
 * handler on the main looper, the first Context it is given, and one DHConfig. Callers pass a
 * Context to getConf, which records that Context if none is stored, binds the log service, reloads
 * manifest meta-data into DHConfig.DATA and, only on the first call, sets up log printing.
 * Everything that reads the configuration goes through getConf, so DATA is reassigned on every
 * such call.
 */
package com.dh.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dh.framework.constant.DHConst;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogInit;
import com.dh.logsdk.log.Log;

/**
 * 框架
 */
public final class DHFramework {
    /** 框架sdk版本号 */
    public static final float VERSION ;  
    /** 框架sdk名 */
    public static final String SDK_NAME; 
    /** 框架sdk version */
    public static final String SDK_VERSION;
    /**mainLoop handler*/
    public static final Handler MAINLOOP_HANDLER;
    
    static {
        VERSION = 1.872f;
        SDK_NAME = "framework";
        SDK_VERSION = "1.8.7.2";
        
        // Built on the main looper, so posted work runs on the UI thread; MainCallback returns
        // true for every message, which tells Handler the message is handled, so Handler's own
        // handleMessage never runs.
        MAINLOOP_HANDLER = new Handler(Looper.getMainLooper(), new MainCallback());
    }
    
    private static class MainCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            
            return true;
        }   
    }
    
    private final DHConfig conf = new DHConfig();
    // use by log
    private Context context = null;

    public class DHConfig {
        /** MetaData */
        public Bundle DATA = null;
        /**log is init ?*/
        boolean logInited = false;
        
        private DHConfig() {
        }
        
        /**
         * 初始化配置
         * 
         * @param ctx Context
         */
        public void initConf(Context ctx) {
            initMetaData(ctx);
            // logInited limits log setup to one run per DHFramework instance, while meta-data is
            // reloaded on every initConf call.
            if(!logInited){
                initLog(ctx);
                logInited = true;
            }
        }
        
        /**
         * 初始化日志
         * 
         * @param ctx Context
         */
        public void initLog(Context ctx){
            if(ctx==null){
                return;
            }
            // The shared-preferences value for dh_log wins, and the manifest meta-data value is
            // only its default; preferences are opened with the Context that getConf stores before
            // it calls initConf.
            String almost = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getSharedPreferences().getString("dh_log",DHMetaDataUtils.getString(ctx, "dh_log"));
            // Printing is on only for the exact string "true"; null, empty, "false" or "TRUE" all
            // turn it off.
            Log.setPrint(TextUtils.isEmpty(almost)?false:"true".equals(almost));
            Log.setCustomTagPrefix(DHConst.LOG_TAG);
            Log.setPath(ctx.getPackageName());
            android.util.Log.i(DHConst.LOG_TAG, "initLog: "+almost);
        }
        
        /**
         * 初始化MetaData
         * 
         * @param ctx Context
         */
        public boolean initMetaData(Context ctx) {
            DATA = DHMetaDataUtils.getMetaData(ctx);
            return isInit();
        }

        /**
         * 获取初始状态
         * 
         * @return 是否初始完毕
         */
        public boolean isInit() {
            // An empty Bundle counts as not initialised, the same as a missing one.
            if (DATA == null || DATA.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public String toString() {
            String resource = DATA.toString();
            Log.d(resource);
            return resource;
        }

    }

    private DHFramework() {

    }

    /** 初始化框架 */
    private final static DHFramework instance = new DHFramework();

    /**
     * 获取框架单例实现
     * 
     * @return DHFramework
     */
    public static DHFramework getInstance() {
        return instance;
    }

    /**
     * 获取运行静态配置
     * 
     * @return DHConfig
     */
    public DHConfig getConf(Context ctx) {
        // The first Context passed is kept and later calls do not replace it, unless a null was
        // stored.
        if(this.context == null){
            this.context = ctx;
        }
        // Runs on every call, before the configuration is reloaded.
        DHLogInit.bindService(ctx);
        conf.initConf(ctx);
        return conf;
    }
    
    /**
     * 获取首次传入的上下文
     * 
     * @return Context
     */
    public Context getContext() {
        return context;
    }

}
