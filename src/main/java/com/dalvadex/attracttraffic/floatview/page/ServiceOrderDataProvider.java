package com.dalvadex.attracttraffic.floatview.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The customer-service orders of the float panel's service page: the same request form as
 * RealFloatPanelDataProvider (uid, token, gameId, type, page, pageSize, extParam posted as JSON to
 * the "floatView" URL; answer resultCode 10000 with a datum). Callbacks run on the main thread.
 */
public class ServiceOrderDataProvider {
    private static final String TYPE_USER = "serviceUserInfo";
    private static final String TYPE_ORDERS = "serviceOrderList";
    private static final String TYPE_DETAIL = "serviceOrderDetail";
    private static final String TYPE_CREATE = "serviceOrderCreate";
    private static final String TYPE_APPEND = "serviceOrderAppend";
    private static final String TYPE_END = "serviceOrderEnd";
    private static final String TYPE_UPLOAD = "serviceUpload";

    public interface Callback<T> {
        void onSuccess(T data);

        void onFailed(String message);
    }

    public static class OrderItem {
        public int id;
        public String title = "";
        public String description = "";
        public int questionType;
        public int status;
        public String rawStatus = "";
        public long createTime;
        public boolean view;
        public List<String> pictures = new ArrayList<String>();
        public List<String> videos = new ArrayList<String>();
    }

    public static class OrderAnswer {
        public int type;
        public String description = "";
        public long createTime;
        public List<String> pictures = new ArrayList<String>();
        public List<String> videos = new ArrayList<String>();
    }

    public static class OrderDetail {
        public OrderItem order;
        public List<OrderAnswer> answers = new ArrayList<OrderAnswer>();
    }

    public static class PageResult<T> {
        public int page;
        public int size;
        public int total;
        public List<T> content = new ArrayList<T>();
    }

    public static class UploadResult {
        public String url = "";
        public boolean video;
    }

    public static class UserInfo {
        public boolean hasNew;
        public int unReadCount;
    }

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ServiceOrderDataProvider(Activity activity) {
        this.activity = activity;
    }

    public void requestUserInfo(final Callback<UserInfo> callback) {
        request(TYPE_USER, 0, 0, null, callback, new Parser<UserInfo>() {
            @Override
            public UserInfo parse(Object datum) {
                JSONObject o = (JSONObject) datum;
                UserInfo info = new UserInfo();
                info.hasNew = o.optBoolean("hasNew");
                info.unReadCount = o.optInt("unReadCount");
                return info;
            }
        });
    }

    public void requestOrders(int page, int pageSize, final Callback<PageResult<OrderItem>> callback) {
        request(TYPE_ORDERS, page, pageSize, null, callback, new Parser<PageResult<OrderItem>>() {
            @Override
            public PageResult<OrderItem> parse(Object datum) {
                JSONObject o = (JSONObject) datum;
                PageResult<OrderItem> result = new PageResult<OrderItem>();
                result.page = o.optInt("page");
                result.size = o.optInt("size");
                result.total = o.optInt("total");
                JSONArray list = o.optJSONArray("content");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) result.content.add(order(item));
                }
                return result;
            }
        });
    }

    public void requestOrderDetail(int id, final Callback<OrderDetail> callback) {
        request(TYPE_DETAIL, 0, 0, ext("id", id), callback, new Parser<OrderDetail>() {
            @Override
            public OrderDetail parse(Object datum) {
                JSONObject o = (JSONObject) datum;
                OrderDetail detail = new OrderDetail();
                JSONObject order = o.optJSONObject("order");
                if (order != null) detail.order = order(order);
                JSONArray answers = o.optJSONArray("answers");
                for (int i = 0; answers != null && i < answers.length(); i++) {
                    JSONObject a = answers.optJSONObject(i);
                    if (a == null) continue;
                    OrderAnswer answer = new OrderAnswer();
                    answer.type = a.optInt("type");
                    answer.description = a.optString("description", "");
                    answer.createTime = a.optLong("createTime");
                    answer.pictures = strings(a.optJSONArray("pictures"));
                    answer.videos = strings(a.optJSONArray("videos"));
                    detail.answers.add(answer);
                }
                return detail;
            }
        });
    }

    public void createOrder(int questionType, String description, ArrayList<String> pictures, ArrayList<String> videos, Callback<Integer> callback) {
        JSONObject ext = ext("questionType", questionType);
        put(ext, "description", description);
        put(ext, "pictures", new JSONArray(pictures));
        put(ext, "videos", new JSONArray(videos));
        request(TYPE_CREATE, 0, 0, ext, callback, INT);
    }

    public void appendOrder(int id, String description, ArrayList<String> pictures, ArrayList<String> videos, Callback<Integer> callback) {
        JSONObject ext = ext("id", id);
        put(ext, "description", description);
        put(ext, "pictures", new JSONArray(pictures));
        put(ext, "videos", new JSONArray(videos));
        request(TYPE_APPEND, 0, 0, ext, callback, INT);
    }

    public void endOrder(int id, Callback<Integer> callback) {
        request(TYPE_END, 0, 0, ext("id", id), callback, INT);
    }

    /** Reads the picked file and sends it base64-encoded with its name and MIME type. */
    public void uploadAttachment(final Uri uri, final String mimeType, final String name, final Callback<UploadResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject ext = new JSONObject();
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while (in != null && (n = in.read(buf)) > 0) out.write(buf, 0, n);
                    ext.put("name", name == null ? "" : name);
                    ext.put("mimeType", mimeType == null ? "" : mimeType);
                    ext.put("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                } catch (Exception e) {
                    fail(callback, TYPE_UPLOAD + ":" + e.getMessage());
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        request(TYPE_UPLOAD, 0, 0, ext, callback, new Parser<UploadResult>() {
                            @Override
                            public UploadResult parse(Object datum) {
                                JSONObject o = (JSONObject) datum;
                                UploadResult result = new UploadResult();
                                result.url = o.optString("url", "");
                                result.video = o.optBoolean("video", mimeType != null && mimeType.startsWith("video"));
                                return result;
                            }
                        });
                    }
                });
            }
        }, "ServiceUpload").start();
    }

    private interface Parser<T> {
        T parse(Object datum) throws Exception;
    }

    private static final Parser<Integer> INT = new Parser<Integer>() {
        @Override
        public Integer parse(Object datum) {
            if (datum instanceof Number) return ((Number) datum).intValue();
            if (datum instanceof JSONObject) return ((JSONObject) datum).optInt("id");
            return Integer.valueOf(String.valueOf(datum));
        }
    };

    private <T> void request(final String type, int page, int pageSize, JSONObject ext, final Callback<T> callback, final Parser<T> parser) {
        String url = DHUrl.queryUrl(activity, "floatView", null);
        String uid = "";
        String token = "";
        try {
            JSONObject raw = new JSONObject(CacheManager.getString("loginResult"));
            uid = raw.optString("accountid", "");
            token = raw.optString("token", "");
        } catch (Throwable e) {
            Log.e("DHFloatPanelService read uid failed:" + e);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            fail(callback, type + " request params empty");
            return;
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        String gameId = CacheManager.getString("dh_appId");
        params.put("gameId", gameId == null ? "" : gameId);
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (ext != null) params.put("extParam", ext.toString());
        DHHttpUtils.postJson(activity, url, params, new DHHttpCallBack<String>(activity) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject raw = new JSONObject(data);
                    if (raw.optInt("resultCode", -1) != 10000) {
                        String info = raw.optString("resultInfo", "");
                        fail(callback, TextUtils.isEmpty(info) ? "resultCode=" + raw.optInt("resultCode", -1) : info);
                        return;
                    }
                    final T result = parser.parse(raw.opt("datum"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(result);
                        }
                    });
                } catch (Throwable e) {
                    fail(callback, type + ":" + e);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                fail(callback, type + ":" + strMsg);
            }
        });
    }

    private void fail(final Callback<?> callback, final String message) {
        Log.e("DHFloatPanelService " + message);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFailed(message);
            }
        });
    }

    private static OrderItem order(JSONObject o) {
        OrderItem item = new OrderItem();
        item.id = o.optInt("id");
        item.title = o.optString("title", "");
        item.description = o.optString("description", "");
        item.questionType = o.optInt("questionType");
        item.rawStatus = o.optString("status", "");
        item.status = o.optInt("status");
        item.createTime = o.optLong("createTime");
        item.view = o.optBoolean("view", true);
        item.pictures = strings(o.optJSONArray("pictures"));
        item.videos = strings(o.optJSONArray("videos"));
        return item;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i, "");
            if (!TextUtils.isEmpty(s)) list.add(s);
        }
        return list;
    }

    private static JSONObject ext(String key, Object value) {
        JSONObject o = new JSONObject();
        put(o, key, value);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
