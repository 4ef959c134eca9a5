package com.lorradex.defaults;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorradex.depend.AlertDialogBuilder;
import com.lorradex.depend.AppDialog;

/** The SDK's own alert dialog, over the platform's AlertDialog. */
public class DefaultDialogBuilder implements AlertDialogBuilder {
    public final AlertDialog.Builder builder;
    public boolean canceledOnTouchOutside = true;

    public DefaultDialogBuilder(Activity activity) {
        this.builder = new AlertDialog.Builder(activity);
    }

    @Override
    public AlertDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    @Override
    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    @Override
    public AppDialog create() {
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return new AppDialog() {
            @Override
            public boolean isShowing() {
                return dialog.isShowing();
            }

            @Override
            public void show() {
                dialog.show();
            }
        };
    }
}
