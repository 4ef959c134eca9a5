/*
 * Configures logging through a Builder and keeps one instance for the whole process. The Builder
 * fills a DHInitEntity and a JSON map of extra fields, and its build method stores that map as the
 * base JSON. It then creates the instance or reruns build on the existing one. Each run merges the
 * base-info fields, the builder's fields and a forced session id into the base JSON. It then
 * registers the handler with DHLogger by its tag and, on Android, sets a crash handler on the
 * calling thread.
 */
package com.dh.log;

import android.content.Context;
import android.os.Process;

import com.dh.log.base.exception.DHLogUncaughtExceptionHandler;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.info.UploadRunnable;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.DHUtils;
import com.dh.log.server.ISyncValueInterface;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHLogInit{
	
	private static ISyncValueInterface syncValueInterface = null;
	private static boolean haveBindSyncValueService = false;
	public static boolean iSSyncServiceConnected(){
		return syncValueInterface !=null;
	}

	private  Object mContext;

	public static  void bindService(Context context){
	}
	public static long getUploadIncrementId(){
		// nanoTime never goes backwards within the process but has no fixed origin, so the result
		// orders calls rather than telling the time.
		return System.nanoTime();
	}
	
	/**
	 * An empty value means no id has been made yet. getSessionId fills it once, and later calls
	 * return the same value.
	 */
	public static String sessionId="";
	
/**
   * 获取SessionId
   */
  public static String getSessionId(){
  	
  	if("".equals(sessionId)){
	      String val = "";
	      String charOrNum;
	      Random random = new Random();
	      int temp;
	      // Each of the 32 characters is a digit or a letter, with equal odds. A letter adds 0 to
	      // 25 to 65 for uppercase or to 97 for lowercase, so 97 + 2 gives 'c'.
	      for (int i = 0; i < 32; i++) {
	          // 输出字母还是数字
	          charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
	          // 字符串
	          if ("char".equalsIgnoreCase(charOrNum)) {
	              // 大写或小写
	              temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
	              val += (char) (random.nextInt(26) + temp);
	          } else if ("num".equalsIgnoreCase(charOrNum)) {
	              val += String.valueOf(random.nextInt(10));
	          }
	      }
	      sessionId = val;
  	}
   
    
    return sessionId;
  }

    private DHLogInit(Builder builder) {
        build(builder);
    }

    private void build(Builder builder) {
    	
        try {
        	
            mContext = builder.mContext;

            System.out.println("进程"+Process.myPid()+"build 1");

            // Without a base-info class, the base JSON stays exactly as the Builder set it, with
            // no forced session id.
            if (builder.mBaseInfo != null) {
            	System.out.println("进程"+Process.myPid()+"build 2");
                JSONObject map = new JSONObject();
                DHUtils.pushInfo(builder.mBaseInfo, map, mContext);
                // Because the builder's fields are copied after pushInfo, a builder value replaces
                // any pushInfo value with the same key.
                JSONObject json = new JSONObject(builder.mEntity.getBaseJson());
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = json.getString(key);
                    map.put(key, value);
                }
                //强制设置 sessionIds begin
                System.out.println("进程"+Process.myPid()+"强制设置sessionId:"+getSessionId());
                // Written last so that neither pushInfo nor Builder.put can change the session id.
                map.put("session_id", getSessionId());
                //强制设置 sessionIds end
                builder.mEntity.setBaseJson(map.toString());
            }
            if (builder.mHandler != null) {
                builder.mHandler.setEntity(builder.mEntity);
                // A later handler with the same tag replaces the earlier one in DHLogger's map.
                DHLogger.mHandlers.put(builder.mHandler.tag(), builder.mHandler);
            }
            if (DHLogUtils.isAndroid()) {
            	Thread currentThread = Thread.currentThread();
                // Only the thread running build gets this handler; other threads keep their own.
                currentThread.setUncaughtExceptionHandler(new DHLogUncaughtExceptionHandler());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the steps after it are skipped for this
            // build.
            DHLogger.e(e.toString());
        }
    }

    public static final class LoggerType {
        public static final int DEBUG = 0;
        public static final int RELEASE = 1;
    }

    public static final class ErrorHandle {
        public static final int NON = 0; //不做处理
        public static final int SAVE_LOCAL = 1; //本地保存
        public static final int SAVE_AUTO_SERVER = 2; //自动上传到服务器
    }

    public static Builder builder() {
        return new Builder();
    }

    public void addUploadRunnable(UploadRunnable runnable) {
        // Runs the task on the caller's thread, not on the executor.
        runnable.run();
    }
    
    private static DHLogInit mDHInit;

    public static DHLogInit getInstance() {
    	// Null until Builder.build has run once.
    	return mDHInit;
    }

    public static class Builder {
        Object mContext;
        /**
         * 0 不做任何处理、 1 本地保存、 2 直接上传到服务器
         */
        int mErrorHandle;
        Class<?> mBaseInfo;
        DHBaseHandler mHandler;
        /**
         * Holds the extra fields added by put; they become the entity's base JSON when build runs.
         */
        JSONObject map = new JSONObject();
        DHInitEntity mEntity = new DHInitEntity();

        private Builder() {
        }

        public Builder tag(String tag) {
            mEntity.setTag(tag);
            return this;
        }

        public Builder context(Context context) {
            this.mContext = context;
            mEntity.setContext(mContext);
            return this;
        }

        public Builder loggerType(int loggerType) {
            mEntity.setLoggerType(loggerType);
            return this;
        }

        public Builder errorHandle(int errorHandle) {
            mErrorHandle = errorHandle;
            mEntity.setErrorHandle(mErrorHandle);
            return this;
        }

        public Builder baseInfo(Class<?> info) {
            this.mBaseInfo = info;
            return this;
        }

        public Builder url(String url) {
            mEntity.setUrl(url);
            return this;
        }

        public Builder fileDirectory(String dir) {
            mEntity.setFileDirectory(dir);
            return this;
        }

        public Builder register(DHBaseHandler handler) {
        	
            this.mHandler = handler;
            return this;
        }

        public Builder config(String config) {
            mEntity.setConfig(config);
            return this;
        }
        /**
         * 不要在这里设置session_id,需要使用getSessionId接口获取
         * @param tag
         * @param value
         * @return
         */
        public Builder put(String tag, String value) {
            try {
            	//不要在这里设置session_id,需要使用getSessionId接口获取
            	if(!"session_id".equals(tag)){
            		// A session_id key is dropped without notice, because build sets that key from
            		// getSessionId.
            		map.put(tag, value);
            	}
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            return this;
        }

        public void build() {
            mEntity.setBaseJson(map.toString());
            // A second build on the existing instance reruns the merge and the handler
            // registration with this builder's values instead of creating a new instance.
            if (mDHInit == null) {
                mDHInit = new DHLogInit(this);
            } else {
            	mDHInit.build(this);
            }
        }
    }
}
