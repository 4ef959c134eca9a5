// Stands for the analytics SDK's (cn.belnoro.android, not served) OAID holder: the OAID given by
// the app, sent with each event.
package cn.belnoro.android.oaid;

import android.content.Context;

public class OaidHelper {

    private static volatile String oaid;

    public static void setOaid(Context context, String value) {
        oaid = value;
    }

    public static String getOaid() {
        return oaid;
    }
}
