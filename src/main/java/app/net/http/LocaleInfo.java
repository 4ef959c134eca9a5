/*
 * Reports the device locale as the language code, a separator string and the country code, read
 * from the context that ContextHolder holds.
 */
package app.net.http;

import android.content.Context;

import com.volcengine.mobsecBiz.matrix.pgla;

import java.util.Locale;

final class LocaleInfo extends Providers.Provider {
    @Override
    public final Object provide(long code, String text, Object arg) throws Throwable {
        Context context = ContextHolder.getInstance().getContext();
        String localeTag = null;
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();
            Object separator = (String) pgla.a(16777217, 0, 0L, "", new byte[]{29});
            // Any failure, including a null context, leaves localeTag null, and that null is still
            // passed to ValueWrapper.wrap. An empty country gives the language followed only by
            // the separator.
            localeTag = "" + language + separator + country;
        } catch (Throwable th) {
        }
        return ValueWrapper.wrap(localeTag);
    }
}
