/*
 * Shows a non-cancelable, centered dialog with an optional title, HTML content and up to two
 * buttons whose actions are left to caller-supplied listeners. Callers set its fields through the
 * setters before it is shown. onCreateView reads those fields to build the view from layout
 * resources looked up by name, and onStart sizes the window to 330dp wide. Each click hands its
 * listener an AlertControl bound to this instance, through which the listener may enable or
 * disable either button or dismiss the dialog; the buttons do not close it by themselves.
 */
package com.dh.platform.channel.tools.binding;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.utils.ScreenUtil;
import com.dh.platform.widget.DHBaseDialogFragment;

public class DHBindingPhoneAlert extends DialogFragment {

    private String mTitle;

    private String mContent;

    /**
     * Besides being the label, a non-null value is what makes onCreateView show the agree button
     * and attach its click handler.
     */
    private String mAgreeText;

    private String mCancelText;

    private OnAgreeClickListener mAgreeListener;

    private OnCancelClickListener mCancelListener;

    /**
     * Back presses and touches outside do not dismiss the dialog, so a listener has to call
     * closeDialog to close it.
     */
    public DHBindingPhoneAlert() {
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so values given through the
        // setters survive when the view is rebuilt.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a bare Dialog built on the activity; the title removal and background are
        // applied later in onCreateView.
        return new Dialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog mDialog = getDialog();
        final Activity activity = getActivity();
        View mView = inflater
                .inflate(DHResourceUtils.getLayout("dalvadex_binding_phone_alert", activity),
                        null, false);
        Window mWindow = mDialog.getWindow();
        // requestFeature only works before content is set on the window; DialogFragment attaches
        // the view returned here afterwards, so this call is still in time.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dalvadex_binding_phone_square", activity));
        if (mTitle != null) {
            TextView titleView = mView.findViewById(DHResourceUtils.getId("dalvadex_binding_alert_title", activity));
            titleView.setText(mTitle);
        }
        if (mContent != null) {
            TextView contentView = mView.findViewById(DHResourceUtils.getId("dalvadex_binding_alert_content", activity));
            // mContent is parsed as HTML, so tags such as <b> render as styling and literal angle
            // brackets in plain text must be escaped.
            Spanned spanned = Html.fromHtml(mContent);
            contentView.setText(new SpannableStringBuilder(spanned));
        }
        final Button agreeBtn = mView.findViewById(DHResourceUtils.getId("dalvadex_binding_alert_agree", activity));
        final Button cancelBtn = mView.findViewById(DHResourceUtils.getId("dalvadex_binding_alert_cancel", activity));
        // Both click handlers share this control; it captures the two buttons of this view, so it
        // acts only on the view currently built.
        final AlertControl control = new AlertControl() {

            @Override
            public void agreeEnable(boolean enable) {
                agreeBtn.setEnabled(enable);
            }

            @Override
            public void closeDialog() {
                DHBindingPhoneAlert.this.dismiss();
            }

            @Override
            public void cancelEnable(boolean enable) {
                cancelBtn.setEnabled(enable);
            }
        };
        // Without text, the agree button gets no label, no visibility change and no click handler;
        // the cancel button below follows the same rule.
        if (mAgreeText != null) {
            agreeBtn.setText(mAgreeText);
            agreeBtn.setVisibility(View.VISIBLE);
            agreeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null listener makes the click do nothing, which leaves the dialog open.
                    if (mAgreeListener != null) {
                        mAgreeListener.onAgree(control);
                    }
                }
            });
        }
        if (mCancelText != null) {
            cancelBtn.setText(mCancelText);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCancelListener != null) {
                        mCancelListener.onCancel(control);
                    }
                }
            });
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        // The retained-instance cleanup runs before the superclass destroys the view.
        DHBaseDialogFragment.clearDismissMessageIfRetained(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // onStart runs each time the dialog becomes visible, so the centering and 330dp width are
        // applied again after the view is rebuilt.
        super.onStart();
        Dialog mDialog = getDialog();
        Activity activity = getActivity();
        Window mWindow = mDialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ScreenUtil.dp2px(activity, 330f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * The text is read only when the view is built, but the listener field is read at each click,
     * so replacing the listener after show takes effect while new text does not.
     */
    public void setOnAgreeClickListener(String text, OnAgreeClickListener listener) {
        this.mAgreeText = text;
        this.mAgreeListener = listener;
    }

    public void setOnCancelClickListener(String text, OnCancelClickListener listener) {
        this.mCancelText = text;
        this.mCancelListener = listener;
    }

    interface OnAgreeClickListener {

        void onAgree(AlertControl control);

    }

    interface OnCancelClickListener {

        void onCancel(AlertControl control);

    }

    /**
     * Passed to both listeners so they can toggle the buttons or close the dialog without holding
     * a reference to the fragment.
     */
    interface AlertControl {

        void agreeEnable(boolean enable);

        void cancelEnable(boolean enable);

        void closeDialog();

    }
}
