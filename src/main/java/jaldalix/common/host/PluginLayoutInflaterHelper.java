package jaldalix.common.host;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets an inflater make a plugin's own view classes: names with a package are loaded through the inflater context's
 * class loader (the plugin's); other names are left to the inflater.
 */
public final class PluginLayoutInflaterHelper {
    private PluginLayoutInflaterHelper() {
    }

    public static void install(LayoutInflater inflater) {
        if (inflater == null || inflater.getFactory2() != null) {
            return;
        }
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (name.indexOf('.') < 0 || name.startsWith("android.")) {
                    return null;
                }
                try {
                    Class<?> cls = context.getClassLoader().loadClass(name);
                    return (View) cls.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                } catch (Throwable t) {
                    return null;
                }
            }
        });
    }
}
