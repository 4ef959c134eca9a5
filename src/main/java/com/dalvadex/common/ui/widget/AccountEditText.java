/*
 * Wraps an inflated layout into a reusable account input made of a text field and an image button.
 * Every constructor calls init, which looks up the child views by resource name, makes the button
 * switch the text between masked and plain, installs a character filter and a length cap, and adds
 * a clear icon that shows only while the field has text. Each text change is passed to an optional
 * listener set through setEditTextChangedListener, and getText returns the content trimmed.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.common.utils.DrawableUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountEditText extends LinearLayout {
    private Context mContext;
    private EditText dalvadex_view_edittext;
    private View dalvadex_view_edittext_layout;
    private ImageButton dalvadex_view_edittext_btn;
    private View view;
    private EditTextChangedListener editTextChangedListener;
    private boolean resetText;
    private String inputAfterText;
    private int cursorPos;
    /**
     * Used only once, when init builds the LengthFilter, so changing it after construction does
     * not change the cap on the field.
     */
    private int edittextlen=30;//输入框最大字数，默认30


    public AccountEditText(Context context, int edittextlen) {
        super(context);
        this.edittextlen = edittextlen;
        // The cap is assigned before init so the LengthFilter built there uses the caller's value
        // and not the default of 30.
        init(context,null);
    }

    public AccountEditText(Context mContext) {
        super(mContext);
        init(mContext,null);
    }
    public AccountEditText(Context mContext, AttributeSet  attrs) {
        super(mContext, attrs);
        init(mContext,attrs);
    }
    public AccountEditText(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init(context,attributeset);
    }

    private void init(Context context, AttributeSet attributeset)
    {
        this.mContext = context;
        //给布局文件设置监听
        view = LayoutInflater.from(context).inflate(
                DHResourceUtils.getLayout("dalvadex_view_et_account", context), null);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.
                        MATCH_PARENT);
        // The inflated layout fills this LinearLayout in both directions, so the wrapper's own
        // size decides the field's size.
        addView(view, params);
        dalvadex_view_edittext = (EditText) view.findViewById(DHResourceUtils.getId("dalvadex_view_edittext", mContext));
        dalvadex_view_edittext.setInputType( InputType.TYPE_CLASS_TEXT);//文本输入类型
        dalvadex_view_edittext_layout = view.findViewById( DHResourceUtils.getId("dalvadex_view_edittext_layout", mContext));
        dalvadex_view_edittext_btn = (ImageButton) view.findViewById(DHResourceUtils.getId("dalvadex_view_edittext_btn", mContext));
        dalvadex_view_edittext_btn.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                   // The button's tag holds the current mode: "close" switches to readable text
                   // and sets the tag to "show", and any other tag masks the text and sets it back
                   // to "close".
                   if(dalvadex_view_edittext_btn.getTag().toString().equals("close")){
                       //内容可见
                       dalvadex_view_edittext_btn.setTag("show");
                       dalvadex_view_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                       dalvadex_view_edittext_btn.setImageResource(DHResourceUtils.getDrawable("dalvadex_pwd_close_bg", mContext));
                   }else{
                       //不可见
                       dalvadex_view_edittext_btn.setTag("close");
                       dalvadex_view_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                       dalvadex_view_edittext_btn.setImageResource(DHResourceUtils.getDrawable("dalvadex_pwd_show_bg", mContext));
                   }
                   // Changing the transformation method moves the cursor, so it is put back at the
                   // end of the current text.
                   dalvadex_view_edittext.setSelection(dalvadex_view_edittext.getText().length());
               }
           }

        );
        // The character filter runs first and the LengthFilter second, so a chunk is checked for
        // allowed characters before it is cut to fit the length cap.
        dalvadex_view_edittext.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(edittextlen)});

        //设置监听
        DrawableUtil drawableUtil=new DrawableUtil(dalvadex_view_edittext);
        dalvadex_view_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(editTextChangedListener!=null){
                    // This fires on every change, including setText calls from code and clearing
                    // through the right icon.
                    editTextChangedListener.onEditTextChanged();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the content: it shows after any change that leaves text
                // in the field and hides once the field is empty.
                drawableUtil.setOnRightVisible(s.length()>0);
            }
        });
        // Hidden at first because the field starts empty and afterTextChanged has not run yet.
        drawableUtil.setOnRightVisible(false);
        drawableUtil.setOnDrawableListener(new DrawableUtil.OnDrawableListener() {
            @Override
            public void onRight(View v, Drawable right) {
                // Clearing the text triggers afterTextChanged, which hides the icon again, and the
                // cursor goes back to position 0.
                dalvadex_view_edittext.setText("");
                dalvadex_view_edittext.setSelection(0);
            }
            @Override
            public void onLeft(View v, Drawable left) {

            }
        });
    }
    public void setHint(String text){
        if(dalvadex_view_edittext!=null){
            dalvadex_view_edittext.setHint(text);
        }
    }
    public String getText(){
        if(dalvadex_view_edittext!=null){
            // Leading and trailing whitespace is removed, so "  abc " comes back as "abc".
            return dalvadex_view_edittext.getText().toString().trim();
        }else{
            return  "";
        }
    }
    public void setText(String text){
        if(dalvadex_view_edittext!=null){
            dalvadex_view_edittext.setText(text);
        }else{
            Log.d("dalvadex_view_edittext is null");
        }
    }

    public void setEditTextChangedListener(EditTextChangedListener editTextChangedListener) {
        this.editTextChangedListener = editTextChangedListener;
    }

    InputFilter inputFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9~!@#$%^&*.\\u4E00-\\u9FA5_]");
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            if(!matcher.find()){
                return null;
            }else{
                return "";
            }
        }
    };
}
