package com.sigmob.sdk.nova.elonen;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The SDK's small HTTP server: NanoHTTPD, with the session and response in the SDK's own types.
 */
public abstract class HttpServerBase extends NanoHTTPD {

    public HttpServerBase(int port) {
        super(port);
    }

    public HttpServerBase(String hostname, int port) {
        super(hostname, port);
    }

    public abstract HttpResponse serve(HttpSession session);

    @Override
    public Response serve(IHTTPSession session) {
        HttpResponse response = serve(new HttpSession(session));
        return response == null ? null : response.response;
    }

    public HttpResponse newResponse(HttpResponse.HttpStatus status, String mimeType, String text) {
        return new HttpResponse(newFixedLengthResponse(status.status, mimeType, text));
    }

    public boolean isStarted() {
        return wasStarted();
    }

    public enum HttpMethod {
        GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH;

        static HttpMethod of(Method method) {
            return method == null ? null : valueOf(method.name());
        }
    }

    /** One request: its path, method, parameters and (once parsed) body and headers. */
    public static class HttpSession {
        private final IHTTPSession session;
        private final Map<String, String> files = new HashMap<>();

        HttpSession(IHTTPSession session) {
            this.session = session;
        }

        public String getUri() {
            return session.getUri();
        }

        public HttpMethod getMethod() {
            return HttpMethod.of(session.getMethod());
        }

        /** Reads a POST/PUT body into the parameters; an unreadable body leaves them as they are. */
        public void parseBody() {
            Method method = session.getMethod();
            if (method == Method.POST || method == Method.PUT) {
                try {
                    session.parseBody(files);
                } catch (IOException | ResponseException ignored) {
                }
            }
        }

        public Map<String, String> parseHeaders() {
            return session.getHeaders();
        }

        public Map<String, List<String>> getParameters() {
            return session.getParameters();
        }
    }

    /** A response with its status and headers. */
    public static class HttpResponse {
        final Response response;

        HttpResponse(Response response) {
            this.response = response;
        }

        public void addHeader(String name, String value) {
            response.addHeader(name, value);
        }

        public enum HttpStatus {
            OK(Response.Status.OK),
            BAD_REQUEST(Response.Status.BAD_REQUEST),
            NOT_FOUND(Response.Status.NOT_FOUND),
            INTERNAL_ERROR(Response.Status.INTERNAL_ERROR),
            NOT_IMPLEMENTED(Response.Status.NOT_IMPLEMENTED);

            final Response.Status status;

            HttpStatus(Response.Status status) {
                this.status = status;
            }
        }
    }
}
