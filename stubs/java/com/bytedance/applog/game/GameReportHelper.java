// Stand-in for the analytics SDK's game events (AppLog, not served): each call is one event on the
// default AppLog instance.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public final class GameReportHelper {
    private GameReportHelper() {
    }

    static void send(String event, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object v = keyValues[i + 1];
                json.put((String) keyValues[i], v instanceof Boolean ? ((Boolean) v ? "yes" : "no") : v);
            }
        } catch (Exception ignored) {
        }
        AppLog.onEventV3(event, json, 1);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        send("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        send("log_in", "method", method, "is_success", isSuccess);
    }

    public static void onEventAccessAccount(String accountType, boolean isSuccess) {
        send("access_account", "account_type", accountType, "is_success", isSuccess);
    }

    public static void onEventCreateGameRole(String gameRoleId) {
        send("create_gamerole", "gamerole_id", gameRoleId);
    }

    public static void onEventViewContent(String contentType, String contentName, String contentId) {
        send("view_content", "content_type", contentType, "content_name", contentName, "content_id", contentId);
    }

    public static void onEventAddToFavorite(String contentType, String contentName, String contentId, int contentNumber, boolean isSuccess) {
        send("add_to_favourite", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "is_success", isSuccess);
    }

    public static void onEventAddCart(String contentType, String contentName, String contentId, int contentNumber, boolean isSuccess) {
        send("add_cart", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "is_success", isSuccess);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo, boolean isSuccess, String description) {
        send("quest", "quest_id", questId, "quest_type", questType, "quest_name", questName, "quest_no", questNo,
                "is_success", isSuccess, "description", description);
    }

    public static void onEventUpdateLevel(int level) {
        send("update_level", "level", level);
    }

    public static void onEventAccessPaymentChannel(String paymentChannel, boolean isSuccess) {
        send("access_payment_channel", "payment_channel", paymentChannel, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        send("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId, int contentNumber,
                                       boolean isVirtualCurrency, String virtualCurrency, String currency,
                                       boolean isSuccess, int currencyAmount) {
        send("check_out", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNumber, "is_virtual_currency", isVirtualCurrency, "virtual_currency", virtualCurrency,
                "currency", currency, "is_success", isSuccess, "currency_amount", currencyAmount);
    }
}
