/*
 * Combines several ModuleExtension sources behind a single ModuleExtension. One source is built in
 * and reads asset names and calls Class.forName; others are created by reflection from class names
 * at construction, and more can be added later. getModules merges every source's module names
 * without duplicates, and loadClass asks the sources in list order and returns the first non-null
 * class. Each of these methods first lets the Robust redirect handle the call and returns its
 * result if it does. The single instance is built eagerly in INSTANCE.
 */
package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionManager implements ModuleExtension {
    private static final String TAG = "ExtManager";

    // Robust hot-patch redirect; when a patch is installed, calls are forwarded to it
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each name here must have a public no-argument constructor and implement ModuleExtension;
     * otherwise the constructor skips it with a warning.
     */
    private static final String[] extensionClassNames = new String[]{"com.bytedance.ttgame.tob.framework.service.extension.zeus.ZeusExtension"};

    /**
     * Built during class initialization, so the named extension classes are loaded the first time
     * ExtensionManager is used.
     */
    public static final ExtensionManager INSTANCE = new ExtensionManager();

    /**
     * Order matters for loadClass: the default extension comes first, then the named ones, then
     * any from addExtensions. Copy-on-write lets the loops below iterate while another thread
     * adds.
     */
    private final List<ModuleExtension> extensions = new CopyOnWriteArrayList<>();

    private ExtensionManager() {
        // Added before the reflective ones so that plain Class.forName resolution is tried first.
        extensions.add(new DefaultModuleExtension());
        for (final String ext : extensionClassNames) {
            try {
                final ModuleExtension extension = (ModuleExtension) Class.forName(ext).newInstance();
                extensions.add(extension);
            } catch (Throwable t) {
                Log.w(TAG, "Load extension " + ext + " failed", t);
            }
        }
    }

    public void addExtensions(List<ModuleExtension> extensionList) {
        // A non-null proxy result means the patch handled the call, so nothing is added here.
        if (PatchProxy.proxy(new Object[]{extensionList}, this, changeQuickRedirect, false, "d93ae9b78d8cba7b8377ed2b7eb8bedb") != null) {
            return;
        }
        // Appended after the existing sources, so those sources still take precedence in
        // loadClass; a null list throws NullPointerException.
        extensions.addAll(extensionList);
    }

    @Override
    public String[] getModules(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8f0ac91ac96bc92e8f8d62ceac64655e");
        if (proxy != null) {
            return (String[]) proxy.result;
        }
        // The set drops names reported by several sources. For example, {a,b} and {b,c} give three
        // names, and the order of the returned array is not fixed.
        final Set<String> set = new HashSet<>();
        for (final ModuleExtension extension : extensions) {
            final String[] modules = extension.getModules(context);
            // A source may return null, as the default one does when listing assets fails.
            if (modules != null) {
                set.addAll(Arrays.asList(modules));
            }
        }
        final String[] result = new String[set.size()];
        return set.toArray(result);
    }

    @Override
    public Class loadClass(String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "06f5cef712576fd43d84964a24592376");
        if (proxy != null) {
            return (Class) proxy.result;
        }
        for (final ModuleExtension extension : extensions) {
            // The first non-null result wins; if every source returns null, so does this method.
            final Class clazz = extension.loadClass(s);
            if (clazz != null) {
                return clazz;
            }
        }
        return null;
    }

    public static class DefaultModuleExtension implements ModuleExtension {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Private, so only ExtensionManager creates it.
         */
        private DefaultModuleExtension() {
        }

        @Override
        public String[] getModules(Context context) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8436b48b5293301d14f0b6a4887231a4");
            if (proxy != null) {
                return (String[]) proxy.result;
            }
            String[] list = null;
            try {
                // Lists the names of entries directly under this assets directory; list stays null
                // if the call throws.
                list = context.getAssets().list("jaldalix_services");
            } catch (Exception e) {
                Log.w(TAG, "list jaldalix_services failed", e);
            }
            return list;
        }

        @Override
        public Class loadClass(String clazz) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, "b0596473835d84ee9e5e6481353b43e6");
            if (proxy != null) {
                return (Class) proxy.result;
            }
            try {
                // Errors such as ExceptionInInitializerError are not Exceptions, so they pass
                // through this catch.
                return Class.forName(clazz);
            } catch (Exception e) {
                Log.w(TAG, "load class for " + clazz + " failed", e);
                return null;
            }
        }
    }
}
