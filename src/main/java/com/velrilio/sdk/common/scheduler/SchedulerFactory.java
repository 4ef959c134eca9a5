package com.velrilio.sdk.common.scheduler;

import com.velrilio.sdk.common.function.Callback;
import com.velrilio.sdk.release.SchedulerProvider;

/**
 * 任务调度器工厂类
 * 提供对调度器实例的统一访问入口
 */
public final class SchedulerFactory {

    /**
     * 任务类型枚举
     */
    public enum TaskType {
        /**
         * The task type selects which kind of work the scheduler is asked to run; overloads
         * without it use the scheduler's default type.
         */
        TASK_SIMPLE,   // 简单任务
        TASK_IO,       // IO密集型任务
        TASK_CPU       // CPU密集型任务
    }

    /**
     * 调度器接口
     */
    public interface IScheduler {
        /**
         * 初始化
         *
         * @param handler 未捕获异常处理器
         */
        void init(Thread.UncaughtExceptionHandler handler);

        /**
         * 顺序执行多个任务（使用默认任务类型）
         *
         * @param callback 回调
         * @param runnable 任务列表
         */
        void executeSerial(Callback callback, Runnable... runnable);

        /**
         * 顺序执行多个任务（指定任务类型）
         *
         * @param taskType 任务类型
         * @param callback 回调
         * @param runnable 任务列表
         */
        void executeSerial(TaskType taskType, Callback callback, Runnable... runnable);

        /**
         * 并行执行多个任务（使用默认任务类型）
         *
         * @param callback 回调
         * @param runnable 任务列表
         */
        void executeParallel(Callback callback, Runnable... runnable);

        /**
         * 并行执行多个任务（指定任务类型）
         *
         * @param taskType 任务类型
         * @param callback 回调
         * @param runnable 任务列表
         */
        void executeParallel(TaskType taskType, Callback callback, Runnable... runnable);

        /**
         * 执行单个任务（使用默认任务类型）
         *
         * @param runnable 任务
         * @param callback 回调
         */
        void execute(Runnable runnable, Callback callback);

        /**
         * 执行单个任务（指定任务类型）
         *
         * @param taskType 任务类型
         * @param runnable 任务
         * @param callback 回调
         */
        void execute(TaskType taskType, Runnable runnable, Callback callback);
    }

    /**
     * 获取调度器实例
     *
     * @return IScheduler 实例
     */
    public static IScheduler getScheduler() {
        // All callers share the provider's single instance, so init should run once before tasks
        // are submitted.
        return SchedulerProvider.getInstance();
    }
}
