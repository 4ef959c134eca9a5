// Stands for the network library's TTNetInit (not served): holds the app's network "depend", which keeps provider values (here in SharedPreferences).
package com.bytedance.ttnet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class TTNetInit {
    public interface ITTNetDepend {
        void saveMapToProvider(Context context, Map<String, ?> map);

        String getProviderString(Context context, String key, String defaultValue);
    }

    private static volatile ITTNetDepend depend = new ITTNetDepend() {
        private SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences("ttnet_provider", Context.MODE_PRIVATE);
        }

        @Override
        public void saveMapToProvider(Context context, Map<String, ?> map) {
            SharedPreferences.Editor editor = prefs(context).edit();
            for (Map.Entry<String, ?> e : map.entrySet()) {
                editor.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            editor.apply();
        }

        @Override
        public String getProviderString(Context context, String key, String defaultValue) {
            return prefs(context).getString(key, defaultValue);
        }
    };

    private TTNetInit() {
    }

    public static void setTTNetDepend(ITTNetDepend d) {
        depend = d;
    }

    public static ITTNetDepend getTTNetDepend() {
        return depend;
    }
}
