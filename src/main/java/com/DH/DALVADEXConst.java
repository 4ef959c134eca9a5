/*
 * Shared constants for the SDK, extending the framework's DHConst: string names for the
 * device-code operations and integer request codes that tell a callback which operation a result
 * belongs to. Callers compare the requestCode they receive against these values; DHAd, for
 * example, reacts to REQ_AD and REQ_AD_READY. The numbers are not declared in numeric order, so
 * check a value by number before adding a new one.
 */
package com.dh;

import com.dh.framework.constant.DHConst;

/**
 * DHSDK设计常量
 *
 */
public class DALVADEXConst extends DHConst {

    /**
     * Operation names for the device-code flows; each value is the constant's own name with a
     * lower-case first letter.
     */
    public static final String DeviceCodeQuickLoginWithTarget = "deviceCodeQuickLoginWithTarget";
    public static final String BindDeviceCode = "bindDeviceCode";

    public static final String CheckDeviceCodeBind = "checkDeviceCodeBind";
    public static final String CurrentDeviceCode = "currentDeviceCode";
    public static final String DeviceCodeSetPwdWithDeviceCode = "deviceCodeSetPwdWithDeviceCode";


    /**
     * Request codes arrive as the requestCode argument of IDHSDKCallback.onDALVADEXResult, so a
     * receiver branches on these exact integers and a changed value changes which branch runs.
     */
    public static final int REQ_LOGIN = 1;
    public static final int REQ_PAY = 2;
    public static final int REQ_LOGIN_OUT = 4;
    public static final int REQ_AD = 5;
    public static final int REQ_SHARE = 6;
    public static final int REQ_PUSH = 7;
    public static final int REQ_ROOM_TEAM = 8;
    public static final int REQ_ROOM_NATIONAL = 9;
    public static final int REQ_ROOM_QUIT = 10;
    public static final int REQ_ROOM_UPDATE = 11;
    public static final int REQ_ROOM_MEMBER = 12;
    public static final int REQ_MESSAGE = 13;
    public static final int REQ_TRANSLATION = 14;
    public static final int REQ_VOICE_UPLOAD = 15;
    public static final int REQ_VOICE_DOWNLOAD = 16;
    public static final int REQ_VOICE_PLAY = 17;
    public static final int REQ_VOICE_STT = 18;
    public static final int REQ_LIKE = 19;
    public static final int REQ_SKUS = 20;
    public static final int REQ_INVITE = 21;
    /**
     * REQ_ADDICTED is 32 and REQ_ADDICT_CHEK_REAL is 31, so the three anti-addiction codes are not
     * consecutive.
     */
    public static final int REQ_ADDICT = 22;
    public static final int REQ_ADDICTED = 32;
    public static final int REQ_ADDICT_CHEK_REAL = 31;
    public static final int REQ_LINK = 23;
    public static final int REQ_LINK_INFO = 24;

    /**
     * 33 is declared here between 23..24 and 25..30, so read the values rather than the order when
     * looking for a free number.
     */
    public static final int REQ_PLUGIN = 33;//插件更新相关
    public static final int REQ_AD_READY = 25;
    public static final int REQ_JAPAN_CHECK_DEVICE = 26;
    public static final int REQ_JAPAN_BIND_DEVICE = 27;
    public static final int REQ_JAPAN_SETTING_CODE = 28;
    public static final int REQ_JAPAN_QUICK_LOGIN = 29;
    public static final int REQ_JAPAN_REQUEST_CODE = 30;
    /**
     * Codes from 101 upward form a separate range from the small codes above, and the declarations
     * below it are not sorted either.
     */
    public static final int REQ_BIND_PHONE=103;


    public static final int REQ_FORCE_UPDATE_GAME = 106;//强制更新


    //上传支付日志
    public static final int REQ_MEDIA_UPLOAD_PAY = 107;
    /**
     * 备用手机号绑定
     */
    public static final int REQ_BIND_SECURITY_PHONE = 106;
    /**
     * 查询备用手机号绑定状态
     */
    public static final int REQ_QUERY_BIND_SECURITY_PHONE = 107;

    /**
     * 获取服务器
     */
    public static final int REQ_CHECK_SERVER = 135;
    /**
     * 跳转其他游戏scheme
     */
    public static final int REQ_OPEN_GAME_SCHEME = 131;

    /**
     * 推送激活接口
     */
    public static final int REQ_PUSH_ACTIVE_PERMISSION = 132;

    /**
     * 推送权限查询接口
     */
    public static final int REQ_PUSH_QUERY_PERMISSION = 133;

    /**
     * 推送权限撤销接口
     */
    public static final int REQ_PUSH_REVOKE_PERMISSION = 134;

    /**
     * 查询绑定手机结果
     */
    public static final int REQ_QUERY_BIND_PHONE = 101;

    /**
     * 发送短信
     */
    public static final int REQ_SEND_SMS = 102;

    /**
     * 屏幕旋转
     */
    public static final int REQ_SCREEN_CHANGED = 105;


    /**
     * 获取邀请链接
     */
    public static final int REQ_GET_INVITE_LINK = 136;

    /**
     * 查询是否通过邀请获得福利
     */
    public static final int REQ_QUERY_INVITE_RESULT = 137;

    /**
     * 查询三方平台信息
     */
    public static final int REQ_QUERY_THIRD_SDK_INFO = 138;

    /**
     * 查询调查问卷
     */
    public static final int REQ_QUERY_QUESTIONNAIRE_INFO = 139;
    /**
     * 查询请求服务远端返回
     */
    public static final int REQ_HTTP_RESULT = 125;

    /**
     * 99 sits between the two ranges and is not adjacent to any other code.
     */
    public static final int REQ_EXEC = 99;

}
