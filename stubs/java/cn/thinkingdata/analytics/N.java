// Stands for the analytics SDK's (cn.thinkingdata, not served) task run against an SDK instance.
package cn.thinkingdata.analytics;

public interface N {
    void a(ThinkingAnalyticsSDK sdk);
}
