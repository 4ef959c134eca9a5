/*
 * Exports configuration values to the plugin side through a lazily built PluginValueSet whose nine
 * keys, 250001 to 250009, each hold a Supplier that calls one abstract getter. dispatch serves
 * only the export request and returns that set as a SparseArray, so every value is read through
 * the suppliers rather than by a method id.
 */
package com.lorradex.bridge3;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.lorradex.annotation.Keep;
import com.lorradex.values.ValueSetBuilder;

@Keep({0, 1, 464, 8})
public abstract class ConfigBridge implements Function {
    public PluginValueSet valueSet;

    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    // The first call builds the set and stores it in valueSet, and later calls reuse it. Each
    // entry is a Supplier, so its getter runs whenever the consumer calls get, and changed values
    // are seen without rebuilding the set.
    public PluginValueSet getValueSet() {
        return valueSet != null ? valueSet : (valueSet = createValueSet());
    }

    private PluginValueSet createValueSet() {
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.put(250001, new Supplier<String>() {
            @Override
            public String get() {
                return getName();
            }
        });
        builder.put(250002, new Supplier<String>() {
            @Override
            public String get() {
                return getToken();
            }
        });
        builder.put(250003, new Supplier<String>() {
            @Override
            public String get() {
                return getTitle();
            }
        });
        builder.put(250004, new Supplier<String>() {
            @Override
            public String get() {
                return getType();
            }
        });
        // Key 250006 holds the headers Map, the only entry in this set whose value is not a
        // String.
        builder.put(250006, new Supplier<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                return getHeaders();
            }
        });
        builder.put(250005, new Supplier<String>() {
            @Override
            public String get() {
                return getContent();
            }
        });
        builder.put(250007, new Supplier<String>() {
            @Override
            public String get() {
                return getDescription();
            }
        });
        builder.put(250008, new Supplier<String>() {
            @Override
            public String get() {
                return getMessage();
            }
        });
        builder.put(250009, new Supplier<String>() {
            @Override
            public String get() {
                return getExtras();
            }
        });
        return builder.build();
    }

    // Returns null for null args and for every id except -99999986, so no abstract getter is
    // reached through a method id here.
    public Object dispatch(SparseArray<Object> args) {
        if (args == null) return null;
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        valueSet.objectValue(-99999985, Class.class);
        switch (methodId){
            case -99999986:
                return getValueSet().sparseArray();

        }
        return null;
    }

    public abstract String getName();

    public abstract String getToken();

    public abstract String getTitle();

    public abstract String getType();

    public abstract Map<String, String> getHeaders();

    public abstract String getContent();

    public abstract String getDescription();

    public abstract String getMessage();

    public abstract String getExtras();


}
