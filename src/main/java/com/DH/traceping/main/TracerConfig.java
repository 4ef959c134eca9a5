/*
 * Holds the settings of one trace and ping run: target and own address, interval, ping count,
 * timeout, hop limit, packet size, lookup flag and two strings kept as given. Other classes read
 * it through getters, and the lookup flag also has a setter, which Pinger.setLookup uses to switch
 * reverse lookups for tasks already running.
 */
package com.dh.traceping.main;

import java.net.InetAddress;

public class TracerConfig {

    public static final int DEFAULT_HOPS = 15;

    int pingcount;
    /**
     * In seconds as used: TraceAsyncTask multiplies it by 1000 to get milliseconds.
     */
    private int timeout;
    int hoplimit;
    InetAddress ownAddress;
    InetAddress targetHost;
    /**
     * In seconds as used: Pinger rounds it up to whole seconds and divides that time between the
     * hops of one pass.
     */
    float interval;
    int packetsize;
    boolean doLookup;
    private String tos;
    private String df;

    public TracerConfig(
                        final InetAddress host,
                        final InetAddress own,
                        final float interval,
                        final int pingcount,
                        final int timeout,
                        final int maxhops,
                        final int packetsize,
                        final boolean doLookup,
                        final String tos,
                        final String df) {
        super();

        this.targetHost = host;
        this.pingcount = pingcount;
        this.timeout = timeout;
        this.interval = interval;
        this.hoplimit = maxhops;
        this.ownAddress = own;
        this.hoplimit = maxhops;
        this.packetsize = packetsize;
        this.doLookup = doLookup;
        this.tos = tos;
        this.df = df;
    }

    public int getPacketsize() {
        return packetsize;
    }

    /**
     * Read by each ping task when it processes a reply, so a change shows up on the next reply.
     */
    public boolean doLookup() {
        return doLookup;
    }

    public void setDoLookup(boolean doLookup) {
        this.doLookup = doLookup;
    }

    public float getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPingcount() {
        return pingcount;
    }

    public int getHoplimit() {
        return hoplimit;
    }

    public InetAddress getOwnAddress() {
        return ownAddress;
    }

    public InetAddress getTargetHost() {
        return targetHost;
    }

    public String getTos() {
        return tos;
    }

    public String getDf() {
        return df;
    }

    @Override
    public String toString() {
        return "TracerConfig [pingcount=" + pingcount + ", timeout=" + timeout + ", hoplimit="
                + hoplimit + ", ownAddress=" + ownAddress + ", targetHost=" + targetHost
                + ", interval=" + interval + ", packetsize=" + packetsize + ", doLookup="
                + doLookup + ", tos=" + tos + ", df=" + df + "]";
    }


}
