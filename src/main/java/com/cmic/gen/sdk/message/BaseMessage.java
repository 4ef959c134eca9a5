package com.cmic.gen.sdk.message;

import org.json.JSONObject;

/**
 * A request message of the SDK: its app id, its signature text and its JSON form.
 */
public abstract class BaseMessage {

    public abstract String getAppId();

    protected abstract String buildSignature(String skey);

    public abstract JSONObject toJson();
}
