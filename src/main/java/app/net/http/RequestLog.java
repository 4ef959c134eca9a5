package app.net.http;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The record of the security SDK's requests: url, answer code and the tag header it got. */
final class RequestLog {
    static final List<Entry> ENTRIES = new CopyOnWriteArrayList<>();

    private RequestLog() {
    }

    static final class Entry {
        String url;
        String tag;
        int code;
        boolean failed;

        void setUrl(String url) {
            this.url = url;
        }

        void onResponse(String tag, int code) {
            this.tag = tag;
            this.code = code;
            ENTRIES.add(this);
        }

        void onError(String tag, int code) {
            this.tag = tag;
            this.code = code;
            this.failed = true;
            ENTRIES.add(this);
        }
    }
}
