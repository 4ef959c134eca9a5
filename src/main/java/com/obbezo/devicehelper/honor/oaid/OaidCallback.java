package com.obbezo.devicehelper.honor.oaid;

import android.os.IInterface;

/**
 * The callback a caller registers with the Honor OAID service; it is sent as its binder.
 */
public final class OaidCallback {
    private OaidCallback() {
    }

    public interface IOaidCallback extends IInterface {
    }
}
