/*
 * Shows an agreement prompt as a retained DialogFragment that the user cannot cancel. Callers set
 * the title, HTML content, link color and two listeners before showing it. onCreateView reads
 * these fields, replaces each HTML link with a clickable span that passes its URL to the link
 * listener, and wires the agree and cancel buttons so they report the choice and then dismiss.
 * onStart centers the window at a fixed width with the height fitted to its content.
 */
package com.dalvadex.common.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.utils.ScreenUtil;

public class AgreementDialog extends DialogFragment {

	private String mTitle;
	
	private String mContent;
	
	private OnLinkClickListener mLinkListener;
	
	private OnButtonClickListener mButtonListener;

	private int mColor = 0;
	
	public AgreementDialog() {
		// Back presses and outside taps do not dismiss it, so the two buttons are the only way to
		// close it.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings are held in plain fields and not in an arguments bundle, so keeping the
		// instance across configuration changes keeps the listeners and content.
		setRetainInstance(true);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog mDialog = getDialog();
		final Activity activity = getActivity();
		View mView = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_agreement", activity), null, false);
		Window mWindow = mDialog.getWindow();
		// The title feature is requested while the view is being built, before the view is
		// returned to be attached.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dalvadex_dialog_bg", activity));

		if (mTitle != null) {
			TextView tvTitle = (TextView) mView.findViewById(DHResourceUtils.getId("dalvadex_tv_agreement_title", activity));
			tvTitle.setText(mTitle);
		}
		if (mContent != null) {
			TextView tvContent = (TextView) mView.findViewById(DHResourceUtils.getId("dalvadex_tv_agreement_content", activity));
			Spanned spanned = Html.fromHtml(mContent);
			SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
			URLSpan[] spans = spannable.getSpans(0, spanned.length(), URLSpan.class);
			for (final URLSpan urlSpan : spans) {
				int start = spannable.getSpanStart(urlSpan);
				int end = spannable.getSpanEnd(urlSpan);
				int flag = spannable.getSpanFlags(urlSpan);
				ClickableSpan c = new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// A color of 0 means none was set, and the default string color is used
						// instead. For that reason a color whose int value is 0 cannot be chosen.
						if(mColor != 0){
							ds.setColor(mColor);
						}else{
							ds.setColor(Color.parseColor("#f68900"));
						}
					    ds.setUnderlineText(false);
					}
					@Override
					public void onClick(View widget) {
						if (mLinkListener != null) {
							mLinkListener.onLinkClick(urlSpan.getURL());
						}
					}
				};
				// The clickable span replaces the link span over its exact range and flags, so clicks
				// reach mLinkListener with the link's URL.
				spannable.removeSpan(urlSpan);
				// The clickable span takes over the link span's exact range and flags, so the text
				// looks the same but clicks go to mLinkListener.
				spannable.setSpan(c, start, end, flag);
			}
			tvContent.setText(spannable);
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
		}

		for (String s : new String[]{"dalvadex_agreement_btn_agree", "dalvadex_agreement_btn_cancel"}) {
			// The choice comes from the id suffix: "dalvadex_agreement_btn_agree" gives true and
			// "dalvadex_agreement_btn_cancel" gives false.
			final boolean agree = s.endsWith("_agree");
			View v = mView.findViewById(DHResourceUtils.getId(s, activity));
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mButtonListener != null) {
						mButtonListener.onButtonClick(agree);
					}
					// The dialog closes after the listener runs, whichever button was pressed.
					dismiss();
				}
			});
		}
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog mDialog = getDialog();
		Activity activity = getActivity();
		Window mWindow = mDialog.getWindow();
		// 初始化dialog的宽高
		mWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = mWindow.getAttributes();
		// A width of 330 dp is converted to pixels through ScreenUtil, so the dialog keeps the
		// same physical width across screen densities.
		params.width = ScreenUtil.dp2px(activity, 330.0F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);
	}

	public void setColor(int color){
		mColor = color;
	}

	public void setColor(String color){
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		mColor = Color.parseColor(color);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String text) {
		if (text != null) {
			// If the two-character marker appears after the start, everything up to and including
			// it is replaced by a fixed prefix and a line break. For example, "abc同意xyz" becomes
			// the prefix, "<br/>" and "xyz". A marker at index 0, or no marker at all, leaves the
			// text as it is.
			int idx = text.indexOf("同意");
			if (idx > 0) {
				text = "请您在下一步前阅读并同意<br/>" + text.substring(idx + 2);
			}
		}
		mContent = text;
	}

	public interface OnLinkClickListener {
		void onLinkClick(String url);
	}

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		this.mLinkListener = listener;
	}

	public interface OnButtonClickListener {
		void onButtonClick(boolean agree);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		this.mButtonListener = listener;
	}
}
