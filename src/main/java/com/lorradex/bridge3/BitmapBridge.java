package com.lorradex.bridge3;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.function.Function;

import com.lorradex.annotation.Keep;
import com.lorradex.image.ImageLoadListener;
import com.lorradex.layout.LayoutHolder;
import com.lorradex.listener.TouchListenerWrapper;
import com.lorradex.values.ValueSetBuilder;

/**
 * Adds bitmap, enable and touch-listener calls to ViewBridge. It keeps its own cache of the
 * superclass value set.
 */
@Keep({0, 1, 464, 144})
public abstract class BitmapBridge extends ViewBridge {
    public PluginValueSet cachedValueSet;

    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    @Override
    public PluginValueSet getValueSet() {
        // Caches the set returned by ViewBridge.getValueSet, so the superclass builds it only
        // once through this path.
        return cachedValueSet != null ? cachedValueSet : (cachedValueSet = createValueSet());
    }

    private PluginValueSet createValueSet() {
        return super.getValueSet();
    }

    @Override
    public Object dispatch(SparseArray<Object> args) {
        // A null argument array returns null.
        if (args == null) return null;
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        valueSet.objectValue(-99999985, Class.class);
        switch (methodId){
            case 170101:
                setEnabled(valueSet.booleanValue(0));
                return null;
            case 170102:
                // Slot 0 holds the bitmap and slot 1 an int passed through as the scale type.
                setBitmap(valueSet.objectValue(0,Bitmap.class),valueSet.intValue(1));
                return null;
            case 170103:
                setImageLoadListener(new ImageLoadListener(valueSet.objectValue(0,Function.class)));
                return null;
            // This touch-listener id takes an extra int in slot 1. A value of 1 wraps the Function
            // as a LayoutHolder, and any other value, including an absent one, wraps it as a
            // TouchListenerWrapper.
            case 140111:
                Function function = valueSet.objectValue(0,Function.class);
                int type = valueSet.intValue(1);
                registerTouchListener(type == 1 ?  new LayoutHolder(function)  : new TouchListenerWrapper(function));
                return null;
            case -99999986:
                return getValueSet().sparseArray();

        }
        // Ids not matched above are handled by ViewBridge.dispatch.
        return super.dispatch(args);
    }

    public abstract void setBitmap(Bitmap bitmap,int scaleType);

    public abstract void setImageLoadListener(ImageLoadListener listener);

    public abstract void setEnabled(boolean enabled);


}
