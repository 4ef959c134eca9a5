/*
 * Callbacks for the start and finish of requests and of API tasks.
 */
package jaldalix.common.host;

public interface RequestLifecycleListener {

    void onRequestStart(ApiTask request);


    void onApiTaskStart(ApiTask apiTask);


    void onRequestFinish(ApiTask request);

    void onApiTaskFinish(ApiTask apiTask);
}
