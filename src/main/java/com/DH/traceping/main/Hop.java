package com.dh.traceping.main;

import java.net.InetAddress;
import java.util.Locale;

/**
 * 路由上的一个节点（按 ttl 排序）及其 ping 统计。toString 为 "ttl:ip"，getTotalStats 为
 * "发送/收到:丢失%:标准偏差:最小/平均/最大:平均波动/最大波动"，与 ReportBean 的表头对应。
 */
public class Hop implements Comparable<Hop> {

    public enum ICMP_RESPONSE {
        HIT,
        TTL_EXCEEDED,
        NO_ANSWER
    }

    private final int ttl;
    private final InetAddress inetAddress;
    private String canonical;
    private ICMP_RESPONSE icmpResponse = ICMP_RESPONSE.NO_ANSWER;
    private boolean beingProcessed;
    private int sentCount;
    private int recvCount;
    private double currentTime;
    private double oldCurrent;
    private double minTime = 200000d;
    private double maxTime;
    private double avgTime;
    private double stdev;
    private double variance;
    private double lossPct = 100d;
    private double jitter;
    private double avgJitter;
    private double maxJitter;

    public Hop(int ttl, InetAddress inetAddress) {
        this.ttl = ttl;
        this.inetAddress = inetAddress;
    }

    public int getTtl() { return ttl; }
    public InetAddress getInetAddress() { return inetAddress; }
    public String getCanonical() { return canonical; }
    public void setCanonical(String canonical) { this.canonical = canonical; }
    public ICMP_RESPONSE getIcmpResponse() { return icmpResponse; }
    public void setIcmpResponse(ICMP_RESPONSE icmpResponse) { this.icmpResponse = icmpResponse; }
    public boolean isBeingProcessed() { return beingProcessed; }
    public void setBeingProcessed(boolean beingProcessed) { this.beingProcessed = beingProcessed; }
    public int getSentCount() { return sentCount; }
    public void setSentCount(int sentCount) { this.sentCount = sentCount; }
    public int getRecvCount() { return recvCount; }
    public void setRecvCount(int recvCount) { this.recvCount = recvCount; }

    /** 记下新的往返时间，上一次的成为 oldCurrent（用于计算波动） */
    public void setCurrentTime(double currentTime) {
        this.oldCurrent = this.currentTime;
        this.currentTime = currentTime;
    }

    public double getCurrentTime() { return currentTime; }
    public double getOldCurrent() { return oldCurrent; }
    public void setOldCurrent(double oldCurrent) { this.oldCurrent = oldCurrent; }
    public double getMinTime() { return minTime; }
    public void setMinTime(double minTime) { this.minTime = minTime; }
    public double getMaxTime() { return maxTime; }
    public void setMaxTime(double maxTime) { this.maxTime = maxTime; }
    public double getAvgTime() { return avgTime; }
    public void setAvgTime(double avgTime) { this.avgTime = avgTime; }
    public void setStdev(double stdev) { this.stdev = stdev; }
    public double getVariance() { return variance; }
    public void setVariance(double variance) { this.variance = variance; }
    public void setLossPct(double lossPct) { this.lossPct = lossPct; }
    public void setJitter(double jitter) { this.jitter = jitter; }
    public double getAvgJitter() { return avgJitter; }
    public void setAvgJitter(double avgJitter) { this.avgJitter = avgJitter; }
    public double getMaxJitter() { return maxJitter; }
    public void setMaxJitter(double maxJitter) { this.maxJitter = maxJitter; }

    public String getTotalStats() {
        double min = recvCount == 0 ? 0 : minTime;
        double sd = Double.isNaN(stdev) ? 0 : stdev;
        return String.format(Locale.US, "%d/%d:%.0f:%.1f:%.1f/%.1f/%.1f:%.1f/%.1f",
                sentCount, recvCount, lossPct, sd, min, avgTime, maxTime, avgJitter, maxJitter);
    }

    @Override
    public int compareTo(Hop other) {
        return Integer.compare(ttl, other.ttl);
    }

    @Override
    public String toString() {
        String address = canonical != null ? canonical : (inetAddress == null ? "*" : inetAddress.getHostAddress());
        return ttl + ":" + address;
    }
}
