/*
 * Fires a listener extension chosen by the "name" argument. The extension is looked up in the
 * component's ListenerManager and given the same name to trigger.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.listener.Listener;
import com.lorradex.listener.ListenerExtension;
import com.lorradex.listener.ListenerManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep(value = {0, 1, 1334, 26})
public class ListenerAction extends BaseAction {

    public List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ListenerAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);

    }

    @Override
    public void execute() {

        if (arguments != null && arguments.size() > 0) {
            // 获取名称
            Object nameObj = arguments.get("name");
            if (nameObj == null) {
                return;
            }
            // The same string is used both as the lookup key and as the trigger argument.
            String name = String.valueOf(nameObj);

            // A missing manager or an unregistered name ends execute silently, with no error and
            // no completion call.
            ListenerManager listenerManager = component.getListenerManager();
            if (listenerManager != null) {
                ListenerExtension listenerExtension = listenerManager.getExtension(name);
                if (listenerExtension != null) {
                    listenerExtension.trigger(name);
                }
            }
        }
    }
}
