/*
 * Turns a generic Function call carrying a SparseArray of arguments into calls on abstract methods
 * that a subclass implements. apply casts its input and hands it to dispatch, which builds a value
 * set from the array, reads the command code and calls the matching method. Arguments are read
 * from keys 0, 1 and 2 of that value set. The lazily created empty value set is what the caller
 * gets back for the -99999986 query.
 */
package com.lorradex.dispatch;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.values.ValueSetBuilder;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

@Keep({0, 1, 2214, 19})
public abstract class PluginDispatcher implements Function<Object, Object> {

    public PluginValueSet valueSet;

    @Override
    public Object apply(Object o) {
        // The cast is unchecked, so input of any other type fails with ClassCastException here.
        return dispatch((SparseArray<Object>) o);
    }

    public PluginValueSet getValueSet() {
        // Created on first call and then reused, so later queries return the same instance.
        return valueSet != null ? valueSet : (valueSet = createValueSet());
    }

    private PluginValueSet createValueSet() {
        return ValueSetBuilder.create().build();
    }

    public Object dispatch(SparseArray<Object> args) {
        if (args == null) {
            return null;
        }
        PluginValueSet values = ValueSetBuilder.from(args).build();
        int cmdCode = values.intValue(-99999987);
        values.objectValue(-99999985, Class.class);
        // An unmatched code falls through to the final null. Only getName and the -99999986 query
        // return a value; every other handled command returns null after its call.
        switch (cmdCode){
            case 162101: {
                return getName();
            }
            case 162102: {
                start();
                break;
            }
            case 162103: {
                setMaxBytes(values.longValue(0));
                break;
            }
            case 162104: {
                setMinBytes(values.longValue(0));
                break;
            }
            case 162105: {
                stop();
                break;
            }
            case 162106: {
                setDelay(values.longValue(0));
                break;
            }
            case 162107: {
                flush();
                break;
            }
            case 162108: {
                // Argument order follows the method signature: key 0 is min and key 1 is max.
                setBounds(values.intValue(0),values.intValue(1));
                break;
            }
            case 162109: {
                // Key 0 is read as a long for start, while keys 1 and 2 are read as ints.
                setWindow(values.longValue(0),values.intValue(1),values.intValue(2));
                break;
            }
            case -99999986: {
                return getValueSet().sparseArray();
            }
        }
        return null;
    }

    public abstract String getName();

    public abstract void setDelay(long ms);

    public abstract void setMinBytes(long bytes);

    public abstract void setMaxBytes(long bytes);

    public abstract void setWindow(long start, int d, int dunit);

    public abstract void setBounds(int min, int max);

    public abstract void start();

    public abstract void flush();

    public abstract void stop();
}
