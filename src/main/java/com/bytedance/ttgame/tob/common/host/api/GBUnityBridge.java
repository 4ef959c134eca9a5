/*
 * Reflective bridge for Unity. callServiceMethod turns a class name, method name and argument
 * array into a call on the ServiceManager instance for that service type. It uses
 * findMethodWithAssignableParam to pick a public method whose parameters accept the arguments.
 * Public Method arrays are cached per class in a shared ConcurrentHashMap. Failures inside the
 * lookup and call are logged and leave callServiceMethod as a UnityCallException whose code, 990
 * to 996, says which step failed; sendLog instead swallows and logs its errors.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 给unity调用的桥接类，通过反射调用服务方法
 */
@SuppressWarnings("unchecked")
public class GBUnityBridge {
    private static final String TAG = "GBUnityBridge";
    public static ChangeQuickRedirect changeQuickRedirect;
    // cache for class -> allMethods
    private static ConcurrentHashMap<Class, Method[]> classMethodMap = new ConcurrentHashMap<>();

    public static Object callServiceMethod(String className, String methodName, Object[] params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{className, methodName, params}, null,
                changeQuickRedirect, true, "bd8f21499858617ef95f8d3309da7288");
        if (proxyResult != null) {
            return proxyResult.result;
        }
        try {
            Class clazz = null;
            try {
                // className must be a fully qualified name visible to Class.forName; failure maps
                // to code 991.
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new UnityCallException(991,
                        "ClassNotFound, className:" + className + " message:" + e, e);
            }
            if(clazz == null){
                throw new UnityCallException(991,
                        "ClassNotFound, className:" + className + " message:class is null");
            }
            ALogger.d(TAG, "unityCall getClass success: " + clazz.getName());
            // A null array is rejected with 996 before matching, because the matcher reads
            // params.length; an empty array is allowed and matches zero-argument methods.
            if(params == null){
                throw new UnityCallException(996,
                        "Params can not be null");
            }
            Method targetMethod = findMethodWithAssignableParam(clazz, methodName, params);
            if (targetMethod == null) {
                throw new UnityCallException(992,
                        "MethodNotFound: className:" + className + " methodName: " + methodName);
            }
            ALogger.d(TAG, "unityCall getMethod success: " + targetMethod.getName());
            // The class is also the service key, so className must name a type that ServiceManager
            // can resolve; a null service gives 993.
            IService service = ServiceManager.getService(clazz);
            if (service == null) {
                throw new UnityCallException(993,
                        "ServiceNotFound: " + "serviceName: " + className);
            }
            ALogger.d(TAG, "unityCall getService success: " + service);
            try {
                // Methods found on clazz are invoked on the returned implementation. An exception
                // thrown by the service itself arrives as InvocationTargetException and becomes
                // 995 with that wrapper's message.
                Object result = targetMethod.invoke(service, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + result);
                return result;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new UnityCallException(995,
                        e.getMessage(), e);
            }
        } catch (UnityCallException e) {
            // UnityCallException passes through unchanged so its specific code survives; because
            // the method declares no throws clause, this type is unchecked.
            ALogger.e(TAG, "unity call Exception: ", e);
            throw e;
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            //convert其他类型异常为UnityCallException
            throw new UnityCallException(990, e.getMessage(), e);
        }
    }

    /**
     * 调用isAssignableFrom，匹配param和method
     */
    private static Method findMethodWithAssignableParam(Class<?> clazz, String methodName,
                                                        Object[] params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazz, methodName, params}, null,
                changeQuickRedirect, true, "067c57a2017438d2d799d9b4d991b6f6");
        if (proxyResult != null) {
            return (Method) proxyResult.result;
        }
        // 获取参数类型集合
        Class<?>[] paramsType = new Class<?>[params.length];
        // Runtime classes of the arguments; a null argument has no class, so its slot stays null
        // and is handled as a wildcard below.
        for (int i = 0; i < params.length; i++) {
            paramsType[i] = params[i] == null ? null : params[i].getClass();
            //打印所有实参实际类型
            ALogger.d(TAG, "unity call getParam [" + i + "] param: " + params[i]
                    + "paramsType: " + paramsType[i]);
        }

        // 获取所有方法
        Method[] methods = classMethodMap.get(clazz);
        // The per-class cache is read and filled without a lock, so two threads can both call
        // getMethods and store equivalent arrays. A SecurityException becomes 994; otherwise the
        // public methods, inherited ones included, are cached for the next call.
        if (methods == null) {
            try {
                methods = clazz.getMethods();
                classMethodMap.put(clazz, methods);
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException ", e);
                throw new UnityCallException(994,
                        e.getMessage(), e);
            }
        }

        if (methods == null) {
            return null;
        }
        // 遍历所有方法，找到匹配的方法
        for (Method method : methods) {
            // 方法名称
            if (!method.getName().equals(methodName)) {
                continue;
            }
            // 形参类集合
            Class<?>[] parameterTypes = method.getParameterTypes();
            // 参数个数
            if (parameterTypes.length != paramsType.length) {
                continue;
            }
            // Overloads are tried in getMethods order, and the first whose parameters all accept
            // the arguments wins. For example, args {5, null} give types {Integer, null}: foo(int,
            // String) matches, while foo(int, long) fails on the null.
            boolean match = true;
            // 参数类型（子父类）
            for (int i = 0; i < parameterTypes.length; i++) {
                if (paramsType[i] == null) {
                    // 如果实参为null，只要形参为非基本类型，就匹配成功
                    if (parameterTypes[i].isPrimitive()) {
                        match = false;
                        break;
                    }
                } else if (!parameterTypes[i].isAssignableFrom(paramsType[i])) {
                    // 实参类型不是形参类型的子类时，只有形参是基本类型且实参是对应的包装类型才匹配成功
                    if (!parameterTypes[i].isPrimitive()
                            || !((parameterTypes[i] == int.class && paramsType[i] == Integer.class)
                                || (parameterTypes[i] == long.class && paramsType[i] == Long.class)
                                || (parameterTypes[i] == boolean.class && paramsType[i] == Boolean.class)
                                || (parameterTypes[i] == char.class && paramsType[i] == Character.class)
                                || (parameterTypes[i] == short.class && paramsType[i] == Short.class)
                                || (parameterTypes[i] == float.class && paramsType[i] == Float.class)
                                || (parameterTypes[i] == double.class && paramsType[i] == Double.class)
                                || (parameterTypes[i] == byte.class && paramsType[i] == Byte.class))) {
                        // 如果以上条件都不满足，就匹配失败
                        match = false;
                        break;
                    }
                }
            }
            // No widening is tried: an Integer argument never matches a long or double parameter,
            // so Unity must send the exact wrapper type.
            if (match) {
                return method;
            }
        }
        // A null here makes callServiceMethod throw 992.
        return null;
    }

    /**
     * 发送日志
     *
     * @param eventName event name
     * @param jsonObject extra json object
     */
    public static void sendLog(String eventName, JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{eventName, jsonObject}, null, changeQuickRedirect, true,
                "7009e58b06305cafb5b2c11a81e860c6") != null) {
            return;
        }
        // Lookup and send failures are logged and swallowed, so Unity never sees an exception from
        // this part of sendLog.
        try {
            GBCommonApi gbCommonApi = ServiceManager.getService(GBCommonApi.class);
            gbCommonApi.sendLog(eventName, jsonObject);
        } catch (Throwable e){
            ALogger.e(TAG, "unity call sendLog Exception: ", e);
        }
    }
}
