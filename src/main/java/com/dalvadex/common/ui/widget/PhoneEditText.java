/*
 * A phone number input that formats digits into 3-4-4 groups separated by spaces, such as "123
 * 4567 8901", shown as at most 13 characters. The TextWatcher strips the spaces and reinserts them
 * when a single character is typed after position 0, then trims the display to 13 characters.
 * After each change it reports success to the MessageListener when exactly 11 digits are present,
 * and failure otherwise. A tap on the right drawable clears the field. getPhoneNum returns the
 * digits without spaces, and getPhoneNumStr returns the text as displayed.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.common.utils.DrawableUtil;
import com.dalvadex.login.common.listener.MessageListener;

public class PhoneEditText extends LinearLayout {

    private View view;
    private EditText mEditText;
    private Drawable mClearDrawable;
    private TextView mTextView;
    private MessageListener messageListener;

    public PhoneEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 将自定义组件布局文件加载到该自定义组件中
        view = LayoutInflater.from(context).inflate(DHResourceUtils.getLayout("dalvadex_phone_et_view", context), null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        addView(view, params);
        mEditText = (EditText) view.findViewById(DHResourceUtils.getId("dalvadex_et_phone", context));
        mTextView = (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_et_phone_num", context));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed first, so the positions below count digits only.
                String phoneStr = s.toString().replaceAll(" ","");
                StringBuffer str = new StringBuffer();
                // 按 3-4-4 格式插入空格
                if (start != 0 && count == 1) {
                    for (int i = 0; i < phoneStr.length(); i++) {
                        if (i == 2 || i == 6) {
                            str.append(phoneStr.charAt(i));
                            str.append(" ");
                        } else {
                            str.append(phoneStr.charAt(i));
                        }
                    }
                    // This setText re-enters onTextChanged with start 0, so the nested call skips
                    // this branch and cannot loop. It still notifies the listener, though, so one
                    // keystroke can report to it more than once.
                    mEditText.setText(str);
                    // The cursor is placed at the end, capped at 13 so it stays inside the trimmed
                    // text.
                    mEditText.setSelection(str.length()>13?13:str.length());
                }
                // str is filled only in the formatting branch, so this cap applies only after a
                // single typed character. Twelve digits format to "123 4567 8901 2" with 14
                // characters, which is cut to the first 13.
                if (str.length() >= 13){
                    mEditText.setText(str.subSequence(0,13));
                    mEditText.setSelection(13);
                }
                if (messageListener != null){
                    // Input is complete when exactly 11 digits remain after the spaces are
                    // stripped.
                    if (getPhoneNum().length() == 11){
                        messageListener.onSuccess(0,"手机号码输入完成");
                    }else {
                        messageListener.onFail("手机号码输入未完成");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        DrawableUtil drawableUtil = new DrawableUtil();
        // The EditText is passed in here together with the listener, so taps on its right drawable
        // reach onRight.
        drawableUtil.setOnDrawableListener(mEditText, new DrawableUtil.OnDrawableListener() {
            @Override
            public void onRight(View v, Drawable right) {
                mEditText.setText("");
                mEditText.setSelection(0);
            }

            @Override
            public void onLeft(View v, Drawable left) {

            }
        });
    }

    /**
     * Keeps the left, top and bottom compound drawables and replaces only the right one.
     */
    private void setDrawableRightVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        mEditText.setCompoundDrawables(mEditText.getCompoundDrawables()[0],
                mEditText.getCompoundDrawables()[1],
                right,
                mEditText.getCompoundDrawables()[3]);
    }

    public void setTextHint(CharSequence hint){
        mEditText.setHint(hint);
    }

    public void hideLeftCode(){
        mTextView.setVisibility(View.GONE);
    }

    public void hideRightButton(){
        setDrawableRightVisible(false);
    }

    /**
     * Includes the formatting spaces, unlike getPhoneNum.
     */
    public String getPhoneNumStr(){
        return mEditText.getText().toString();
    }

    public String getPhoneNum(){
        return mEditText.getText().toString().replaceAll(" ","");
    }

    public void setMessageListener(MessageListener messageListener){
        this.messageListener = messageListener;
    }
}
