// Stand-in for the key-value store library (Keva, not served): a named repo kept in the app's
// SharedPreferences file "keva_<name>"; byte arrays are kept as Base64.
package com.bytedance.keva;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Keva {
    private static final Map<String, Keva> REPOS = new ConcurrentHashMap<>();
    private final SharedPreferences sp;

    private Keva(SharedPreferences sp) {
        this.sp = sp;
    }

    public static Keva getRepo(String name, int mode) {
        return getRepoSync(name, mode);
    }

    public static Keva getRepoSync(String name, int mode) {
        Keva keva = REPOS.get(name);
        if (keva == null) {
            Context context = KevaBuilder.getInstance().context;
            if (context == null) {
                throw new IllegalStateException("KevaBuilder has no context");
            }
            keva = new Keva(context.getSharedPreferences("keva_" + name, Context.MODE_PRIVATE));
            REPOS.put(name, keva);
        }
        return keva;
    }

    public Map<String, ?> getAll() { return new HashMap<>(sp.getAll()); }
    public String getString(String key, String def) { return sp.getString(key, def); }
    public int getInt(String key, int def) { return sp.getInt(key, def); }
    public long getLong(String key, long def) { return sp.getLong(key, def); }
    public float getFloat(String key, float def) { return sp.getFloat(key, def); }
    public boolean getBoolean(String key, boolean def) { return sp.getBoolean(key, def); }

    public byte[] getBytes(String key, byte[] def) {
        String v = sp.getString(key, null);
        return v == null ? def : Base64.decode(v, Base64.NO_WRAP);
    }

    public Set<String> getStringSet(String key, Set<String> def) { return sp.getStringSet(key, def); }
    public void storeString(String key, String value) { sp.edit().putString(key, value).apply(); }
    public void storeInt(String key, int value) { sp.edit().putInt(key, value).apply(); }
    public void storeLong(String key, long value) { sp.edit().putLong(key, value).apply(); }
    public void storeFloat(String key, float value) { sp.edit().putFloat(key, value).apply(); }
    public void storeBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    public void storeBytes(String key, byte[] value) {
        sp.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    public void storeStringSet(String key, Set<String> value) { sp.edit().putStringSet(key, value).apply(); }
    public void erase(String key) { sp.edit().remove(key).apply(); }
    public boolean contains(String key) { return sp.contains(key); }
    public void clear() { sp.edit().clear().apply(); }
}
