package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

/** The open platform's authorisation as the cloud game's client hands it back. */
public class CloudGameAuthResponse {
    public String authCode;
    public String grantedPermissions;
}
