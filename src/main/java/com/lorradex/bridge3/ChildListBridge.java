/*
 * Exposes a child list to the plugin side: the exported value set maps key 243001 to a Supplier
 * that calls getChildren, and dispatch answers only the export request.
 */
package com.lorradex.bridge3;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import com.lorradex.annotation.Keep;
import com.lorradex.values.ValueSetBuilder;

@Keep({0, 1, 464, 5})
public abstract class ChildListBridge implements Function {
    public PluginValueSet valueSet;

    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    // Builds the set on the first call and reuses the field afterwards; the Supplier is stored,
    // not its result, so getChildren runs each time a consumer calls get.
    public PluginValueSet getValueSet() {
        return valueSet != null ? valueSet : (valueSet = createValueSet());
    }

    private PluginValueSet createValueSet() {
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.put(243001, new Supplier<List<NodeBridge>>() {
            @Override
            public List<NodeBridge> get() {
                return getChildren();
            }
        });
        return builder.build();
    }

    public Object dispatch(SparseArray<Object> args) {
        if (args == null) return null;
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        switch (methodId){
            case -99999986:
                return getValueSet().sparseArray();

        }
        // Any id other than the export request yields null.
        return null;
    }

    public abstract List<NodeBridge> getChildren();


}
