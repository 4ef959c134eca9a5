/*
 * Starts a named animation found somewhere in this component's tree and reports completion when it
 * ends. The "name" argument is looked up from the root returned by findRoot through
 * findByAnimation, and that component's animation is started. If the arguments are empty, the name
 * is null or empty, or no root, component or animation is found, execute returns without ever
 * calling complete.
 */
package com.lorradex.action;

import android.text.TextUtils;

import com.lorradex.animation.Animation;
import com.lorradex.animation.AnimationListener;
import com.lorradex.annotation.Keep;
import com.lorradex.component.BaseComponent;

@Keep(value = {0, 1, 1334, 13})
public class AnimationAction extends BaseAction {
    public AnimationAction(BaseComponent component, String method, com.lorradex.model.Page.Environment environment) {
        super(component, method, environment);
    }

    @Override
    public void execute() {
        if (arguments == null || arguments.size() <= 0) {
            return;
        }
        Object nameObj = arguments.get("name");
        if (nameObj == null) {
            return;
        }
        String name = String.valueOf(nameObj);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        BaseComponent target = component.findRoot(component);
        if (target == null) {
            return;
        }
        target = target.findByAnimation(name);
        if (target == null) {
            return;
        }
        Animation animation = target.getAnimation(name);
        if (animation != null) {
            animation.start();
            // The listener removes itself in onEnd, so complete fires once per execute even if the
            // animation runs again later.
            animation.addListener(new AnimationListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd() {
                    AnimationAction.this.complete();
                    animation.removeListener(this);
                }
            });
        }

    }

    @Override
    public void finish() {

    }

}
