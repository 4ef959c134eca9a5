/*
 * Resolves device, app and session attributes for error logs. valueFromTag maps a tag name to its
 * string value, and getTags returns the tag names this class lists. Each lookup is computed when
 * it is called, from the inherited context, DHDeviceUtils, AndroidUtils or fixed strings. An
 * exception or a null result yields an empty string, so valueFromTag never returns null.
 */
package com.dh.log.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.base.util.AndroidUtils;
import com.dh.log.base.util.DHDeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description Error日志基本数据
 */
public class DHErrorBaseInfo extends DHBaseInfo {
	// 纬度
	double latitude = 0.0;

	// 经度
	double longitude = 0.0;

	@SuppressLint("NewApi")
	public DHErrorBaseInfo(Context context) {
		super(context);
	}

	@Override
	public String valueFromTag(String tag) {
		String def = "";
		String value = def;
		try {
			// A null tag makes this String switch throw NullPointerException, which the catch
			// turns into the empty default. Unknown tags fall to default and also return an empty
			// string.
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
					// If GetBrand returns null, toLowerCase throws before the assignment, so value
					// stays the empty default. toLowerCase uses the default locale; the same holds
					// for dev_model.
					value = DHDeviceUtils.GetBrand().toLowerCase();
					break;
				case "dev_model":
					value = DHDeviceUtils.GetPhoneModelName().toLowerCase();
					break;
				case "dev_mac":
					value = DHDeviceUtils.getMac(context);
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
				case "sdk_ver":
					value = "";
					break;
				// record_id and record_time are produced at each call and nothing is stored.
				// Neither tag is in getTags.
				case "record_id":
					value = DHDeviceUtils.getStringRandom(32);
					break;
				case "record_time":
					value = DHDeviceUtils.getCurrentDate();
					break;
				// Coordinates are the double fields formatted by String.valueOf, so the 0.0
				// defaults give "0.0".
				case "dev_lon":
					value = String.valueOf(longitude);
					break;
				case "dev_lat":
					value = String.valueOf(latitude);
					break;
				case "product_id":
					value = DHDeviceUtils.getMateValue(context, "dh_appId");
					break;
				case "dev_osver_orig":
					value = String.valueOf(Build.VERSION.SDK_INT);
					break;
				case "dev_serial":
					value = DHDeviceUtils.GetSerial();
					break;
				case "dh_eng":
					value = DHDeviceUtils.getMateValue(context, "dh_eng");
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
			// Failures are logged under code 401, the same code DHErrorHandler returns from tag(),
			// and the method still returns the default.
			DHLogger.d("track_catch", "401",
					"logHandlerBase error  " + e.toString());
		}
		// Utility calls may return null, and this keeps the result non-null.
		if (value == null) {
			value = def;
		}
		return value;
	}

	@Override
	public List<String> getTags() {
		List<String> tags= new ArrayList<String>();
		tags.add("dev_os");
		tags.add("dev_osver");
		tags.add("network_type");
		tags.add("dev_brand");
		tags.add("dev_model");
		tags.add("android_id");
		tags.add("source_name");
		tags.add("sdk_name");
		tags.add("product_id");
		tags.add("pkg_name");
		tags.add("from_ch");
		tags.add("app_ver");
		tags.add("dev_osver_orig");
		tags.add("dh_eng");
		tags.add("dev_serial");
		tags.add("ram");
		tags.add("ram_avail");
		tags.add("LBCloudId");

		return tags;
	}
}
