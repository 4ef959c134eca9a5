/*
 * Wraps a Function and talks to it through the same SparseArray protocol in both directions. Each
 * accessor builds a small SparseArray with the method id at -99999987, the expected result type at
 * -99999985 and any argument at key 0, then hands it to the wrapped function. dispatch decodes
 * incoming calls with the same ids and routes them to those accessors, so an incoming call ends up
 * forwarded to the wrapped function. Unlike the abstract bridges, this class is concrete and needs
 * no subclass.
 */
package com.lorradex.bridge3;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.lorradex.annotation.Keep;
import com.lorradex.convert.ValueConverter;
import com.lorradex.values.ValueSetBuilder;

@Keep({0, 1, 464, 13})
public  class NodeBridge implements Function {
    // Never null: both the field initializer and the constructor fall back to
    // ValueSetBuilder.DEFAULT_FUNCTION.
    public Function<SparseArray<Object>,Object> function = ValueSetBuilder.DEFAULT_FUNCTION;

    public NodeBridge(Function<SparseArray<Object>,Object> f) {
        function = f == null ? ValueSetBuilder.DEFAULT_FUNCTION : f;

    }
    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    public Object dispatch(SparseArray<Object> args) {
        if (args == null) return null;
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        valueSet.objectValue(-99999985, Class.class);
        switch (methodId){
            case 241103:
                return getName();
            case 241104:
                return getTag();
            case 241105:
                return isEnabled();
            case 241106:
                return isSelected();
            case 241107:
                return isVisible();
            case 241108:
                return getChildren();
            case 241101:
                // The incoming Function is wrapped in a new NodeBridge before being passed on, so
                // addChild sends a NodeBridge, not the raw Function, at key 0.
                addChild(new NodeBridge(valueSet.objectValue(0,java.util.function.Function.class)));
                return null;
            case 241102:
                setEnabled(valueSet.booleanValue(0));
                return null;
            // Answers the export request with an empty SparseArray because this class publishes no
            // values.
            case -99999986:
                return new SparseArray<>();

        }
        return null;
    }

    public  String getName(){
        // Capacity 2 matches the two entries put, the method id and the result type; the setters
        // use 3 to also hold the argument.
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241103);
        args.put(-99999985, String.class);
        return (String)function.apply(args);
    }

    public  String getTag(){
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241104);
        args.put(-99999985, String.class);
        return (String)function.apply(args);
    }

    public  boolean isEnabled(){
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241105);
        args.put(-99999985, boolean.class);
        // The cast and unboxing need the wrapped function to return a Boolean for this id.
        return (Boolean)function.apply(args);
    }

    public  boolean isSelected(){
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241106);
        args.put(-99999985, boolean.class);
        return (Boolean)function.apply(args);
    }

    public  boolean isVisible(){
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241107);
        args.put(-99999985, boolean.class);
        return (Boolean)function.apply(args);
    }

    // A null reply becomes an empty list, so the result is never null. Each element is converted
    // by ValueConverter and wrapped, so a reply of three objects yields three NodeBridge instances
    // in the same order.
    public  List<NodeBridge> getChildren(){
        SparseArray<Object> args = new SparseArray<>(2);
        args.put(-99999987, 241108);
        args.put(-99999985, List.class);
        List<?> list = (List<?>)function.apply(args);
        if(list == null)list = new ArrayList<>(0);
        List<NodeBridge> nodes = new ArrayList<>();
        for(Object o : list) nodes.add(new NodeBridge(ValueConverter.convert(o)));
        return nodes;
    }

    public  void addChild(NodeBridge child){
        SparseArray<Object> args = new SparseArray<>(3);
        args.put(0, child);
        args.put(-99999987, 241101);
        args.put(-99999985, Void.class);
        function.apply(args);
    }

    public  void setEnabled(boolean enabled){
        SparseArray<Object> args = new SparseArray<>(3);
        args.put(0, enabled);
        args.put(-99999987, 241102);
        args.put(-99999985, Void.class);
        function.apply(args);
    }

}
