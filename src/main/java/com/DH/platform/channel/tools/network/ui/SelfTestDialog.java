/*
 * A non-cancelable dialog fragment that serves as the page for a SelfTestHandler. It forwards the
 * back key, the close icon, the stop label and the main button to the handler, and the handler
 * drives the views through the SelfTestInterface setters and state(). show(Activity, handler) must
 * set the handler before the fragment is created. onCreateView calls handler.onStart only after
 * every view is bound, so the first texts land on real views. The dialog closes itself only when
 * the handler calls close().
 */
package com.dh.platform.channel.tools.network.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.platform.widget.DHBaseDialogFragment;

public class SelfTestDialog extends DialogFragment implements SelfTestInterface {
    protected TextView mBreak;
    protected TextView mTitle;
    protected Button mButton;
    protected ImageView mImage;
    protected ImageView mClose;
    protected TextView mMessage;

    protected SelfTestHandler mHandler;
    protected AnimationDrawable mLoading;

    public SelfTestDialog() {
        super();
        this.setCancelable(false);
    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);
        // The retained instance keeps the handler and views across configuration changes instead
        // of building a new fragment.
        this.setRetainInstance(true);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public void onDestroyView() {
        DHBaseDialogFragment.clearDismissMessageIfRetained(this);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(final Bundle state) {
        // The back key is routed to the handler's close logic instead of dismissing the dialog, so
        // a running test gets the same two-press confirmation as the close icon.
        return new Dialog(this.getActivity()) {
            @Override
            public void onBackPressed() {
                if (SelfTestDialog.this.mHandler != null) {
                    SelfTestDialog.this.mHandler.onClose(SelfTestDialog.this);
                }
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle state) {
        final Dialog dialog = this.getDialog();
        final Activity activity = this.getActivity();
        final View root = inflater.inflate(DHResourceUtils.getLayout(
                "dalvadex_network_selftest_dialog", activity
        ), null, false);

        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dh_dialog_bg", activity));

        this.mTitle = (TextView) root.findViewById(DHResourceUtils.getId("dh_selftest_title", activity));
        this.mBreak = (TextView) root.findViewById(DHResourceUtils.getId("dh_selftest_break", activity));
        this.mImage = (ImageView) root.findViewById(DHResourceUtils.getId("dh_selftest_image", activity));
        this.mClose = (ImageView) root.findViewById(DHResourceUtils.getId("dh_selftest_close", activity));
        this.mButton = (Button) root.findViewById(DHResourceUtils.getId("dh_selftest_button", activity));
        this.mMessage = (TextView) root.findViewById(DHResourceUtils.getId("dh_selftest_message", activity));

        this.mBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SelfTestDialog.this.mHandler != null) {
                    SelfTestDialog.this.mHandler.onBreak(SelfTestDialog.this);
                }
            }
        });

        this.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SelfTestDialog.this.mHandler != null) {
                    SelfTestDialog.this.mHandler.onClose(SelfTestDialog.this);
                }
            }
        });

        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (SelfTestDialog.this.mHandler != null) {
                    SelfTestDialog.this.mHandler.onClick(SelfTestDialog.this);
                }
            }
        });

        // The image's background must be an AnimationDrawable, or this cast fails.
        this.mLoading = (AnimationDrawable) this.mImage.getBackground();
        if (this.mHandler != null) {
            this.mHandler.onStart(this);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = this.getDialog();
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = window.getAttributes();
        // The width is 330 dp converted to pixels, so a density of 2.0 gives 660 px.
        params.width = (int) (330 * this.getResources().getDisplayMetrics().density);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void show(final Activity parent, final String tag) {
        this.show(parent.getFragmentManager(), tag);
    }

    public void show(final Activity parent, final SelfTestHandler handler) {
        this.mHandler = handler;
        // The tag combines the class with the identity hash, so each dialog instance is added to
        // the fragment manager under its own tag.
        this.show(parent, this.getClass() + "@" + System.identityHashCode(this));
    }

    @Override
    public void close() {
        this.dismiss();
    }

    @Override
    public void state(final Boolean state) {
        if (this.mBreak != null) {
            if (state != null && state) {
                if (this.mBreak.getText().length() > 0) {
                    this.mBreak.setVisibility(View.VISIBLE);
                }
            } else {
                this.mBreak.setVisibility(View.GONE);
            }
        }

        if (this.mButton != null) {
            this.mButton.setEnabled(state != null && !state.booleanValue());
        }

        if (this.mLoading != null) {
            if (state != null && state) {
                this.mLoading.start();
            } else {
                this.mLoading.stop();
            }
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (this.mTitle != null && title != null) {
            this.mTitle.setText(title);
        }
    }

    @Override
    public void setBreak(final CharSequence button) {
        if (this.mBreak != null && button != null) {
            this.mBreak.setText(button);
        }
    }

    @Override
    public void setButton(final CharSequence button) {
        if (this.mButton != null && button != null) {
            this.mButton.setText(button);
        }
    }

    @Override
    public void setMessage(final CharSequence message) {
        if (this.mMessage != null && message != null) {
            this.mMessage.setText(message);
        }
    }
}
