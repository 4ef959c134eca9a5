package com.dh.platform.channel.dhofficialpay.utils;

import com.dh.platform.channel.dhofficialpay.entities.PayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    /**
     * The pay page's query from a PayInfo: key=value pairs joined by '&', values URL-encoded,
     * empty fields left out.
     */
    public static String PayinfoToParamsUrlString(PayInfo info) {
        StringBuilder sb = new StringBuilder();
        append(sb, "appid", String.valueOf(info.getAppId()));
        append(sb, "areaid", info.getAreaId());
        append(sb, "userid", info.getUserId());
        append(sb, "roleid", info.getRoleId());
        append(sb, "price", info.getPrice());
        append(sb, "proid", info.getProId());
        append(sb, "proname", info.getProName());
        append(sb, "memo", info.getMemo());
        append(sb, "mainchannel", String.valueOf(info.getMainChannel()));
        append(sb, "secochannel", String.valueOf(info.getSecoChannel()));
        append(sb, "currency", info.getCurrency());
        append(sb, "region", info.getRegion());
        append(sb, "remark", info.getRemark());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null || value.length() == 0) return;
        if (sb.length() > 0) sb.append('&');
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(key).append('=').append(value);
        }
    }
}
