/*
 * Turns a Function call carrying a SparseArray into a method dispatch for subclasses. apply casts
 * its argument to SparseArray and passes it to handle, which wraps the entries in a PluginValueSet
 * and reads the method id. For the call id, the string at key 0 and a BridgeCallback around the
 * Function at key 1 go to onCall. For the bound-methods id, the lazily built value set is returned
 * as a SparseArray. Every other id, and a null input, yields null.
 */
package com.lorradex.bridge;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.callback.BridgeCallback;
import com.lorradex.values.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

/**
 * 按方法 id 分发调用的基类。
 * 子类通过 onCall 处理方法调用。
 */
@Keep({0, 1, 928, 19})
public abstract class PluginBridgeHandler implements Function {

    /** 方法 id */
    private static final int key_bridge_method = -99999987;
    /** 以 Class 类型读取的参数 */
    private static final int key_bridge_callback = -99999985;
    /** 方法调用 */
    private static final int id_bridge_call = 270031;
    /** 返回当前值集合 */
    private static final int id_bridge_getBoundMethods = -99999986;

    /** 处理方法调用 */
    public abstract void onCall(String method, BridgeCallback callback);

    public PluginValueSet values;

    // The set is built on the first call and cached in the public field, so later calls return the
    // same instance unless that field is reassigned.
    public PluginValueSet getValues() {
        if (values != null) return values;
        return values = createValues();
    }

    private PluginValueSet createValues() {
        return ValueSetBuilder.create().build();
    }

    @Override
    public Object apply(Object o) {
        // Any non-null argument that is not a SparseArray fails here with a ClassCastException
        // before handle runs.
        return handle((SparseArray) o);
    }

    public Object handle(SparseArray<Object> inputs) {
        if (inputs == null) {
            return null;
        }
        // Keys not listed as constants here are still readable from the set, so the positional
        // keys 0 and 1 are read directly below.
        PluginValueSet inValueSet = ValueSetBuilder.from(inputs).build();
        int method = inValueSet.intValue(key_bridge_method);
        inValueSet.objectValue(key_bridge_callback, Class.class);
        switch (method) {
            case id_bridge_call:
                // The handler returns null after onCall, so any result has to travel back through
                // the callback.
                onCall(inValueSet.objectValue(0, String.class), new BridgeCallback(inValueSet.objectValue(1, Function.class)));
                break;
            case id_bridge_getBoundMethods:
                // This is the only branch that returns a value.
                return getValues().sparseArray();
            default:
                break;
        }
        return null;
    }

}
