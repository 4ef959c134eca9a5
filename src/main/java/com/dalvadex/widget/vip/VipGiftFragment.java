/*
 * Shows the VIP gift list. A ListView is backed by GiftListAdapter and filled from a JSON array
 * that Request.getGift fetches once and keeps in mList for later re-creations of the view. Each
 * row shows a title, optional HTML content, an icon loaded by VipImageLoader and an unread mark.
 * Tapping a row opens its jump link through VipURL and, for an unread gift, reports the click
 * through Request.clickGift.
 */
package com.dalvadex.widget.vip;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dalvadex.widget.vip.net.Request;
import com.dalvadex.widget.vip.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gift fragment
 * 
 */
public class VipGiftFragment extends VipDataFragment {
	/**
	 * The three fields are volatile because the request's response callback writes to them as well
	 * as the UI code.
	 */
	protected volatile GiftListAdapter mAdapter;
	protected volatile ProgressBar mProgress;
	/**
	 * A null value means the list has not been fetched or parsed yet, so the next onViewCreated
	 * requests it.
	 */
	protected volatile JSONArray mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
				DHResourceUtils.getLayout("dalvadex_vip_fragment_gift",
						inflater.getContext()), null, false);
		// onViewCreated relies on the adapter and mProgress being set here.
		mAdapter = new GiftListAdapter(view.getContext());
		mProgress = (ProgressBar) view.findViewById(DHResourceUtils.getId(
				"dalvadex_vip_gift_wait", view.getContext()));
		((ListView) view.findViewById(DHResourceUtils.getId("dalvadex_vip_gift_list", view.getContext())))
				.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mAdapter != null) {
			// A kept list refills the new adapter without another request.
			if (mList != null) { // Got the data already
				mAdapter.setPage(mList);
			} else { // The first load
				mProgress.setVisibility(View.VISIBLE);
                new Request(getActivity()).getGift(new Response<String>() {
                    @Override
					public void onSuccess(String result) {
						try {
                            // The assignment happens only after parsing succeeds. On a
                            // JSONException mList stays null, and the next view creation fetches
                            // again.
                            mAdapter.setPage(mList = new JSONArray(result));
						} catch (JSONException error) {
							error.printStackTrace();
						}
						// The spinner is hidden after any successful response, even when its body
						// failed to parse.
						mProgress.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(String message) {
						DHUIHelper.ShowToast(getActivity(), message);
					}
				});
			}
		}
	}

	public class GiftListAdapter extends ArrayAdapter<JSONObject> {
		public GiftListAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * Replaces the adapter's contents with the array's entries in order. Entries that are not
		 * JSON objects are skipped, because optJSONObject returns null for them.
		 */
		public void setPage(JSONArray list) {
			clear();
			for (int load = 0, count = list.length(); load < count; load++) {
				final JSONObject item = list.optJSONObject(load);
				if (item != null) {
					add(item);
				}
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled row views are reused, but their child views are looked up again on every
			// call.
			if (view == null) {
				view = LayoutInflater
						.from(getContext())
						.inflate(DHResourceUtils.getLayout("dalvadex_vip_fragment_gift_item",
                                getContext()),
								parent, false);
			}
            final ImageView mark = (ImageView) view
                    .findViewById(DHResourceUtils.getId("dalvadex_vip_gift_item_mark",
                            getContext()));
            final ImageView icon = (ImageView) view
                    .findViewById(DHResourceUtils.getId("dalvadex_vip_gift_item_icon",
                            getContext()));
			final JSONObject item = getItem(position);
			// optInt gives 0 for a missing "read", so a gift without that field counts as unread.
			final int read = item.optInt("read");
			if(read == 0){
				// Passes an unread gift's id to VipDisplay.set with true each time its row is
				// bound.
				VipDisplay.set(item.optString("id"), true);
			}
			mark.setVisibility(read == 0 ? View.VISIBLE : View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new VipURL(item.optString("jump")).onClick(v);
					// The click is reported only while the item still reads as unread. The mark
					// below is then re-evaluated from the item's current "read" value.
					if(item.optInt("read") == 0){
						new Request(getContext()).clickGift(item, null);
					}
					mark.setVisibility(item.optInt("read") == 0 ? View.VISIBLE : View.GONE);
				}
			});
            TextView title = (TextView) view
                    .findViewById(DHResourceUtils.getId("dalvadex_vip_gift_item_title",
                            getContext()));
			if(title != null) {
                title.setText(item.optString("title"));
            }
            TextView content = (TextView) view
                    .findViewById(DHResourceUtils.getId("dalvadex_vip_gift_item_content",
                            getContext()));
			if(content != null) {
                // isNull is true both for a missing key and for JSON null, and either case hides
                // the content view.
                if (item.isNull("content")) {
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
					content.setText(Html.fromHtml(item.optString("content")));
				}
			}
			// The loader tags the icon with this URL, so a recycled row drops a late image that
			// was meant for its previous item.
			VipImageLoader.load(item.optString("icon"), icon);
			return view;
		}
	}
}
