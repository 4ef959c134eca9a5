/*
 * A six-cell verification code input, where a single EditText receives the typed text and six
 * TextViews each mirror one character of it. init inflates the layout, collects the six cells and
 * the input field, focuses the field, toggles the soft keyboard, and attaches the text watcher and
 * a touch throttle. On every change, afterTextChanged copies the whole text into inputContent,
 * tells the listener whether it is complete (six or more characters) or not, and then redraws each
 * cell with its character and a checked or normal background. clearText and getEditContent both
 * work through that same field and state.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.utils.DHResourceUtils;

public class ChaptchachaEditText extends LinearLayout {

    private View view;
    /**
     * The only view that takes keystrokes; the six cells only display what it holds.
     */
    private EditText dalvadex_view_et_chaptcha;
    /**
     * Cell i shows character i of the input, so the array size of 6 must match the loop bound in
     * afterTextChanged.
     */
    private TextView[] textViews;
    /**
     * Updated only in afterTextChanged, so it stays null until the text first changes.
     */
    private String inputContent;
    private InputCompleteListener inputCompleteListener;
    /**
     * Time in ms of the last ACTION_DOWN, whether consumed or passed, read by the touch throttle.
     */
    private long lastTime = 0L;
    private Context mContext;

    public ChaptchachaEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ChaptchachaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChaptchachaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // 将自定义组件布局文件加载到该自定义组件中
        view = LayoutInflater.from(context).inflate(DHResourceUtils.getLayout("dalvadex_view_et_chaptcha", context), null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        addView(view, params);
        // The ids _1 to _6 must be stored at indexes 0 to 5 in order, because afterTextChanged
        // maps input position i to textViews[i].
        textViews = new TextView[6];
        textViews[0] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_1", context));
        textViews[1] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_2", context));
        textViews[2] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_3", context));
        textViews[3] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_4", context));
        textViews[4] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_5", context));
        textViews[5] = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_6", context));
        dalvadex_view_et_chaptcha = view.findViewById(DHResourceUtils.getId("dalvadex_view_et_chaptcha_input", context));
        //设置可获得焦点
        dalvadex_view_et_chaptcha.setFocusable(true);
        dalvadex_view_et_chaptcha.setFocusableInTouchMode(true);
        //请求获得焦点
        dalvadex_view_et_chaptcha.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's current state rather than forcing it open, so it
        // shows the keyboard only if it is hidden at this moment.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // textWatcher already holds its listener here, because field initializers run after
        // super() and before init is called.
        dalvadex_view_et_chaptcha.addTextChangedListener(textWatcher);
        // 500ms 内的连续按下被拦截
        dalvadex_view_et_chaptcha.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is throttled, and other actions always pass through. Downs at
                // 1000 and 1300 ms differ by 300 < 500, so the second is consumed. Because
                // lastTime also moves to 1300, a third down at 1700 is consumed too.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime < 500) {
                        lastTime = currentTime;
                        // Returning true consumes the event, so the EditText does not handle that
                        // tap.
                        return true;
                    }
                    lastTime = currentTime;
                }
                return false;
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        /**
         * 输入框内容改变的时候会回调
         * @param s 改变后的所有内容
         * @param start 开始输入的位置
         * @param before 被替换的原字符数
         * @param count 一次性输入的内容个数
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Logs every change, including the typed characters.
            Log.d("CharSequence:"+s+"  start:"+start+"  before:"+before+"  count:"+count);
        }
        /**
         * 输入框内容改变之前的回调
         * @param s 所有内容
         * @param start 开始的位置
         * @param count 编辑字符串中将要被新字符串替换的字符数
         * @param after 添加的新字符数
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 输入框内容改变之后的回调
         * @param s 输入框中的总内容
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the full current text from the field, so inputContent always holds the whole
            // code and not just the changed part.
            inputContent = dalvadex_view_et_chaptcha.getText().toString();
            if (inputCompleteListener!=null){
                // Called on every change. "12345" reports invalidContent("12345") and "123456"
                // reports inputComplete. Text longer than six characters also counts as complete,
                // but only its first six characters appear in the cells.
                if (inputContent.length() >= 6) {
                    inputCompleteListener.inputComplete(inputContent);
                }else{
                    inputCompleteListener.invalidContent(inputContent);
                }
            }
            // For input "12", cells 0 and 1 show "1" and "2" with the checked background, and
            // cells 2 to 5 are emptied with the normal background.
            for (int i = 0; i < 6; i++) {
                if (i < inputContent.length()) {
                    textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                    textViews[i].setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_checked",mContext));
                } else {
                    textViews[i].setText("");
                    textViews[i].setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_chaptcha_et_bg_nor",mContext));
                }
            }
        }
    };

    /**
     * Both callbacks are driven from afterTextChanged, and exactly one of them fires per text
     * change while a listener is set.
     */
    public static interface InputCompleteListener{
        public void inputComplete(String inputContent);

        public void invalidContent(String inputContent);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener){
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The emptied text passes through afterTextChanged, which calls invalidContent("") and resets
     * all six cells.
     */
    public void clearText(){
        dalvadex_view_et_chaptcha.setText("");
    }

    /**
     * Returns null if the text has never changed.
     */
    public String getEditContent(){
        return inputContent;
    }
}
