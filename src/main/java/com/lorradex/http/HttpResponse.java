package com.lorradex.http;

import com.lorradex.annotation.Keep;

import java.io.Closeable;
import java.io.IOException;

/**
 * http应答
 */
@Keep(ids = {0, 1, 1089, 611})
public abstract class HttpResponse implements Closeable {

    /**
     * 获取应答时序记录
     * @return  应答时序记录
     */
    public abstract TimingRecord getTiming();

    /**
     * 获取应答所属请求
     * @return  请求
     */
    public abstract Request getRequest();

    /**
     * 获取应答时间戳
     * @return  时间戳
     */
    public abstract long getTimestamp();

    /**
     * 获取应答状态代码
     * @return  状态代码
     */
    public abstract int getCode();

    /**
     * 获取应答提示信息
     * @return  提示信息
     */
    public String getMessage() {
        // This class reports no message (null) unless a subclass overrides this method.
        return null;
    }

    /**
     * 获取应答
     * @param   name    头部条目名称
     * @return  头部条目值
     */
    public abstract java.lang.String getHeader(java.lang.String name);

    /**
     * 获取应答
     * @param   name    头部条目名称
     * @param   defValue    头部条目缺省值
     * @return  头部条目值（无数据时返回默认值defValue）
     */
    public abstract java.lang.String getHeaderOrDefault(java.lang.String name, java.lang.String defValue);

    /**
     * 获取应答响应流
     * @return  响应流
     */
    public abstract ResponseBody getBody();

    /**
     * 获取应答响应内容大小
     * @return  响应内容大小
     */
    public abstract long getContentLength();

    /**
     * 是否复用链接
     * @return  是否复用链接
     */
    public abstract boolean isReused();

    /**
     * 获取应答握手
     * @return  握手
     */
    public abstract Handshake getHandshake();

    /**
     * 获取应答字符串
     * @return  应答字符串
     */
    public abstract java.lang.String readString() throws IOException;

    /**
     * 关闭应答
     */
    @Override
    public abstract void close();

}
