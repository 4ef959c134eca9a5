package com.dh.traceping.main;

import android.os.AsyncTask;

import com.dh.logsdk.log.Log;

/**
 * 路由追踪成功后持续 ping 各节点，直到 stop；暂停时不发 ping。
 */
public final class PingAsyncTask extends AsyncTask<TracerConfig, Void, Void> {

    private volatile boolean stopped = false;
    private volatile boolean paused = false;
    private Pinger pinger;

    @Override
    protected Void doInBackground(TracerConfig... config) {
        pinger = new Pinger(config[0]);
        while (!stopped) {
            try {
                if (paused) {
                    Thread.sleep(500);
                } else {
                    pinger.ping();
                }
            } catch (Pinger.PingerException e) {
                Log.e("PingAsyncTask: " + e.getMessage());
                stopped = true;
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
        return null;
    }

    public void stop() {
        stopped = true;
        if (pinger != null) {
            pinger.cancel();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
