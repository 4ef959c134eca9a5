/*
 * Sets one label on every component reachable from the root of this action's component. The label
 * comes from the "name" argument. The tree is walked depth-first by applyLabel, which writes to
 * each component's AttributeSet.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;

import java.util.List;

@Keep(value = {0, 1, 1334, 5})
public class LabelAction extends BaseAction {
    public LabelAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {
        // When "name" is absent or the arguments are empty, every label in the tree is still set,
        // to the empty string.
        String label = "";
        if (arguments != null && arguments.size() > 0) {
            Object labelObj = arguments.get("name");
            if (labelObj != null) {
                label = String.valueOf(labelObj);
            }
        }
        BaseComponent root = component.findRoot(component);

        if (root == null) {
            return;
        }

        applyLabel(root, label);
    }

    @Override
    public void finish() {

    }

    // Components without an AttributeSet are skipped, but their children are still visited.
    // Recursion stops at non-container components and at containers with a null or empty child
    // list.
    private void applyLabel(BaseComponent target, String label) {
        if (target == null) {
            return;
        }

        com.lorradex.model.AttributeSet attributeSet = target.getAttributeSet();
        if (attributeSet != null) {
            attributeSet.setLabel(label);
        }

        if (target instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) target).getChildren();
            if (children == null || children.isEmpty()) {
                return;
            }
            for (BaseComponent child : children) {
                applyLabel(child, label);
            }
        }
    }
}
