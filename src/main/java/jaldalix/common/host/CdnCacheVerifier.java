/*
 * Tags outgoing requests whose host plus path fully matches a configured regex with a fresh random
 * id header, then checks whether the response echoes that same id to judge if it came from a
 * cache. Configuration arrives through loadVerifyConfig or parseVerifyConfig, both funnel into
 * applyVerifyConfig, which compiles the rules, swaps them in under the write lock and sets the
 * shared enable flag. At send time maybeAddVerifyHeader consults the rules under the read lock.
 * After the response, verifyResponse writes a state into the request info, notifies the registered
 * callback, and throws when the ids differ.
 */
package jaldalix.common.host;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测CDN是否缓存请求response.
 *
 * Logic:
 * 1.当request在特定域名时,添加校验Header
 * 2.当response校验Header缺失或相同,缓存设置为成功/无法校验
 * 3.当response校验Header不同,缓存设置为失败,并关闭response con, 并抛出异常。
 */
public class CdnCacheVerifier {

    private static final String TAG = "CDN_CACHE_VERIFY";

    /**
     * Both keys are read from SharedPreferences in loadVerifyConfig and from the JSON receipt in
     * parseVerifyConfig.
     */
    public static final String KEY_VERIFY_ENABLED = "ttnet_response_verify_enabled";
    public static final String KEY_VERIFY_REGEXS = "ttnet_response_verify";

    private static final String HEADER_VERIFY_ID = "X-TT-VERIFY-ID";

    /**
     * Default for the enabled value when the receipt lacks the key; any value not above zero turns
     * verification off.
     */
    public static final int VERIFY_UNSET = -1;
    /**
     * States written to reqInfo.cdnVerifyValue: ACCESSIBLE when the request sent an id but the
     * response carried none, SUCCESS when the ids are equal, FAIL when they differ.
     */
    public static final int STATE_ACCESSIBLE = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;

    /**
     * Read without the lock on every request; it gates both the header hook and the response
     * check.
     */
    public static volatile boolean verifyEnabled = false;
    /**
     * Replaced as a whole reference by setVerifyRules under the write lock, while
     * matchesVerifyRule iterates it under the read lock.
     */
    private static List<VerifyRule> verifyRules = new ArrayList<>();
    private static ReentrantReadWriteLock rulesLock = new ReentrantReadWriteLock();
    private static Lock readLock = rulesLock.readLock();
    private static Lock writeLock = rulesLock.writeLock();

    public static void maybeAddVerifyHeader(final String url, List<Header> requestHeaders) {
        if (!verifyEnabled) {
            return;
        }
        addVerifyHeader(url, requestHeaders);
    }

    /**
     * Returns without touching reqInfo when verification is off or reqInfo is null.
     */
    public static void verifyResponse(final Request request,
                                      final Response response,
                                      final HttpRequestInfo reqInfo) {
        if (!verifyEnabled) {
            return;
        }
        if (reqInfo == null) {
            Logger.w(TAG, "Req info is null");
            return;
        }

        checkResponseVerify(request, response, reqInfo);
    }

    /**
     * 添加校验id到http header.
     */
    private static void addVerifyHeader(final String url, List<Header> requestHeaders) {
        try {
            //仅当request适配路由时添加header
            URI uri = URIUtils.safeCreateUri(url);
            // Null when no rule matches, so the isEmpty check skips the header.
            String verifyValue = getVerifyIdForUri(uri);
            if (!TextUtils.isEmpty(verifyValue)) {
                requestHeaders.add(new Header(HEADER_VERIFY_ID, verifyValue));
            }
        } catch (Throwable e) {
            // Any exception here only leaves the header out; the request itself goes ahead.
            e.printStackTrace();
        }
    }

    /**
     * 返回校验id.
     */
    private static String getVerifyIdForUri(URI uri) {
        //仅当request适配路由时添加header, 路由由配置控制
        if (matchesVerifyRule(uri)) {
            //生成校验id
            return generateVerifyId();
        }
        return null;
    }

    /**
     * 判断URL是否匹配校验规则.
     */
    private static boolean matchesVerifyRule(URI uri) {
        try {
            readLock.lock();
            // The first matching rule wins; an empty rule list means no request is tagged.
            for (VerifyRule re : verifyRules) {
                if (re.matches(uri)) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 返回校验id.
     */
    private static String generateVerifyId() {
        // A new random id per request means a response served from a cache carries an earlier
        // request's id and fails the equality check below.
        return UUID.randomUUID().toString();
    }

    /**
     * 校验结果.
     */
    private static void checkResponseVerify(final Request request,
                                            final Response response,
                                            final HttpRequestInfo reqInfo) {
        try {
            String verifyValue = null;
            String verifyValueReq = null;
            Header verifyHeader = request.getFirstHeader(HEADER_VERIFY_ID);
            if (verifyHeader != null) {
                verifyValueReq = verifyHeader.getValue();
            }

            verifyHeader = response.getFirstHeader(HEADER_VERIFY_ID);
            if (verifyHeader != null) {
                verifyValue = verifyHeader.getValue();
            }

            // Only requests that carried an id are judged; otherwise reqInfo keeps its value and
            // no callback fires.
            if (verifyValueReq != null) {
                if (verifyValue == null) {
                    reqInfo.cdnVerifyValue = STATE_ACCESSIBLE;
                    Logger.w(TAG, "Cdn cache verify accessible");
                } else {
                    if (verifyValueReq.equals(verifyValue)) {
                        reqInfo.cdnVerifyValue = STATE_SUCCESS;
                        Logger.w(TAG, "Cdn cache verify success");
                    } else {
                        reqInfo.cdnVerifyValue = STATE_FAIL;
                        Logger.w(TAG, "Cdn cache verify fail");
                        try {
                            // On a mismatch the body stream is closed so the cached content is not
                            // read; a close failure is only logged.
                            response.getBody().in().close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Logger.w(TAG, "Cdn cache verify stream close fail:" + e.toString());
                        }
                    }
                }
                // The callback fires for all three outcomes, before the throw, so a listener also
                // sees FAIL results.
                RequestTicketHelper.CdnVerifyCallback cdnCacheVerifyCallback = RequestTicketHelper.cdnVerifyCallback;
                if (cdnCacheVerifyCallback != null) {
                    cdnCacheVerifyCallback.onCdnVerified(request.getUrl(), reqInfo);
                }

                if (reqInfo.cdnVerifyValue == STATE_FAIL) {
                    throw new ApiRequestIOException("Fail to verify cdn cache");
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught unchanged, including checked exceptions, without
            // declaring them.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so it does not stop the throwable; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * 从配置中读取配置.
     */
    public static void loadVerifyConfig(SharedPreferences sp) {
        // A missing key yields -1, which applyVerifyConfig treats as disabled.
        int enabled = sp.getInt(KEY_VERIFY_ENABLED, -1);

        String rulesJsonStr = sp.getString(KEY_VERIFY_REGEXS, "");
        JSONArray rulesJson = null;
        if (!TextUtils.isEmpty(rulesJsonStr)) {
            try {
                // A parse failure leaves rulesJson null, so the enable flag is still applied but
                // the current rules stay installed.
                rulesJson = new JSONArray(rulesJsonStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        applyVerifyConfig(enabled, rulesJson);
    }

    /**
     * 解析,并存储校验配置.
     */
    public static VerifyConfig parseVerifyConfig(JSONObject receipt) {
        int enabled = receipt.optInt(KEY_VERIFY_ENABLED, VERIFY_UNSET);

        JSONArray rulesJson = receipt.optJSONArray(KEY_VERIFY_REGEXS);

        String rulesJsonStr = "";
        if (rulesJson != null) {
            rulesJsonStr = rulesJson.toString();
        }

        // The receipt's settings take effect at once, besides being returned for the caller.
        applyVerifyConfig(enabled, rulesJson);

        VerifyConfig config = new VerifyConfig();
        config.enabled = enabled;
        config.regexsJson = rulesJsonStr;
        return config;
    }

    private static void applyVerifyConfig(int enabled, JSONArray rulesJson) {
        // Example: enabled 1 with ["a.*", "("] compiles "a.*", drops "(" as invalid, and installs
        // one rule.
        if (enabled > 0) {
            List<VerifyRule> regexArray = new ArrayList<>();
            if (rulesJson != null) {
                int len = rulesJson.length();
                for (int i = 0; i < len; i++) {
                    String str = rulesJson.optString(i);
                    if (!TextUtils.isEmpty(str)) {
                        VerifyRule regex = new VerifyRule();
                        boolean result = regex.compilePattern(str);
                        if (result) {
                            regexArray.add(regex);
                        }
                    }
                }
                // Only runs when an array was supplied; an empty array clears all rules, while a
                // missing one keeps the current list.
                setVerifyRules(regexArray);
            }
            verifyEnabled = true;
        } else {
            // Disabling leaves the stored rules in place; they are simply not consulted.
            verifyEnabled = false;
        }
    }

    public static void setVerifyRules(List<VerifyRule> list) {
        try {
            writeLock.lock();
            verifyRules = list;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * One compiled regex tested against a URI's host followed by its path.
     */
    public static class VerifyRule {
        private Pattern pattern;

        public boolean matches(URI uri) {
            // pattern stays null until compilePattern succeeds, and such a rule matches nothing.
            if (uri == null || TextUtils.isEmpty(uri.getHost()) || pattern == null) {
                return false;
            }

            // Example: host "host1" with path "/a/b" is tested as "host1/a/b"; scheme, port and
            // query are not part of the string.
            String id = uri.getHost();
            if (!TextUtils.isEmpty(uri.getPath())) {
                id += uri.getPath();
            }
            Matcher m = pattern.matcher(id);
            // matches() needs the whole string to match, so a rule for a host prefix must end in
            // something like ".*".
            return (m.matches());
        }

        public boolean compilePattern(String regex) {
            try {
                pattern = Pattern.compile(regex);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                // On a syntax error the previous pattern, null for a new rule, is kept and the
                // caller drops the rule.
                return false;
            }

            return true;
        }
    }

    /**
     * Holder returned by parseVerifyConfig with the raw enabled value and the rules array
     * serialized back to a string, empty when absent.
     */
    public static class VerifyConfig {
        public int enabled;
        public String regexsJson;
    }
}
