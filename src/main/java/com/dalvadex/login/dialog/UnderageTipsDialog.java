/*
 * Shows a centered notice whose text comes from the "notice" argument, and reports back through
 * DialogCallBack when the close view is tapped. newInstance puts the text in the arguments Bundle
 * and onCreate copies it into notice. onCreateView then styles the window, turns off cancelling by
 * outside taps, and calls initview to fill the TextView, so the text is set only after onCreate
 * has read it.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.utils.DHResourceUtils;

/**
 * 未成年提示
 */
public class UnderageTipsDialog extends BaseDialogFragment implements View.OnClickListener{

    /**
     * Fired from onClick right after dismissDialog when the close view is tapped.
     */
    public interface DialogCallBack{
        void onSuccess();
    }

    /**
     * Starts empty so initview has text even without arguments; Bundle.getString replaces it with
     * null when the "notice" key is absent.
     */
    private String notice = "";

    private TextView dalvadex_dialog_underage_content;


    private DialogCallBack dialogCallBack;

    public UnderageTipsDialog()

    {
    }

    public static UnderageTipsDialog newInstance(String notice)
    {
        Bundle args= new Bundle();
        args.putString("notice", notice);
        UnderageTipsDialog fragment = new  UnderageTipsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            notice = args.getString("notice");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(DHResourceUtils.getLayout("dalvadex_dialog_underage_tips", mActivity), container, false);
        Window w = getDialog().getWindow();
        if (w != null) {
            w.setBackgroundDrawableResource(android.R.color.transparent);
            w.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = w.getAttributes();
            // Assigning the field replaces every flag already on the window with
            // FLAG_NOT_FOCUSABLE alone, rather than adding to them.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            w.setAttributes(layoutParams);

            w.setDimAmount(0.3f);

        }
        getDialog().setCanceledOnTouchOutside(false);//外部点击取消
        initview(layout);
        return layout;
    }

    private void initview(View layout) {

        dalvadex_dialog_underage_content = (TextView) layout.findViewById(DHResourceUtils.getId("dalvadex_dialog_underage_content", mActivity));

        layout.findViewById(DHResourceUtils.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);

        dalvadex_dialog_underage_content.setText(notice);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is resolved by resource name on each click, so it matches only the close view
        // wired in initview.
        if (id == DHResourceUtils.getId("dalvadex_iv_close", mActivity)) {
            dismissDialog();
            if(dialogCallBack != null){
                dialogCallBack.onSuccess();
            }

        }
    }

    /**
     * Must be set before the close tap to be notified; a null callback just skips the
     * notification.
     */
    public void setDialogCallBack(DialogCallBack dialogCallBack) {
        this.dialogCallBack = dialogCallBack;
    }
}
