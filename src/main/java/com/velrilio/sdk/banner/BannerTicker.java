/*
 * Handler that calls a Tickable's tick every intervalMillis on the thread whose Looper it was
 * created on. Construction schedules the first tick and each handled tick schedules the next,
 * until stop sets stopped and clears pending messages; restart swaps in a Tickable and resumes the
 * cycle.
 */
package com.velrilio.sdk.banner;

import android.os.Handler;
import android.os.Message;

public class BannerTicker extends Handler {
    
    public static final int TICK_MESSAGE = 87108;
    public long intervalMillis;
    public Tickable tickable;
    /**
     * Checked both before scheduling and when a message arrives, so a tick already queued when
     * stop runs does nothing.
     */
    public boolean stopped;
    
    
    public interface Tickable{
        public void tick();
    }
    
    public BannerTicker(long intervalMillis){
        // With no Tickable the messages still cycle but do nothing until restart supplies one.
        this(null,intervalMillis);
    }
    
    public BannerTicker(Tickable tickable,long intervalMillis){
        this.tickable = tickable;
        this.intervalMillis = intervalMillis;
        scheduleTick();
    }
    
    public final void scheduleTick(){
        if(!stopped) {
            sendEmptyMessageDelayed(TICK_MESSAGE, intervalMillis);
        }
    }
    
    @Override
    public void handleMessage(Message msg) {
        if(stopped){
            return;
        }
        switch (msg.what){
            case TICK_MESSAGE:
                if(tickable != null) {
                    tickable.tick();
                }
                scheduleTick();
                break;
        }
    }
    
    public void restart(Tickable tickable){
        this.tickable = tickable;
        this.stopped = false;
        // stopped must be cleared first, since scheduleTick posts nothing while it is set.
        scheduleTick();
    }
    
    public void stop(){
        this.stopped = true;
        removeMessages(TICK_MESSAGE);
        // A null token removes every callback and message of this handler, not just TICK_MESSAGE.
        removeCallbacksAndMessages(null);
        if(this.tickable != null){
            tickable = null;
        }
    }
}
