package com.bytedance.sdk.open.aweme.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/** The SDK's confirm dialog: a message or a content view, with one or two buttons. */
public class OpenCustomDialog {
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

        public AlertDialog create() {
            AlertDialog.Builder b = new AlertDialog.Builder(context)
                    .setPositiveButton(positiveText, positiveListener);
            if (message != null) b.setMessage(message);
            if (contentView != null) {
                if (height > 0) {
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                b.setView(contentView);
            }
            if (!onlyConfirm) b.setNegativeButton(negativeText, negativeListener);
            return b.create();
        }

        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
