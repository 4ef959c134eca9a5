/*
 * Holds the SDK's shared constants: integer result, status, mode and kind codes, English message
 * strings for init, config, login, pay and logout outcomes, login-type tags, tracking event
 * identifiers and snake_case key names. It declares no methods and no mutable state, and every
 * field is a public static final literal. Because the class extends DALVADEXConst, fields declared
 * there can also be reached through SdkConstants. These are compile-time constants, so their
 * values are copied into the classes that use them, and changing one means recompiling those
 * classes.
 */
package com.dh.platform.constants;

import com.dh.DALVADEXConst;

/**
 * Constants are read statically, so nothing here depends on creating an instance.
 */
public class SdkConstants extends DALVADEXConst {
    /**
     * The three result codes are distinct ints: 0 for success, -1 for failure and 1 for an unknown
     * error. Code that treats any nonzero value as failure therefore also counts resultUnknown as
     * a failure.
     */
    public static final int resultSuccess = 0;//请求SDK结果成功
    public static final int resultFailure = -1;//请求SDK结果失败
    public static final int resultUnknown = 1;//请求SDK未知错误
    /**
     * Message strings are matched only by exact text, so case, spaces and spelling must stay as
     * written. For example, "load config success" and "load config failed" differ only in their
     * last word.
     */
    public static final String loadConfigSuccess = "load config success";//联网获取配置 成功
    public static final String loadConfigFailed = "load config failed";//联网获取配置 失败
    public static final String restoreConfigSuccess = "restore config success";//恢复配置 成功
    /**
     * Login-type tags use the "LoginType_" prefix followed by a suffix. A stored or compared tag
     * must match the whole string, so renaming a suffix breaks any value saved under the old text.
     */
    public static final String loginTypeCommon = "LoginType_Common";//普通登陆
    public static final String loginTypeReg = "LoginType_Reg";//注册登陆
    public static final String loginTypeQuickTjl = "LoginType_Quick_Tjl";
    public static final String loginTypeQuickVisitor = "LoginType_Quick_Visitor";//游客快速登陆
    public static final String loginTypeQuickHistory = "LoginType_Quick_History";//历史账号自动登陆
    public static final String loginTypeBinding = "LoginType_Binding";//绑定账号
    public static final String loginTypeKd = "LoginType_Kd";
    /**
     * The pay and logout messages are literal texts, and their spelling is part of the value.
     * Correcting a word would change what an exact comparison matches.
     */
    public static final String payError = "PAY ERROY";//支付出错
    public static final String payUserExit = "PAY USER EXIT";//用户退出了支付
    public static final String logoutSuccess = "login out success!";//登出成功
    public static final String logoutFailed = "login out failed!";//登出失败
    /**
     * Each status constant's name spells its value, and they are not declared in numeric order.
     * statusTwo has the same int value as modeTwo and kindTwo, so an int checked against one of
     * them also matches the others.
     */
    public static final int statusTwo = 2;
    public static final int statusThree = 3;
    public static final int statusFour = 4;
    public static final int statusNinetyNine = 99;
    public static final int statusOne = 1;
    /**
     * modeTwo is a plain int with the same value as statusTwo. Nothing in the type keeps a mode
     * from being passed where a status is expected.
     */
    public static final int modeTwo = 2;
    /**
     * The init, null, platform and pay-info messages are short English texts, while
     * paymentSystemClosed below is written in Chinese. Callers comparing text must use the
     * constant rather than retyping it.
     */
    public static final String initOk = "init ok";
    public static final String initFail = "init fail";
    public static final String loginNull = "login null";
    public static final String netNull = "net null";
    /**
     * This is the only message here that is not in English. It is still a plain string constant
     * and is compared like the others.
     */
    public static final String paymentSystemClosed = "充值系统已关闭";
    public static final String failInitPlatform = "fail to init platform";
    public static final String failGetPayInfo = "fail to get pay info";
    public static final String payInfoIncomplete = "pay info incomplete";
    /**
     * operationSuccess uses spaces, but operationComplete and operationFailed use underscores. A
     * check that expects one style will not match the other.
     */
    public static final String operationSuccess = "operation successed";
    public static final String operationComplete = "operation_complete";
    public static final String operationFailed = "operation_failed";
    public static final String userCancel = "user cancel";
    public static final String userClose = "user close";





    //埋点相关 start

    //预登陆相关埋点 s
    public static final String eventShanyanClickOther = "430035::SDK_CLIENT_SHANYAN_CLICK_OTHER";//一键登陆（含预登陆） 闪验弹窗点击切换其他方式登陆 事件
    /**
     * Each event value joins a six-digit numeric code and a name with "::". Splitting on "::"
     * gives two parts, for example "430036" and "SDK_CLIENT_SHANYAN_INIT". The name part usually
     * restates the field name in upper snake case after "SDK_CLIENT_".
     */
    public static final String eventShanyanInit = "430036::SDK_CLIENT_SHANYAN_INIT";//一键登陆（含预登陆） 闪验token预登陆接口 初始化 事件
    public static final String eventShanyanInitSuc = "430037::SDK_CLIENT_SHANYAN_INIT_SUC";//一键登陆（含预登陆） 闪验token预登陆接口 初始化 成功事件
    public static final String eventShanyanInitFail = "430038::SDK_CLIENT_SHANYAN_INIT_FAIL";//一键登陆（含预登陆） 闪验token预登陆接口 初始化 失败事件

    /**
     * Each server step in this group has a start event, a "_SUC" event and a "_FAIL" event.
     * Reporting one flow therefore means sending the start event and then exactly one of its two
     * outcomes.
     */
    public static final String eventAccountPwdClickLogin = "430039::SDK_CLIENT_ACCOUNTPWD_CLICK_LOGIN";//未注册手机验证登陆的账密登陆页面登陆事件
    public static final String eventServerSendSms = "430040::SDK_CLIENT_SERVER_SEND_SMS";//未注册手机验证登陆的输入手机号页面请求验证码事件
    public static final String eventServerSendSmsSuc = "430041::SDK_CLIENT_SERVER_SEND_SMS_SUC";//未注册手机验证登陆的输入手机号页面请求验证码成功事件
    public static final String eventServerSendSmsFail = "430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL";//未注册手机验证登陆的输入手机号页面请求验证码失败事件

    public static final String eventServerVerifySms = "430046::SDK_CLIENT_SERVER_VERIFY_SMS";//未注册手机验证登陆的输入验证码页面请求校验事件
    public static final String eventServerVerifySmsSuc = "430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC";//未注册手机验证登陆的输入验证码页面请求校验成功事件
    public static final String eventServerVerifySmsFail = "430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL";//未注册手机验证登陆的输入验证码页面请求校验失败事件

    /**
     * The account-destroy events run from 430049 to 430053. Showing the screen comes first, then
     * either continue or cancel, and then the success or failure of restoring the account.
     */
    public static final String eventShowInDestroyUi = "430049::SDK_CLIENT_SHOW_IN_DESTROY_UI";//中断账号注销  显示中断界面
    public static final String eventInDestroyClickContinue = "430050::SDK_CLIENT_IN_DESTROY_CLICK_CONTINUE";//中断账号注销  点击继续注销
    public static final String eventInDestroyClickCancel = "430051::SDK_CLIENT_IN_DESTROY_CLICK_CANCEL";//中断账号注销   点击暂不注销

    public static final String eventInDestroyServerCancelSuc = "430052::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_SUC";//中断账号注销  恢复账号成功
    public static final String eventInDestroyServerCancelFail = "430053::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_FAIL";//中断账号注销   恢复账号失败

    /**
     * The realname and anti-addiction events take the next codes, 430063 through 430069, in
     * declaration order.
     */
    public static final String eventNotRealname = "430063::SDK_CLIENT_NOT_REALNAME";//未实名认证
    public static final String eventHaveRealname = "430064::SDK_CLIENT_HAVE_REALNAME";//已实名认证
    public static final String eventAntiAddictionHeartbeatStart = "430065::SDK_CLIENT_ANTI_ADDICTION_HEARTBEAT_START";//防沉迷心跳开始
    public static final String eventSkipAntiAddiction = "430066::SDK_CLIENT_SKIP_ANTI_ADDICTION";//跳过防沉迷
    public static final String eventShowAntiAddictionRejectLogin = "430067::SDK_CLIENT_SHOW_ANTI_ADDICTION_REJECT_LOGIN";//防沉迷用户被限制登录登出
    public static final String eventAntiAddictionSwitchAccount = "430068::SDK_CLIENT_ANTI_ADDICTION_SWITCH_ACCOUNT";//防沉迷用户多角色切换
    public static final String eventAntiAddictionClose = "430069::SDK_CLIENT_ANTI_ADDICTION_CLOSE";//防沉迷用户关闭

    /**
     * The RSA key request (430070 to 430072) comes before the login request (430073 to 430075).
     * Together they trace the account-password login in the order it runs.
     */
    public static final String eventAccountPwdGetRsaStart = "430070::SDK_CLIENT_ACCOUNTPWD_GETRSA_START";//账密登陆，请求获取登陆RSA公钥
    public static final String eventAccountPwdGetRsaSuc = "430071::SDK_CLIENT_ACCOUNTPWD_GETRSA_SUC";//账密登陆，请求获取登陆RSA公钥成功
    public static final String eventAccountPwdGetRsaFail = "430072::SDK_CLIENT_ACCOUNTPWD_GETRSA_FAIL";//账密登陆，请求获取登陆RSA公钥失败
    public static final String eventAccountPwdServerStart = "430073::SDK_CLIENT_ACCOUNTPWD_SERVER_START";//账密登陆，请求登陆
    public static final String eventAccountPwdServerSuc = "430074::SDK_CLIENT_ACCOUNTPWD_SERVER_SUC";//账密登陆，请求登陆成功
    public static final String eventAccountPwdServerFail = "430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL";//账密登陆，请求登陆失败
    public static final String eventAccountPwdClickForgetPwd = "430076::SDK_CLIENT_ACCOUNTPWD_CLICK_FORGET_PWD";//账密登陆，点击忘记密码
    public static final String eventChangePwdServerStart = "430077::SDK_CLIENT_CHANGE_PWD_SERVER_START";//修改密码，请求服务器修改
    public static final String eventChangePwdServerSuc = "430078::SDK_CLIENT_CHANGE_PWD_SERVER_SUC";//修改密码，请求服务器修改成功
    public static final String eventChangePwdServerFail = "430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL";//修改密码，请求服务器修改失败

    /**
     * These codes begin with 432 or 600 rather than 430. eventActivateCancel is 600101, so the
     * codes here do not follow declaration order.
     */
    public static final String eventClickSmsCodeBtn = "432200::SDK_CLIENT_CLICK_SMSCODE_BTN";//验证码按钮点击
    public static final String eventEnterSmsCodeScene = "432300::SDK_CLIENT_ENTER_SMSCODE_SCENE";//进入验证码输入页面
    public static final String eventActivation = "600100::SDK_CLIENT_ACTIVATION"; //展示激活码兑换页
    public static final String eventActivateSuccess = "600200::SDK_CLIENT_ACTIVATE_SUCCESS"; //激活成功
    public static final String eventActivateFailed = "600300::SDK_CLIENT_ACTIVATE_FAILED";//激活失败
    public static final String eventActivateCancel = "600101::SDK_CLIENT_ACTIVATE_CANCEL"; //激活取消
    /**
     * The pay events share the "530" prefix, but their codes are not in declaration order.
     * eventPay is 530000 and is declared after 530001 and 530004. The name part of
     * eventPayOrderSuccess ends in "SUCC", not "SUCCESS".
     */
    public static final String eventPayStart = "530001::SDK_CLIENT_PAY_START";
    public static final String eventPayCancel = "530004::SDK_CLIENT_PAY_CANCEL";
    public static final String eventPay = "530000::SDK_CLIENT_PAY";
    public static final String eventPayOrderSuccess = "530002::SDK_CLIENT_PAY_ORDER_SUCC";
    public static final String eventPayOrderFail = "530003::SDK_CLIENT_PAY_ORDER_FAIL";
    /**
     * modeThree is an int declared among the event strings. Its value is equal to statusThree.
     */
    public static final int modeThree = 3;

    /**
     * 登陆相关
     */
    public static final String eventLoginStart = "430002::SDK_CLIENT_LOGIN_START";
    /**
     * The login block is not in numeric order: 430002 is declared before 430001 and 430000. Code
     * that relies on the numeric part should not rely on field order.
     */
    public static final String eventLoginCancel = "430001::SDK_CLIENT_LOGIN_CANCEL";
    public static final String eventLogin = "430000::SDK_CLIENT_LOGIN";
    public static final String eventLoginFacebook = "430003::SDK_CLIENT_LOGIN_FACEBOOK";
    public static final String eventLoginGoogle = "430004::SDK_CLIENT_LOGIN_GOOGLE";
    public static final String eventLoginGuest = "430005::SDK_CLIENT_LOGIN_GUEST";
    public static final String eventLoginShanyan = "430006::SDK_CLIENT_LOGIN_SHANYAN";
    public static final String eventLoginPhone = "430007::SDK_CLIENT_LOGIN_PHONE";
    public static final String eventLoginQq = "430008::SDK_CLIENT_LOGIN_QQ";
    public static final String eventLoginWechat = "430009::SDK_CLIENT_LOGIN_WECHAT";
    public static final String eventLoginTaptap = "430010::SDK_CLIENT_LOGIN_TAPTAP";
    public static final String eventLoginApple = "430011::SDK_CLIENT_LOGIN_APPLE";
    public static final String eventLoginNaver = "430022::SDK_CLIENT_LOGIN_NAVER";
    public static final String eventLoginEsoul = "430023::SDK_CLIENT_LOGIN_ESOUL";
    public static final String eventLoginJcode = "430024::SDK_CLIENT_LOGIN_JCODE";
    public static final String eventLoginHuawei = "430025::SDK_CLIENT_LOGIN_HUAWEI";
    public static final String eventLoginByToken = "430026::SDK_CLIENT_LOGIN_BY_TOKEN";
    public static final String eventLoginByNoToken = "430027::SDK_CLIENT_LOGIN_BY_NO_TOKEN";
    public static final String eventShowLoginHistoryUi = "430028::SDK_CLIENT_SHOW_LOGIN_HISTORY_UI";
    public static final String eventShowLoginChannelUi = "430029::SDK_CLIENT_SHOW_LOGIN_CHANNEL_UI";
    public static final String eventClickAccountPwd = "430030::SDK_CLIENT_CLICK_ACCOUNT_PWD";
    public static final String eventHistoryClickOther = "430031::SDK_CLIENT_HISTORY_CLICK_OTHER";
    public static final String eventHistoryClickLogin = "430032::SDK_CLIENT_HISTORY_CLICK_LOGIN";
    public static final String eventLoginClickCloseBtn = "430033::SDK_CLIENT_LOGIN_CLICK_CLOSE_BTN";
    public static final String eventShowShanyan = "430034::SDK_CLIENT_SHOW_SHANYAN";
    /**
     * The first three bind events (430013 to 430015) come before the bind Javadoc, so the bind
     * group starts above its own heading.
     */
    public static final String eventBindStart = "430013::SDK_CLIENT_BIND_START";
    public static final String eventBindFacebook = "430014::SDK_CLIENT_BIND_FACEBOOK";
    public static final String eventBindGoogle = "430015::SDK_CLIENT_BIND_GOOGLE";
    /**
     * 绑定相关
     */
    public static final String eventBindApple = "430016::SDK_CLIENT_BIND_APPLE";
    public static final String eventBindHuawei = "430016::SDK_CLIENT_BIND_HUAWEI";
    public static final String eventBindSuccess = "430018::SDK_CLIENT_BIND_SUCCESS";
    public static final String eventBindFail = "430019::SDK_CLIENT_BIND_FAIL";
    public static final String eventBindCancel = "430020::SDK_CLIENT_BIND_CANCEL";
    public static final String eventLogout = "430021::SDK_CLIENT_LOGOUT";

    //绑定手机相关 start
    public static final String eventShowBindPhoneUi = "430054::SDK_CLIENT_SHOW_BIND_PHONE_UI";//显示绑定手机界面
    /**
     * The phone-bind events run from 430054 to 430062. Both the role path and the security-phone
     * path have start, success, failure and cancel variants, and the two cancel events are
     * declared last.
     */
    public static final String eventPhoneBindRoleStart = "430055::SDK_CLIENT_PHONE_BIND_ROLE_START";//点击绑定角色
    public static final String eventPhoneBindRoleSuc = "430056::SDK_CLIENT_PHONE_BIND_ROLE_SUC";//点击绑定角色 （请求绑定角色） 成功
    public static final String eventPhoneBindRoleFail = "430057::SDK_CLIENT_PHONE_BIND_ROLE_FAIL";//点击绑定角色 （请求绑定角色）失败
    public static final String eventBindSecurityPhoneStart = "430058::SDK_CLIENT_BIND_SECURITY_PHONE_START";//绑定安全手机
    public static final String eventBindSecurityPhoneSuc = "430059::SDK_CLIENT_BIND_SECURITY_PHONE_SUC";//绑定安全手机 成功
    public static final String eventBindSecurityPhoneFail = "430060::SDK_CLIENT_BIND_SECURITY_PHONE_FAIL";//绑定安全手机 失败
    public static final String eventPhoneBindRoleCancel = "430061::SDK_CLIENT_PHONE_BIND_ROLE_CANCEL";//点击绑定角色 取消
    public static final String eventBindSecurityPhoneCancel = "430062::SDK_CLIENT_BIND_SECURITY_PHONE_CANCEL";//绑定安全手机 取消

    //绑定手机相关 end

    /**
     * sdk log适配
     */
    public static final String eventAndroidOnResume = "120001::SDK_CLIENT_ANDROID_ONRESUME";
    /**
     * The lifecycle and launch events use the "12" and "10" code prefixes. The splash start and
     * end events (100101 and 100109) are not consecutive.
     */
    public static final String eventAndroidOnPause = "120002::SDK_CLIENT_ANDROID_ONPAUSE";
    public static final String eventLaunch = "100100::SDK_CLIENT_LAUNCH";
    public static final String eventSplashStart = "100101::SDK_CLIENT_SPLASH_START";
    public static final String eventSplashEnd = "100109::SDK_CLIENT_SPLASH_END";

    /**
     * The privacy and zid events take 111100 to 111103 in order. The name part of
     * eventPrivacyRefuse is spelled "REFUESE", and an exact match must use that spelling.
     */
    public static final String eventPrivacyAgree = "111100::SDK_CLIENT_PRIVACY_AGREE";
    public static final String eventPrivacyRefuse = "111101::SDK_CLIENT_PRIVACY_REFUESE";
    public static final String eventPrivacyResume = "111102::SDK_CLIENT_PRIVACY_RESUME";
    public static final String eventZid = "111103::SDK_CLIENT_ZID";

    /**
     * All four of these events use the same numeric part, "000000". Only the name after "::" tells
     * them apart, so anything that separates them must read that part.
     */
    public static final String eventWechatErrComm = "000000::SDK_CLIENT_WECHAT_ERR_COMM";
    public static final String eventWechatErrSentFailed = "000000::SDK_CLIENT_WECHAT_ERR_SENT_FAILED";
    public static final String eventWechatErrBan = "000000::SDK_CLIENT_WECHAT_ERR_BAN";
    public static final String eventWechatErrUnsupport = "000000::SDK_CLIENT_WECHAT_ERR_UNSUPPORT";

    //common key
    public static final String errorCodeKey = "error_code";
    /**
     * These key names are snake_case strings. Together with errorCodeKey above them, they name
     * fields such as error details, order identifiers, the memo and the login and bind unique IDs.
     */
    public static final String errorMsgKey = "error_msg";
    public static final String oriPayInfoKey = "ori_pay_info";
    public static final String sdkClientOrderKey = "sdk_client_order";
    public static final String sdkServerOrderKey = "sdk_server_order";
    public static final String cpMemoKey = "cp_memo";
    //login
    public static final String sdkLoginUniqueIdKey = "sdk_login_unique_id";
    //bind
    public static final String sdkBindUniqueIdKey = "sdk_bind_unique_id";

    //埋点相关 end

    //channelType
    public static final String channelTypeKey = "channel_type";
    /**
     * kindOne and kindTwo have the same int values as statusOne and statusTwo. Only the name shows
     * which of them a caller meant.
     */
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
}
