/*
 * Holds the state of one mediation adapter and sends its requests as SparseArray events through
 * two functions. The first is a converter taken from the SDK value set at construction, used only
 * to send the init event. The second is a dispatcher that the other side installs later through
 * applyFunction, used to query the network name, bid token and bidder info. applyFunction also
 * handles destroy, destroyed-state queries and updates to the load time and count fields. The
 * query methods return null until a dispatcher is installed, and "" when it answers with something
 * other than a String.
 */
package com.lorradex.mediation;

import android.content.Context;
import android.util.SparseArray;

import com.lorradex.annotation.Keep;
import com.lorradex.bridge.BaseBridge;
import com.lorradex.event.AdEventBuilder;
import com.lorradex.params.SlotParams;
import com.lorradex.plugin.FunctionProvider;
import com.lorradex.plugin.ParamInjector;
import com.lorradex.result.AdResultConverter;
import com.lorradex.sdk.SdkManager;
import com.lorradex.slot.AdSlot;
import com.bykv.vk.openvk.api.proto.PluginValueSet;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * 媒介适配器
 */@Keep({0, 1, 2123, 19})
public class MediationAdapter extends BaseBridge {

    /**
     * The Tag.
     */
    public static final String TAG = "TTMediationSDK_" + MediationAdapter.class.getSimpleName();

    /**
     * 销毁状态
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * 调度程序
     */
    public Function<SparseArray<Object>, Object> dispatcher;

    /**
     * 广告插槽
     */
    public AdSlot adSlot;

    /**
     * The Converter.
     */
    public final Function<SparseArray<Object>, Object> converter;

    public MediationAdapter() {
        // The converter is final, so SdkManager's value set must be available when the adapter is
        // constructed.
        this.converter = FunctionProvider.from(SdkManager.getInstance().getValueSet()).get();
    }

    /**
     * Destroy.
     */
    public final void destroy() {
        // The AtomicBoolean makes the flag set here visible to isDestroyed on other threads.
        // destroy only sets the flag and leaves dispatcher and adSlot untouched.
        destroyed.set(true);
    }

    /**
     * Is destroyed.
     *
     * @return whether destroyed
     */
    public final boolean isDestroyed() {
        return destroyed.get();
    }

    /**
     * Init.
     *
     * @param context the context
     * @param params  the params
     * @param userMap the user map
     */
    public final void init(Context context, AdSlot params, Map<String, Object> userMap) {
        // Clearing the flag before dispatching means a previously destroyed adapter reports
        // not-destroyed again once it is re-initialised.
        this.destroyed.set(false);
        this.adSlot = params;
        this.dispatchInit(context, params, userMap);
    }

    /**
     * 调度初始化过程
     *
     * @param context 上下文
     * @param slot    槽位信息
     * @param user    用户信息
     */
    public void dispatchInit(Context context, AdSlot slot, Map<String, Object> user) {
        // A null slot skips the init event entirely, although init has already stored the null in
        // adSlot.
        if (slot != null) {
            final AdEventBuilder builder = AdEventBuilder.create()
                    .action(8100)
                    .returnType(Void.class)
                    .put(8089, SdkManager.getInstance().getValueSet().sparseArray())
                    .put(8545, SlotParams.from(slot.getConfig()))
                    .put(8400, user)
                    .put(8401, this)
                    .put(8098, Boolean.TRUE);
            // Injection runs on the builder before build(), so whatever it adds becomes part of
            // the event.
            ParamInjector.inject(builder);
            // The converter's result is discarded, matching the Void return type declared on the
            // event.
            this.converter.apply(builder.build());
        }
    }


    /**
     * 网络名称
     */
    public String getNetworkName() {
        // A null return means no dispatcher has been installed yet through applyFunction name
        // 8216.
        if (dispatcher != null) {
            final SparseArray<Object> sparseArray = AdEventBuilder.create()
                    .action(8218)
                    .returnType(String.class)
                    .build();
            final Object result = dispatcher.apply(sparseArray);
            return result instanceof String ? (String) result : "";
        }
        return null;
    }

    /**
     * Sdk version string.
     *
     * @return the string
     */
    public String getSdkVersion() {
        return "0.0";
    }

    /**
     * 竞价令牌
     */
    public String getBidToken(Context context, Map<String, Object> userMap) {
        // Follows the same null/"" contract as getNetworkName, passing the context under key 8009
        // and the user map under key 8075.
        if (dispatcher != null) {
            final SparseArray<Object> sparseArray = AdEventBuilder.create()
                    .action(8139)
                    .returnType(String.class)
                    .put(8009, context)
                    .put(8075, userMap)
                    .build();
            final Object result = dispatcher.apply(sparseArray);
            return result instanceof String ? (String) result : "";
        }
        return null;
    }

    /**
     * 拍卖信息
     */
    public String getBidderInfo(Context context, Map<String, Object> userMap) {
        // Same pattern as getBidToken, differing only in action code 8217.
        if (dispatcher != null) {
            final SparseArray<Object> sparseArray = AdEventBuilder.create()
                    .action(8217)
                    .returnType(String.class)
                    .put(8009, context)
                    .put(8075, userMap)
                    .build();
            final Object result = dispatcher.apply(sparseArray);
            return result instanceof String ? (String) result : "";
        }
        return null;
    }

    /**
     * 最后一次加载时间
     */
    public long lastTime = 0L;

    /**
     * 加载数目
     */
    public int count = 0;

    /**
     * 最后一次加载时间
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * Get count int.
     *
     * @return the int
     */
    public int getCount() {
        return count;
    }

    /**
     * Reset.
     */
    public void reset() {
        // Both values are zeroed together. They are otherwise written only by applyFunction name
        // 8270.
        this.count = 0;
        this.lastTime = 0L;
    }

    // Name 8216 installs the dispatcher from the value set, 8219 marks the adapter destroyed, 8220
    // returns the destroyed flag, and 8270 copies load time and count. Every other name, and each
    // handled case except 8220, returns AdResultConverter's default for the requested type.
    @Override
    public <T> T applyFunction(int name, PluginValueSet value, Class<T> type) {
        if (name == 8216) {
            dispatcher = value.objectValue(FunctionProvider.KEY_FUNCTION, Function.class);
        } else if (name == 8219) {
            destroy();
        } else if (name == 8220) {
            // This is an unchecked cast, so the caller must request Boolean.class for name 8220.
            return (T) Boolean.valueOf(isDestroyed());
        } else if (name == 8270) {
            // Both values are read from the value set before either field is assigned.
            final long lastTime = value.longValue(8073);
            final int count = value.intValue(8557);
            this.lastTime = lastTime;
            this.count = count;
        }
        return AdResultConverter.defaultValue(type);
    }
}
