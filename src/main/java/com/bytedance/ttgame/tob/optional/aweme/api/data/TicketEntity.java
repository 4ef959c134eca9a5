/*
 * Mutable public-field holder that ITicketService uses for access tickets and their timing data.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.data;

public class TicketEntity {
    public String ticket;
    public String clientKey;
    public String openId;
    public long expireTime;
    public long updateTimeStamp;
}
