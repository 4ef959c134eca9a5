/*
 * Performs HTTP GET, POST and file downloads through one private request method. Each call opens
 * its own connection, sets fixed headers plus an optional cookie and referer, and records the URL
 * and outcome on a RequestLog entry. The result is always a two-element array: the status code as
 * a string, and the body bytes, which are null for downloads, non-200 responses and errors. For
 * HTTPS a single socket factory is built lazily under a class lock and reused.
 */
package app.net.http;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpRequester extends HttpBase {

    /**
     * Created on the first HTTPS request; if creating it throws, it stays null and the next HTTPS
     * request tries again.
     */
    private SSLSocketFactory sslSocketFactory;

    /**
     * A non-null filePath sends the body to that file instead of memory, and isPost decides
     * whether postData is written. respCode stays -1 when no response code was read.
     */
    private Object[] request(String url, byte[] postData, String cookie, String referer, String filePath, boolean isPost) {
        RequestLog.Entry entry = new RequestLog.Entry();
        HttpURLConnection connection = null;
        int respCode = -1;
        BufferedInputStream inputStream = null;
        DataOutputStream outputStream = null;
        byte[] ret = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                // Any failure while building or setting the TLS factory is swallowed, so the
                // request still goes ahead on the connection's default factory.
                try {
                    if (null == sslSocketFactory) {
                        synchronized (HttpRequester.class) {
                            if (null == sslSocketFactory) {
                                String protocol;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                                    protocol = (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{});
                                }
                                else {
                                    protocol = (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{});
                                }
                                SSLContext sc = SSLContext.getInstance(protocol);
                                // Passing nulls makes the context use the default key managers,
                                // trust managers and random source.
                                sc.init(null, null, null);
                                sslSocketFactory = sc.getSocketFactory();
                            }
                        }
                    }
                    if (null != sslSocketFactory) {
                        // below API 20 the factory is wrapped
                        ((HttpsURLConnection) connection).setSSLSocketFactory((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) ? new TlsSocketFactory(sslSocketFactory) : sslSocketFactory);
                    }
                } catch (Exception e) {
                    //ignored
                }
            }
            // The limits are 10 s to connect and 5 s per read; a timeout falls into the catch and
            // gives a null body.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}));
            connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}));
            connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}));
            connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), (String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}));
            // A null, empty or whitespace-only cookie or referer adds no header.
            if (null != cookie && cookie.trim().length() > 0) {
                connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), String.format((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), cookie));
            }
            if (null != referer && referer.trim().length() > 0)
                connection.setRequestProperty((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}), referer);

            entry.setUrl(url);

            if (isPost) {
                connection.setRequestMethod((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{}));
                connection.setDoOutput(true);
                // The body must be written before getResponseCode, because that call completes the
                // request.
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(postData);
                outputStream.flush();
            }
            // Only 200 reads the body. Other codes, including 204 or 206, return the code with a
            // null body.
            respCode = connection.getResponseCode();
            entry.onResponse(connection.getHeaderField((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{})), respCode);
            if (HttpURLConnection.HTTP_OK == respCode) {
                inputStream = new BufferedInputStream(connection.getInputStream());
                OutputStream baos = null;
                // With a file path, ret stays null, so a download shows success only through the
                // "200" code.
                if (null != filePath)
                    baos = new FileOutputStream(filePath);
                else
                    baos = new ByteArrayOutputStream();
                byte[] buf = new byte[256];
                int len = 0;
                while (true) {
                    len = inputStream.read(buf);
                    if (len <= 0)
                        break;
                    else
                        baos.write(buf, 0, len);
                }
                baos.flush();
                if (baos instanceof ByteArrayOutputStream)
                    ret = ((ByteArrayOutputStream) baos).toByteArray();
                baos.close();
            }
        } catch (Exception e) {
            // An exception drops any partly read body and reports the status reached, which is -1
            // if the failure came before a response.
            ret = null;
            com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{});
            entry.onError(connection != null ? connection.getHeaderField((String) com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{})) : null, respCode);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (null != connection) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                    com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{});
                }
            }
        }
        return new Object[]{String.valueOf(respCode), ret};
    }

    @Override
    public final Object[] get(String url, String etag, String referer) {
        // The etag argument fills the cookie slot, so a non-blank etag is sent through the header
        // the cookie path sets.
        return request(url, null, etag, referer, null, false);
    }

    @Override
    public final Object[] post(String url, byte[] postData, String etag, String referer) {
        com.volcengine.mobsecBiz.matrix.pgla.a(16777217,0,0L,"",new byte[]{});
        return request(url, postData, etag, referer, null, true);
    }

    @Override
    public final Object[] download(String url, String filePath, String referer) {
        // A download never sends a cookie value or a body.
        return request(url, null, null, referer, filePath, false);
    }
}
