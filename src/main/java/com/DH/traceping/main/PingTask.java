package com.dh.traceping.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用系统 ping 对一个节点发一个包（ttl 为 0 时不限），记下应答地址和往返时间，再交 process 统计。
 */
public abstract class PingTask implements Runnable {

    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    protected final Hop hop;
    protected final int ttl;
    protected final TracerConfig config;
    /** 应答的地址，没有应答时为 null */
    protected String responseIp;

    public PingTask(Hop hop, int ttl, TracerConfig config) {
        this.hop = hop;
        this.ttl = ttl;
        this.config = config;
    }

    public abstract void process(Hop hop);

    @Override
    public void run() {
        responseIp = null;
        String target = hop.getInetAddress().getHostAddress();
        String output = ping(target, ttl, Math.max(1, config.getTimeout()), config.getPacketsize());
        Matcher from = FROM.matcher(output);
        if (from.find()) {
            responseIp = from.group(1);
            Matcher time = TIME.matcher(output);
            if (time.find()) {
                hop.setCurrentTime(Double.parseDouble(time.group(1)));
                hop.setIcmpResponse(Hop.ICMP_RESPONSE.HIT);
            } else {
                hop.setIcmpResponse(Hop.ICMP_RESPONSE.TTL_EXCEEDED);
            }
        } else {
            hop.setIcmpResponse(Hop.ICMP_RESPONSE.NO_ANSWER);
        }
        process(hop);
    }

    /** 执行一次 ping，返回其输出（失败时为空串） */
    static String ping(String target, int ttl, int timeoutSec, int packetSize) {
        StringBuilder cmd = new StringBuilder("ping -n -c 1 -W ").append(timeoutSec);
        if (ttl > 0) {
            cmd.append(" -t ").append(ttl);
        }
        if (packetSize > 0) {
            cmd.append(" -s ").append(packetSize);
        }
        cmd.append(' ').append(target);
        StringBuilder out = new StringBuilder();
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                out.append(line).append('\n');
            }
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return out.toString();
    }
}
