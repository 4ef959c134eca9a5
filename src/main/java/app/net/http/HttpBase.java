package app.net.http;

import java.io.Closeable;

/** The security SDK's HTTP client: GET, POST and download, each answering {code, body}. */
public abstract class HttpBase {
    public abstract Object[] get(String url, String etag, String referer);

    public abstract Object[] post(String url, byte[] postData, String etag, String referer);

    public abstract Object[] download(String url, String filePath, String referer);

    protected static void closeQuietly(Closeable c) {
        StreamUtils.closeQuietly(c);
    }
}
