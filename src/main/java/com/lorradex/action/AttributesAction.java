/*
 * Writes the action's arguments as attributes onto a component, then resizes and refreshes it.
 * With no "id" argument, or an empty one, the action's own component is the target. Otherwise the
 * search starts at the root and uses findById. Empty arguments do nothing.
 */
package com.lorradex.action;

import android.text.TextUtils;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;

@Keep(value = {0, 1, 1334, 144})
public class AttributesAction extends BaseAction {
    public AttributesAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {
        if (arguments != null && arguments.size() > 0) {
            Object idObj = arguments.get("id");
            if (idObj == null) {
                applyAttributes(component);
                return;
            }
            String id = String.valueOf(idObj);
            if (TextUtils.isEmpty(id)) {
                applyAttributes(component);
                return;
            }
            BaseComponent target = component.findRoot(component);
            if (target == null) {
                return;
            }
            // findById may return null, and applyAttributes then does nothing.
            target = target.findById(id);
            applyAttributes(target);
        }
    }

    // Every non-empty key except "id" whose value is non-null is set as a string attribute. For
    // {"visibility":"gone"}, the attribute is set but isChanged stays false, so updateSize and
    // refresh are skipped. For {"width":"10"}, updateSize(true, false) runs, then refresh.
    private void applyAttributes(BaseComponent target) {
        if (target == null) {
            return;
        }

        boolean isChanged = false;
        for (String key : arguments.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                if (!TextUtils.equals(key, "id")) {
                    Object value = arguments.get(key);
                    if (value != null) {
                        target.setAttribute(key, String.valueOf(value));
                        isChanged |= !"visibility".equals(key);
                    }
                }
            }
        }

        if (!isChanged) {
            return;
        }
        target.updateSize(arguments.containsKey("width"), arguments.containsKey("height"));
        target.refresh();
    }
}
