package com.lorradex.depend;

import android.content.DialogInterface;

/** Builds the SDK's alert dialogs; a host may give its own through a DialogProvider. */
public interface AlertDialogBuilder {
    AlertDialogBuilder setTitle(String title);

    AlertDialogBuilder setMessage(String message);

    AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener);

    AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener);

    AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel);

    AppDialog create();
}
