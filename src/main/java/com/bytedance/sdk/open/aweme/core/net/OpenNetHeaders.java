package com.bytedance.sdk.open.aweme.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ordered request or response headers. */
public class OpenNetHeaders {
    public static final OpenNetHeaders empty = new OpenNetHeaders(Collections.<Header>emptyList());

    private final List<Header> headerList;

    private OpenNetHeaders(List<Header> headerList) {
        this.headerList = headerList;
    }

    public List<Header> getHeaderList() {
        return headerList;
    }

    public String firstHeaderString(String name) {
        for (Header h : headerList) {
            if (h.name.equalsIgnoreCase(name)) {
                return h.value;
            }
        }
        return null;
    }

    /** The server's log id of the exchange, for error lines. */
    public String getLogId() {
        return firstHeaderString("x-tt-logid");
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.headers.addAll(headerList);
        return b;
    }

    @Override
    public String toString() {
        return headerList.toString();
    }

    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    public static class Builder {
        private final List<Header> headers = new ArrayList<>();

        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.add(new Header(name, value));
            }
            return this;
        }

        public Builder removeHeader(String name) {
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i).name.equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return this;
        }

        public OpenNetHeaders build() {
            return new OpenNetHeaders(new ArrayList<>(headers));
        }
    }
}
