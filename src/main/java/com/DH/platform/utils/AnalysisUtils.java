package com.dh.platform.utils;

import android.app.Activity;

import com.dh.DALVADEXHelper;
import com.dh.logsdk.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面埋点：页面展示、按钮点击、登录方式、验证码和初始化步骤，经分析插件（DALVADEXHelper 的 analysis）上报，
 * 键与 UnifiedFieldConverter 的 TRACK_INFO 一致（page_id、button_id、step_id ...）。
 */
public class AnalysisUtils {

    private final String pageId;
    private final String buttonId;
    private final String extend;

    private AnalysisUtils(String pageId, String buttonId, String extend) {
        this.pageId = pageId;
        this.buttonId = buttonId;
        this.extend = extend;
    }

    public static AnalysisUtils getInstance() {
        return new AnalysisUtils("", "", "");
    }

    public static AnalysisUtils getInstance(String pageId, String extend) {
        return new AnalysisUtils(pageId, "", extend);
    }

    public static AnalysisUtils getInstance(String pageId, String buttonId, String extend) {
        return new AnalysisUtils(pageId, buttonId, extend);
    }

    /** 页面展示 */
    public void trackPage(Activity activity) {
        Map<String, Object> data = base();
        track(activity, "page_view", data);
    }

    /** 按钮点击 */
    public void trackButton(Activity activity) {
        Map<String, Object> data = base();
        data.put("button_id", buttonId);
        track(activity, "button_click", data);
    }

    /** 登录方式 */
    public void trackLogin(Activity activity, String channel) {
        Map<String, Object> data = base();
        data.put("login_channel", channel);
        track(activity, "login_channel", data);
    }

    /** 初始化步骤：step 为步骤名，state 为状态（0 成功），param 为附加参数 */
    public void trackInit(Activity activity, String step, int state, String param) {
        Map<String, Object> data = base();
        data.put("step_id", step);
        data.put("step_state", state);
        data.put("step_param", param);
        track(activity, step, data);
    }

    /** 验证码事件：code 为事件名，state 为状态（1 已发送），param 为附加参数 */
    public void trackCode(Activity activity, String code, int state, String param) {
        Map<String, Object> data = base();
        data.put("event_id", code);
        data.put("opt_res", state);
        data.put("opt_param", param);
        track(activity, code, data);
    }

    private Map<String, Object> base() {
        Map<String, Object> data = new HashMap<>();
        data.put("page_id", pageId);
        data.put("extend_param_json", extend);
        return data;
    }

    private static void track(Activity activity, String event, Map<String, Object> data) {
        try {
            DALVADEXHelper.getInstance().getAnalysis().trackEvent(activity, event, data);
        } catch (Throwable e) {
            Log.e("AnalysisUtils track " + event + ": " + e);
        }
    }
}
