package com.sigmob.sdk.base.models;

/**
 * One served ad of the SDK: what the quick-app reward ad reads (its request id, links and the
 * reward check's id, token and wait).
 */
public class BaseAdUnit {
    private final String uuid;
    private final String tid;
    private final String deeplinkUrl;
    private final String landingPage;
    private final String checkId;
    private final String checkToken;
    private final int checkTime;

    public BaseAdUnit(String uuid, String tid, String deeplinkUrl, String landingPage, String checkId, String checkToken, int checkTime) {
        this.uuid = uuid;
        this.tid = tid;
        this.deeplinkUrl = deeplinkUrl;
        this.landingPage = landingPage;
        this.checkId = checkId;
        this.checkToken = checkToken;
        this.checkTime = checkTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTid() {
        return tid;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getLanding_page() {
        return landingPage;
    }

    public String getCheckId() {
        return checkId;
    }

    public String getCheckToken() {
        return checkToken;
    }

    /** Seconds the quick app gets before the reward is checked. */
    public int getCheckTime() {
        return checkTime;
    }
}
