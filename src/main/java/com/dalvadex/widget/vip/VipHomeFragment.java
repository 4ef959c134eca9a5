/*
 * Builds the VIP home card from the user object and the "experience" level table in mConfig. The
 * card shows the account id, the SVIP level, the growth points still needed, a progress bar and a
 * current-over-max readout. Progress comes from two passes over the table: the first finds the
 * highest label, and the second scans in array order for the range that holds the user's
 * experience. A tap on the explain view opens the "my" link through VipURL.
 */
package com.dalvadex.widget.vip;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home fragment
 * 
 */
public class VipHomeFragment extends VipDataFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        int vipLevel;
        // Missing user fields read as 0. Without a level table, need_num, max_num and the progress
        // all stay 0 and the summary asks for 0 points.
        long exp_num, max_num = 0, need_num = 0;
        vipLevel = getUser().optInt("svipLevel");
        exp_num = getUser().optLong("experience");

        int maxlevel = 0;
        double multiples = 0;
        boolean isMaxLevel = false;

        JSONArray levelConfig = mConfig.optJSONArray("experience");
        if (levelConfig != null) {

            // First pass: takes the highest "label", which marks the top level.
            for (int index = 0; index < levelConfig.length(); index++) {
                JSONObject level = levelConfig.optJSONObject(index);
                if (level != null) {
                    int cur = level.optInt("label");
                    if (cur > maxlevel) {
                        maxlevel = cur;
                    }
                }
            }
            Log.d("maxlevel:" + maxlevel);

            // Second pass, in array order: the first entry whose inclusive min..max range holds
            // the experience wins. Reaching the top-label entry ends the scan as max level
            // instead.
            for (int index = 0; index < levelConfig.length(); index++) {
                JSONObject level = levelConfig.optJSONObject(index);
                if (level != null) {
                    int cur = level.optInt("label");
                    // The top entry's range is never checked. Wherever it appears in the array,
                    // entries after it are skipped.
                    if (cur == maxlevel) {
                        isMaxLevel = true;
                        multiples = 1.0;
                        break;
                    }
                    long curMin = level.optLong("min");
                    long curMax = level.optLong("max");
                    // Updated on every scanned entry, so when no range matches it holds the max of
                    // the last non-top entry scanned.
                    max_num = curMax;
                    if (curMin <= exp_num && exp_num <= curMax) {
                        // Example: min 100, max 299 and experience 150 give need_num 150 and
                        // multiples 50/199, about 0.251, so the bar shows 25.
                        need_num = curMax - exp_num + 1;
                        multiples = (double) (exp_num - curMin) / (curMax - curMin);
                        break;
                    }

                }
            }
        }

		final View view = inflater.inflate(
				DHResourceUtils.getLayout("dalvadex_vip_fragment_home",
						inflater.getContext()), null, false);
		((TextView) view
				.findViewById(DHResourceUtils.getId("dalvadex_vip_home_content",
						view.getContext())))
				.setText(new SpannableStringBuilder()
						.append("星辰ID：")
						.append(getUser().optString("accountId"),
								new ForegroundColorSpan(0xFFE6B877),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
						.append("\nSVIP等级：")
						.append("V" + vipLevel,
								new ForegroundColorSpan(0xFFE6B877),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
        // The next level shown is simply vipLevel plus one, whatever labels the table holds.
        if (isMaxLevel) {
            ((TextView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_summary",
                    view.getContext())))
                    .setText("当前已达最高等级");
        } else {
            ((TextView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_summary",
                    view.getContext())))
                    .setText(new SpannableStringBuilder()
                            .append("还需要").append(String.valueOf(need_num),
                                    new ForegroundColorSpan(0xFFE6B877),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("点成长值升级").append("V" + (vipLevel + 1),
                                    new ForegroundColorSpan(0xFFE6B877),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
        }

        ((ProgressBar) view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_progress",
                view.getContext())))
                .setProgress((int) (multiples * 100));


        // At max level the readout is hidden; otherwise it reads experience over the matched
        // range's max, for example "150/299".
        if (isMaxLevel) {
            ((TextView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_proportion",
                    view.getContext())))
                    .setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_proportion",
                    view.getContext())))
                    .setText(new SpannableStringBuilder(exp_num + "/" + max_num));
        }


		view.findViewById(DHResourceUtils.getId("dalvadex_vip_home_explain",
				view.getContext())).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new VipURL(getLink("my")).onClick(v);
					}
				});
		return view;
	}
}
