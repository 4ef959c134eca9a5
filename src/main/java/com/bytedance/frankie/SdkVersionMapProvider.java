package com.bytedance.frankie;

import java.util.Map;

/**
 * Supplies key/value pairs that Frankie merges into one map.
 */
public interface SdkVersionMapProvider {
    /**
     * 获取 sdk 版本信息
     * @return sdk 版本信息键值对
     */
    Map<String, String> getSdkVersionMap();
}
