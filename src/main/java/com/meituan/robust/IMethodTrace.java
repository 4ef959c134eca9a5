package com.meituan.robust;

/**
 * 方法调用追踪回调接口。
 */
public interface IMethodTrace {

    /**
     * @param isStatic      方法是否为静态方法
     * @param clazz         方法所在对象
     * @param methodId      方法id
     * @param paramTypes    方法参数类型
     * @param typeObjects   方法参数值
     */
    void methodTrace(boolean isStatic, Object clazz, int methodId, Class paramTypes[],  Object[] typeObjects);
}
