package jaldalix.common.host;

/**
 * 任务的时间耗时记录
 */
public class TaskTiming {
    //任务创建时间
    public long createTime;
    //任务开始时间
    public long startTime;
    //任务结束时间
    public long endTime;
    //等待耗时
    public long waitTime;
    //优先级
    public int priority;
    //线程名
    public String threadName;
}
