package com.dh.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.paysdk.entities.CPayInfo;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;

/**
 * The legacy pay SDK of the dianhun channel: it checks the order and hands it on to the official
 * pay page (com.dh.platform.channel.dhofficialpay), passing its answers back.
 */
public class DHPaySDKHelper {
    private static final DHPaySDKHelper INSTANCE = new DHPaySDKHelper();

    public static DHPaySDKHelper getInstance() {
        return INSTANCE;
    }

    public void setSDKTest(boolean isTest) {
        com.dh.platform.channel.dhofficialpay.DHPaySDKHelper.getInstance().setSDKTest(isTest);
    }

    /** Pays a product order of the game. */
    public void OpenPay(Activity activity, PayListening listening, PayInfo info) throws DHException {
        if (info == null) throw new DHException("payinfo is null");
        if (info.getAppId() <= 0) throw new DHException("appId error");
        if (TextUtils.isEmpty(info.getUserId())) throw new DHException("userId is empty");
        com.dh.platform.channel.dhofficialpay.entities.PayInfo order = new com.dh.platform.channel.dhofficialpay.entities.PayInfo();
        order.setAppId(info.getAppId());
        order.setAreaId(info.getAreaId());
        order.setUserId(info.getUserId());
        order.setRoleId(info.getRoleId());
        order.setPrice(info.getPrice());
        order.setProId(info.getProId());
        order.setProName(info.getProName());
        order.setMemo(info.getMemo());
        order.setCurrency(info.getCurrency());
        order.setRegion(info.getRegion());
        order.setRemark(info.getRemark());
        com.dh.platform.channel.dhofficialpay.DHPaySDKHelper.getInstance().OpenPay(activity, adapt(listening), order);
    }

    /** Pays an order the game made itself (its order id goes as the client order). */
    public void Pay(Activity activity, PayListening listening, CPayInfo info) throws DHException {
        if (info == null) throw new DHException("payinfo is null");
        if (info.getAppId() <= 0) throw new DHException("appId error");
        if (info.getAmount() <= 0) throw new DHException("amount error");
        if (TextUtils.isEmpty(info.getCpOrderId())) throw new DHException("cpOrderId is empty");
        com.dh.platform.channel.dhofficialpay.entities.PayInfo order = new com.dh.platform.channel.dhofficialpay.entities.PayInfo();
        order.setAppId(info.getAppId());
        order.setUserId(info.getUid());
        order.setPrice(String.valueOf(info.getAmount()));
        order.setMemo(info.getMemo());
        order.setCurrency(info.getCurrency());
        order.setRegion(info.getRegion());
        order.setRemark(info.getRemark());
        order.setSdkClientOrder(info.getCpOrderId());
        com.dh.platform.channel.dhofficialpay.DHPaySDKHelper.getInstance().OpenPay(activity, adapt(listening), order);
    }

    private static com.dh.platform.channel.dhofficialpay.listening.PayListening adapt(final PayListening listening) {
        return new com.dh.platform.channel.dhofficialpay.listening.PayListening() {
            @Override
            public void OnSuccess(com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo object) {
                PayCallBackInfo info = new PayCallBackInfo();
                info.setResult(object.getResult());
                info.setCallBackType(object.getCallBackType() == null ? null : PayCallBackType.valueOf(object.getCallBackType().name()));
                if (listening != null) listening.OnSuccess(info);
            }

            @Override
            public void OnFailure(int errorNo, String strMsg) {
                if (listening != null) listening.OnFailure(errorNo, strMsg);
            }
        };
    }
}
