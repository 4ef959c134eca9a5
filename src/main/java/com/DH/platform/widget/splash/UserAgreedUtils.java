/*
 * Decides which agreement prompt to show, builds its HTML from an agreement JSON config, and turns
 * the dialogs' click codes into a final OK or FAIL for the caller's MessageListener. The config
 * comes from a bundled asset or, when present, a copy fetched by getNewAgreement and cached in
 * shared preferences, and it is narrowed to the section for the current channel. Accepted
 * agreement versions are kept as a key-to-version JSON object. getNewAgreement compares fetched
 * versions against it and raises an update flag, which showUserAgreedsDialog checks before the
 * first-install case. getInstance must run first, because it stores the activity and channel in
 * static fields that the other methods use.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.widget.splash.UserAgreedDialog.MessageListener;
import com.dh.server.DHUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议工具类
 */
public class UserAgreedUtils {
    /**
     * Type of the last agreement dialog shown by showUserAgreedsDialog; a reconfirm OK uses it to
     * choose between the first-install save and the update save.
     */
    private static int currentType = 0;
    private static int lastType = 0;
    /**
     * Created eagerly; every getInstance call returns this same object while overwriting the
     * static activity and channel.
     */
    private static UserAgreedUtils instance = new UserAgreedUtils();
    private static Activity activity;
    /**
     * The caller's final callback. showUserAgreedsDialog replaces it only with a non-null
     * argument, and dialogListener calls it without a null check, so a listener must have been
     * supplied before any dialog reports back.
     */
    private MessageListener listener;
    /**
     * Section key in the agreement JSON; extractChannelJson falls back to "common" and stores it
     * here when the key is absent.
     */
    private static String channel = "";

    private UserAgreedUtils() {
    }

    public static UserAgreedUtils getInstance(Activity activity) {
        UserAgreedUtils.activity = activity;
        // An empty or missing CacheManager value selects the "common" section.
        if (TextUtils.isEmpty(CacheManager.getString("user_agreed_channel"))) {
            channel = "common";
        } else {
            channel = CacheManager.getString("user_agreed_channel");
        }
        return instance;
    }

    /**
     * Routes every click code from the agreement, reconfirm and game preview dialogs created in
     * this class, and it is what calls the caller's listener with SCHEME.OK or SCHEME.FAIL.
     */
    private MessageListener dialogListener = new MessageListener() {
        @Override
        public void onBack(int type, String msg) {
            Log.d("code:" + type);
            // Agreeing on first install saves the versions and clears the update flag before
            // reporting OK. UserAgreedDialog also sends this code when a game preview is agreed.
            if (type == SCHEME.FRIST_INSTALL_CLICK_OK) {
                // 同意
                saveRemark(activity);
                listener.onBack(SCHEME.OK, msg);
            } else if (type == SCHEME.UPDATA_CLICK_OK) {
                // Accepting an update saves the versions and clears the update flag before
                // reporting OK.
                saveUpdataRemark(activity);
                listener.onBack(SCHEME.OK, msg);
            } else if (type == SCHEME.UPDATA_CLICK_FAIL) {
                Log.d("显示二次确认框");
                // Refusing an update does not fail at once; it opens a second confirmation whose
                // clicks are routed back to this listener.
                showReconfirmDialog(activity);
            } else if (type == SCHEME.RECONFIRM_CLICK_OK) {
                // currentType still holds the type shown before the reconfirm step, so accepting
                // on reconfirm saves the same way the original dialog's OK would.
                if (currentType == SCHEME.TYPE_FRIST_INSTALL) {
                    saveRemark(activity);
                    listener.onBack(SCHEME.OK, msg);
                } else {
                    saveUpdataRemark(activity);
                    listener.onBack(SCHEME.OK, msg);
                }
            } else if (type == SCHEME.RECONFIRM_CLICK_FAIL || type == SCHEME.FRIST_INSTALL_CLICK_FAIL) {
                // Refusing the first-install prompt or the reconfirm leads to a game preview page
                // when the cached "game_preview_url" is an http or https address; otherwise the
                // caller gets FAIL.
                String url = CacheManager.getString("game_preview_url");
                if (url != null) {
                    url = url.trim();
                    // Appends the current time in milliseconds as t, joined with an ampersand when
                    // the URL already has a query and with a question mark otherwise, so each load
                    // gets a distinct URL.
                    url += url.contains("?") ? "&t=" : "?t=";
                    url += System.currentTimeMillis();
                }
                Log.d("游戏合规介绍页:" + url);

                if (url != null && (url.startsWith("https://") || url.startsWith("http://"))) {
                    // While the preview page is open, the caller's listener is swapped for a
                    // wrapper. The wrapper forwards every code to the saved listener, and on OK it
                    // also dismisses the page and puts the saved listener back. The page itself
                    // reports to dialogListener, so its codes pass through this router first.
                    MessageListener latest = UserAgreedUtils.this.listener;
                    PrivacyPolicyTipsDialog dialog = PrivacyPolicyTipsDialog.newInstance("game_preview_key", url);
                    UserAgreedUtils.this.listener = new MessageListener() {
                        @Override
                        public void onBack(int code, String msg) {
                            if (code == SCHEME.OK) {
                                // 成功后关闭合规介绍页,并恢复原回调
                                dialog.dismissDialog();
                                listener = latest;
                            }
                            latest.onBack(code, msg);
                        }
                    };
                    dialog.setMessageListener(dialogListener);
                    dialog.showDialog(activity, "GamePreviewDialog");
                } else {
                    listener.onBack(SCHEME.FAIL, msg);
                }
            } else if (type == SCHEME.GAME_PREVIEW_CLICK_FAIL) {
                // When the "game_preview_law" meta-data flag is true the caller gets FAIL;
                // otherwise this code is dropped and nothing happens here.
                if (DHMetaDataUtils.getBoolean(activity, "game_preview_law")) {
                    listener.onBack(SCHEME.FAIL, msg);
                }
            } else if (type == SCHEME.GAME_PREVIEW_CLICK_OK) {
                // 确认是否退出游戏
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);  //设置主题
                // Exiting reports FAIL with the exit text as msg, while cancelling only closes
                // this alert. The alert is not cancelable, so one of the two buttons must be
                // pressed.
                builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBack(SCHEME.FAIL, "退出游戏");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle("您确定要退出游戏么？").setMessage("如需体验完整游戏内容，请重启游戏同意授权。").setCancelable(false);
                builder.create().show();
            } else {
                // Any other code ends the flow with FAIL.
                listener.onBack(SCHEME.FAIL, msg);
            }
        }
    };

    /**
     * Key-to-version map written to preferences on acceptance. buildAgreementHtml fills it from
     * the local config, and getUpdatedAgreements replaces it with the stored map plus the new
     * versions, so what gets saved depends on which of them ran last.
     */
    private JSONObject remarkJson = new JSONObject();

    public void showUserAgreedsDialog(Activity activity, MessageListener listener) {
        showUserAgreedsDialog(activity, 0, listener);
    }

    /**
     * A game-preview request always shows the preview prompt and returns. Otherwise the update
     * flag wins over first install. When neither applies, or the built HTML is empty, no dialog
     * appears, and the listener then hears only from buildAgreementHtml's failure path.
     */
    public void showUserAgreedsDialog(Activity activity, int type, MessageListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        if (type == SCHEME.TYPE_GAME_PREVIEW) {
            Log.d("is game preview");
            String html = buildAgreementHtml(activity);
            if (!TextUtils.isEmpty(html)) {
                currentType = SCHEME.TYPE_GAME_PREVIEW;
                UserAgreedDialog dialog = UserAgreedDialog.newInstance(SCHEME.TYPE_GAME_PREVIEW, "温馨提醒", html);
                dialog.setMessageListener(dialogListener);
                dialog.show(activity.getFragmentManager(), "GamePreview");
            }
            return;
        }
        if (isUserAgreedUpdataIndex(activity)) {
            // The update HTML lists only agreements whose version differs from the saved map, read
            // from the cached fetched copy.
            String html = buildUpdataHtml(activity, getNewAgreementArray(activity));
            if (!TextUtils.isEmpty(html)) {
                currentType = SCHEME.TYPE_UPDATA;
                UserAgreedDialog dialog = UserAgreedDialog.newInstance(SCHEME.TYPE_UPDATA, "更新提醒", html);
                dialog.setMessageListener(dialogListener);
                dialog.show(activity.getFragmentManager(), "UserAgreedUpdata");
            }
        } else if (isFristInstall(activity)) {
            Log.d("isFristInstall");
            String html = buildAgreementHtml(activity);
            if (!TextUtils.isEmpty(html)) {
                currentType = SCHEME.TYPE_FRIST_INSTALL;
                UserAgreedDialog dialog = UserAgreedDialog.newInstance(SCHEME.TYPE_FRIST_INSTALL, "温馨提醒", html);
                dialog.setMessageListener(dialogListener);
                dialog.show(activity.getFragmentManager(), "FristInstall");
            }
        }
    }

    /**
     * 二次确认弹窗
     */
    private void showReconfirmDialog(Activity activity) {
        // Empty title and content are passed, and the reconfirm dialog's clicks go to
        // dialogListener.
        ReconfirmDialog dialog = ReconfirmDialog.newInstance("", "");
        dialog.setMessageListener(dialogListener);
        dialog.showDialog(activity, "ReconfirmDialog");
    }

    /**
     * 获取用户协议
     */
    public void getNewAgreement(Context context) {
        // 如果跳过检测 , 则不会获取新用户协议并替换
        String isJump = CacheManager.getString("jump_agreement_update_check");
        // Skips fetching when the CacheManager key "jump_agreement_update_check" is exactly
        // "true", so the cached copy and the update flag stay as they are.
        if ("true".equals(isJump)) {
            Log.d("jump agreement_update_check");
            return;
        }
        ConcurrentHashMap<String, String> parmas = new ConcurrentHashMap<>();
        // Seconds since the epoch, sent as the t parameter.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        parmas.put("t", timestamp);
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", CacheManager.getString("dh_appId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = DHUrl.queryUrl(context, "agreementConfig", obj);
        // Asynchronous, so the update flag set in onSuccess only affects a showUserAgreedsDialog
        // call made after the response arrives; a failure leaves the cache and the flag unchanged.
        DHHttpUtils.get(context, url, parmas, new DHHttpCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only a response that parses as a JSON object with a top-level "common" key
                // replaces the cached copy, so the "common" fallback in extractChannelJson has a
                // section to use.
                if (isAgreementJsonValid(result)) {
                    // 缓存新协议
                    DHSPUtils.getInstance(context).setString("new_agreement", result);
                    // Compares the new versions with the saved map; any difference sets the update
                    // flag.
                    getUpdatedAgreements(context, result);
                } else {
                    Log.d("舍弃异常数据:" + result);
                }
            }
        });
    }

    private boolean isAgreementJsonValid(String content) {
        // Null or empty text, text that does not parse as a JSON object, and an object without
        // "common" all count as invalid.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean has = false;
        try {
            has = new JSONObject(content).has("common");
        } catch (Exception e) {
            return false;
        }
        if (!has) {
            return false;
        }
        return true;
    }

    /**
     * 转换为HTML
     */
    private String buildAgreementHtml(Context context) {
        // The config must hold a "user_agreed_desc" template and an "agreements" array whose items
        // carry key, version, name and url. Each {key} placeholder becomes a bold link: an item
        // with key privacy turns {privacy} into an anchor showing the item's name.
        String userAgreedHtml = "";
        try {
            String json = readAgreementJson(context);
            JSONObject obj = new JSONObject(json);
            userAgreedHtml = obj.getString("user_agreed_desc");
            JSONArray arr = obj.getJSONArray("agreements");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                remarkJson.put(item.optString("key"), item.optString("version"));
                // 协议超链接
                String url_span = buildLinkSpan(item.optString("name"), item.optString("url"));
                userAgreedHtml = userAgreedHtml.replace("{" + item.optString("key") + "}", url_span);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误 , 放过");
            if (listener != null) {
                listener.onBack(SCHEME.OK, "放过");
            }
        }
        return userAgreedHtml;
    }

    /**
     * 同意之后,通知乐变及Vivo SDK
     */
    public void setPrivacyChecked(Application application, Context context) {
        // The optional SDK classes are looked up by name and called through reflection, with the
        // class object as receiver, which a static method ignores. When a class or method is
        // absent the exception is caught, with a log line for the first and silently for the
        // second.
        try {
            Class<?> cls = Class.forName("com.excelliance.lbsdk.LebianSdk");
            Method method = cls.getDeclaredMethod("setPrivacyChecked", Application.class, Context.class);
            method.invoke(cls, application, context);
            Log.d("使用乐变 LebianSdk.setPrivacyChecked");
        } catch (Exception e2) {
            Log.d("未使用乐变 , 跳过LebianSdk.setPrivacyChecked");
        }
        try {
            Class<?> cls = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
            Method method = cls.getDeclaredMethod("onPrivacyAgreed", Context.class);
            method.invoke(cls, context);
            Log.d("使用" + "Vivo" + " " + "VivoUnionSDK.onPrivacyAgreed");
        } catch (Exception e2) {
        }
    }

    /**
     * 第一次安装点击确认按钮后,保存协议版本记录,清除更新标记
     */
    private void saveRemark(Context context) {
        Log.d("setRemark");
        // Stores frist_install_index false in preferences as well; isFristInstall reads only the
        // CacheManager value, not this flag.
        DHSPUtils.getInstance(context).setBool("frist_install_index", false);
        DHSPUtils.getInstance(context).setString("user_agreed_remark", remarkJson.toString());
        // 关闭更新开关
        DHSPUtils.getInstance(context).setBool("user_agreed_updata_index", false);
    }

    /**
     * 点击确认按钮后,保存协议版本记录,清除更新标记
     */
    private void saveUpdataRemark(Context context) {
        Log.d("setUpdataRemark");
        // Unlike saveRemark, this also puts "false" under user_perm_confirm in CacheManager, which
        // makes isFristInstall report true afterwards.
        DHSPUtils.getInstance(context).setString("user_agreed_remark", remarkJson.toString());
        // 关闭更新开关
        DHSPUtils.getInstance(context).setBool("user_agreed_updata_index", false);
        // 重置权限确认标记
        CacheManager.put("user_perm_confirm", "false");
    }

    /**
     * 协议有更新时,设置更新标记
     */
    private void markUpdataNeeded(Context context) {
        Log.d("delRemark");
        DHSPUtils.getInstance(context).setBool("user_agreed_updata_index", true);
    }

    /**
     * 是否是第一次安装
     * */
    public boolean isFristInstall(Context context) {
        // Anything but the exact string "true", including a missing value, counts as a first
        // install.
        boolean flag = "true".equals(CacheManager.getString("user_perm_confirm"));
        return !flag;
    }

    /**
     * 是否需要显示更新弹窗
     * */
    public boolean isUserAgreedUpdataIndex(Context context) {
        return DHSPUtils.getInstance(context).getBool("user_agreed_updata_index", false);
    }

    /**
     * 获取协议个数
     */
    public int getLinkSpanHtmlLength() {
        // Uses the static activity from getInstance; a missing or malformed config gives 0.
        int len = 0;
        try {
            String json = readAgreementJson(activity);
            Log.d("json");
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("agreements");
            len = arr.length();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误");
        }
        return len;
    }

    /**
     * 获取指定位置协议的Html
     */
    public String getLinkSpanHtmlByIndex(int index) {
        // An index outside the array, a missing config, or an item without name all give an empty
        // string.
        String html = "";
        try {
            String json = readAgreementJson(activity);
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("agreements");
            if (index < 0 || index >= arr.length()) {
                return html;
            }
            JSONObject item = arr.getJSONObject(index);
            Log.e(item.toString());
            html = buildLinkSpan(item.getString("name"), item.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误");
        }
        return html;
    }

    /**
     * 显示超链接弹窗(通过key)
     */
    public void showLinkDialogByKey(String key) {
        String url = "";
        try {
            String json = readAgreementJson(activity);
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("agreements");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                // 获取()中的标识
                if (item.optString("key_id").equals(key)) {
                    url = item.optString("url");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d("未配置用户协议或者格式错误");
            return;
        }
        url = PlatformUtils.addChannelInfoToUrl(url);
        Log.d("请求url:" + url);
        PrivacyPolicyTipsDialog dialog = PrivacyPolicyTipsDialog.newInstance(url);
        dialog.showDialog(activity, "PrivacyPolicyTipsDialog");
    }

    /**
     * 显示超链接弹窗(通过index)
     */
    public void showLinkDialogByIndex(int index) {
        String url = "";
        try {
            String json = readAgreementJson(activity);
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("agreements");
            // An out-of-range index leaves the URL empty and ends with a log line instead of a
            // dialog.
            if (index >= 0 && index < arr.length()) {
                JSONObject item = arr.getJSONObject(index);
                Log.e(item.toString());
                url = item.optString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.d("未配置用户协议或者格式错误");
            return;
        }
        url = PlatformUtils.addChannelInfoToUrl(url);
        Log.d("请求url:" + url);
        PrivacyPolicyTipsDialog dialog = PrivacyPolicyTipsDialog.newInstance(url);
        dialog.showDialog(activity, "PrivacyPolicyTipsDialog");
    }


    /**
     * 返回可点击的html连接
     */
    private String buildLinkSpan(String name, String url) {
        // The result is an anchor whose href is the URL after channel information is added and
        // whose bold text is the name; link taps in the dialog therefore receive the changed URL.
        url = PlatformUtils.addChannelInfoToUrl(url);
        return "<a href=\"" + url + "\">" + "<b>" + name + "</b>" + "</a>";
    }

    /**
     * 获取新的协议数组
     */
    private JSONArray getNewAgreementArray(Context context) {
        // With nothing cached, the empty default fails to parse and the result is an empty array,
        // so no update dialog follows.
        return getUpdatedAgreements(context, DHSPUtils.getInstance(context).getString("new_agreement", ""));
    }

    /**
     * 获取更新变化的协议 , 并记录
     */
    private JSONArray getUpdatedAgreements(Context context, String newUserAgreedJson) {
        // Without a saved map there is nothing to compare against, so nothing counts as updated
        // and the flag is not set. Otherwise each item whose key is unsaved or whose version
        // differs is collected, and its new version is written into remarkJson. For example, saved
        // {privacy:1} against privacy 2 and terms 1 collects both and leaves {privacy:2, terms:1}.
        JSONArray rearr = new JSONArray();
        String remarkStr = DHSPUtils.getInstance(context).getString("user_agreed_remark", "");
        if (TextUtils.isEmpty(remarkStr)) {
            Log.e("remark is empty");
            return rearr;
        }
        try {
            // 切换渠道
            String json = extractChannelJson(activity, newUserAgreedJson);
            JSONObject obj = new JSONObject(json);
            JSONArray arr = obj.getJSONArray("agreements");
            remarkJson = new JSONObject(remarkStr);
            Log.d(remarkJson.toString());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = arr.getJSONObject(i);
                if (!remarkJson.optString(item.getString("key")).equals(item.getString("version"))) {
                    rearr.put(item);
                    remarkJson.put(item.getString("key"), item.getString("version"));
                }
            }
            if (rearr.length() > 0) {
                markUpdataNeeded(context);
            }
        } catch (JSONException e) {
            // A JSONException, such as an item missing key or version, stops the loop. Items
            // collected so far are returned, remarkJson may be partly updated, and the flag is not
            // set.
            e.printStackTrace();
            Log.d("未配置用户协议或者格式错误");
        }
        return rearr;
    }

    /**
     * 配置更新的协议html
     */
    private String buildUpdataHtml(Context context, JSONArray arr) {
        // Template resource with {remark}, {br} and {t} placeholders. Each changed agreement
        // becomes one line of two ideographic spaces, a bold link and a line break, and an empty
        // or null array yields an empty string.
        String html = DHResourceUtils.getString("user_agreed_updata_desc", context);
        if (arr == null || arr.length() == 0) {
            return "";
        }
        StringBuffer tem = new StringBuffer();
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                String url_span = "&#12288;&#12288;" + buildLinkSpan(obj.optString("name"), obj.optString("url")) + "<br>";
                tem.append(url_span);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        html = html.replace("{remark}", tem.toString());
        html = html.replace("{br}", "<br>");
        html = html.replace("{t}", "&#12288;");
        return html;
    }

    /**
     * 根据sdk配置渠道, 获取渠道对用的用户协议json
     */
    private String extractChannelJson(Context context, String userAgreedJson) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(userAgreedJson);
            // A channel missing from this JSON switches the static channel to "common" for later
            // calls too, until getInstance resolves it again.
            if (!obj.has(channel)) {
                channel = "common";
            }
            // getString hands back the section as JSON text; unparsable input or a missing
            // "common" section gives an empty string.
            return obj.getString(channel);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 读取协议JSON
     */
    private String readAgreementJson(Context context) {
        try {
            // The asset is read line by line and joined without line breaks, and a copy saved by
            // getNewAgreement takes precedence. The asset is opened even when that copy exists, so
            // an IOException here returns an empty string in either case.
            InputStreamReader isr = new InputStreamReader(context.getAssets().open("sdk_peimissions_config.json"), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            isr.close();
            // 如果有缓存本地的 , 以本地的为主
            String json = DHSPUtils.getInstance(context).getString("new_agreement", builder.toString());
            // 切换渠道
            return extractChannelJson(context, json);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Codes 0 and 1 are the only ones this class passes to the caller's listener. Codes 10 to 41
     * are click codes sent from dialogs to dialogListener, and 100 to 102 are dialog types.
     */
    public final class SCHEME {
        // 最终回调标记
        public static final int OK = 0;
        // 最终回调标记
        public static final int FAIL = 1;
        // 第一次安装确认的时候
        public static final int FRIST_INSTALL_CLICK_OK = 10;
        public static final int FRIST_INSTALL_CLICK_FAIL = 11;
        // 更新确认的时候
        public static final int UPDATA_CLICK_OK = 20;
        public static final int UPDATA_CLICK_FAIL = 21;
        // 二次确认弹框确认的时候
        public static final int RECONFIRM_CLICK_OK = 30;
        public static final int RECONFIRM_CLICK_FAIL = 31;
        // 进入游戏确认页确认的时候
        public static final int GAME_PREVIEW_CLICK_OK = 40;
        public static final int GAME_PREVIEW_CLICK_FAIL = 41;
        public static final int TYPE_FRIST_INSTALL = 100;
        public static final int TYPE_UPDATA = 101;
        public static final int TYPE_GAME_PREVIEW = 102;
    }
}
