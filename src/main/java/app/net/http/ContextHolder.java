package app.net.http;

import android.content.Context;

/** The application context the security SDK's collectors read from. */
public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();
    public volatile Context context;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
