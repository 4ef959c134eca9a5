/*
 * Adapts a SparseArray event delivered through Function.apply into calls on a
 * MediationAppDialogClickListener. dispatchEvent parses the array with EventParser, switches on
 * the event type read from the value set and, for a button click, forwards key 0 as the
 * interaction type to onButtonClick; it returns null in every case.
 */
package com.lorradex.dialog;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.annotation.Keep;
import com.lorradex.event.EventParser;
import com.bytedance.sdk.openadsdk.mediation.MediationAppDialogClickListener;

import java.util.function.Function;

@Keep(value = {0, 1, 1893, 18})
public class DialogClickAdapter implements Function {

    private final MediationAppDialogClickListener listener;

    public DialogClickAdapter(MediationAppDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object apply(Object objectSparseArray) {
        return dispatchEvent((SparseArray) objectSparseArray);
    }

    public Object dispatchEvent(SparseArray<Object> sparseArray) {
        // Without a listener the payload is not parsed at all.
        if (listener == null) {
            return null;
        }
        PluginValueSet valueSet = EventParser.parse(sparseArray).getValueSet();
        int interactionType;
        // 按事件类型分发，270025 为按钮点击
        switch (valueSet.intValue(-99999987)) {
            case 270025:
                interactionType = valueSet.intValue(0);
                listener.onButtonClick(interactionType);
                break;
            default:
                break;
        }
        return null;
    }
}
