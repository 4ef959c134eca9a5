// Stand-in for the game's own server (config, account, order, pay query, heartbeat, real-name,
// update, security): everything under /game, as the shipped urlConfig of assets/dh_config.json points.
// It keeps orders in memory; its accounts are the login and pay service's (DalvadexHandlers.ACCOUNTS, one store for
// both), found here by identity, and it answers from what each request carries. An order
// stays unpaid unless a test's own call marks it paid (setPaid).
package com.dh.stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import com.dh.stubserver.DalvadexHandlers.Account;

import fi.iki.elonen.NanoHTTPD;

public final class GameServerHandlers {

    /** One order: what it was created with, and whether it is paid. */
    public static final class Order {
        public final String dhOrder;
        public final Map<String, String> params;
        public volatile boolean paid;

        Order(String dhOrder, Map<String, String> params) {
            this.dhOrder = dhOrder;
            this.params = params;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();   // by identity
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();       // by dh order
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    // a run publishes a version with -Ddh.stub.latestVersion=CODE (and -Ddh.stub.forceUpdate=true)
    private static volatile int latestVersionCode = Integer.getInteger("dh.stub.latestVersion", 0);
    private static volatile boolean forceUpdate = Boolean.getBoolean("dh.stub.forceUpdate");

    private GameServerHandlers() {
    }

    static void register(StubServer server) {
        server.route("/game/config/", GameServerHandlers::config);
        server.route("/game/dynamicConfig", GameServerHandlers::dynamicConfig);
        server.route("/game/login/check", GameServerHandlers::loginCheck);
        server.route("/game/login/guest", GameServerHandlers::guest);
        server.route("/game/login/Wbsrv/AjaxQuickLoginSDK.ashx", GameServerHandlers::quickLogin);
        server.route("/game/login/unregist", GameServerHandlers::unregist);
        server.route("/game/login/", GameServerHandlers::page);
        server.route("/game/passport/realname", GameServerHandlers::realNamePage);
        server.route("/game/passport/realname/submit", GameServerHandlers::realNameSubmit);
        server.route("/game/pay/order", GameServerHandlers::createOrder);
        server.route("/game/pay/report", GameServerHandlers::reportOrder);
        server.route("/game/pay/app_pay/OverseaPayAction.ashx", GameServerHandlers::payQuery);
        server.route("/game/pay/h5", GameServerHandlers::page);
        server.route("/game/heartbeat", GameServerHandlers::heartbeat);
        server.route("/game/update/new", GameServerHandlers::update);
        server.route("/game/update/", GameServerHandlers::update);
        server.route("/game/security/api/YDun/Validate", GameServerHandlers::captchaValidate);
        server.route("/game/log", (s, p, b) -> StubServer.json("{\"result\":1}"));
        // the media judge: the client reports each login, role and pay to the channel's media SDK
        server.route("/game/media/judge", (s, p, b) -> StubServer.json("{\"reportType\":\"client\"}"));
    }

    // ---- what tests may set ----

    /** Marks an order paid, as the payment service's notice would. */
    public static void setPaid(String dhOrder) {
        Order order = ORDERS.get(dhOrder);
        if (order != null) {
            order.paid = true;
        }
    }

    /** The order created last, or null. */
    public static Order lastOrder() {
        Order last = null;
        for (Order o : ORDERS.values()) {
            if (last == null || o.dhOrder.compareTo(last.dhOrder) > 0) {
                last = o;
            }
        }
        return last;
    }

    public static Order order(String dhOrder) {
        return ORDERS.get(dhOrder);
    }

    /** The account that holds token, or null. */
    public static Account accountByToken(String token) {
        return DalvadexHandlers.byToken(token);
    }

    /** Whether uid holds token. */
    static boolean knownSession(String uid, String token) {
        Account account = uid == null ? null : DalvadexHandlers.ACCOUNTS.get(uid);
        return account != null && account.token.equals(token);
    }

    /** Publishes a version: an app below versionCode is told to update (forced or not). */
    public static void setLatestVersion(int versionCode, boolean force) {
        latestVersionCode = versionCode;
        forceUpdate = force;
    }

    /** Forgets every account, token, order and version. */
    public static void reset() {
        for (Account a : ACCOUNTS.values()) DalvadexHandlers.ACCOUNTS.remove(a.accountid);
        ACCOUNTS.clear();
        ORDERS.clear();
        latestVersionCode = 0;
        forceUpdate = false;
    }

    // ---- config ----

    /** /game/config/{appId}/{packageName}: the app's server settings, stored by the SDK into its cache. */
    private static NanoHTTPD.Response config(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        String[] parts = s.getUri().substring("/game/config/".length()).split("/");
        String appId = parts.length > 0 ? parts[0] : "";
        String base = base(s);
        JSONObject json = new JSONObject()
                .put("server_appId", appId)
                .put("server_packageName", parts.length > 1 ? parts[1] : "")
                .put("headers", new org.json.JSONArray())
                .put("heartbeat", new JSONObject()
                        .put("interval", 60)
                        .put("acptapi", base + "/game/heartbeat")
                        .put("gamepart", "1"))
                .put("networkCheck", new JSONObject()
                        .put("DNS", new org.json.JSONArray().put("127.0.0.1"))
                        .put("HTTP", new org.json.JSONArray().put(new JSONObject().put("host", "127.0.0.1").put("url", base + "/game/dynamicConfig"))));
        return StubServer.json(json.toString());
    }

    private static NanoHTTPD.Response dynamicConfig(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        return StubServer.json(new JSONObject().put("dynamic_loaded", "true").toString());
    }

    // ---- account ----

    /** The account for an identity; a new one on first sight. */
    private static Account account(String identity) {
        return ACCOUNTS.computeIfAbsent(identity, k -> {
            Account account = DalvadexHandlers.newAccount("1");
            account.account = "dh" + account.accountid;
            return account;
        });
    }

    private static String issueToken(Account account) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    private static JSONObject loginJson(Account account, String logintype) throws JSONException {
        long expiry = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        return new JSONObject()
                .put("result", 1)
                .put("uid", account.accountid)
                .put("accountid", account.accountid)
                .put("uname", account.account)
                .put("account", account.account)
                .put("accountview", account.account)
                .put("logintype", logintype)
                .put("token", issueToken(account))
                .put("sign", Integer.toHexString((account.accountid + expiry).hashCode()))
                .put("timestamp", String.valueOf(expiry))
                .put("region", "1")
                .put("userinfo", new JSONObject().put("uid", account.accountid).put("realname", account.realName ? 1 : 0));
    }

    /** The channel's login result (cpdata) checked: the same channel user always gets the same account. */
    private static NanoHTTPD.Response loginCheck(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        String cpdata = p.get("cpdata");
        if (cpdata == null || cpdata.isEmpty()) {
            return StubServer.json(new JSONObject().put("result", 0).put("resultInfo", "cpdata missing").toString());
        }
        String identity = p.get("channel") + ":" + identityOf(cpdata);
        Account account = account(identity);
        if (account.destroying) {
            return StubServer.json(new JSONObject().put("result", 11035).put("uid", account.accountid)
                    .put("token", issueToken(account)).put("resultInfo", "account in destroy").toString());
        }
        return StubServer.json(loginJson(account, "LoginType_Common").toString());
    }

    private static String identityOf(String cpdata) {
        try {
            JSONObject json = new JSONObject(cpdata);
            for (String key : new String[]{"uid", "userid", "accountid", "openid", "account", "code"}) {
                String value = json.optString(key, "");
                if (!value.isEmpty()) {
                    return value;
                }
            }
        } catch (JSONException e) {
            // not JSON: the text itself names the user
        }
        return cpdata;
    }

    /** guesturl: guest login by device, and cancellogoff (undo an account's destruction). */
    private static NanoHTTPD.Response guest(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        if ("cancellogoff".equals(p.get("action"))) {
            Account account = accountByToken(p.get("token"));
            if (account == null) {
                return StubServer.json(new JSONObject().put("resultCode", 10001).put("resultMsg", "bad token").toString());
            }
            account.destroying = false;
            return StubServer.json(new JSONObject().put("resultCode", 10000).toString());
        }
        String device = p.containsKey("deviceid") ? p.get("deviceid") : p.getOrDefault("mobileinfo", s.getHeaders().get("remote-addr"));
        return StubServer.json(guestLogin(device).toString());
    }

    /** The guest account of a device, as the login answers it. */
    static JSONObject guestLogin(String device) throws JSONException {
        return loginJson(account("guest:" + device), "LoginType_Quick_Visitor");
    }

    /** The account calls: token checks (valitoken, checktoken, validtoken), refresh and linked info. */
    private static NanoHTTPD.Response quickLogin(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws Exception {
        String action = p.getOrDefault("action", "");
        Account account = accountByToken(p.get("token"));
        boolean owner = account != null && account.accountid.equals(p.get("userid"));
        switch (action) {
            case "valitoken":
            case "checktoken":
            case "validtoken": {
                if (!owner) {
                    return StubServer.json(new JSONObject().put("result", 0).put("resultInfo", "token invalid").toString());
                }
                JSONObject login = loginJson(account, "LoginType_Common");
                return StubServer.json(new JSONObject().put("result", 1).put("data", login).toString());
            }
            case "refreshtoken": {
                if (!owner) {
                    return StubServer.json(new JSONObject().put("result", 0).put("resultInfo", "token invalid").toString());
                }
                return StubServer.json(new JSONObject().put("result", 1).put("data", loginJson(account, "LoginType_Common")).toString());
            }
            case "exchangetoken": // a token of this account for the target app (the page it opens)
                if (!owner) {
                    return StubServer.json(new JSONObject().put("result", 0).put("resultInfo", "token invalid").toString());
                }
                return StubServer.json(new JSONObject().put("result", 1).put("data", new JSONObject()
                        .put("token", DalvadexHandlers.md5(account.token + p.get("target_appid")))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))).toString());
            case "authgotqrcode": // the WeChat QR login's sdk_ticket, as the login service answers it
                return DalvadexHandlers.quick(p);
            case "linkedinfo":
                if (!owner) {
                    return StubServer.json(new JSONObject().put("result", 0).toString());
                }
                return StubServer.json(new JSONObject().put("result", 1).put("data", new org.json.JSONArray()).toString());
            default:
                return StubServer.json(new JSONObject().put("result", 0).put("resultInfo", "unknown action " + action).toString());
        }
    }

    /**
     * The user center (passporturl): the page rd names, for the session's account. Its real-name page (rd idcard.aspx) is a
     * form that, sent, marks the account and hands the result to the SDK's page bridge; telbind.aspx its phone; none its home.
     */
    private static NanoHTTPD.Response realNamePage(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) {
        Account a = knownSession(p.get("userid"), p.get("token")) ? DalvadexHandlers.ACCOUNTS.get(p.get("userid")) : null;
        String rd = p.getOrDefault("rd", "").toLowerCase();
        String phone = a == null || a.mobile.isEmpty() ? "未绑定手机" : "已绑定手机 " + DalvadexHandlers.mask(a.mobile);
        String html = a == null ? "<html><body>登录已过期</body></html>" : !rd.startsWith("/usercenter/idcard.aspx")
                ? "<html><body><h3>" + (rd.startsWith("/usercenter/telbind.aspx") ? "手机绑定" : "用户中心") + "</h3><p>账号 "
                + esc(a.account.isEmpty() ? a.accountid : a.account) + "</p><p>" + phone + "</p><p>" + (a.realName ? "已实名" : "未实名") + "</p></body></html>"
                : "<html><body><form action=\"" + "/game/passport/realname/submit\" method=\"post\">"
                + "<input type=\"hidden\" name=\"userid\" value=\"" + esc(p.get("userid")) + "\"/>"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(p.get("token")) + "\"/>"
                + "<input name=\"realname\"/><input name=\"idcard\"/><button type=\"submit\">OK</button></form></body></html>";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
    }

    private static NanoHTTPD.Response realNameSubmit(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        boolean ok = DalvadexHandlers.realName(accountByToken(p.get("token")), p.getOrDefault("realname", ""), p.getOrDefault("idcard", ""));
        String result = new JSONObject().put("result", ok ? 1 : 0).toString();
        String html = "<html><body><script>window.CDLAndroid && CDLAndroid.realNameAuthResult('" + result + "');</script></body></html>";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
    }

    /** Account destruction asked from the tools channel's page: the account is marked, the page answers ret=0. */
    private static NanoHTTPD.Response unregist(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) {
        Account account = accountByToken(p.get("token"));
        if (account != null) {
            account.destroying = true;
        }
        String html = "<html><body><a href=\"?mod=destroyAccountResult&ret=" + (account != null ? 0 : 1) + "\">done</a></body></html>";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
    }

    /** The login host's web pages (user centre, agreements, self-service): a plain page naming itself. */
    private static NanoHTTPD.Response page(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) {
        String html = "<html><head><title>" + esc(s.getUri()) + "</title></head><body>" + esc(s.getUri()) + "</body></html>";
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html", html);
    }

    // ---- orders and pay ----

    /** getorder: a new order for a logged-in account; the price must be positive. */
    private static NanoHTTPD.Response createOrder(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        if (!knownSession(p.get("userid"), p.get("token")) && accountByToken(p.get("token")) == null) {
            return StubServer.json(new JSONObject().put("result", 0).put("msg", "token invalid").toString());
        }
        int price;
        try {
            price = Integer.parseInt(p.getOrDefault("price", "0"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return StubServer.json(new JSONObject().put("result", 0).put("msg", "price invalid").toString());
        }
        String dhOrder = String.format("DH%012d", NEXT_ORDER.getAndIncrement());
        ORDERS.put(dhOrder, new Order(dhOrder, new ConcurrentHashMap<>(p)));
        return StubServer.json(new JSONObject().put("result", 1).put("dh_order", dhOrder).put("msg", "ok").toString());
    }

    /** newPayurl: an order the client reports again (lost-order upload); known orders answer their state. */
    private static NanoHTTPD.Response reportOrder(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        Order order = ORDERS.get(p.getOrDefault("dhorder", ""));
        if (order == null) {
            return createOrder(s, p, body);
        }
        return StubServer.json(new JSONObject().put("result", 1).put("dh_order", order.dhOrder)
                .put("ispay", order.paid ? "1" : "0").toString());
    }

    /** op=queryorderstatusbyorder: whether the order is paid (unpaid unless a test set it). */
    private static NanoHTTPD.Response payQuery(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        if ("getpaytype".equals(p.get("op"))) {
            return payTypes(s, p);
        }
        Order order = ORDERS.get(p.getOrDefault("orderid", ""));
        if (order == null) {
            return StubServer.json(new JSONObject().put("result", 0).put("msg", "no such order").toString());
        }
        return StubServer.json(new JSONObject().put("result", 1).put("ispay", order.paid ? "1" : "0").toString());
    }

    /** op=getpaytype: the ways to pay for the product asked (a web page, the phone's browser), each page for its product. */
    private static NanoHTTPD.Response payTypes(NanoHTTPD.IHTTPSession s, Map<String, String> p) throws JSONException {
        String page = base(s) + "/game/pay/h5?gameId=" + StubServer.enc(p.get("gameId")) + "&proId=" + StubServer.enc(p.get("proId"));
        org.json.JSONArray list = new org.json.JSONArray()
                .put(new JSONObject().put("payName", "webpay").put("typeId", 1).put("payType", 1).put("sort", 1)
                        .put("proId", p.get("proId")).put("remark", "").put("linkUrl", page + "&way=web"))
                .put(new JSONObject().put("payName", "browserpay").put("typeId", 2).put("payType", 2).put("sort", 2)
                        .put("proId", p.get("proId")).put("remark", "").put("linkUrl", page + "&way=browser"));
        return StubServer.json(new JSONObject().put("result", 1).put("payList", list).toString());
    }

    // ---- heartbeat, update, security ----

    /** ttl=userid,appid,logintype,token,device,gamepart,channel: a stale token is told to log out. */
    private static NanoHTTPD.Response heartbeat(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        String[] ttl = p.getOrDefault("ttl", "").split(",");
        boolean valid = ttl.length > 3 && knownSession(ttl[0], ttl[3]);
        return StubServer.json(new JSONObject().put("result", 1)
                .put("data", new JSONObject().put("action", valid ? "continue" : "logout")).toString());
    }

    /** /game/update/{appId}/{packageName}/{versionCode}: an update when the app is below the published version;
     *  /game/update/new (no version sent): the published version's update, or {} when none is published. */
    private static NanoHTTPD.Response update(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        String[] parts = s.getUri().substring("/game/update/".length()).split("/");
        boolean isNew = "new".equals(parts[0]);
        int versionCode;
        try {
            versionCode = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            versionCode = isNew ? 0 : Integer.MAX_VALUE;
        }
        if (versionCode >= latestVersionCode) {
            return StubServer.json(isNew ? "{}" : new JSONObject().put("result", 0).toString());
        }
        JSONObject json = new JSONObject()
                .put("result", "1")
                .put("updateStatus", forceUpdate ? "1" : "2")
                .put("redirectType", "1")
                .put("redirectUrl", base(s) + "/game/login/download.html")
                .put("redirectPackageName", parts.length > 1 ? parts[1] : "")
                .put("titleContent", "New version " + latestVersionCode)
                .put("modifyContent", "Please update to version " + latestVersionCode)
                .put("okContent", "Update")
                .put("cancelContent", "Later");
        return StubServer.json(json.toString());
    }

    /** The captcha's validate token checked: any token the captcha service handed out passes. */
    private static NanoHTTPD.Response captchaValidate(NanoHTTPD.IHTTPSession s, Map<String, String> p, String body) throws JSONException {
        String validate = p.get("validate");
        if (validate == null && body != null && !body.isEmpty()) {
            validate = new JSONObject(body).optString("validate", null);
        }
        boolean ok = validate != null && validate.matches("[0-9a-f]{32}");
        return StubServer.json(new JSONObject().put("resultCode", ok ? 10000 : 10001).toString());
    }

    private static String base(NanoHTTPD.IHTTPSession s) {
        String host = s.getHeaders().get("host");
        return "http://" + (host != null ? host : "127.0.0.1:" + StubServer.DEFAULT_PORT);
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
