package com.bytedance.sdk.open.aweme.core.net;

/** A request of the open SDK, with the ticket it must be signed with. */
public class OpenHostRequest {
    /** useTicketType: 0 none, 2 access ticket, 4 client ticket. */
    public final String url;
    public final String method;
    public final OpenNetHeaders headers;
    public final OpenRequestBody requestBody;
    public final long connectTimeOut;
    public final long readTimeOut;
    public final long writeTimeOut;
    public final boolean isResponseStreaming;
    public final String clientKey;
    public final String openId;
    public final int useTicketType;
    private final boolean addHostCommonParams;

    private OpenHostRequest(Builder b) {
        url = b.url;
        method = b.method;
        headers = b.headers.build();
        requestBody = b.requestBody;
        connectTimeOut = b.connectTimeOut;
        readTimeOut = b.readTimeOut;
        writeTimeOut = b.writeTimeOut;
        isResponseStreaming = b.responseStreaming;
        clientKey = b.clientKey;
        openId = b.openId;
        useTicketType = b.useTicketType;
        addHostCommonParams = b.addHostCommonParams;
    }

    public boolean addHostCommonParams() {
        return addHostCommonParams;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public OpenNetHeaders getHeaders() {
        return headers;
    }

    public OpenRequestBody getRequestBody() {
        return requestBody;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getOpenId() {
        return openId;
    }

    public int getUseTicketType() {
        return useTicketType;
    }

    @Override
    public String toString() {
        return "OpenHostRequest{" + method + " " + url + ", ticketType=" + useTicketType + "}";
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private OpenNetHeaders.Builder headers = new OpenNetHeaders.Builder();
        private OpenRequestBody requestBody;
        private long connectTimeOut = 15_000;
        private long readTimeOut = 15_000;
        private long writeTimeOut = 15_000;
        private boolean responseStreaming;
        private String clientKey;
        private String openId;
        private int useTicketType;
        private boolean addHostCommonParams = true;

        public Builder(String url) {
            this.url = url;
        }

        public Builder(OpenHostRequest request) {
            url = request.url;
            method = request.method;
            headers = request.headers.newBuilder();
            requestBody = request.requestBody;
            connectTimeOut = request.connectTimeOut;
            readTimeOut = request.readTimeOut;
            writeTimeOut = request.writeTimeOut;
            responseStreaming = request.isResponseStreaming;
            clientKey = request.clientKey;
            openId = request.openId;
            useTicketType = request.useTicketType;
            addHostCommonParams = request.addHostCommonParams;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            method = "GET";
            requestBody = null;
            return this;
        }

        public Builder post(OpenRequestBody body) {
            method = "POST";
            requestBody = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.addHeader(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headers.removeHeader(name);
            return this;
        }

        public Builder setHeaders(OpenNetHeaders newHeaders) {
            headers = newHeaders == null ? new OpenNetHeaders.Builder() : newHeaders.newBuilder();
            return this;
        }

        public Builder setHeaders(java.util.Map<String, String> map) {
            headers = new OpenNetHeaders.Builder();
            if (map != null) {
                for (java.util.Map.Entry<String, String> e : map.entrySet()) {
                    headers.addHeader(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Builder setClientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setUseTicketType(int useTicketType) {
            this.useTicketType = useTicketType;
            return this;
        }

        public Builder addHostCommonParams(boolean add) {
            this.addHostCommonParams = add;
            return this;
        }

        public Builder responseStreaming(boolean streaming) {
            this.responseStreaming = streaming;
            return this;
        }

        public OpenHostRequest build() {
            return new OpenHostRequest(this);
        }
    }
}
