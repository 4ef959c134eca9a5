/*
 * Sets one name on every component reachable from the root of this action's component. The value
 * comes from the "name" argument, and applyName writes it depth-first into each component's
 * AttributeSet.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;

import java.util.List;

@Keep(value = {0, 1, 1334, 101})
public class NameAction extends BaseAction {
    public NameAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {
        // An absent "name", or empty arguments, still walks the whole tree and sets every name to
        // the empty string.
        String name = "";
        if (arguments != null && arguments.size() > 0) {
            Object nameObj = arguments.get("name");
            if (nameObj != null) {
                name = String.valueOf(nameObj);
            }
        }
        BaseComponent root = component.findRoot(component);

        if (root == null) {
            return;
        }

        applyName(root, name);
    }

    @Override
    public void finish() {

    }

    // Components without an AttributeSet are skipped, but their children are still visited.
    // Recursion ends at non-containers and at containers whose child list is null or empty.
    private void applyName(BaseComponent target, String value) {
        if (target == null) {
            return;
        }

        com.lorradex.model.AttributeSet attributeSet = target.getAttributeSet();
        if (attributeSet != null) {
            attributeSet.setName(value);
        }

        if (target instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) target).getChildren();
            if (children == null || children.isEmpty()) {
                return;
            }
            for (BaseComponent child : children) {
                applyName(child, value);
            }
        }
    }
}
