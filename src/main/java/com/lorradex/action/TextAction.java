/*
 * Pushes one text value onto every component reachable from the root of this action's component.
 * The value is read from the "name" argument and applied depth-first by applyText.
 */
package com.lorradex.action;

import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;
import com.lorradex.component.ContainerComponent;

import java.util.List;

@Keep(value = {0, 1, 1334, 21})
public class TextAction extends BaseAction {
    public TextAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {

        // With no "name" value, every component's text is set to the empty string.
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

        applyText(root, value);
    }

    @Override
    public void finish() {

    }

    // Unlike the attribute-based actions, this calls setText directly on each component. Children
    // are visited only for containers with a non-empty child list.
    private void applyText(BaseComponent target, String text) {
        if (target == null) {
            return;
        }

        target.setText(text);

        if (target instanceof ContainerComponent) {
            List<BaseComponent> children = ((ContainerComponent) target).getChildren();
            if (children == null || children.isEmpty()) {
                return;
            }
            for (BaseComponent child : children) {
                applyText(child, text);
            }
        }
    }
}
