/*
 * Static helpers hand a Runnable to one of the handlers kept by HandlerHolder: the background
 * handler, the worker handler, or the default handler, either at once or after a delay. Each
 * method first offers the call to PatchProxy under its own method key. A non-null result means a
 * patch has already handled the call, so the original post is skipped. No state is kept here apart
 * from the redirect field that the patching library fills.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HandlerPoster {
    /**
     * Stays null until a patch is installed; once set, PatchProxy can take over each of the calls
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void postToBackground(Runnable runnable) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean proceed = true;
        if (PatchProxy.proxy(new Object[] { runnable }, null, redirect, true, "6270f0ffc2ee7ed48cab19b5b0d781dc") != null) {
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        HandlerHolder.getBackgroundHandler().post(runnable);
    }
    
    public static void postToWorker(Runnable runnable) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean proceed = true;
        if (PatchProxy.proxy(new Object[] { runnable }, null, redirect, true, "28e31d8cee2b9f0e4610c05c77becd6c") != null) {
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        HandlerHolder.getWorkerHandler().post(runnable);
    }
    
    public static void postDelayed(Runnable runnable, long delayMillis) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean proceed = true;
        // The delay is boxed so that the argument array matches the parameter list a patch
        // receives.
        if (PatchProxy.proxy(new Object[] { runnable, new Long(delayMillis) }, null, redirect, true, "d81f7796c01cce6ef97c3f65d90bbd32") != null) {
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        HandlerHolder.defaultHandler.postDelayed(runnable, delayMillis);
    }
    
    public static void post(Runnable runnable) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        boolean proceed = true;
        if (PatchProxy.proxy(new Object[] { runnable }, null, redirect, true, "c68c2047f7f6c14d91d0e44d71a61e62") != null) {
            proceed = false;
        }
        if (!proceed) {
            return;
        }
        HandlerHolder.defaultHandler.post(runnable);
    }
}
