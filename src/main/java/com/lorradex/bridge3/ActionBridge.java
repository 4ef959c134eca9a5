/*
 * Turns an incoming SparseArray into a PluginValueSet and routes it by method id to five abstract
 * operations a subclass supplies; apply only casts its argument and calls dispatch.
 */
package com.lorradex.bridge3;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

import com.lorradex.annotation.Keep;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.values.ValueSetBuilder;

@Keep({0, 1, 464, 21})
public abstract class ActionBridge implements Function {
    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    // Null args give null; the export request yields an empty SparseArray because this class
    // publishes no values, and an unknown id also gives null.
    public Object dispatch(SparseArray<Object> args) {
        if (args == null) return null;
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        switch (methodId){
            case 240101:
                start();
                return null;
            case 240102:
                // Argument 0 is a Function, wrapped in a SplashAdListener so the subclass never
                // sees the raw Function.
                setClickCallback(new SplashAdListener(valueSet.objectValue(0,Function.class)));
                return null;
            case 240103:
                setMessage(valueSet.objectValue(0,String.class));
                return null;
            case 240104:
                stop();
                return null;
            case 240105:
                // The boolean from the subclass is boxed into the Object result.
                return isRunning();
            case -99999986:
                return new SparseArray<>();

        }
        return null;
    }

    public abstract void start();

    public abstract void setClickCallback(SplashAdListener listener);

    public abstract void setMessage(String message);

    public abstract void stop();

    public abstract boolean isRunning();


}
