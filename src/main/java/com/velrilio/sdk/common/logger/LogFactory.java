/*
 * Declares the logging contracts used across the SDK and hands out shared implementations held by
 * ToBidLogger. ILogger takes messages as ILazyValue, so the text is produced only when an
 * implementation calls get(). JsonUtil uses getDebugger().isDebug() to decide whether to print
 * stack traces. IDebugger is declared here, but both accessors return ILogger.
 */
package com.velrilio.sdk.common.logger;

import com.velrilio.sdk.release.ToBidLogger;

/**
 * 日志工厂类
 * 提供日志和调试器实例的全局访问点
 */
public final class LogFactory {

    /**
     * 日志接口
     */
    public interface ILogger {
        void v(String tag, ILazyValue<String> message);

        void v(ILazyValue<String> message);

        void d(String tag, ILazyValue<String> message);

        void d(String tag, ILazyValue<String> message, Object... args);

        void d(ILazyValue<String> message);

        void i(String tag, ILazyValue<String> message);


        void w(String tag, ILazyValue<String> message);

        void w(ILazyValue<String> message);

        void wtf(String tag, ILazyValue<String> message);

        void wtf(ILazyValue<String> message);

        void e(String tag, ILazyValue<String> message);

        void e(String tag, ILazyValue<String> message, Object... args);

        void e(ILazyValue<String> message);

        void i(ILazyValue<String> message);

        /**
         * 判断当前是否处于调试模式
         */
        boolean isDebug();

        /**
         * 设置是否启用调试模式
         *
         * @param enabled 是否开启调试模式
         */
        void setDebugMode(boolean enabled, int logLevel);

        /**
         * 设置自定义日志标签
         */
        void setCustomTAG(String tag);
    }

    /**
     * 延迟加载值接口
     */
    public interface ILazyValue<T> {
        /**
         * Has a single abstract method, so callers can pass a lambda such as () -> "parseInt:" +
         * msg. The string is built when get() runs, not when the logging call is made.
         */
        T get();
    }

    /**
     * 调试日志接口
     */
    public interface IDebugger {
        void e(String... message);

        void e(String tag, String msg, String ctxMsg, Object... args);

        void d(String tag, String msg, String ctxMsg, Object... args);

        void d(String tag, String msg, String ctxMsg);

        void d(String message);

        void w(String tag, String msg, String ctxMsg, Object... args);

        void w(String... message);

        void i(String tag, String msg, String ctxMsg, Object... args);

        void i(String... message);
    }

    /**
     * 获取日志实例
     *
     * @return ILogger实例
     */
    public static ILogger getLogger() {
        return ToBidLogger.DefaultHolder.getInstance();
    }

    /**
     * 获取调试器实例
     *
     * @return ILogger实例
     */
    public static ILogger getDebugger() {
        // Comes from SharedHolder, while getLogger uses DefaultHolder.
        return ToBidLogger.SharedHolder.getInstance();
    }
}
