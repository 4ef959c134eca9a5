/*
 * Receives host calls as a SparseArray, reads the event id under key -99999987 and routes three
 * events to onShow, onEvent and onHide, using the same protocol as PluginDispatcher. Key -99999986
 * returns the contents of a value set that is created lazily and then cached. Every other call
 * returns null.
 */
package com.lorradex.plugin;

import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.values.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

@Keep({0, 1, 1508, 8})
public abstract class SimplePluginDispatcher implements Function {

    public PluginValueSet pluginValues;

    @Override
    public Object apply(Object sparseArray) {
        return dispatch((SparseArray) sparseArray);
    }

    public PluginValueSet getPluginValues() {
        return pluginValues != null ? pluginValues : (pluginValues = createPluginValues());
    }

    private PluginValueSet createPluginValues() {
        return ValueSetBuilder.create().build();
    }

    public Object dispatch(SparseArray<Object> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        PluginValueSet pluginValueSet = ValueSetBuilder.from(sparseArray).build();
        int type = pluginValueSet.intValue(-99999987);
        pluginValueSet.objectValue(-99999985, Class.class);
        switch (type) {
            case -99999986: {
                return getPluginValues().sparseArray();
            }

            case 268014: {
                onShow();
                break;
            }

            case 268013: {
                // Event 268013 carries an int code under key 0 and a message string under key 1.
                int eventCode = pluginValueSet.intValue(0);
                String eventMsg = pluginValueSet.objectValue(1, String.class);
                onEvent(eventCode, eventMsg);
                break;
            }

            case 268015: {
                onHide();
                break;
            }

            default:
                // Unrecognized ids are ignored.
                break;
        }

        return null;
    }

    public abstract void onShow();

    public abstract void onEvent(int eventCode, String eventMsg);

    public abstract void onHide();

}
