/*
 * Empty subclass that exposes the v4 NotificationCompat under this package's own name.
 */
package com.kwad.sdk.dexapi.kssupport;

import android.support.v4.app.NotificationCompat;

public class SNotificationCompat extends NotificationCompat {

}
