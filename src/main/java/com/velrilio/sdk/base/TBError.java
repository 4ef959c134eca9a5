/*
 * Error values for the ad SDK: static TBError instances pair a code of the form 800yyy with a
 * message. Each constructor registers its instance in a shared map keyed by code, so
 * getWindAdError can find it later. Separate int and String constants carry smaller codes and
 * messages and are never registered. Instances can be changed through setters, so changing a
 * shared constant affects every holder. toString renders a JSON-like summary that includes the sub
 * code only when it is non-zero.
 */
package com.velrilio.sdk.base;

import com.velrilio.sdk.WindMillError;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告错误码
 */
public class TBError implements WindMillError {

    /**
     * Must stay declared above every TBError constant. Static fields initialize in text order and
     * the constructors write to this map, so placing it lower would leave it null and class
     * initialization would fail.
     */
    public static final Map<Integer, TBError> errorsByCode = new HashMap<Integer, TBError>();

    /**
     * 错误码格式说明：xxxyyy
     * xxx 固定为 800 标识内部错误
     * yyy 具体错误错误码
     */
    public final int errorCode;
    /**
     * Zero means no sub code; toString omits sub_code and getExtraErrorCode returns null in that
     * case.
     */
    public int internalCode;
    public String message;
    public String internalMsg;

    //error code
    public static final int FILL_EMPTY = 120;
    /**
     * These are plain int codes, not TBError instances, so they never enter errorsByCode.
     */
    public static final int FILTER_EMPTY = 121;
    public static final int EMPTY_AD_COUNT = 131;
    public static final int EMPTY_PLACEMENT = 130;
    public static final int NEED_ACTIVITY = 140;
    public static final int EMPTY_PLACEMENT_ID = 141;
    public static final int EMPTY_CALLBACK = 143;//AdListener callback is empty
    public static final int LOAD_EXCEPTION = 142;//代码在加载时出现异常
    public static final int NOT_SUPPORT_SUBTYPE = 144;//不支持的广告位类型
    public static final int NO_ERROR_CODE = 145;//返回错误但是没有错误码

    public static final int SHOW_TRY_CATCH = 163;//代码执行try-catch

    //adapter error code
    public static final int NOT_FIND_ADAPTER = 110; //can't find the adapter
    public static final int NOT_MATCH_ADAPTER = 111; //the adapter is not the standard

    public static final int ERROR_NETWORK_V1 = 101;
    public static final int ERROR_NETWORK_V6 = 106;


    //msg
    public static final String MSG_EMPTY_PLACEMENT_ID = "传入的渠道代码位等参数为空";
    public static final String MSG_EMPTY_CALLBACK = "加载回调的参数广告对象/列表为空";
    public static final String MSG_NOT_SUPPORT_SUBTYPE = "下发广告位子类型不支持";
    public static final String MSG_LOAD_EXCEPTION = "调用三方 load 方法异常崩溃";
    public static final String MSG_NEED_ACTIVITY = "传入的 context 必须为 activity";


    //内部逻辑错误码： 800xxx

    //广告初始化失败
    public static final TBError ERROR_TOBID_INIT = new TBError(800010, "聚合SDK未初始化或初始化失败");
    //三方渠道初始化失败
    public static final TBError ERROR_ADN_INIT = new TBError(800011, "三方渠道SDK初始化失败");


    //GDPR 未授权
    public static final TBError ERROR_GDPR_DENIED = new TBError(800020, "GDPR 未授权，请检查相关设置");

    //网络请求错误，可通过设备的网络状态来判断
    public static final TBError ERROR_NETWORK = new TBError(800030, "网络请求出现错误，检查网络状态是否正常");
    public static final TBError ERROR_SSP_RESPONSE = new TBError(800031, "广告请求出错");
    //适配器未找到
    public static final TBError ERROR_ADAPTER_NOT_FIND = new TBError(800040, "未找到对应渠道的适配器，请检查是否适配器引入是否正常");

    //数据解析失败
    public static final TBError ERROR_PARSING_DATA = new TBError(800050, "数据解析异常");

    public static final TBError ERROR_LOAD_REPEAT = new TBError(800060, "广告正在加载中，在收到加载成功、失败的结果前，同一广告实例对象不能发起下一次加载，请稍后再加载");
    public static final TBError ERROR_LOAD_FREQUENTLY = new TBError(800061, "命中频繁请求熔断机制");

    public static final TBError FREQUENCY_LIMIT_DAY = new TBError(800070, "广告展示频次达到每天上限");
    public static final TBError FREQUENCY_LIMIT_HOUR = new TBError(800071, "广告展示频次达到小时上限");
    public static final TBError FREQUENCY_LIMIT_SECONDS = new TBError(800072, "在一定时间间隔内广告的加载次数达到上限，请稍后再试");

    //广告请求策略校验不通过
    public static final TBError ERROR_REQUEST_STRATEGY = new TBError(800080, "广告请求参数不满足要求:\n1.检查传入的Placement ID是否正确\n2.原生广告请求时传入的feedCount不能为空");

    //下发的策略为空
    public static final TBError ERROR_STRATEGY_NULL = new TBError(800090, "下发的策略为空，请检查瀑布流配置");

    //三方广告请求超时
    public static final TBError ERROR_ADN_TIMEOUT  = new TBError(800100, "渠道加载广告超时");

    //原生混出场景下使用的原生广告渲染类型错误
    public static final TBError ERROR_NATIVE_MIX  = new TBError(800101, "原生混出场景下使用的原生广告渲染类型错误，原生渲染开屏、插屏或横幅，请您使用原生自渲染广告");

    //三方广告请求异常
    public static final TBError ERROR_ADN_LOAD  = new TBError(800102, "渠道请求异常");

    //无广告返回
    public static final TBError ERROR_NO_FILL = new TBError(800110, "无广告返回，各adn的详细错误信息请在广告平台相关报表查看");

    //广告请求超时
    public static final TBError ERROR_ALL_TIMEOUT = new TBError(800120, "广告加载超时");

    public static final TBError ERROR_SHOW_REPEAT = new TBError(800131, "广告正在播放中,请在广告关闭后再播放");

    //广告展示错误，没有可用广告展示
    public static final TBError ERROR_SHOW_NOT_READY = new TBError(800132, "没有可用广告展示，广告无填充或者广告素材过期");

    //广告已过期
    public static final TBError ERROR_TOBID_EXPIRED = new TBError(800133, "广告已过期，请重新加载");

    public static final TBError ERROR_ADN_NOT_READY = new TBError(800134, "渠道广告未准备好");

    public static final TBError ERROR_REWARD_FILTER = new TBError(800135, "因开启服务端激励校验，该广告源不支持兜底展示");

    public static final TBError ERROR_ADN_SHOW = new TBError(800140, "广告播放出错");

    //命中过滤规则
    public static final TBError ERROR_TOBID_FILTER = new TBError(800150, "命中过滤规则导致无流量填充");

    //客户端竞价广告源 币种、汇率匹配失败:
    public static final TBError ERROR_CURRENCY_FILTER  = new TBError(800160, "客户端竞价广告源 币种、汇率匹配失败");

    //竞价广告源出价未超过您设置的底价，被过滤不参与比价
    public static final TBError ERROR_PRICE_FILTER = new TBError(800170, "竞价广告源出价未超过您设置的底价，被过滤不参与比价");

    //应用达到展示频次上限
    public static final TBError APP_FREQUENCY_LIMIT_DAY = new TBError(800180, 181, "应用达到展示频次上限");
    /**
     * The three app-limit errors share code 800180 and differ only by sub code 181, 182 or 183.
     * Each construction overwrites the map entry, so getWindAdError(800180) returns the seconds
     * variant, which is created last.
     */
    public static final TBError APP_FREQUENCY_LIMIT_HOUR = new TBError(800180, 182, "应用达到展示频次上限");
    public static final TBError APP_FREQUENCY_LIMIT_SECONDS = new TBError(800180, 183, "应用达到展示频次上限");

    /**
     * 通过错误码获取 error
     */
    public static TBError getWindAdError(int code) {
        // Returns the instance last registered under the code, or null when none was. For example,
        // 120 gives null because it exists only as an int constant.
        return errorsByCode.get(code);
    }

    public TBError(int code, int subCode, String message) {
        this.errorCode = code;
        this.internalCode = subCode;
        this.message = message;
        // put replaces any earlier instance with the same code, so the most recently constructed
        // error wins the lookup.
        errorsByCode.put(code, this);
    }

    /**
     * Leaves internalCode at 0, so errors built this way report no sub code.
     */
    public TBError(int code, String message) {
        this.errorCode = code;
        this.message = message;
        errorsByCode.put(code, this);
    }

    public int getInternalCode() {
        return internalCode;
    }

    public String getInternalMsg() {
        return internalMsg;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setInternalCode(int internalCode) {
        this.internalCode = internalCode;
    }

    public void setInternalMsg(String internalMsg) {
        this.internalMsg = internalMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new instance with the same code, sub code and message, but without internalMsg.
     * Because the constructor registers it, the copy replaces the original constant in
     * errorsByCode for that code.
     */
    public TBError copy() {
        return new TBError(errorCode, internalCode, message);
    }

    @Override
    public String toString() {
        // Example: ERROR_NETWORK prints { "error_code":800030, "message": followed by its message,
        // while APP_FREQUENCY_LIMIT_HOUR also adds "sub_code":182.
        if (internalCode == 0) {
            return String.format("{ " + "\"error_code\":%d, \"message\": %s }", errorCode, message);
        } else {
            return String.format("{ " + "\"error_code\":%d, \"sub_code\":%d, \"message\": %s }", errorCode, internalCode, message);
        }
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getExtraErrorCode() {
        // Example: sub code 182 gives "182", and the default 0 gives null.
        return internalCode == 0 ? null : String.valueOf(internalCode);
    }
}
