/*
 * Builds the list of share targets for a set of plugin names from cached dh_<name>_subchannel
 * settings, and looks entries up by sub-channel key.
 */
package com.dh.share.channel.sharemultiple;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class DHShareTransferUtils {

    /**
     * Each setting is a comma list of key|label pairs; for plugin qq the value qq|QQ,qzone|Qzone
     * yields (qq, qq, QQ) and (qzone, qq, Qzone). Pieces without exactly two parts and unset
     * plugins are logged and skipped, and a null array throws.
     */
    public static List<DHShareSubChannel> getSubChannels(String[] shareType){
        List<DHShareSubChannel> list = new ArrayList<>();
        for(String channel : shareType){
            String subChannelString = CacheManager.getString("dh_"+channel+"_subchannel");
            if(!DHTextUtils.isEmpty(subChannelString)){
                String[] subChannelArray = subChannelString.split(",");
                for(String str : subChannelArray){
                    String[] subinfo = str.split("\\|");
                    if(subinfo.length == 2){
                        DHShareSubChannel bean = new DHShareSubChannel(subinfo[0], channel, subinfo[1]);
                        list.add(bean);
                    } else {
                        Log.e(channel + "的dh_"+channel+"_subchannel配置不对：" + subChannelString);
                    }
                }
            } else {
                Log.e(channel + "未配置dh_"+channel+"_subchannel");
            }
        }
        return list;
    }

    /**
     * Both lookups return the first entry whose key matches, or an empty string when none does; a
     * null key throws NullPointerException.
     */
    public static String getImplyChannel(List<DHShareSubChannel> subChannels, String subchannel){
        for(DHShareSubChannel bean : subChannels){
            if(subchannel.equals(bean.getSubChannel())){
                return bean.getPluginName();
            }
        }
        return "";
    }

    public static String getShowName(List<DHShareSubChannel> subChannels, String subchannel){
        for(DHShareSubChannel bean : subChannels){
            if(subchannel.equals(bean.getSubChannel())){
                return bean.getShowName();
            }
        }
        return "";
    }
}
