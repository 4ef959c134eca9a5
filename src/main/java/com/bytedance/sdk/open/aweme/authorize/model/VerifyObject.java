package com.bytedance.sdk.open.aweme.authorize.model;

/** An extra scope to verify along with the authorisation. */
public class VerifyObject {
    public String verifyScope;
    public String verifyTip;
}
