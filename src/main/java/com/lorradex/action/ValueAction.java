/*
 * Stores one value in the AttributeSet of every component reachable from the root of this action's
 * component. The value is taken from the "name" argument and applied depth-first by applyValue.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;

import java.util.List;

@Keep(value = {0, 1, 1334, 8})
public class ValueAction extends BaseAction {
    public ValueAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {

        // When "name" is missing, the walk still runs and stores the empty string as every
        // component's value.
        String value = "";
        if (arguments != null && arguments.size() > 0) {
            Object valueObj = arguments.get("name");
            if (valueObj != null) {
                value = String.valueOf(valueObj);
            }
        }
        BaseComponent root = component.findRoot(component);

        if (root == null) {
            return;
        }

        applyValue(root, value);
    }

    @Override
    public void finish() {

    }

    // A component with no AttributeSet keeps its value, but its children are still processed. The
    // walk stops at non-containers and at empty or null child lists.
    private void applyValue(BaseComponent target, String value) {
        if (target == null) {
            return;
        }

        com.lorradex.model.AttributeSet attributeSet = target.getAttributeSet();
        if (attributeSet != null) {
            attributeSet.setValue(value);
        }

        if (target instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) target).getChildren();
            if (children == null || children.isEmpty()) {
                return;
            }
            for (BaseComponent child : children) {
                applyValue(child, value);
            }
        }
    }
}
