package com.velrilio.sdk.common.util;

import com.velrilio.sdk.common.logger.LogFactory;

/**
 * 数字类型转换工具类：尝试将字符串或数字对象转换为整型、长整型或双精度浮点数。
 * 解析失败时会记录日志并返回 0，不抛出异常。
 */
public class NumberUtils {

    /**
     * 将 Object（String 或 Number）转换为 Integer 类型。
     * 如果转换失败，将返回默认值 0。
     *
     * @param object 待转换的对象（字符串或数字类型）
     * @return 转换后的整数值或默认值 0
     */
    public static Integer parseInt(Object object) {
        try {
            if (object instanceof String) {
                // Strings are parsed as doubles and then truncated, so "3.9" gives 3 and "-3.9"
                // gives -3.
                return (int) Double.parseDouble((String) object);
            } else if (object instanceof Number) {
                // intValue on a larger Number drops the high bits, e.g. a Long of 2^32 gives 0.
                return ((Number) object).intValue();
            }
        } catch (Throwable t) {
            LogFactory.getLogger().d(() -> "parseInt:" + t.getMessage());
        }
        // Null and unsupported types also give 0, so 0 cannot tell a failure from a real zero.
        return 0;
    }

    /**
     * 将 Object（String 或 Number）转换为 Long 类型。
     * 如果转换失败，将返回默认值 0L。
     *
     * @param object 待转换的对象（字符串或数字类型）
     * @return 转换后的长整型值或默认值 0L
     */
    public static Long parseLong(Object object) {
        try {
            if (object instanceof String) {
                // Integer strings are parsed exactly as long; other forms such as "3.9" go
                // through double and are truncated.
                String s = ((String) object).trim();
                try {
                    return Long.parseLong(s);
                } catch (NumberFormatException e) {
                    return (long) Double.parseDouble(s);
                }
            } else if (object instanceof Number) {
                return ((Number) object).longValue();
            }
        } catch (Throwable t) {
            LogFactory.getLogger().d(() -> "parseLong:" + t.getMessage());
        }
        return 0L;
    }

    /**
     * 将 Object（String 或 Number）转换为 Double 类型。
     * 如果转换失败，将返回默认值 0.0。
     *
     * @param object 待转换的对象（字符串或数字类型）
     * @return 转换后的浮点数值或默认值 0.0
     */
    public static Double parseDouble(Object object) {
        try {
            if (object instanceof String) {
                // Accepts forms such as "1e3", "NaN" and "Infinity"; whitespace around the number
                // is trimmed.
                return Double.parseDouble((String) object);
            } else if (object instanceof Number) {
                return ((Number) object).doubleValue();
            }
        } catch (Throwable t) {
            LogFactory.getLogger().d(() -> "parseDouble:" + t.getMessage());
        }
        return 0.0d;
    }
}
