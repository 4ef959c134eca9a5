/*
 * Routes an API result either to a handler class named in a cached JSON map or straight to the
 * caller's callback. The map is parsed once from the cache entry "api" and kept in a static field.
 * Each key is an api name, and each value is a fully qualified class that must implement
 * DHBaseInterface and have a public no-argument constructor. When there is no entry, the name is
 * empty, or the class cannot be loaded or built, the original type, resultCode and data go to the
 * callback unchanged.
 */
package com.dh.api;

import android.content.Context;
import android.text.TextUtils;

import com.dh.api.base.DHBaseInterface;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口管理
 */
public class DHApiManager {
    public static final boolean RETURN_CODE = true;
    public static final boolean CONTINUE_CODE = false;

    private static JSONObject jsonObject = null;

    /**
     * 拦截器,按配置查找对应的处理类并交由其处理,未找到时直接回调结果
     */
    public static void intercepor(Context context, Object object, String api,
                                  IDHSDKCallback callback, int type, int resultCode, String data) {
        requestConfig(context);
        if (jsonObject != null && jsonObject.has(api)) {//存在API继续分解查找
            try {
                String definitName = jsonObject.getString(api);
                if (!TextUtils.isEmpty(definitName)) {
                    Class<?> clazz = Class.forName(definitName);
                    // A fresh handler is built on every call; only the map is cached.
                    DHBaseInterface apiInterface = (DHBaseInterface) clazz.newInstance();
                    if (apiInterface != null) {
                        apiInterface.intercepor(context, object, api, callback, type, resultCode, data);

                        // Returning here leaves the handler alone responsible for calling back.
                        return;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            //结果返回
            if (null != callback) {
                callback.onDALVADEXResult(type, resultCode, data);
            }
        } else {

            //结果返回
            if (null != callback) {
                callback.onDALVADEXResult(type, resultCode, data);
            }
        }
    }

    private static JSONObject requestConfig(Context context) {

        // Only a parsed object is kept, so an empty or malformed cache value is read and parsed
        // again on every call.
        if (null == jsonObject) {
            String infoString = CacheManager.getString("api");
            if (!TextUtils.isEmpty(infoString)) {
                try {
                    jsonObject = new JSONObject(infoString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }
}
