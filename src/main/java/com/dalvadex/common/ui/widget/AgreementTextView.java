/*
 * Combines a checkbox with an HTML agreement text whose links can be clicked. A tap on the row or
 * on the text toggles the checkbox, except a tap that just clicked a link, which the openSpan flag
 * skips. Each change in the checked state is reported to a MessageListener as success or failure.
 * showDialog makes an action wait for agreement: if the box is already checked it reports
 * agreement at once, otherwise it opens an AgreementDialog with the same body and link color. The
 * user's answer there is written back to the checkbox and then passed on.
 */
package com.dalvadex.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.PrivacyPolicyTipsDialog;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.MessageListener;

public class AgreementTextView extends LinearLayout {

	private View dalvadex_ql_ll;
	private TextView dalvadex_ql_tv_agreement;
	private CheckBox dalvadex_ql_cb;
	
	private OnLinkClickedleListener onLinkClickedleListener;

	private View view;
	//勾选状态回调
	private MessageListener messageListener;

	/**
	 * Set by a link click and cleared by the next row or text click, so a tap on a link does not
	 * also toggle the checkbox.
	 */
	private boolean openSpan;

	/**
	 * Holds the raw HTML passed to setText so showDialog can give the same text to the dialog.
	 */
	private String body;
	/**
	 * A value of 0 means no link color was set, and the default color is used instead.
	 */
	private int textColor = 0;

	private Context mContext;

	public AgreementTextView(Context context) {
		super(context);
		init(context,null);
	}

	public AgreementTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	public AgreementTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		this.mContext = context;
		//给布局文件设置监听
		view = LayoutInflater.from(context).inflate(
				DHResourceUtils.getLayout("dalvadex_view_agreement", context), null);
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.
						MATCH_PARENT);
		addView(view, params);

		dalvadex_ql_ll = view.findViewById(DHResourceUtils.getId("dalvadex_ql_ll_agreement", context));
		dalvadex_ql_tv_agreement = view.findViewById(DHResourceUtils.getId("dalvadex_ql_tv_agreement", mContext));
		dalvadex_ql_cb = view.findViewById(DHResourceUtils.getId("dalvadex_ql_cb", mContext));
		//设置监听
		//事件监听
		dalvadex_ql_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
				Log.d("check:"+isChecked);
				if(isChecked){
					if(messageListener!=null){
						// Checking the box reports success with code 0 and an empty message, and
						// unchecking it calls onFail with an empty string.
						messageListener.onSuccess(0,"");
					}
				}else{
					if(messageListener!=null){
						messageListener.onFail("");
					}
				}
			}

		});
		View.OnClickListener onClickListener=new OnClickListener() {
			public void onClick(View v) {
				if(openSpan){
					openSpan = false;
					return;
				}
				// Toggling here fires the checked-change listener above, so the MessageListener
				// hears about taps on the row as well as on the box itself.
				dalvadex_ql_cb.setChecked(!dalvadex_ql_cb.isChecked());

			}
		};
		dalvadex_ql_ll.setOnClickListener(onClickListener);
		dalvadex_ql_tv_agreement.setOnClickListener(onClickListener);
	}

	public void hideCheckBox(){
		// The container is looked up again on each call and hidden, which does not change the
		// checked state that isChecked reports.
		View checkBoxLayout = view.findViewById(DHResourceUtils.getId("dalvadex_ql_cb_ll", mContext));
		checkBoxLayout.setVisibility(View.GONE);
	}

	public void showCheckBox(){
		View checkBoxLayout = view.findViewById(DHResourceUtils.getId("dalvadex_ql_cb_ll", mContext));
		checkBoxLayout.setVisibility(View.VISIBLE);
	}

	public boolean isChecked(){
		Log.d("isChecked:"+dalvadex_ql_cb.isChecked());
		return dalvadex_ql_cb.isChecked();
	}
	public void setChecked(boolean check){
		dalvadex_ql_cb.setChecked(check);
	}

	public void setText(String htmlText,boolean underline){
		this.body = htmlText;
		// The raw HTML is stored before rendering. LinkMovementMethod is needed so the clickable
		// spans respond to taps.
		this.dalvadex_ql_tv_agreement.setText(getClickableHtml(htmlText,underline));
		this.dalvadex_ql_tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setText(String htmlText){
		setText(htmlText, true);
	}

	public void setClickTextColor(String color){
		textColor = Color.parseColor(color);
	}

	public void setTextColor(String color){
		if(dalvadex_ql_tv_agreement!=null){
			dalvadex_ql_tv_agreement.setTextColor(Color.parseColor(color));
		}
	}
	public void setTextSize(int size){
		if(dalvadex_ql_tv_agreement!=null){
			dalvadex_ql_tv_agreement.setTextSize(size);
		}
	}
	//显示页面
	public void showPage(String url, final Activity activity){
		Log.d("agreement url:"+url);
		// Opens a PrivacyPolicyTipsDialog for the given URL, shown under a fixed fragment tag.
		PrivacyPolicyTipsDialog.newInstance(url).showDialog(activity,"PrivacyPolicyTipsDialog");
	}

	public void showDialog(final View view, final Activity activity){
		showDialog(activity, new AgreementDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(boolean agree) {

				// Agreeing replays a click on the given view so the action the user first tried
				// runs after consent. Cancelling only shows a warning toast.
				if (agree) {
					//callOnClick 直接触发点击事件
					view.callOnClick();
				} else {
					DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dalvadex_agreement_waring_str", activity));
				}
			}
		});
	}

	public void showDialog(final Activity activity, final AgreementDialog.OnButtonClickListener onButtonClickedleListener){
		// If the box is already checked, no dialog is shown and the listener gets true straight
		// away.
		if(isChecked()){
			if(onButtonClickedleListener!=null){
				onButtonClickedleListener.onButtonClick(true);
			}
		}else{
			AgreementDialog dialog = new AgreementDialog();
			dialog.setColor(textColor);
			dialog.setContent(body);
			dialog.setOnLinkClickListener(new AgreementDialog.OnLinkClickListener() {
				@Override
				public void onLinkClick(String url) {
					if(onLinkClickedleListener!=null){
						onLinkClickedleListener.onLinkClicked(url);
					}
				}
			});
			dialog.setOnButtonClickListener(new AgreementDialog.OnButtonClickListener() {
				@Override
				public void onButtonClick(boolean agree) {
					// The dialog's answer is written to the checkbox first, which also fires the
					// MessageListener, and is then passed to the caller.
					setChecked(agree);
					if(onButtonClickedleListener!=null){
						onButtonClickedleListener.onButtonClick(agree);
					}
				}
			});
			// Uses the platform fragment manager, which matches the android.app DialogFragment
			// that AgreementDialog extends.
			dialog.show(activity.getFragmentManager(),"AgreementDialog");
		}
	}

	/*
   * @purpose: 给TextView中Html片段中的超链接添加点击事件, 使Html片段中的超链接可点击
   */
	private CharSequence getClickableHtml(String htmlText,boolean underline) {

		Spanned spannedHtml = Html.fromHtml(htmlText);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		Log.d(clickableHtmlBuilder.toString());
		// Each link found in the parsed HTML is replaced in turn. With no links, the parsed text
		// is returned unchanged.
		URLSpan[] urlSpans = clickableHtmlBuilder.getSpans(0,spannedHtml.length(), URLSpan.class);
		for(final URLSpan urlSpan: urlSpans) {
			setLinkClickable(clickableHtmlBuilder, urlSpan,underline);
		}
		return clickableHtmlBuilder;
	}

	/*
	 * @purpose: 为超链接添加点击事件
	 * @param:
	 *  ---- clickableHtmlBuilder: 存放超链接内容的SpannableStringBuilder对象
	 *  ---- urlSpan: 待添加点击事件的URLSpan对象
	 */

	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan,final boolean underline) {

		final int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		final int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		final int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The default color is applied first and replaced when setClickTextColor has set a
				// value other than zero.
				ds.setColor(Color.parseColor("#f68900"));
				if(textColor != 0){
					ds.setColor(textColor);
				}
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View view) {
				// The flag is set before the listener runs, so the row click that follows is
				// skipped even if the listener throws.
				openSpan = true;
				Log.d("URL-click:"+urlSpan.getURL());
				if(onLinkClickedleListener!=null){
					onLinkClickedleListener.onLinkClicked(urlSpan.getURL());
				}
			}
		};
		// The URLSpan is removed so only the clickable span handles the tap. The replacement keeps
		// the same range and flags.
		clickableHtmlBuilder.removeSpan(urlSpan);
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}



	//Link Click Listener
	public interface OnLinkClickedleListener {
		void onLinkClicked(String url);
	}

	public void setOnLinkClickedleListener(OnLinkClickedleListener onLinkClickedleListener){
		this.onLinkClickedleListener=onLinkClickedleListener;
	}
	//设置回调的监听
	public void setMessageListener(MessageListener messageListener){
		this.messageListener=messageListener;
	}
}
