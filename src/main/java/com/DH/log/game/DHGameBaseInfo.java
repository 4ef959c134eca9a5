/*
 * Resolves device, hardware, ad-channel and app attributes for game logs. valueFromTag maps a tag
 * name to a string, and getTags returns the tag names this class lists. Lookups are computed at
 * each call from the inherited context, DHDeviceUtils and AndroidUtils, or return fixed strings.
 * Any failure or null result becomes an empty string. Unlike DHErrorBaseInfo, exceptions are
 * swallowed without logging, and brand and model are blanked when DHUtils.compileExChar returns
 * true for them.
 */
package com.dh.log.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogInit;
import com.dh.log.base.util.AndroidUtils;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description game日志基本数据
 */
public class DHGameBaseInfo extends DHBaseInfo {

	// 纬度
	double latitude = 0.0;

	// 经度
	double longitude = 0.0;

	@SuppressLint("NewApi")
	public DHGameBaseInfo(Context context) {
		super(context);
	}

	@Override
	public String valueFromTag(String tag) {
		String def = "";
		String value = def;
		try {
			// A null tag makes this String switch throw NullPointerException. Like any exception
			// here it is swallowed, and the empty default is returned.
			switch (tag) {
				case "channel_name":
					value = DHDeviceUtils.getMateValue(context, "dh_channelName");
					break;
				case "dev_os":
					value = "android";
					break;
				case "dev_osver":
					value = DHDeviceUtils.GetSystemVersionRelsase();
					break;
				case "dev_res":
					value = DHDeviceUtils.GetRatio(context);
					break;
				// Build.DEVICE is used as-is, with no lowercasing or filtering.
				case "dev_name":
					value = Build.DEVICE;
					break;
				case "pkg_name":
					value = context.getPackageName();
					break;
				case "app_ver":
					value = DHDeviceUtils.getVersionCode(context);
					break;
				case "network_type":
					value = DHDeviceUtils.GetNetTypeName(context);
					break;
				case "dev_brand":
					// The brand is lowercased with the default locale, then replaced by the empty
					// default whenever compileExChar returns true for it. A null brand throws and
					// also ends as empty; dev_model follows the same steps.
					String brand = DHDeviceUtils.GetBrand().toLowerCase();
					if (DHUtils.compileExChar(brand)) {
						value = def;
					} else {
						value = brand;
					}
					break;
				case "dev_model":
					String model = DHDeviceUtils.GetPhoneModelName().toLowerCase();
					if (DHUtils.compileExChar(model)) {
						value = def;
					} else {
						value = model;
					}
					break;
				case "dev_mac":
					value = DHDeviceUtils.getMac(context);
					break;
				case "gpu_model":
					value = "";
					break;
				case "dev_language":
					value = DHDeviceUtils.getLanguage();
					break;
				case "from_ch":
					value = DHDeviceUtils.getMateValue(context, "dh_channelId");
					break;
				case "account_id":
					value = "";
					break;
				case "account_name":
					value = "";
					break;
				case "account_type":
					value = "";
					break;
				case "session_id":
					value = DHLogInit.getSessionId();
					break;
				case "source_name":
					value = "dh_ods";
					break;
				case "sdk_name":
					value = "ods_dh";
					break;
				case "android_id":
					value = DHDeviceUtils.getAndroidId(context);
					break;
				case "cpu_model":
					value = AndroidUtils.getCpuModel();
					break;
				case "cpu_frequency":
					value = "";
					break;
				case "record_id":
					value = DHDeviceUtils.getStringRandom(32);
					break;
				case "record_time":
					value = DHDeviceUtils.getCurrentDate();
					break;
				// Coordinates format the double fields, so the 0.0 defaults give "0.0".
				case "dev_lon":
					value = String.valueOf(longitude);
					break;
				case "dev_lat":
					value = String.valueOf(latitude);
					break;
				// ad_type reads dh_adName through getMateValue, but it is not in getTags;
				// ad_channel and ad_subchannel are.
				case "ad_type":
					value = DHDeviceUtils.getMateValue(context, "dh_adName");
					break;
				case "ad_id":
					value = "";
					break;
				case "ad_channel":
					value = DHDeviceUtils.getMateValue(context, "dh_mainchannel");
					break;
				case "ad_subchannel":
					value = DHDeviceUtils.getMateValue(context, "dh_secochannel");
					break;
				case "product_id":
					value = DHDeviceUtils.getMateValue(context, "dh_appId");
					break;
				case "user_ip":
					value = "";
					break;
				case "cpu_cores":
					value = AndroidUtils.getCpuCores();
					break;
				case "dev_serial":
					value = DHDeviceUtils.GetSerial();
					break;
				case "ram_avail":
					value = AndroidUtils.getRamAvail(context);
					break;
				case "ram":
					value = AndroidUtils.getRamTotal(context);
					break;
				case "LBCloudId":
					value = DHDeviceUtils.getMateValue(context, "LBCloudId");
					break;

				default:
					break;
			}
		} catch (Exception e) {
		}
		// Null results from the utilities become the empty default.
		if (value == null) {
			value = def;
		}
		return value;
	}

	@Override
	public List<String> getTags() {
		// Builds a new list of 32 tag names on each call. dev_os_custom and dev_osver_custom have
		// no case in valueFromTag, so they resolve to an empty string.
		List<String> tags= new ArrayList<String>();
		tags.add("dev_os");
		tags.add("dev_osver");
		tags.add("dev_res");
		tags.add("network_type");
		tags.add("dev_brand");
		tags.add("dev_model");
		tags.add("dev_os_custom");
		tags.add("dev_osver_custom");
		tags.add("dev_language");
		tags.add("android_id");
		tags.add("dev_lon");
		tags.add("dev_lat");

		tags.add("source_name");
		tags.add("sdk_name");
		tags.add("dev_name");
		tags.add("cpu_model");
		tags.add("cpu_cores");
		tags.add("cpu_frequency");
		tags.add("gpu_model");
		tags.add("ram");
		tags.add("ram_avail");
		tags.add("product_id");
		tags.add("pkg_name");
		tags.add("channel_name");
		tags.add("ad_id");
		tags.add("from_ch");
		tags.add("user_ip");
		tags.add("app_ver");
		tags.add("ad_channel");
		tags.add("ad_subchannel");
		tags.add("dev_serial");
		tags.add("LBCloudId");

		return tags;
	}
}
