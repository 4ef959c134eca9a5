/*
 * Bridges an ad view component to the plugin side. Readable state is published as a lazily built
 * PluginValueSet whose 18 entries, keyed 140001 to 140018, are Suppliers over abstract getters.
 * dispatch decodes incoming SparseArray calls with ids 140101 to 140120 into abstract operations,
 * reading positional arguments from key 0 upward and wrapping callback Functions in typed listener
 * classes. Ids it does not handle fall through to ViewDispatcher.dispatch, and subclasses such as
 * BitmapBridge handle their own ids first and then call this dispatch, so the chain runs from the
 * most derived class upward.
 */
package com.lorradex.bridge3;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.PluginValueSet;

import com.lorradex.annotation.Keep;
import com.lorradex.image.AdImageInfo;
import com.lorradex.layout.LayoutCallback;
import com.lorradex.listener.ClickListenerWrapper;
import com.lorradex.listener.HideListenerWrapper;
import com.lorradex.listener.ShowListenerWrapper;
import com.lorradex.listener.TouchListenerWrapper;
import com.lorradex.ads.AdLoader;
import com.lorradex.result.ResultCallback;
import com.lorradex.splash.SplashAdListener;
import com.lorradex.values.ValueSetBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

@Keep({0, 1, 464, 247})
public abstract class ViewBridge extends ViewDispatcher {
    // Holds the exported set after the first getValueSet call.
    public PluginValueSet valueSet;

    @Override
    public Object apply(Object args) {
        return dispatch((SparseArray<Object>) args);
    }

    // Subclasses may override this. BitmapBridge does and keeps its own cache, so the export
    // request in dispatch, which calls getValueSet virtually, then returns the subclass's set.
    public PluginValueSet getValueSet() {
        return valueSet != null ? valueSet : (valueSet = createValueSet());
    }

    // Each put stores a Supplier, not a value, so a getter runs only when a reader calls get and
    // sees the current state each time.
    private PluginValueSet createValueSet() {
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.put(140001, new Supplier<AdImageInfo>() {
            @Override
            public AdImageInfo get() {
                return getCurrentItem();
            }
        });
        builder.put(140002, new Supplier<Bitmap>() {
            @Override
            public Bitmap get() {
                return getBitmap();
            }
        });
        builder.put(140003, new Supplier<String>() {
            @Override
            public String get() {
                return getUrl();
            }
        });
        builder.put(140004, new Supplier<String>() {
            @Override
            public String get() {
                return getAppName();
            }
        });
        // The keys cover 140001 to 140018 with no gaps and no duplicates, though this one is put
        // out of numeric order.
        builder.put(140018, new Supplier<String>() {
            @Override
            public String get() {
                return getErrorMessage();
            }
        });
        builder.put(140005, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getStatus();
            }
        });
        builder.put(140006, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getCoverHeight();
            }
        });
        builder.put(140007, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getImageCount();
            }
        });
        builder.put(140008, new Supplier<String>() {
            @Override
            public String get() {
                return getSdkVersion();
            }
        });
        builder.put(140009, new Supplier<AdImageInfo>() {
            @Override
            public AdImageInfo get() {
                return getPreviousItem();
            }
        });
        builder.put(140010, new Supplier<List<AdImageInfo>>() {
            @Override
            public List<AdImageInfo> get() {
                return getItems();
            }
        });
        builder.put(140011, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getCoverWidth();
            }
        });
        builder.put(140012, new Supplier<Integer>() {
            @Override
            public Integer get() {
                return getPosition();
            }
        });
        // The video info is handed out as a ChildListBridge, whose own value set exposes its
        // children under key 243001.
        builder.put(140013, new Supplier<ChildListBridge>() {
            @Override
            public ChildListBridge get() {
                return getVideoInfo();
            }
        });
        // Callbacks are exposed as a ConfigBridge, which publishes its strings under keys 250001
        // to 250009.
        builder.put(140014, new Supplier<ConfigBridge>() {
            @Override
            public ConfigBridge get() {
                return getCallbacks();
            }
        });
        // The interaction info is exposed as an AdLayout object rather than as separate values.
        builder.put(140015, new Supplier<AdLayout>() {
            @Override
            public AdLayout get() {
                return getInteractionInfo();
            }
        });
        builder.put(140016, new Supplier<View>() {
            @Override
            public View get() {
                return getRootView();
            }
        });
        builder.put(140017, new Supplier<Map<String, Object>>() {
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
        // Parses this call's arguments; the local shadows the cached valueSet field, so argument
        // reads never touch the exported set.
        PluginValueSet valueSet = ValueSetBuilder.create(args).build();
        // key -99999987 carries the method id; -99999986 asks for the exported value set
        int methodId = valueSet.intValue(-99999987);
        switch (methodId){
            case 140101:
                // Returns an ActionBridge that the caller can then control with ids 240101 to
                // 240105.
                return openActivity(valueSet.objectValue(0,Activity.class));
            // Only the coordinate array gets a default: a null one becomes an empty Integer array,
            // so showDialog never sees it as null, while the dialog is passed as read.
            case 140102: {
                Dialog dialog = valueSet.objectValue(0,Dialog.class);
                Integer[] coordinate = valueSet.arrayValue(1,Integer.class);
                return showDialog(dialog,coordinate == null ? new Integer[0] : coordinate);
            }
            // Positional layout: argument 0 is the container, the last argument is the click
            // Function, and the positions between hold the views; for example 140103 reads the
            // container at 0, the view at 1 and the Function at 2.
            case 140103:
                attachView(valueSet.objectValue(0,ViewGroup.class),valueSet.objectValue(1,View.class),new ClickListenerWrapper(valueSet.objectValue(2,Function.class)));
                return null;
            // The attach variants grow one argument at a time: 140104 takes two lists, 140105 adds
            // a close view at 3, 140106 a third list and 140107 a fourth, which pushes the
            // Function from key 3 up to key 6.
            case 140104:
                attachLists(valueSet.objectValue(0,ViewGroup.class),valueSet.objectValue(1,List.class),valueSet.objectValue(2,List.class),new ClickListenerWrapper(valueSet.objectValue(3,Function.class)));
                return null;
            case 140105:
                attachViewWithList(valueSet.objectValue(0,ViewGroup.class),valueSet.objectValue(1,List.class),valueSet.objectValue(2,List.class),valueSet.objectValue(3,View.class),new ClickListenerWrapper(valueSet.objectValue(4,Function.class)));
                return null;
            case 140106:
                attachViewAndLists(valueSet.objectValue(0,ViewGroup.class),valueSet.objectValue(1,List.class),valueSet.objectValue(2,List.class),valueSet.objectValue(3,List.class),valueSet.objectValue(4,View.class),new ClickListenerWrapper(valueSet.objectValue(5,Function.class)));
                return null;
            case 140107:
                attachAllLists(valueSet.objectValue(0,ViewGroup.class),valueSet.objectValue(1,List.class),valueSet.objectValue(2,List.class),valueSet.objectValue(3,List.class),valueSet.objectValue(4,List.class),valueSet.objectValue(5,View.class),new ClickListenerWrapper(valueSet.objectValue(6,Function.class)));
                return null;
            case 140108:
                registerResultCallback(new ResultCallback(valueSet.objectValue(0,Function.class)));
                return null;
            case 140109:
                finishActivity(valueSet.objectValue(0,Activity.class));
                return null;
            case 140110:
                reset();
                return null;
            // BitmapBridge handles this same id itself, choosing between a LayoutHolder and a
            // TouchListenerWrapper, so for its instances this branch is not reached.
            case 140111:
                registerTouchListener(new TouchListenerWrapper(valueSet.objectValue(0,Function.class)));
                return null;
            case 140112:
                bindClickCallback(valueSet.objectValue(0,Activity.class),new SplashAdListener(valueSet.objectValue(1,Function.class)));
                return null;
            // Same null-to-empty rule for the coordinate as in 140102, here for dismissDialog.
            case 140113: {
                Dialog dialog = valueSet.objectValue(0,Dialog.class);
                Integer[] coordinate = valueSet.arrayValue(1,Integer.class);
                dismissDialog(dialog,coordinate == null ? new Integer[0] : coordinate);
                return null;
            }
            case 140114:
                clearCache();
                return null;
            case 140115:
                // the activity argument is read but not used
                valueSet.objectValue(0,Activity.class);
                return null;
            // Returns the AdLoader directly as the call's result, not through the value set.
            case 140116:
                return getAdLoader();
            // Uses the most arguments of any call: Activity at 0, container at 1, three view lists
            // at 2 to 4, then two Functions wrapped as a click listener at 5 and a layout callback
            // at 6.
            case 140117:
                bindViews(valueSet.objectValue(0,Activity.class),valueSet.objectValue(1,ViewGroup.class),valueSet.objectValue(2,List.class),valueSet.objectValue(3,List.class),valueSet.objectValue(4,List.class),new ClickListenerWrapper(valueSet.objectValue(5,Function.class)),new LayoutCallback(valueSet.objectValue(6,Function.class)));
                return null;
            case 140118:
                setMessage(valueSet.objectValue(0,String.class));
                return null;
            // As with every listener id here, the raw Function at key 0 is wrapped before the
            // abstract method runs, so subclasses work only with the wrapper types.
            case 140119:
                registerHideListener(new HideListenerWrapper(valueSet.objectValue(0,Function.class)));
                return null;
            case 140120:
                registerShowListener(new ShowListenerWrapper(valueSet.objectValue(0,Function.class)));
                return null;
            // Returns the set from getValueSet, which may be a subclass override, converted to a
            // SparseArray.
            case -99999986:
                return getValueSet().sparseArray();

        }
        // Any other id is passed to ViewDispatcher.dispatch and its result is returned as the
        // call's result.
        return super.dispatch(args);
    }

    public abstract String getName();

    public abstract AdImageInfo getCurrentItem();

    public abstract Bitmap getBitmap();

    public abstract String getUrl();

    public abstract String getAppName();

    public abstract String getErrorMessage();

    public abstract int getStatus();

    public abstract int getCoverHeight();

    public abstract int getImageCount();

    public abstract String getSdkVersion();

    public abstract AdImageInfo getPreviousItem();

    public abstract List<AdImageInfo> getItems();

    public abstract int getCoverWidth();

    public abstract int getPosition();

    public abstract ChildListBridge getVideoInfo();

    public abstract ConfigBridge getCallbacks();

    public abstract AdLayout getInteractionInfo();

    public abstract View getRootView();

    public abstract Map<String, Object> getExtras();

    public abstract ActionBridge openActivity(Activity adActivity);

    public abstract ActionBridge showDialog(Dialog dialog,Integer[] coordinate);

    public abstract void attachView(ViewGroup container, View view, ClickListenerWrapper listener);

    public abstract void attachLists(ViewGroup container, List<View> clickViews, List<View> creativeViews, ClickListenerWrapper listener);

    public abstract void attachViewWithList(ViewGroup container, List<View> clickView, List<View> creativeView, View closeView, ClickListenerWrapper listener);

    public abstract void attachViewAndLists(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> clickViews1, View closeView, ClickListenerWrapper listener);

    public abstract void attachAllLists(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> clickViews1, List<View> creativeViews1, View closeView, ClickListenerWrapper listener);

    public abstract void registerResultCallback(ResultCallback callback);

    public abstract void finishActivity(Activity activity);

    public abstract void reset();

    public abstract void registerTouchListener(TouchListenerWrapper listener);

    public abstract void bindClickCallback(Activity activityRef, SplashAdListener listener);

    public abstract void dismissDialog(Dialog dialogRef,Integer[] coordinate);

    public abstract void clearCache();

    public abstract AdLoader getAdLoader();

    public abstract void bindViews(Activity adActivity, ViewGroup container, List<View> clickableViews, List<View> creativeViews, List<View> acceptedAreaViews, ClickListenerWrapper listener, LayoutCallback callback);

    public abstract void setMessage(String message);

    public abstract void registerHideListener(HideListenerWrapper listener);

    public abstract void registerShowListener(ShowListenerWrapper listener);


}
