package com.dh.framework.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @label 数据上传参数构造工具
 */
public final class DHHttpParam {

    /**
     * One shared instance and one shared map serve every caller, so only one parameter set can be
     * built at a time.
     */
    private static final DHHttpParam param = new DHHttpParam();

    private static final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    private DHHttpParam() {
    }

    /**
     * 获取构造实例
     */
    public static DHHttpParam Builder() {
        // Clearing does not affect maps returned earlier by builder(), since each is a separate
        // copy.
        map.clear();
        return param;
    }

    /**
     * 构建参数
     */
    public ConcurrentHashMap<String, Object> builder() {
        // Hands out a snapshot of the shared map, not the live map.
        return new ConcurrentHashMap<String, Object>(map);
    }

    /**
     * 参数方法链
     */
    public DHHttpParam put(String key, String value) {

        map.put(key, value);

        return param;
    }

    /**
     * 添加参数
     */
    public DHHttpParam put(final String key, final Object value) {

        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        map.put(key, value);

        return param;
    }

    /**
     * 参数方法链 (long类型)
     */
    public DHHttpParam put(String key, long value) {

        // Primitive values are boxed, so this one is stored as a Long.
        map.put(key, value);

        return param;
    }

    /**
     * 参数方法链 (float类型)
     */
    public DHHttpParam put(String key, float value) {

        map.put(key, value);

        return param;
    }

    /**
     * 参数方法链 (int类型)
     */
    public DHHttpParam put(String key, int value) {

        map.put(key, value);

        return param;
    }

    /**
     * 参数方法链 (boolean类型)
     */
    public DHHttpParam put(String key, boolean value) {

        map.put(key, value);

        return param;
    }

}
