package com.bytedance.sdk.open.aweme.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/** The SDK's confirm dialog: a message or a content view, with one or two buttons. */
public class OpenCustomDialog extends AlertDialog {
    protected OpenCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private View contentView;
        private int height;
        private boolean onlyConfirm;
        private CharSequence positiveText = "确定";
        private CharSequence negativeText = "取消";
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOnlyConfirm(boolean onlyConfirm) {
            this.onlyConfirm = onlyConfirm;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener l) {
            this.positiveListener = l;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener l) {
            this.negativeListener = l;
            return this;
        }

        public OpenCustomDialog create() {
            OpenCustomDialog d = new OpenCustomDialog(context);
            d.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (message != null) d.setMessage(message);
            if (contentView != null) {
                if (height > 0) {
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                d.setView(contentView);
            }
            if (!onlyConfirm) d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return d;
        }

        public OpenCustomDialog show() {
            OpenCustomDialog d = create();
            d.show();
            return d;
        }
    }
}
