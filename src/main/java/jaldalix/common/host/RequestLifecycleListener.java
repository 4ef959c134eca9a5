package jaldalix.common.host;

/**
 * Paired start and finish callbacks for a request and for its ApiTask.
 */
public interface RequestLifecycleListener {

    void onRequestStart(NetRequest request);


    void onApiTaskStart(ApiTask apiTask);


    void onRequestFinish(NetRequest request);

    void onApiTaskFinish(ApiTask apiTask);
}
