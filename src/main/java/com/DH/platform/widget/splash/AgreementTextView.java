/*
 * Compound view built from an inflated layout that holds a checkbox row and an HTML text. Each
 * link in the text is styled and reports its URL to OnLinkClickedleListener. Checkbox changes go
 * to a NoticeDialog.MessageListener, as onSuccess(0, "") when checked and onFail("") when
 * unchecked. A tap on the row container flips the checkbox and so reaches the same callback.
 */
package com.dh.platform.widget.splash;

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

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;

public class AgreementTextView extends LinearLayout {
    private TextView textView;
    private CheckBox checkBox;
    private Context mContext;
    /**
     * 0 means no custom link color, so links use the fixed orange; a parsed color of fully
     * transparent black is also 0 and is treated the same way.
     */
    private int clickColor = 0;
    private OnLinkClickedleListener linkListener;
    private NoticeDialog.MessageListener messageListener;
    private View contentView;


    public AgreementTextView(Context context) {
        super(context);

        initView(context, null);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public AgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated with a null root, so the layout's own root params are dropped and this view
        // adds it with match-parent params.
        contentView = LayoutInflater.from(context).inflate(DHResourceUtils.getLayout("dh_view_agreement", context), null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(contentView, params);
        mContext = context;
        // The listener is on the row container, not on the checkbox, so taps anywhere in the row
        // toggle it.
        contentView.findViewById(DHResourceUtils.getId("dh_ql_cb_l", context)).setOnClickListener(checkBoxClickListener);
        textView = (TextView) (contentView.findViewById(DHResourceUtils.getId("dh_ql_tv_agreement", mContext)));

        checkBox = (CheckBox) contentView.findViewById(DHResourceUtils.getId("dh_ql_cb", mContext));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("check:" + isChecked);
                if (isChecked) {
                    if (messageListener != null) {
                        messageListener.onSuccess(0, "");
                    }
                } else {
                    if (messageListener != null) {
                        messageListener.onFail("");
                    }
                }
            }
        });

    }

    public void hideCheckBox() {
        contentView.findViewById(DHResourceUtils.getId("dh_ql_cb_l", mContext)).setVisibility(GONE);
    }

    public void showCheckBox() {
        contentView.findViewById(DHResourceUtils.getId("dh_ql_cb_l", mContext)).setVisibility(VISIBLE);
    }

    public boolean isChecked() {
        Log.d("isChecked:"+checkBox.isChecked());
        return checkBox.isChecked();
    }

    public void setText(String html) {
        // Links only answer taps with LinkMovementMethod set; without it the spans are drawn but
        // onClick is never reached.
        textView.setText(buildClickableText(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickTextColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException on an unknown string. The value is read
        // in updateDrawState, so it shows at the next redraw of the links.
        clickColor = Color.parseColor(colorString);
    }

    public void setTextColor(String colorString) {
        if (textView != null) {
            textView.setTextColor(Color.parseColor(colorString));
        }
    }

    public void setTextSize(int size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /**
     * 为链接设置点击事件和样式
     */
    private void setClickableSpan(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // The new span copies the URLSpan range and flags and takes the place of the URLSpan.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {// 改变文字的color、underline等
                super.updateDrawState(ds);
                //这一行是设置超连接的颜色的，可以根据实际需求做修改
                ds.setColor(Color.parseColor("#f68900"));
                if (clickColor != 0) {
                    ds.setColor(clickColor);
                }
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                Log.d("URL-click:" + urlSpan.getURL());

                if (linkListener != null) {
                    linkListener.onLinkClicked(urlSpan.getURL());
                }
            }
        };
        // Removing the URLSpan leaves the new ClickableSpan as the span over that text that
        // handles taps, so the URL goes to the listener rather than to the URLSpan's own click
        // handling.
        clickableHtmlBuilder.removeSpan(urlSpan);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * 查找url
     */
    private CharSequence buildClickableText(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        Log.d(clickableHtmlBuilder.toString());

        // The whole text is searched and each anchor is replaced in turn. For example, "<a
        // href='a.html'>Terms</a>" becomes "Terms" with one clickable span, while text without
        // anchors comes back unchanged.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setClickableSpan(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    public void setOnLinkClickedleListener(OnLinkClickedleListener onLinkClickedleListener) {
        this.linkListener = onLinkClickedleListener;
    }

    public interface OnLinkClickedleListener {
        void onLinkClicked(String url);
    }

    private View.OnClickListener checkBoxClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == DHResourceUtils.getId("dh_ql_cb_l", mContext)) {
                // 改变selected状态
                checkBox.setChecked(!checkBox.isChecked());
            }

        }
    };


    public void setMessageListener(NoticeDialog.MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
