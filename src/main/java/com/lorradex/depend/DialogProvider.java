package com.lorradex.depend;

import android.app.Activity;

/** The host's own dialogs for the SDK. */
public interface DialogProvider {
    AlertDialogBuilder createBuilder(Activity activity);
}
