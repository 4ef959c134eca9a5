/*
 * Wraps either a completed HTTP response or a thrown error into one immutable result. The result
 * holds the status code, the body or error text, and the parsed Link header. The response
 * constructor keeps the body and headers only for successful calls and otherwise reads the error
 * body. The Throwable constructor fills in a status code and message with no body, headers or
 * links. getNextPage reads the links map, and getLogId scans the stored headers.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import android.support.v4.util.ArrayMap;

import jaldalix.common.host.SoFileUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiResponse<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final int httpStatusCode;
    public final T body;
    public final String errorMessage;
    /**
     * Maps each rel value to its target; the map is empty and immutable when no link header was
     * found.
     */
    public final Map<String, String> links;

    private static final String NEXT_LINK = "next";

    /**
     * Captures the text inside the angle brackets and the rel name; e.g. <a?page=2>; rel="next"
     * yields next -> a?page=2.
     */
    private static final Pattern LINK_PATTERN = Pattern
            .compile("<([^>]*)>[\\s]*;[\\s]*rel=\"([a-zA-Z0-9]+)\"");
    private static final Pattern PAGE_PATTERN = Pattern.compile("\\bpage=(\\d+)");

    private final List<Header> headers;

    public ApiResponse(SsResponse<T> response) {
        httpStatusCode = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
            headers = response.headers();
        } else {
            String message = null;
            if (response.errorBody() != null) {
                try {
                    // A read failure is only logged, which leaves message null so the raw reason
                    // phrase is used instead.
                    message = SoFileUtils.readToString(response.errorBody().in());
                } catch (IOException e) {
                    ALogger.e("ApiResponse", "error while parsing response", e);
                }
            }
            // Blank error bodies, such as whitespace only, also fall back to the status line
            // reason.
            if (message == null || message.trim().length() == 0) {
                message = response.raw().getReason();
            }
            errorMessage = message;
            body = null;
            headers = null;
        }

        String linkHeader = null;
        // Reads response.headers() directly, so links are parsed for failed responses too, even
        // though the headers field is null for them.
        List<Header> headers = response.headers();
        if (headers != null && headers.size() > 0) {
            for (Header item : headers) {
                // The name match is case-sensitive, and the last link header wins when several are
                // present.
                if ("link".equals(item.getName())) {
                    linkHeader = item.getValue();
                }
            }
        }
        if (linkHeader == null) {
            links = Collections.emptyMap();
        } else {
            links = new ArrayMap<>();
            Matcher matcher = LINK_PATTERN.matcher(linkHeader);

            while (matcher.find()) {
                int count = matcher.groupCount();
                if (count == 2) {
                    links.put(matcher.group(2), matcher.group(1));
                }
            }
        }
    }

    public ApiResponse(Throwable error) {
        if (error instanceof HttpResponseException) {
            HttpResponseException httpResponseException = (HttpResponseException) error;
            httpStatusCode = httpResponseException.getStatusCode();
        } else {
            // Any error other than HttpResponseException is reported as 500, so isSuccessful is
            // false for it.
            httpStatusCode = 500;
        }
        errorMessage = error.getMessage();
        body = null;
        headers = null;
        links = Collections.emptyMap();
    }

    public String getLogId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0584629717e0f7a2bed028029386b32e");
        if (result != null) {
            return (String) result.result;
        }
        // Headers are stored only for successful responses, so failures and thrown errors yield an
        // empty string.
        if (headers == null) {
            return "";
        }

        for (int i = 0; i < headers.size(); i++) {
            // Only these two exact spellings match.
            if (Objects.equals(headers.get(i).getName(), "X-Tt-Logid")
                    || Objects.equals(headers.get(i).getName(), "x-tt-logid")) {
                return headers.get(i).getValue();
            }
        }

        return "";
    }

    public boolean isSuccessful() {
        return httpStatusCode >= 200 && httpStatusCode < 300;
    }

    public Integer getNextPage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5ec32f33a25387f485d3c16e2801ca72");
        if (result != null) {
            return (Integer) result.result;
        }
        String next = links.get(NEXT_LINK);
        if (next == null) {
            return null;
        }
        Matcher matcher = PAGE_PATTERN.matcher(next);
        // Takes the first page= number in the next target; e.g. a?page=3&size=20 gives 3, while
        // page=99999999999 overflows int, throws, and returns null.
        if (!matcher.find() || matcher.groupCount() != 1) {
            return null;
        }
        try {
            return Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ex) {
            ALogger.w("ApiResponse", "cannot parse next page from " + next);
            return null;
        }
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "bf745a9df23d171bfb3920ef5332286c");
        if (result != null) {
            return (String) result.result;
        }
        return "ApiResponse{"
                + "httpStatusCode=" + httpStatusCode
                + ", body=" + body
                + ", errorMessage='" + errorMessage + '\''
                + ", links=" + links
                + '}';
    }
}
