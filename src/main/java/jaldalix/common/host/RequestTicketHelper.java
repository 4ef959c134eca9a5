/*
 * Produces a ticket value for requests whose host ends with the suffix from HostSuffixProvider,
 * and forwards ticket and CDN verification events to listeners held in static fields. Each notify
 * method reads the listener field once into a local, so the null check and the call use the same
 * reference.
 */
package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.net.URI;

import org.json.JSONObject;

/**
 * HTTP request的req ticket生成, 以及ticket和CDN校验结果的回调分发。
 */
public class RequestTicketHelper {

    public static TicketListener ticketListener = null;
    /**
     * Read by CdnCacheVerifier after every judged response.
     */
    public static CdnVerifyCallback cdnVerifyCallback = null;

    public static final String HEADER_REQ_TICKET = "X-SS-REQ-TICKET";

    /**
     * Volatile switch; when false generateReqTicket returns null for every url.
     */
    public static volatile boolean enabled = true;

    /**
     * 请求host匹配指定后缀时生成req ticket
     */
    public static String generateReqTicket(String url) {
        if (!enabled) {
            return null;
        }
        try {
            URI uri = URIUtils.safeCreateUri(url);
            if (uri.getHost().endsWith(HostSuffixProvider.getHostSuffix())) {
                // The ticket is the current time in milliseconds as a decimal string.
                return String.valueOf(System.currentTimeMillis());
            }
        } catch (Throwable e) {
        }
        // Also reached when any exception, such as a URI without a host, is swallowed above.
        return null;
    }

    public static void notifyTicketResolved(String url, String reqTicket, String respTicket, HttpRequestInfo reqInfo) {
        TicketListener listener = ticketListener;
        if (listener != null) {
            listener.onTicketResolved(url, reqTicket, respTicket, reqInfo);
        }
    }

    public static void notifyTicketStatus(String reqTicket, String respTicket, int status, boolean onlyInTicket, JSONObject respReceipt) {
        TicketListener listener = ticketListener;
        if (listener != null) {
            listener.onTicketStatus(reqTicket, respTicket, status, onlyInTicket, respReceipt);
        }
    }

    public interface TicketListener {
        public void onTicketResolved(String url, String reqTicket, String respTicket, HttpRequestInfo reqInfo);

        public void onTicketStatus(String reqTicket, String respTicket, int status, boolean onlyInTicket, JSONObject respReceipt);
    }

    public interface CdnVerifyCallback {
        public void onCdnVerified(String url, HttpRequestInfo reqInfo);
    }
}
