package com.dh.traceping.main;

import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由追踪：ttl 从 1 起逐跳用系统 ping 探测，把应答的节点加入 Hops，到达目标或 ttl 用尽时结束。
 * 一个节点都没有时以 error 结束。
 */
public class Tracer {

    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    private final TracerConfig config;
    private volatile boolean finished = false;
    private volatile String error;

    public Tracer(TracerConfig config) {
        this.config = config;
    }

    public void trace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String target = config.getTargetHost().getHostAddress();
                    int limit = config.getHoplimit() > 0 ? config.getHoplimit() : TracerConfig.DEFAULT_HOPS;
                    int timeout = Math.max(1, config.getTimeout());
                    for (int ttl = 1; ttl <= limit; ttl++) {
                        String output = "";
                        for (int i = 0; i < Math.max(1, config.getPingcount()) && output.isEmpty(); i++) {
                            Matcher m = FROM.matcher(PingTask.ping(target, ttl, timeout, config.getPacketsize()));
                            if (m.find()) {
                                output = m.group(1);
                                if (output.endsWith(":")) {
                                    output = output.substring(0, output.length() - 1);
                                }
                            }
                        }
                        if (output.isEmpty()) {
                            continue;
                        }
                        Hops.getHops().add(new Hop(ttl, InetAddress.getByName(output)));
                        if (output.equals(target)) {
                            break;
                        }
                    }
                    if (Hops.getHops().isEmpty()) {
                        error = "no hop answered for " + target;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                Log.d("trace finished, hops:" + Hops.getHops().size() + ", error:" + error);
                finished = true;
            }
        }).start();
    }

    public boolean isFinished() {
        return finished;
    }

    public String getError() {
        return error;
    }
}
