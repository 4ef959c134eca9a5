/*
 * A password field with a show/hide toggle button, a 20-character cap and a clear icon on its
 * right edge. init inflates the layout and wires the toggle, whose masked or plain state is kept
 * in the button's tag. It also adds a TextWatcher that notifies the listener, truncates text
 * longer than 20 characters, and shows the clear icon only when the text is not empty. Tapping the
 * right drawable through DrawableUtil empties the field. The public methods read and write the
 * inner EditText, and getText trims the result.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.common.utils.DrawableUtil;

public class PasswordEditText extends LinearLayout {

    /**
     * Package-private, so other classes in this package can reach the inner views directly.
     */
    EditText dalvadex_view_edittext;
    ImageButton dalvadex_view_edittext_btn;
    View dalvadex_view_edittext_layout;
    private View view;
    private EditTextChangedListener editTextChangedListener;
    private Context mContext;

    public PasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The maximum length, enforced in onTextChanged. Pasted or typed text beyond it is cut off.
     */
    int edittextlen = 20;

    void init(Context context, AttributeSet attrs) {
        mContext = context;
        // 将自定义组件布局文件加载到该自定义组件中
        view = LayoutInflater.from(context).inflate(DHResourceUtils.getLayout("dalvadex_view_et_password", context), null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        addView(view, params);
        dalvadex_view_edittext = view.findViewById(DHResourceUtils.getId("dalvadex_view_pwd_edittext", mContext));
        dalvadex_view_edittext_layout = view.findViewById(DHResourceUtils.getId("dalvadex_view_edittext_layout", mContext));
        dalvadex_view_edittext_btn = view.findViewById(DHResourceUtils.getId("dalvadex_view_edittext_btn", mContext));
        dalvadex_view_edittext_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 切换密码的明文/密文显示
                if (dalvadex_view_edittext_btn.getTag().toString().equals("close")) {
                    dalvadex_view_edittext_btn.setTag("show");
                    dalvadex_view_edittext
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());

                    dalvadex_view_edittext_btn.setImageResource(DHResourceUtils.getDrawable("dalvadex_pwd_show_bg", mContext));

                }else {
                    dalvadex_view_edittext_btn.setTag("close");
                    dalvadex_view_edittext
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    dalvadex_view_edittext_btn.setImageResource(DHResourceUtils.getDrawable("dalvadex_pwd_close_bg", mContext));
                }
                // 光标移到末尾
                int index = dalvadex_view_edittext.getText().length();
                dalvadex_view_edittext.setSelection(index);
            }
        });
        final DrawableUtil drawableUtil = new DrawableUtil(dalvadex_view_edittext);
        dalvadex_view_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                // The listener fires before truncation, so text that is over the cap notifies it
                // twice: once here and once for the truncating setText.
                if (editTextChangedListener != null) {
                    editTextChangedListener.onEditTextChanged();
                }
                // Pasting to 23 characters resets the text to its first 20 with the cursor at 20.
                // That setText re-enters this method with 20 characters, which passes this check,
                // so the recursion stops after one level.
                if (content.length() > edittextlen) {
                    dalvadex_view_edittext.setText(content.subSequence(0,
                            edittextlen));
                    dalvadex_view_edittext.setSelection(edittextlen);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including truncation and clearing, so the clear icon
                // always reflects whether the field is empty.
                drawableUtil.setOnRightVisible(s.length() > 0);
            }
        });

        // Hidden at first and shown by afterTextChanged once any text is entered.
        drawableUtil.setOnRightVisible(false);
        drawableUtil.setOnDrawableListener(new DrawableUtil.OnDrawableListener() {
            @Override
            public void onRight(View v, Drawable right) {
                // Clearing goes back through the watcher, which hides the clear icon again.
                dalvadex_view_edittext.setText("");
                dalvadex_view_edittext.setSelection(0);
            }

            @Override
            public void onLeft(View v, Drawable left) {

            }
        });
    }

    public void setHint(String hint) {
        if (dalvadex_view_edittext != null)
            dalvadex_view_edittext.setHint(hint);
    }

    /**
     * Leading and trailing spaces are dropped from the returned password.
     */
    public String getText() {
        if (dalvadex_view_edittext != null)
            return dalvadex_view_edittext.getText().toString().trim();
        else
            return "";
    }

    public void setText(String text) {
        if (dalvadex_view_edittext != null)
            dalvadex_view_edittext.setText(text);
    }

    public void setEditTextChangedListener(EditTextChangedListener editTextChangedListener) {
        this.editTextChangedListener = editTextChangedListener;
    }
}
