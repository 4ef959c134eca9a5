// Stand-in for the game's account, SMS, real-name and pay services that the login and pay SDK
// (com.dalvadex, the channels dianhunv2/dhofficialpay/dianhun) calls: its own paths under /game, where
// the shipped urlConfig points (the game server's other paths are GameServerHandlers'). It keeps its
// accounts in memory and answers from what each request carries: an SMS code is made and kept, and
// the login that sends it back is checked against it; passwords arrive RSA-encrypted with the key
// this server hands out; pay pages answer unpaid (only a test's own call marks an order paid).
// Its accounts are also GameServerHandlers' (one store): the real-name query answers for both.
package com.dh.stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class DalvadexHandlers {
    public static final String PREFIX = "/game";

    static final int OK = 10000;
    static final int FAIL = 11001;
    static final int TOKEN_INVALID = 11006;

    /** One account of the stand-in. */
    static class Account {
        String accountid;
        String account = "";
        String pwdMd5 = "";
        String token;
        String logintype;
        String guestid = "";
        String mobileinfo = "";
        String mobile = "";
        boolean realName;
        int age;
        volatile boolean destroying;
        final Map<String, String> binds = new LinkedHashMap<>();
        /** the service work orders the player filed, newest last (the order and its answers). */
        final List<JSONObject> workOrders = new ArrayList<>();
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** mobile (or account) to the SMS code last sent to it. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** order id to paid. */
    static final Map<String, Boolean> ORDERS = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT_ID = new AtomicInteger(100001);
    static final String MINOR_HOURS = "根据国家防沉迷规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏";
    /** The service's clock (minors' play hours, ages); a test may set it, a run give its start (-Ddh.stub.clock=2026-12-18T20:05+08:00). */
    public static java.time.Clock clock = clockFrom(System.getProperty("dh.stub.clock"));
    private static final Random RANDOM = new Random();
    private static KeyPair rsa;

    static void register(StubServer server) {
        server.route(PREFIX + "/login/Native/AjaxQuickLoginSDK.ashx", (s, p, b) -> quick(params(p, b)));
        server.route(PREFIX + "/login/Native/AjaxLoginHandler_v3.ashx", (s, p, b) -> accountLogin(params(p, b)));
        server.route(PREFIX + "/login/DALVADEX/Action_UserLogin.aspx", (s, p, b) -> channel(params(p, b)));
        server.route(PREFIX + "/login/Wbsrv/Check_Login_RealNameAuth.aspx", (s, p, b) -> realNameState(params(p, b)));
        server.route(PREFIX + "/login/public/SdkOAuth.js", (s, p, b) -> legacyInit());
        server.route(PREFIX + "/login/login/index.html", (s, p, b) -> legacyLoginPage(params(p, b)));
        server.route(PREFIX + "/login/login/guest.html", (s, p, b) -> legacyGuest(params(p, b)));
        server.route(PREFIX + "/login/sdk2/guestbind.html", (s, p, b) -> legacyLinkPage());
        server.route(PREFIX + "/login/sdk2/guestbind.ashx", (s, p, b) -> legacyLink(params(p, b)));
        server.route(PREFIX + "/passport/Native/AjaxRegSDKHandler.ashx", (s, p, b) -> passport(params(p, b)));
        server.route(PREFIX + "/security/api/Sign/GetRSANE", (s, p, b) -> publicKey());
        server.route(PREFIX + "/pay/action", (s, p, b) -> payPage(params(p, b)));
        server.route(PREFIX + "/pay/sdk/alipay_callback.aspx", (s, p, b) -> alipayCallback(params(p, b)));
        server.route(PREFIX + "/pay/sdk/paysdk_callback.aspx", (s, p, b) -> html("<html><body>pay callback</body></html>"));
        server.route(PREFIX + "/login/Native/AjaxBindUserPhone.ashx", (s, p, b) -> bindPhone(params(p, b)));
        server.route(PREFIX + "/floatView", (s, p, b) -> floatPanel(params(p, b)));
        server.route(PREFIX + "/svip", (s, p, b) -> s.getUri().startsWith(PREFIX + "/svip/page/")
                ? html("<html><body><h3>" + s.getUri().substring((PREFIX + "/svip/page/").length()) + "</h3></body></html>")
                : svip(params(p, b)));
    }

    /** For tests: marks an order paid, as the pay service would after a real payment. */
    public static void markPaid(String orderId) {
        ORDERS.put(orderId, true);
    }

    /** For tests: the SMS code last sent to a number (what the user reads on the phone). */
    public static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    /** The system clock, or one that runs on from the given date-time. */
    static java.time.Clock clockFrom(String start) {
        if (start == null) return java.time.Clock.systemDefaultZone();
        java.time.OffsetDateTime t = java.time.OffsetDateTime.parse(start);
        return java.time.Clock.offset(java.time.Clock.system(t.getOffset()), java.time.Duration.between(java.time.Instant.now(), t.toInstant()));
    }

    // ---------------------------------------------------------------- requests

    static Map<String, String> params(Map<String, String> p, String body) throws Exception {
        Map<String, String> all = new LinkedHashMap<>(p);
        if (body != null && body.trim().startsWith("{")) {
            JSONObject o = new JSONObject(body);
            for (String k : o.keySet()) all.put(k, String.valueOf(o.get(k)));
        }
        return all;
    }

    static NanoHTTPD.Response answer(int code, String info, Object datum) throws Exception {
        JSONObject o = new JSONObject().put("resultCode", code).put("resultInfo", info);
        if (datum != null) o.put("datum", datum);
        return StubServer.json(o.toString());
    }

    static NanoHTTPD.Response html(String html) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", html);
    }

    // ---------------------------------------------------------------- accounts

    static Account newAccount(String logintype) {
        Account a = new Account();
        a.accountid = String.valueOf(NEXT_ID.getAndIncrement());
        a.logintype = logintype;
        a.token = UUID.randomUUID().toString().replace("-", "");
        ACCOUNTS.put(a.accountid, a);
        return a;
    }

    static Account find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Account a : ACCOUNTS.values()) {
            String v = "account".equals(field) ? a.account : "mobile".equals(field) ? a.mobile
                    : "guest".equals(field) ? a.mobileinfo + "|" + a.logintype : a.binds.get(field);
            if (value.equals(v)) return a;
        }
        return null;
    }

    /** The login answer's datum: the account, a fresh token and its real-name state. */
    static JSONObject datum(Account a) throws Exception {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return state(a);
    }

    /** The account's datum with the token it holds (answers within a login session); a guest's account is its device (mobileinfo). */
    static JSONObject state(Account a) throws Exception {
        long ts = System.currentTimeMillis() / 1000;
        // a real-named minor plays only Friday to Sunday, 20:00 to 21:00: then with the minutes left, else refused
        boolean minor = a.realName && a.age < 18;
        java.time.LocalDateTime now = java.time.LocalDateTime.now(clock);
        int left = now.getDayOfWeek().getValue() >= 5 && now.getHour() == 20 ? 60 - now.getMinute() : 0;
        JSONObject indulge = new JSONObject()
                .put("realNameAuthLevel", "10".equals(a.logintype) ? 0 : 1)
                .put("indulgeLevel", minor ? (left > 0 ? 1 : 2) : 0)
                .put("isRealNameAuth", a.realName ? 1 : 0)
                .put("isAdult", a.age >= 18 ? 1 : 0)
                .put("age", a.age)
                .put("indulge", minor ? 1 : 0)
                .put("remainTime", left)
                .put("sdkInfo", minor ? MINOR_HOURS : "")
                .put("bindPhone", a.mobile.isEmpty() ? 0 : 1)
                .put("heartbeatValue", minor ? 1 : 0);
        JSONObject userinfo = new JSONObject().put("nickname", a.account.isEmpty() ? "游客" + a.accountid : a.account)
                .put("headimgurl", "").put("indulge", indulge)
                .put("roleBindPhonePopLevel", 0).put("roleBindPhonePopValue", 0);
        JSONArray binds = new JSONArray();
        for (Map.Entry<String, String> e : a.binds.entrySet()) {
            binds.put(new JSONObject().put("channel", e.getKey()).put("account", e.getValue()));
        }
        String view = !a.mobile.isEmpty() ? mask(a.mobile) : !a.account.isEmpty() ? a.account : "游客" + a.accountid;
        return new JSONObject()
                .put("token", a.token).put("account", a.account.isEmpty() ? a.mobileinfo : a.account).put("accountid", a.accountid)
                .put("guestid", a.guestid).put("mobileinfo", a.mobileinfo)
                .put("logintype", a.logintype).put("accountview", view)
                .put("timestamp", String.valueOf(ts)).put("region", "1")
                .put("sign", md5(a.accountid + a.token + ts))
                .put("userinfo", userinfo).put("bindChannel", binds);
    }

    static Account byToken(Map<String, String> p) {
        String id = first(p, "accountid", "userid", "guestid");
        Account a = id == null ? null : ACCOUNTS.get(id);
        if (a == null) {
            return byToken(p.get("token"));
        }
        return a.token.equals(p.get("token")) ? a : null;
    }

    /** The account that holds token, or null. */
    static Account byToken(String token) {
        for (Account a : ACCOUNTS.values()) if (a.token.equals(token)) return a;
        return null;
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    // ---------------------------------------------------------------- /login AjaxQuickLoginSDK

    static NanoHTTPD.Response quick(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "mobileuserlogin": { // guest: one account per device
                String device = p.getOrDefault("mobileinfo", "");
                if (device.isEmpty()) return answer(FAIL, "缺少设备信息", null);
                Account a = find("guest", device + "|10");
                if (a == null) {
                    a = newAccount("10");
                    a.mobileinfo = device;
                    a.guestid = a.accountid;
                }
                return answer(OK, "登录成功", datum(a));
            }
            case "sendphonecode": {
                String mobile = first(p, "mobile", "account");
                if (mobile == null || !mobile.matches("1\\d{10}")) return answer(FAIL, "手机号格式不正确", null);
                sendCode(mobile);
                return answer(OK, "发送成功", "");
            }
            case "phonecodelogin": {
                String mobile = p.getOrDefault("mobile", "");
                if (!checkCode(mobile, p.get("phonecode"))) return answer(FAIL, "验证码错误", null);
                Account a = find("mobile", mobile);
                if (a == null) {
                    a = newAccount("901");
                    a.mobile = mobile;
                    a.account = mobile;
                }
                return answer(OK, "登录成功", datum(a));
            }
            case "flashlogin": { // one-tap: the number the one-tap service's token names
                String mobile = ShanyanHandlers.numberOf(p.get("flashtoken"));
                if (mobile == null) return answer(FAIL, "一键登录失败", null);
                Account a = find("mobile", mobile);
                if (a == null) {
                    a = newAccount("902");
                    a.mobile = mobile;
                    a.account = mobile;
                }
                return answer(OK, "登录成功", datum(a));
            }
            case "valitoken": {
                Account a = byToken(p);
                if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
                return answer(OK, "验证成功", datum(a));
            }
            case "mobilecodebind": {
                Account a = byToken(p);
                if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
                String mobile = p.getOrDefault("mobile", "");
                if (!checkCode(mobile, p.get("phonecode"))) return answer(FAIL, "验证码错误", null);
                if (find("mobile", mobile) != null) return answer(FAIL, "该手机号已绑定其他账号", null);
                a.mobile = mobile;
                a.account = mobile;
                a.logintype = "901";
                return answer(OK, "绑定成功", datum(a));
            }
            case "mobileuserbind": {
                Account a = byToken(p);
                if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
                String name = p.getOrDefault("username", "");
                if (name.isEmpty() || find("account", name) != null) return answer(FAIL, "账号已存在", null);
                a.account = name;
                a.pwdMd5 = md5(decrypt(p.get("userpwd")));
                a.logintype = "1";
                return answer(OK, "绑定成功", datum(a));
            }
            case "getbindchannel": {
                Account a = byToken(p);
                if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
                return answer(OK, "", state(a).getJSONArray("bindChannel"));
            }
            case "activateaccount":
            case "cancellogoff": {
                Account a = ACCOUNTS.get(p.getOrDefault("accountid", ""));
                return a == null ? answer(FAIL, "账号不存在", null) : answer(OK, "成功", datum(a));
            }
            case "authgotqrcode":
                return answer(OK, "", UUID.randomUUID().toString());
            default:
                return answer(FAIL, "unknown action " + action, null);
        }
    }

    static boolean checkCode(String mobile, String code) {
        String sent = mobile == null ? null : CODES.get(mobile);
        if (sent == null || !sent.equals(code)) return false;
        CODES.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- account and password

    static NanoHTTPD.Response accountLogin(Map<String, String> p) throws Exception {
        Account a = find("account", p.getOrDefault("username", ""));
        String pwd = decrypt(p.get("userpwd"));
        if (a == null || pwd == null || !a.pwdMd5.equals(md5(pwd))) return answer(FAIL, "账号或密码错误", null);
        return answer(OK, "登录成功", datum(a));
    }

    static NanoHTTPD.Response channel(Map<String, String> p) throws Exception {
        String channel = p.getOrDefault("channel", "");
        String cpdata = p.getOrDefault("cpdata", "");
        if (channel.isEmpty() || cpdata.isEmpty()) return answer(FAIL, "授权信息为空", null);
        // the channel's user: its openid/unionid/code, else the whole cpdata
        String user = cpdata;
        try {
            JSONObject o = new JSONObject(cpdata);
            user = o.optString("openid", o.optString("unionid", o.optString("code", cpdata)));
        } catch (Exception ignored) {
        }
        if ("oauthbindaccount".equals(p.get("action"))) {
            Account a = byToken(p);
            if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
            if (find(channel, user) != null) return answer(FAIL, "该账号已绑定其他账号", null);
            a.binds.put(channel, user);
            return answer(OK, "绑定成功", datum(a));
        }
        Account a = find(channel, user);
        if (a == null) {
            a = newAccount(channel);
            a.binds.put(channel, user);
        }
        return answer(OK, "登录成功", datum(a));
    }

    static NanoHTTPD.Response realNameState(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        if ("getaccounttype".equals(action)) { // 1 guest, 2 account without real name, 3 real-named
            Account a = ACCOUNTS.get(p.getOrDefault("userid", ""));
            int type = a == null ? 1 : a.realName ? 3 : "10".equals(a.logintype) ? 1 : 2;
            return StubServer.json(new JSONObject().put("result", 1).put("accountType", type).toString());
        }
        Account a = byToken(p);
        if (a == null) {
            return StubServer.json(new JSONObject().put("result", 0).put("resultCode", TOKEN_INVALID).put("resultInfo", "token invalid").toString());
        }
        JSONObject indulge = state(a).getJSONObject("userinfo").getJSONObject("indulge");
        if ("gettokenauth".equals(action)) { // the legacy channel's answer form
            return StubServer.json(new JSONObject().put("result", 1).put("data", indulge.toString()).toString());
        }
        return answer(OK, "", state(a)); // gettokenauthnative: the account's login datum again
    }

    /** The legacy channel's login settings (its login ways). */
    static NanoHTTPD.Response legacyInit() throws Exception {
        return StubServer.json(new JSONObject().put("result", 1).toString());
    }

    /** The legacy channel's login page: guest login (guest.html), whose answer the page hands to the JS bridge's loginResult. */
    static NanoHTTPD.Response legacyLoginPage(Map<String, String> p) {
        return html("<html><body><h3>登录</h3><a id=\"guest\" href=\"guest.html?appid=" + p.getOrDefault("appid", "")
                + "\">游客登录</a></body></html>");
    }

    /** The legacy page's guest login: the game server's guest account of this device (mobileinfo), handed to loginResult. */
    static NanoHTTPD.Response legacyGuest(Map<String, String> p) throws Exception {
        JSONObject r = GameServerHandlers.guestLogin(p.getOrDefault("mobileinfo", "legacy"));
        r.put("userinfo", r.get("userinfo").toString());
        return html("<html><body><script>CDLAndroid.loginResult('" + jsText(r.toString()) + "');</script></body></html>");
    }

    /** The legacy guest-link page: the guest (CDLAndroid.findSigninInfo) names an account and password for it. */
    static NanoHTTPD.Response legacyLinkPage() {
        return html("<html><body><form id=\"bind\" action=\"guestbind.ashx\" method=\"post\"><input type=\"hidden\" name=\"accountid\"/>"
                + "<input type=\"hidden\" name=\"token\"/><input name=\"account\"/><input name=\"password\" type=\"password\"/>"
                + "<button type=\"submit\">绑定</button></form><script>var i=JSON.parse(CDLAndroid.findSigninInfo()),f=document.forms.bind;"
                + "f.accountid.value=i.accountid;f.token.value=i.token;</script></body></html>");
    }

    /** The guest's link to an account name: the guest's session checked, the linked account handed to linkAccountResult. */
    static NanoHTTPD.Response legacyLink(Map<String, String> p) throws Exception {
        Account a = GameServerHandlers.accountByToken(p.get("token"));
        String name = p.getOrDefault("account", "");
        if (a == null || !a.accountid.equals(p.get("accountid"))) return html("<html><body>登录已过期</body></html>");
        if (!name.matches("[A-Za-z0-9_]{4,20}") || p.getOrDefault("password", "").length() < 6) {
            return html("<html><body>账号需为4-20位字母、数字或下划线，密码至少6位</body></html>");
        }
        JSONObject linked = new JSONObject().put("account", name).put("accountid", a.accountid).put("token", a.token)
                .put("logintype", "LoginType_Common").put("accountview", name)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("region", "1");
        return html("<html><body><script>CDLAndroid.linkAccountResult('" + jsText(linked.toString()) + "');</script></body></html>");
    }

    /** text as a single-quoted script string. */
    static String jsText(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    // ---------------------------------------------------------------- /passport AjaxRegSDKHandler

    static NanoHTTPD.Response passport(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "accountreg": {
                String name = p.getOrDefault("username", "");
                if (!name.matches("[A-Za-z0-9_]{4,20}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return answer(FAIL, "请使用邮箱或4-20位字母、数字、下划线", null);
                if (find("account", name) != null) return answer(FAIL, "账号已存在", null);
                Account a = newAccount("1");
                a.account = name;
                a.pwdMd5 = p.getOrDefault("userpwd", "").toLowerCase();
                return answer(OK, "注册成功", datum(a));
            }
            case "sendphonecode": { // change password: a code to the account's phone
                String account = p.getOrDefault("account", "");
                Account a = find("account", account);
                if (a == null) a = find("mobile", account);
                if (a == null || a.mobile.isEmpty()) return answer(FAIL, "账号未绑定手机", null);
                CODES.put(account, sendCode(a.mobile));
                return answer(OK, "发送成功", mask(a.mobile));
            }
            case "vailphonecode": {
                String account = p.getOrDefault("account", "");
                String code = CODES.get(account);
                if (code == null || !code.equals(p.get("phonecode"))) return answer(FAIL, "验证码错误", null);
                Account a = find("account", account);
                if (a == null) a = find("mobile", account);
                if (a == null) return answer(FAIL, "账号不存在", null);
                CODES.remove(account);
                a.token = UUID.randomUUID().toString().replace("-", "");
                return answer(OK, "验证成功", a.token);
            }
            case "resetpwd": {
                String account = p.getOrDefault("account", "");
                Account a = find("account", account);
                if (a == null) a = find("mobile", account);
                if (a == null || !a.token.equals(p.get("token"))) return answer(FAIL, "验证已过期", null);
                String pwd = decrypt(p.get("userpwd"));
                a.pwdMd5 = md5(pwd == null ? p.getOrDefault("userpwd", "") : pwd);
                return answer(OK, "修改成功", null);
            }
            case "idcard": {
                Account a = byToken(p);
                if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
                if (!realName(a, p.getOrDefault("acName", ""), p.getOrDefault("acCard", ""))) return answer(FAIL, "身份信息不正确", null);
                return answer(OK, "认证成功", state(a));
            }
            default:
                return answer(FAIL, "unknown action " + action, null);
        }
    }

    /** A real name for the account: a name and an 18-digit id card, whose birth date gives the age. */
    static boolean realName(Account a, String name, String card) {
        if (a == null || name.isEmpty() || !card.matches("\\d{17}[\\dXx]")) return false;
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(card.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            a.age = java.time.Period.between(born, java.time.LocalDate.now(clock)).getYears();
        } catch (java.time.DateTimeException e) {
            return false;
        }
        a.realName = true;
        return true;
    }

    // ---------------------------------------------------------------- RSA

    static synchronized KeyPair rsa() throws Exception {
        if (rsa == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        }
        return rsa;
    }

    static NanoHTTPD.Response publicKey() throws Exception {
        RSAPublicKey key = (RSAPublicKey) rsa().getPublic();
        JSONObject datum = new JSONObject().put("modulusKey", key.getModulus().toString(16))
                .put("exponentKey", key.getPublicExponent().toString(16));
        return answer(OK, "", datum.toString());
    }

    /** The password the client encrypted (hex) with the key above; null when it does not decrypt. */
    static String decrypt(String hex) {
        if (hex == null || hex.isEmpty()) return null;
        try {
            byte[] data = new BigInteger(hex, 16).toByteArray();
            for (String mode : new String[]{"RSA/ECB/PKCS1Padding", "RSA/ECB/NoPadding"}) {
                try {
                    Cipher c = Cipher.getInstance(mode);
                    c.init(Cipher.DECRYPT_MODE, (RSAPrivateKey) rsa().getPrivate());
                    byte[] plain = c.doFinal(strip(data));
                    int i = 0;
                    while (i < plain.length && plain[i] == 0) i++;
                    return new String(plain, i, plain.length - i, StandardCharsets.UTF_8);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static byte[] strip(byte[] data) {
        if (data.length > 1 && data[0] == 0) {
            byte[] d = new byte[data.length - 1];
            System.arraycopy(data, 1, d, 0, d.length);
            return d;
        }
        return data;
    }

    // ---------------------------------------------------------------- pay

    /** The pay page: the order, and its ways to pay (links the pay dialog handles). */
    static NanoHTTPD.Response payPage(Map<String, String> p) throws Exception {
        if (p.containsKey("back")) {
            return html("<html><body>" + ("1".equals(p.get("back")) ? "支付完成" : "支付未完成") + "</body></html>");
        }
        if (p.getOrDefault("appid", "").isEmpty() || p.getOrDefault("price", "").isEmpty()) {
            return html("<html><body>订单信息不完整 <a href=\"dh://pay?mod=payfail&jsonData="
                    + b64(new JSONObject().put("error", "order incomplete").toString()) + "\">返回</a></body></html>");
        }
        String order = "DH" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        ORDERS.put(order, false);
        JSONObject alipay = new JSONObject().put("orderId", order).put("price", p.get("price")).put("proName", p.getOrDefault("proname", ""));
        String val = java.net.URLEncoder.encode(b64(alipay.toString()), "UTF-8");
        // WeChat's pay request for the order: the merchant's WeChat app (the shipped wechat_appId), its prepay id, signed
        String nonce = md5(order).substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject wechat = new JSONObject().put("appid", "wx-app-1").put("partnerid", "1900000001").put("prepayid", "wx" + order)
                .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", ts).put("sign", md5("appid=wx-app-1&noncestr=" + nonce
                        + "&package=Sign=WXPay&partnerid=1900000001&prepayid=wx" + order + "&timestamp=" + ts).toUpperCase());
        String wx = java.net.URLEncoder.encode(b64(wechat.toString()), "UTF-8");
        return html("<html><body><h3>" + p.getOrDefault("proname", "") + " ￥" + p.get("price") + "</h3>"
                + "<p>订单号 " + order + "</p>"
                + "<a id=\"alipay\" href=\"dh://pay?mod=alipay&val=" + val + "\">支付宝支付</a><br/>"
                + "<a id=\"weixinpay\" href=\"dh://pay?mod=weixinpay&val=" + wx + "\">微信支付</a>"
                + "</body></html>");
    }

    /** Alipay's answer handed back by the client: paid only when the order is paid here. */
    static NanoHTTPD.Response alipayCallback(Map<String, String> p) throws Exception {
        String result = new String(Base64.getMimeDecoder().decode(p.getOrDefault("resultCode", "")), StandardCharsets.UTF_8);
        String order = "";
        int i = result.indexOf("\"orderId\":\"");
        if (i >= 0) order = result.substring(i + 11, result.indexOf('"', i + 11));
        boolean paid = Boolean.TRUE.equals(ORDERS.get(order));
        String json = new JSONObject().put("orderId", order).put("paid", paid).toString();
        return html("<html><body><a href=\"dh://pay?mod=" + (paid ? "callbackgame" : "payfail") + "&jsonData="
                + b64(json) + "\">" + (paid ? "支付成功" : "支付未完成") + "</a></body></html>");
    }

    // ---------------------------------------------------------------- float panel and VIP

    /** Phone binding (an action may carry a stage before "_"): the bound number, an SMS code, the bind with it, the security phone. */
    static NanoHTTPD.Response bindPhone(Map<String, String> p) throws Exception {
        Account a = byToken(p);
        if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
        String action = p.getOrDefault("action", "");
        action = action.substring(action.indexOf('_') + 1);
        String mobile = action.endsWith("month") ? a.mobile : p.getOrDefault("mobile", "");
        switch (action) {
            case "querybind":
                return a.mobile.isEmpty() ? answer(11052, "未绑定手机", null) : answer(OK, "", mask(a.mobile));
            case "sendcode":
            case "sendcodemonth":
                if (!mobile.matches("1[3-9]\\d{9}")) return answer(FAIL, "手机号格式错误", null);
                sendCode(mobile);
                return answer(OK, "发送成功", null);
            case "bind":
            case "bindmonth": {
                String code = CODES.get(mobile);
                if (code == null || !code.equals(p.get("code"))) return answer(FAIL, "验证码错误", null);
                Account other = find("mobile", mobile);
                if (other != null && other != a) return answer(FAIL, "该手机号已绑定其他账号", null);
                CODES.remove(mobile);
                a.mobile = mobile;
                JSONObject o = new JSONObject().put("resultCode", OK).put("resultInfo", "绑定成功")
                        .put("datum", mask(mobile)).put("datum2", state(a));
                return StubServer.json(o.toString());
            }
            case "bindphoneopr": // the bound number becomes the account's security phone
                return a.mobile.isEmpty() ? answer(FAIL, "未绑定手机", null) : answer(OK, "绑定成功", null);
            default:
                return answer(FAIL, "unknown action " + action, null);
        }
    }

    static NanoHTTPD.Response floatPanel(Map<String, String> p) throws Exception {
        Account a = byToken(with(p, "accountid", p.get("uid")));
        if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
        String type = p.getOrDefault("type", "");
        switch (type) {
            case "homePage":
                return answer(OK, "", new JSONObject().put("account", a.account.isEmpty() ? a.accountid : a.account)
                        .put("nick", "玩家" + a.accountid).put("avatar", "").put("pltCoin", 0).put("cardCount", 0)
                        .put("signStatus", 0).put("giftCount", 1).put("msgReadStatus", 1).put("msg", new JSONArray()));
            case "giftPage":
                return answer(OK, "", new JSONArray().put(new JSONObject().put("giftId", "g1").put("giftName", "新手礼包")
                        .put("giftContent", "金币x100").put("status", 0)));
            case "couponUserPage":
            case "couponCenterPage":
            case "welfarePage":
                return answer(OK, "", new JSONArray());
            case "giftGet":
                return answer(OK, "领取成功", new JSONObject().put("code", "GIFT" + a.accountid));
            case "couponGet":
                return answer(OK, "领取成功", null);
            case "serviceUserInfo":
                return answer(OK, "", new JSONObject().put("hasNew", false).put("unReadCount", 0));
            case "serviceOrderList": {
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
                JSONArray content = new JSONArray();
                synchronized (a.workOrders) {
                    for (int i = a.workOrders.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                        content.put(a.workOrders.get(i).getJSONObject("order"));
                    }
                    return answer(OK, "", new JSONObject().put("page", page).put("size", size)
                            .put("total", a.workOrders.size()).put("content", content));
                }
            }
            case "serviceOrderCreate": {
                JSONObject ext = new JSONObject(p.getOrDefault("extParam", "{}"));
                int id = NEXT_ID.getAndIncrement();
                JSONObject order = new JSONObject().put("id", id).put("title", ext.optString("description"))
                        .put("description", ext.optString("description")).put("questionType", ext.optInt("questionType"))
                        .put("status", 0).put("createTime", System.currentTimeMillis()).put("view", true)
                        .put("pictures", ext.optJSONArray("pictures")).put("videos", ext.optJSONArray("videos"));
                synchronized (a.workOrders) {
                    a.workOrders.add(new JSONObject().put("order", order).put("answers", new JSONArray()));
                }
                return answer(OK, "提交成功", id);
            }
            case "serviceOrderDetail":
            case "serviceOrderAppend":
            case "serviceOrderEnd": {
                JSONObject ext = new JSONObject(p.getOrDefault("extParam", "{}"));
                synchronized (a.workOrders) {
                    for (JSONObject w : a.workOrders) {
                        JSONObject order = w.getJSONObject("order");
                        if (order.getInt("id") != ext.optInt("id")) continue;
                        if (type.equals("serviceOrderAppend")) {
                            w.getJSONArray("answers").put(new JSONObject().put("type", 1).put("description", ext.optString("description"))
                                    .put("createTime", System.currentTimeMillis()).put("pictures", ext.optJSONArray("pictures"))
                                    .put("videos", ext.optJSONArray("videos")));
                        } else if (type.equals("serviceOrderEnd")) {
                            order.put("status", 4);
                        }
                        return answer(OK, "", type.equals("serviceOrderDetail") ? w : (Object) order.getInt("id"));
                    }
                }
                return answer(FAIL, "工单不存在", null);
            }
            default:
                return answer(FAIL, "unknown type " + type, null);
        }
    }

    static NanoHTTPD.Response svip(Map<String, String> p) throws Exception {
        Account a = byToken(with(p, "accountid", p.get("uid")));
        if (a == null) return answer(TOKEN_INVALID, "登录已过期", null);
        String type = p.getOrDefault("type", "");
        switch (type) {
            case "info": {
                JSONArray levels = new JSONArray()
                        .put(new JSONObject().put("label", 1).put("min", 0).put("max", 999))
                        .put(new JSONObject().put("label", 2).put("min", 1000).put("max", 4999))
                        .put(new JSONObject().put("label", 3).put("min", 5000).put("max", 99999));
                String page = StubServer.baseUrl() + PREFIX + "/svip/page/";
                JSONObject config = new JSONObject().put("experience", levels).put("serviceLevel", 2).put("normalFaq", true)
                        .put("links", new JSONObject().put("my", page + "svip").put("faq", page + "faq.png").put("faqJumpUrl", page + "kf"));
                JSONObject user = new JSONObject().put("svipLevel", 1).put("experience", 300).put("accountId", a.accountid);
                return answer(OK, "", new JSONObject().put("user", user).put("config", config));
            }
            case "gift":
                return answer(OK, "", new JSONArray().put(new JSONObject().put("id", "v1").put("title", "SVIP礼包")
                        .put("read", 0).put("jump", StubServer.baseUrl() + PREFIX + "/svip/page/gift")));
            case "clickGift":
                return answer(OK, "", null);
            default:
                return answer(FAIL, "unknown type " + type, null);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> with(Map<String, String> p, String key, String value) {
        Map<String, String> m = new LinkedHashMap<>(p);
        if (value != null) m.put(key, value);
        return m;
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** A new SMS code for the phone: kept for the check, printed as the phone would show it. */
    static String sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        System.out.println("[stand-in] SMS code " + code + " to " + mobile);
        return code;
    }

    static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The md5 of data, in hex. */
    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
