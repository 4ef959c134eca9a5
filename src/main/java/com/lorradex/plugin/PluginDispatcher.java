/*
 * Receives calls from a plugin host as a SparseArray through apply, rebuilds them as a
 * PluginValueSet and routes each one to an abstract handler by the integer stored under key
 * -99999987. Arguments are read from the value set by position, starting at key 0. Many of them
 * are wrapped in typed callback or holder classes before the subclass sees them. Most events
 * return null; only the -99999986 request, registerCallback, handleCallResult and getCurrentState
 * hand a value back to the host.
 */
package com.lorradex.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.callback.FullScreenCallback;
import com.lorradex.callback.IntCallback;
import com.lorradex.callback.InteractionCallback;
import com.lorradex.result.ArrayResultHolder;
import com.lorradex.values.ValueSetBuilder;
import com.lorradex.wrapper.SparseArrayWrapper;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 插件事件分发器抽象类
 * <p>
 * 根据事件ID将插件系统传入的调用请求分发到对应的抽象处理方法。
 */
@Keep({0, 1, 1508, 5})
public abstract class PluginDispatcher implements Function {

    // Created lazily by getPluginValues and then reused for every -99999986 request.
    public PluginValueSet pluginValues;

    /**
     * 应用方法，将 SparseArray 类型输入转换为事件分发
     *
     * @param sparseArray 包含事件ID和参数的稀疏数组
     * @return 事件处理结果
     */
    @Override
    public Object apply(Object sparseArray) {
        // A null argument reaches dispatch and yields null, while any other argument that is not a
        // SparseArray fails the cast.
        return dispatch((SparseArray) sparseArray);
    }

    /**
     * 获取插件值集合，首次调用时创建
     *
     * @return 插件值集合
     */
    public PluginValueSet getPluginValues() {
        // Creates the empty value set on the first call and caches it in pluginValues.
        return pluginValues != null ? pluginValues : (pluginValues = createPluginValues());
    }

    /**
     * 创建插件值集合
     *
     * @return 新创建的插件值集合
     */
    private PluginValueSet createPluginValues() {
        return ValueSetBuilder.create().build();
    }

    /**
     * 分发事件到具体处理方法
     * <p>
     * 根据事件ID将请求分发到对应的处理方法
     *
     * @param sparseArray 包含事件类型和参数的稀疏数组
     * @return 事件处理结果，可能为null表示无返回值
     */
    public Object dispatch(SparseArray<Object> sparseArray) {
        if (sparseArray == null) {
            return null;
        }
        PluginValueSet pluginValueSet = ValueSetBuilder.from(sparseArray).build();
        // Example: an array holding 270019 under -99999987 and 2 under key 0 ends in setMode(2).
        int type = pluginValueSet.intValue(-99999987);
        pluginValueSet.objectValue(-99999985, Class.class);
        switch (type) {
            case -99999986: {
                // Returns the cached value set's contents and ignores the incoming arguments.
                return getPluginValues().sparseArray();
            }

            case 270017: {
                init(pluginValueSet.objectValue(0, Context.class));
                break;
            }

            case 270013: {
                Activity activity = pluginValueSet.objectValue(0, Activity.class);

                List<Function> functionList = pluginValueSet.objectValue(1, List.class);
                int requestCode = pluginValueSet.intValue(2);
                int requestFlags = pluginValueSet.intValue(3);
                Function function = pluginValueSet.objectValue(4, Function.class);
                // A missing list becomes an empty one, so openActivity then receives an empty
                // wrapper list.
                if (functionList == null) {
                    functionList = new ArrayList<>(0);
                }
                List<FunctionWrapper> wrapperList = new ArrayList<>();
                // The wrappers keep the order of the incoming functions.
                for (Function f : functionList) {
                    wrapperList.add(new FunctionWrapper(f));
                }
                openActivity(activity, wrapperList, requestCode, requestFlags, function);
                break;
            }

            case 270021: {
                Context context = pluginValueSet.objectValue(0, Context.class);

                SparseArray<Object> extra = pluginValueSet.objectValue(1, SparseArray.class);
                Function callback = pluginValueSet.objectValue(2, Function.class);
                Function destroy = pluginValueSet.objectValue(3, Function.class);

                InteractionCallback resultCallback = new InteractionCallback(callback);
                // The extra arguments are wrapped in LogLevelDefaults with a null second argument,
                // while the destroy function is passed on unwrapped.
                showInteraction(context, new LogLevelDefaults(extra, null), resultCallback, destroy);
                break;
            }

            case 270022: {
                Context context = pluginValueSet.objectValue(0, Context.class);
                SparseArray<Object> extra = pluginValueSet.objectValue(1, SparseArray.class);
                Function callback = pluginValueSet.objectValue(2, Function.class);
                Function destroy = pluginValueSet.objectValue(3, Function.class);

                FullScreenCallback resultCallback = new FullScreenCallback(callback);
                // Uses the same argument layout as event 270021, but the result callback is a
                // FullScreenCallback.
                showFullScreen(context, new LogLevelDefaults(extra, null), resultCallback, destroy);
                break;
            }

            case 270018: {
                Context context = pluginValueSet.objectValue(0, Context.class);
                int[] types = pluginValueSet.objectValue(1, int[].class);
                requestPermissions(context, types);
                break;
            }

            case 270015: {
                String event = pluginValueSet.objectValue(0, String.class);
                logEvent(event);
                break;
            }

            case 271050: {
                Map<String, Object> infoMap = pluginValueSet.objectValue(0, Map.class);
                updateInfo(infoMap);
                break;
            }

            case 270014: {
                SparseArray<Object> template = pluginValueSet.objectValue(0, SparseArray.class);
                SparseArrayWrapper result = new SparseArrayWrapper(template);
                setTemplate(result);
                break;
            }

            case 270019: {
                int mode = pluginValueSet.intValue(0);
                setMode(mode);
                break;
            }

            case 270020: {
                IntCallback intCallback = new IntCallback(pluginValueSet.objectValue(0, Function.class));
                // The int from registerCallback is boxed and returned to the host.
                return Integer.class.cast(registerCallback(intCallback));
            }

            case 271043: {
                int target = pluginValueSet.intValue(0);
                SparseArray<Object> param = pluginValueSet.objectValue(1, SparseArray.class);
                // The nested arguments under key 1 are converted into their own value set for
                // handleCallResult.
                PluginValueSet properties = ValueSetBuilder.from(param).build();
                return handleCallResult(target, properties);
            }

            case 270024: {
                return getCurrentState();
            }

            case 270016: {
                SparseArray<Object> info = pluginValueSet.objectValue(0, SparseArray.class);
                handleSparseResult(new ArrayResultHolder(info));
                break;
            }

            default:
                // Unknown event ids are ignored and fall through to return null.
                break;
        }

        return null;
    }

    /**
     * 初始化插件系统
     *
     * @param context 应用上下文
     */
    public abstract void init(Context context);

    /**
     * 打开指定Activity
     *
     * @param launcher    当前Activity
     * @param slots       包装后的回调列表
     * @param requestCode 请求码
     * @param flags       启动标志
     * @param result      结果回调
     */
    public abstract void openActivity(Activity launcher, List<FunctionWrapper> slots, int requestCode, int flags, Function<SparseArray<Object>, Object> result);

    /**
     * 展示交互式广告
     *
     * @param context   上下文
     * @param val       额外参数
     * @param callback  结果回调
     * @param onDestroy 销毁回调
     */
    public abstract void showInteraction(Context context, LogLevelDefaults val, InteractionCallback callback, Function<SparseArray<Object>, Object> onDestroy);

    /**
     * 展示全屏广告
     *
     * @param context   上下文
     * @param val       额外参数
     * @param callback  结果回调
     * @param onDestroy 销毁回调
     */
    public abstract void showFullScreen(Context context, LogLevelDefaults val, FullScreenCallback callback, Function<SparseArray<Object>, Object> onDestroy);

    /**
     * 请求权限
     *
     * @param context 上下文
     * @param slots   权限类型数组
     */
    public abstract void requestPermissions(Context context, int[] slots);

    /**
     * 更新信息
     *
     * @param map 信息映射表
     */
    public abstract void updateInfo(Map<String, Object> map);

    // Handles event 270014, receiving the SparseArray under key 0 wrapped in a SparseArrayWrapper.
    public abstract void setTemplate(SparseArrayWrapper template);

    // Handles event 270016, receiving the SparseArray under key 0 wrapped in an ArrayResultHolder.
    public abstract void handleSparseResult(ArrayResultHolder resultHolder);

    /**
     * 记录事件
     *
     * @param event 事件名称
     */
    public abstract void logEvent(String event);

    //插件相关

    /**
     * 调用插件方法并获取结果
     *
     * @param function   功能ID
     * @param properties 配置属性
     * @return 功能调用结果，可能为null表示无返回值
     */
    public abstract Object handleCallResult(int function, PluginValueSet properties);

    /**
     * 获取当前状态信息
     *
     * @return 当前状态的键值对映射
     */
    public abstract Map<String, Object> getCurrentState();

    // Handles event 270020. The callback wraps the Function under key 0, and the returned int goes
    // back to the host.
    public abstract int registerCallback(IntCallback intCallback);

    // Handles event 270019 with the int stored under key 0.
    public abstract void setMode(int mode);
}
