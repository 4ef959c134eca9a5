/*
 * Loads classes by name and gets objects from them by reflection, either by calling a no-arg
 * constructor or by calling a public getInstance method with no arguments. The String overloads
 * resolve the name through getClass and pass the result to the Class overloads. The checked
 * reflection exceptions caught here are logged at verbose level and produce a null result, so
 * callers must check for null.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * @label 反射注入
 */
public class DHHookUtils {

    /**
     * 加载类
     */
    public static Class<?> getClass(String classAddress) {
        Class<?> clazz = null;
        try {
            // Class.forName also initializes the class, so its static initializers run here.
            clazz = Class.forName(classAddress);
        } catch (ClassNotFoundException e) {
            Log.v(e.getLocalizedMessage());
        }

        Log.v("getClass name: " + classAddress + ", hasFound: " + clazz);

        // Null when the class is not found; the Class overloads then skip reflection and also
        // return null.
        return clazz;
    }

    /**
     * 生成类实例对象
     */
    public static Object getClassInstance(String classAddress) {
        return getClassInstance(getClass(classAddress));
    }

    /**
     * 获取单例对象
     */
    public static Object getClassSingleton(String classAddress) {
        return getClassSingleton(getClass(classAddress));
    }

    /**
     * 加载类
     */
    public static void loadClass(List<String> clazzs) {

        // A null or empty list does nothing.
        if (clazzs != null && clazzs.size() > 0) {
            for (String clzz : clazzs) {
                try {
                    // The returned Class is discarded; the call is made only to load and
                    // initialize the class, and unknown names are skipped so later entries still
                    // load.
                    Class.forName(clzz);
                } catch (ClassNotFoundException e) {
                }
            }
        }
    }

    /**
     * 生成类实例对象
     */
    public static Object getClassInstance(Class<?> classAddress) {
        Object classInstance = null;

        if (classAddress != null) {
            try {
                // Needs an accessible no-arg constructor; an abstract class or interface ends in
                // InstantiationException and a null result.
                classInstance = classAddress.newInstance();
            } catch (InstantiationException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.v(e.getLocalizedMessage());
            }
        }

        Log.v("getClassInstance: " + classInstance);

        return classInstance;
    }

    /**
     * 获取指定类的单例对象
     */
    public static Object getClassSingleton(Class<?> classAddress) {

        Object classSingleton = null;

        if (classAddress != null) {
            try {
                Method method = classAddress.getMethod("getInstance");
                // The null receiver means getInstance must be static.
                classSingleton = method.invoke(null);
            } catch (NoSuchMethodException e) {
                Log.v(e.getLocalizedMessage());
            } catch (SecurityException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalAccessException e) {
                Log.v(e.getLocalizedMessage());
            } catch (IllegalArgumentException e) {
                Log.v(e.getLocalizedMessage());
            } catch (InvocationTargetException e) {
                Log.v(e.getLocalizedMessage());
            }

        }

        Log.v("getClassSingleton: " + classSingleton);

        return classSingleton;
    }
}
