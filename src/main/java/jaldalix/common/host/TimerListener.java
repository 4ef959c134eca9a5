package jaldalix.common.host;

/**
 * Simple Listener which should be triggered by HandlerThread with a especial time interval;
 * The most important thing is the onTimeEvent Callback is executed on the subThread,
 * so do care of your implementation ~
 *
 */
public interface TimerListener {

    /**
     * trigger timer;
     */
    void onTimeEvent(long timestamp);
}
