/*
 * Parses login-welfare coupon settings from JSON, accepting several alias keys per field through
 * DHAttractTrafficConfig.firstNonEmpty. The coupon amount and its threshold are stored as
 * hundredths and converted into short decimal text for display.
 */
package com.dalvadex.attracttraffic;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class DHAttractTrafficLoginWelfareConfig {

    public int oneDayTimes;
    public String packageName;
    public String money;
    public String fullMoney;
    public String jumpUrl;
    public String jumpNav;

    /**
     * Empty or malformed JSON leaves every field at its Java default, 0 or null. String fields
     * that are read are never null, because firstNonEmpty returns "" at worst. oneDayTimes falls
     * back to 0 when the key is absent or not numeric.
     */
    public static DHAttractTrafficLoginWelfareConfig fromJson(String json) {
        DHAttractTrafficLoginWelfareConfig config = new DHAttractTrafficLoginWelfareConfig();
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            config.oneDayTimes = object.optInt("oneDayTimes", 0);
            config.packageName = DHAttractTrafficConfig.firstNonEmpty(object.optString("packageName"),
                    object.optString("package_name"),
                    object.optString("targetAppPackageName"),
                    object.optString("target_app_package_name"));
            config.money = DHAttractTrafficConfig.firstNonEmpty(object.optString("money"),
                    object.optString("couponMoney"),
                    object.optString("coupon_money"));
            config.fullMoney = DHAttractTrafficConfig.firstNonEmpty(object.optString("fullMoney"),
                    object.optString("full_money"),
                    object.optString("threshold"));
            config.jumpUrl = DHAttractTrafficConfig.firstNonEmpty(object.optString("jumpUrl"),
                    object.optString("jump_url"),
                    object.optString("url"));
            config.jumpNav = DHAttractTrafficConfig.firstNonEmpty(object.optString("jumpNav"),
                    object.optString("jump_nav"),
                    object.optString("nav"),
                    object.optString("tab"));
        } catch (Throwable ignored) {
        }
        return config;
    }

    public String amountText() {
        return formatFen(money, "0");
    }

    /**
     * Wraps the formatted threshold in fixed prefix and suffix text; a missing threshold shows 399
     * instead.
     */
    public String conditionText() {
        return "\u6ee1" + formatFen(fullMoney, "399") + "\u53ef\u7528";
    }

    /**
     * Divides by 100 and strips trailing zeros: "1050" gives "10.5", "39900" gives "399" and "5"
     * gives "0.05". Division by 100 always terminates, so only non-numeric input reaches the
     * catch, which returns the raw string unchanged. An empty amount falls back to the given text,
     * such as "0" for amountText.
     */
    private static String formatFen(String fenString, String fallbackYuan) {
        if (TextUtils.isEmpty(fenString)) {
            return fallbackYuan;
        }
        try {
            BigDecimal fen = new BigDecimal(fenString.trim());
            BigDecimal yuan = fen.divide(new BigDecimal("100"));
            return yuan.stripTrailingZeros().toPlainString();
        } catch (Throwable ignored) {
            return fenString;
        }
    }
}
