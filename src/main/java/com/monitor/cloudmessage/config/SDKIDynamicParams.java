/*
 * Abstract provider that the host implements to supply did and user id strings.
 */
package com.monitor.cloudmessage.config;

public abstract class SDKIDynamicParams {
    /**
     * 提供did
     */
    public abstract String getDid();

    /**
     * 提供user_id
     */
    public abstract String getUserId();
}
