package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkEventListener;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

import org.json.JSONObject;

/**
 * The host's data link: account, role and pay events of the game go out as AppLog events, while
 * the init switch leaves the data link on; each call tells the event listener how it went
 * (0 sent, -1 data link off, -2 AppLog missing, -3 bad arguments).
 */
public class HostDataLinkService implements IDataLinkService {
    private static final String TAG = "HostDataLinkService";
    public static final int CODE_SENT = 0;
    public static final int CODE_DISABLED = -1;
    public static final int CODE_NO_APPLOG = -2;
    public static final int CODE_BAD_ARGS = -3;

    private volatile IDataLinkEventListener listener;
    private volatile CloudGameInfo cloudGameInfo;

    @Override
    public void onLifecycle(Context app, String event) {
        // a game active that came before the service was there is sent now
        if ("prepare_ready".equals(event) && DataLinkReportService.getInstance().getAndSetPending()) {
            onGameActive();
        }
    }

    private boolean send(String eventName, JSONObject params) {
        InitSwitchData data = CommonCoreData.getInstance().getInitSwitchData();
        if (data != null && data.getDataLinkStatus() == InitSwitchData.STATUS_OFF) {
            return status(eventName, CODE_DISABLED, "data link off");
        }
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        if (appLog == null) {
            return status(eventName, CODE_NO_APPLOG, "AppLog service missing");
        }
        try {
            if (cloudGameInfo != null) {
                params.put("cloud_game", true);
            }
        } catch (Exception ignored) {
        }
        appLog.onEventV3(eventName, params);
        return status(eventName, CODE_SENT, "success");
    }

    private boolean status(String eventName, int code, String desc) {
        ALogger.i(TAG, "[datalink]" + eventName + " -> " + code + " " + desc);
        IDataLinkEventListener l = listener;
        if (l != null) {
            l.onEventStatus(eventName, code, desc);
        }
        return code == CODE_SENT;
    }

    private static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    json.put((String) keyValues[i], keyValues[i + 1]);
                }
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public boolean onGameActive() {
        return send("game_active", params());
    }

    @Override
    public boolean onRoleLogin(String serverId, String roleId, long level) {
        if (TextUtils.isEmpty(roleId)) {
            return status("role_login", CODE_BAD_ARGS, "role id empty");
        }
        return send("role_login", params("server_id", serverId, "role_id", roleId, "level", level));
    }

    @Override
    public boolean onAccountRegister(String accountType, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return status("register", CODE_BAD_ARGS, "user id empty");
        }
        return send("register", params("method", accountType, "game_user_id", userId, "is_success", "yes"));
    }

    @Override
    public boolean onAccountRegister(String userId) {
        return onAccountRegister("", userId);
    }

    @Override
    public boolean onRoleRegister(String serverId, String roleId) {
        if (TextUtils.isEmpty(roleId)) {
            return status("create_gamerole", CODE_BAD_ARGS, "role id empty");
        }
        return send("create_gamerole", params("server_id", serverId, "gamerole_id", roleId));
    }

    @Override
    public boolean onAccountLogin(String accountType, String userId, long registerTimeSec) {
        if (TextUtils.isEmpty(userId)) {
            return status("log_in", CODE_BAD_ARGS, "user id empty");
        }
        return send("log_in", params("method", accountType, "game_user_id", userId,
                "register_time", registerTimeSec, "is_success", "yes"));
    }

    @Override
    public boolean onAccountLogin(String userId, long registerTimeSec) {
        return onAccountLogin("", userId, registerTimeSec);
    }

    @Override
    public boolean customEvent(String name, String json) {
        try {
            return customEvent(name, TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json));
        } catch (Exception e) {
            return status(name, CODE_BAD_ARGS, "params are no JSON object");
        }
    }

    @Override
    public boolean customEvent(String name, JSONObject jsonObject) {
        if (TextUtils.isEmpty(name)) {
            return status("custom_event", CODE_BAD_ARGS, "event name empty");
        }
        return send(name, jsonObject == null ? new JSONObject() : jsonObject);
    }

    @Override
    public boolean onPay(String billNo, String type, String currencyType, long currencyValue) {
        return onPay(billNo, type, currencyType, currencyValue, null, null, null, null);
    }

    @Override
    public boolean onPay(String billNo, String type, String currencyType, long currencyValue,
                         String walletPayType, String walletPayName, String currencyPayChannel) {
        return onPay(billNo, type, currencyType, currencyValue, walletPayType, walletPayName, currencyPayChannel, null);
    }

    @Override
    public boolean onPay(String billNo, String type, String currencyType, long currencyValue,
                         String walletPayType, String walletPayName, String currencyPayChannel, String extra) {
        if (TextUtils.isEmpty(billNo) || currencyValue < 0) {
            return status("purchase", CODE_BAD_ARGS, "bill no empty or amount negative");
        }
        return send("purchase", params("bill_no", billNo, "pay_type", type, "currency", currencyType,
                "currency_amount", currencyValue, "wallet_pay_type", walletPayType, "wallet_pay_name", walletPayName,
                "payment_channel", currencyPayChannel, "extra", extra, "is_success", "yes"));
    }

    @Override
    public boolean onPaySpecial(String orderID, String productType, String currencyType) {
        return onPaySpecial(orderID, productType, currencyType, null, null, null);
    }

    @Override
    public boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, long orderAmount,
                                long transactionID, String payChannel, String transactionType, String status) {
        if (TextUtils.isEmpty(orderID)) {
            return status("purchase_special", CODE_BAD_ARGS, "order id empty");
        }
        return send("purchase_special", params("order_id", orderID, "product_type", productType, "currency", currencyType,
                "pay_type", payType, "order_amount", orderAmount, "transaction_id", transactionID,
                "payment_channel", payChannel, "transaction_type", transactionType, "status", status));
    }

    @Override
    public boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, long orderAmount, long transactionID) {
        return onPaySpecial(orderID, productType, currencyType, payType, orderAmount, transactionID, null, null, null);
    }

    @Override
    public boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, String orderAmount, String transactionID) {
        if (TextUtils.isEmpty(orderID)) {
            return status("purchase_special", CODE_BAD_ARGS, "order id empty");
        }
        return send("purchase_special", params("order_id", orderID, "product_type", productType, "currency", currencyType,
                "pay_type", payType, "order_amount", orderAmount, "transaction_id", transactionID));
    }

    @Override
    public boolean updateCloudGameInfo(CloudGameInfo info) {
        cloudGameInfo = info;
        return true;
    }

    @Override
    public void setDataLinkEventListener(IDataLinkEventListener l) {
        listener = l;
    }

    @Override
    public IDataLinkEventListener getDataLinkEventListener() {
        return listener;
    }
}
