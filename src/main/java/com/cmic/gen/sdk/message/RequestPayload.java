/*
 * Builds the JSON request for uploading log data: RequestPayload holds a HeaderInfo and a
 * LogContent, and toJson copies the header's sign, msgId, systemTime, appId and version into a
 * "header" object and the log JSON into a "body" object. setHeader and setLogContent must both be
 * called before toJson, and setHeader before getAppId, because these read the fields directly.
 * HeaderInfo.buildSignature only builds the string to be signed; the sign value is stored
 * separately through setSign.
 */
package com.cmic.gen.sdk.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传log日志接口请求参数组装
 */
public class RequestPayload extends BaseMessage {
    private HeaderInfo header;

    private LogContent logContent;

    @Override
    public String getAppId() {
        // Delegates to the nested header, so setHeader must have been called first.
        return header.getAppId();
    }

    public void setLogContent(LogContent logContent) {
        this.logContent = logContent;
    }

    public void setHeader(HeaderInfo header) {
        this.header = header;
    }

    @Override
    protected String buildSignature(String skey) {
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // This local shadows the header field, which is why the field is reached below as
        // this.header.
        JSONObject header = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            //Header object
            header.put("sign", this.header.getSign());
            header.put("msgid", this.header.getMsgId());
            header.put("systemtime", this.header.getSystemTime());
            header.put("appid", this.header.getAppId());
            header.put("version", this.header.getVersion());
            jsonObject.put("header", header);

            //Body Object
            body.put("log", logContent.getContent());
            jsonObject.put("body", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static class HeaderInfo extends BaseMessage {

        private String sign;

        private String msgId;

        private String systemTime;

        private String appId;

        private String version;

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        protected String buildSignature(String skey) {
            // Concatenates in a fixed order, e.g. version "1.0", appId "A", systemTime "T", msgId
            // "M" give "1.0ATM"; a null field appears as the text "null".
            return version + appId + systemTime + msgId + "";
        }

        @Override
        public JSONObject toJson() {
            return null;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getSystemTime() {
            return systemTime;
        }

        public void setSystemTime(String systemTime) {
            this.systemTime = systemTime;
        }
    }

    public static class LogContent {
        /**
         * Placed unchanged under the body's "log" key by toJson.
         */
        private JSONObject content;

        public JSONObject getContent() {
            return content;
        }

        public void setContent(JSONObject content) {
            this.content = content;
        }
    }
}
