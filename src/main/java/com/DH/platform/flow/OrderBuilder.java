/*
 * Builds a DHTransData order record from a DHPlatformPayInfo and a receipt id, filling in the
 * order request URL, channel id, app id and region from the SDK configuration. Numeric values are
 * stored as strings.
 */
package com.dh.platform.flow;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.PlatformUtils;
import com.dh.server.DHUrl;

public class OrderBuilder {


    /**
     * The receipt id is used both as dhorder and as sdkmemo of the record.
     */
    public static DHTransData buildTransData(Context context, String amazonReceiptId, DHPlatformPayInfo dalvadexPayInfo) {
        String PAY_URL = DHUrl.getRequestOrderUrl(context);
        int CHANNELID = PlatformUtils.getChannelId(context);
        int GAMEID = DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
        int current_areaid = dalvadexPayInfo.getAreaId();
        String current_userid = dalvadexPayInfo.getUid();
        String current_roleid = dalvadexPayInfo.getRoleId();
        String current_proid = dalvadexPayInfo.getProId();
        int current_pronum = dalvadexPayInfo.getProNum();
        int current_price = dalvadexPayInfo.getPrice();
        DHTransData td = new DHTransData();
        td.dhorder = amazonReceiptId;
        td.setGameid(GAMEID + "");
        td.setAreaid(current_areaid + "");
        td.setUserid(current_userid);
        td.setUsername(dalvadexPayInfo.getUname());
        td.setRoleid(current_roleid);
        // proid is already a String; the concatenation only turns a null into the text "null".
        td.setProid(current_proid + "");
        td.setProname(dalvadexPayInfo.getProName());
        td.setPronum(current_pronum + "");
        td.setPrice(current_price + "");
        td.setChannel(CHANNELID + "");
        td.setMemo(dalvadexPayInfo.getMemo());
        td.setSdkmemo(amazonReceiptId);
        td.setPayurl(PAY_URL);
        // In LostOrderUploader this start value allows up to three retries, 300s apart, after the
        // first failed upload.
        td.retryCount = 3;
        td.currency = dalvadexPayInfo.getCurrency();
        td.remark = dalvadexPayInfo.getRemark();
        int region = dalvadexPayInfo.getRegion();
        // A payment region of -1 means none was given; dh_mode, which defaults to 1 when unset,
        // then becomes the region, and any other region is kept unchanged.
        int envMode = DHFramework.getInstance().getConf(context).DATA.getInt("dh_mode", 1);
        // without a region the configured mode is used
        td.region = region == -1 ? envMode : region;

        Log.d("request order:" + td.toString());
        return td;
    }
}
