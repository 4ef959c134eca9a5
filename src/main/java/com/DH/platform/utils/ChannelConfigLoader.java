/*
 * Resolves the main and secondary channel numbers at startup. It reads a JSON file from the app
 * assets and lets its keys override the defaults held in the framework conf bundle. It then writes
 * the resolved values back into that bundle, so later readers of the conf see them. A missing file
 * or malformed JSON is only logged and leaves the bundle as it was.
 */
package com.dh.platform.utils;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfigLoader {

    public static final String ASSETS_CONFIG_NAME = "dh_assets_config";

    /**
     * Last values resolved by loadChannelConfig; they stay 0 until a load gets past JSON parsing.
     */
    private static int mainChannel = 0;
    private static int secondaryChannel = 0;

    public static void loadChannelConfig(final Context context) {

        try {
            InputStream is = context.getAssets().open(ASSETS_CONFIG_NAME);
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            br.close();
            isr.close();

            JSONObject obj = new JSONObject(builder.toString());


            // 取conf默认值
            Bundle bundle = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + bundle.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + bundle.getInt("dh_secochannel"));

            //assets优先
            mainChannel = obj.optInt("dh_mainchannel", bundle.getInt("dh_mainchannel"));
            secondaryChannel = obj.optInt("dh_secochannel", bundle.getInt("dh_secochannel"));

            Log.d("初始化");
            Log.d("dh_mainchannel:" + mainChannel);
            Log.d("dh_secochannel:" + secondaryChannel);

            // 重新赋值
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_mainchannel", mainChannel);
            DHFramework.getInstance().getConf(context).DATA.putInt("dh_secochannel", secondaryChannel);

            Log.d("更改后");
            bundle = DHFramework.getInstance().getConf(context).DATA;
            Log.d("dh_mainchannel:" + bundle.getInt("dh_mainchannel"));
            Log.d("dh_secochannel:" + bundle.getInt("dh_secochannel"));

        } catch (IOException e) {
            Log.i("未获取到主次渠道配置");
        } catch (JSONException e) {
            Log.i("主次渠道配置文件格式错误");
        }
    }

}
