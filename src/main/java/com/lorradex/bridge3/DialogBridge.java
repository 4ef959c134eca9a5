/*
 * Bridges a dialog-style component to the plugin side in two directions. Readable state (view,
 * count, child list, index, extras) is published through a lazily built PluginValueSet under keys
 * 150001 to 150005. dispatch decodes incoming SparseArray calls by method ids 150101 to 150116
 * into abstract operations and wraps each callback Function in a typed listener class first. Ids
 * it does not match are passed on to ViewDispatcher.dispatch, so handling is layered: this class
 * first, then the superclass.
 */
package com.lorradex.bridge3;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONObject;

import com.lorradex.annotation.Keep;
import com.lorradex.gesture.ScrollListener;
import com.lorradex.gesture.ShakeListener;
import com.lorradex.gesture.TouchEventListener;
import com.lorradex.ads.AdLoader;
import com.lorradex.result.ResultCallback;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.values.ValueSetBuilder;

@Keep({0, 1, 464, 110})
public abstract class DialogBridge extends ViewDispatcher {
    // Cache for the exported set; getValueSet builds it once and then reuses it.
    public PluginValueSet valueSet;

    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    public PluginValueSet getValueSet() {
        return valueSet != null ? valueSet : (valueSet = createValueSet());
    }

    private PluginValueSet createValueSet() {
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.put(150001, new Supplier<View>() {
            @Override
            public View get() {
                return getView();
            }
        });
        builder.put(150002, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getCount();
            }
        });
        // The Supplier hands out the ChildListBridge object itself, so the reader gets something
        // it can query for the children through that bridge's own value set.
        builder.put(150003, new Supplier<ChildListBridge>() {
            @Override
            public ChildListBridge get() {
                return getChildList();
            }
        });
        builder.put(150004, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getIndex();
            }
        });
        builder.put(150005, new Supplier<Map<String, Object>>() {
            @Override
            public Map<String, Object> get() {
                return getExtras();
            }
        });
        return builder.build();
    }

    @Override
    public Object dispatch(SparseArray<Object> args) {
        if (args == null) return null;
        // Parses only this call's arguments; the local name shadows the cached field, so argument
        // reads in this method never touch the exported set.
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        switch (methodId){
            case 150101:
                registerScrollListener(new ScrollListener(valueSet.objectValue(0,Function.class)));
                return null;
            case 150102:
                registerShakeListener(new ShakeListener(valueSet.objectValue(0,Function.class)));
                return null;
            case 150103:
                registerResultCallback(new ResultCallback(valueSet.objectValue(0,Function.class)));
                return null;
            case 150104:
                close();
                return null;
            case 150105:
                clear();
                return null;
            case 150106:
                // Argument 0 is the Activity and argument 1 the callback Function, which is
                // wrapped in a SplashAdListener.
                bindClickCallback(valueSet.objectValue(0,Activity.class),new SplashAdListener(valueSet.objectValue(1,Function.class)));
                return null;
            // Only the coordinate gets a default: a null array becomes an empty Integer array, so
            // showDialog never receives null for it, while the dialog is passed as read.
            case 150107: {
                Dialog dialog = valueSet.objectValue(0,Dialog.class);
                Integer[] coordinate = valueSet.arrayValue(1,Integer.class);
                showDialog(dialog,coordinate == null ? new Integer[0] : coordinate);
                return null;
            }
            case 150108:
                // Returns the ActionBridge produced by the subclass, which the caller can then
                // drive with ids 240101 to 240105.
                return openActivity(valueSet.objectValue(0,Activity.class));
            case 150109:
                // the activity argument is read but not used
                valueSet.objectValue(0,Activity.class);
                return null;
            case 150110:
                setIndex(valueSet.intValue(0));
                return null;
            case 150111:
                registerTouchEventListener(new TouchEventListener(valueSet.objectValue(0,Function.class)));
                return null;
            case 150112:
                setEnabled(valueSet.booleanValue(0));
                return null;
            case 150113:
                // Returns the AdLoader object directly as the call's result, not through the value
                // set.
                return getLoader();
            case 150114:
                setMessage(valueSet.objectValue(0,String.class));
                return null;
            case 150115:
                setJsonData(valueSet.objectValue(0,JSONObject.class));
                return null;
            case 150116:
                reset();
                return null;
            // Answers the export request with the cached set converted to a SparseArray.
            case -99999986:
                return getValueSet().sparseArray();

        }
        // Any id not matched above, for example one in the 140101 range, is forwarded to
        // ViewDispatcher.dispatch and its result returned.
        return super.dispatch(args);
    }

    public abstract View getView();

    public abstract int getCount();

    public abstract ChildListBridge getChildList();

    public abstract int getIndex();

    public abstract Map<String, Object> getExtras();

    public abstract void registerScrollListener(ScrollListener listener);

    public abstract void registerShakeListener(ShakeListener listener);

    public abstract void registerResultCallback(ResultCallback callbackWrapper);

    public abstract void close();

    public abstract void clear();

    public abstract void bindClickCallback(Activity activity, SplashAdListener listener);

    public abstract void showDialog(Dialog dialog,Integer[] coordinate);

    public abstract ActionBridge openActivity(Activity targetActivity);

    public abstract void setIndex(int index);

    public abstract void registerTouchEventListener(TouchEventListener listener);

    public abstract String getTag();

    public abstract void setEnabled(boolean enabled);

    public abstract AdLoader getLoader();

    public abstract void setMessage(String message);

    public abstract void setJsonData(JSONObject jsonObject);

    public abstract void reset();


}
