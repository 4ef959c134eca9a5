package com.app.anim;

import com.app.config.GuideConfig;
import com.app.model.GuideTip;

/**
 * A tutorial's animation: while running, each keyframe whose time has come brings its tip, centred
 * across the view, to the listener.
 */
public class Animation {
    public interface AnimationListener {
        void onTip(GuideTip tip);
    }

    public final GuideConfig config;
    public final AnimationListener listener;
    public GuideConfig.StepProgress step;
    public boolean running;
    public int nextKeyframe;

    public Animation(GuideConfig config, AnimationListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void start(GuideConfig.StepProgress step) {
        this.step = step;
        running = true;
        nextKeyframe = 0;
    }

    public void update(double elapsed, double viewWidth) {
        while (running && nextKeyframe < config.keyframes.size() && config.keyframes.get(nextKeyframe).time <= elapsed) {
            GuideConfig.Keyframe keyframe = config.keyframes.get(nextKeyframe++);
            GuideConfig.TipDefinition def = config.tipDefinitions.get(keyframe.tip);
            if (def == null) {
                continue;
            }
            GuideTip tip = new GuideTip();
            tip.imageName = def.imageName;
            tip.label = def.label;
            tip.width = def.width;
            tip.height = def.height;
            tip.radius = def.radius;
            tip.weight = def.weight;
            tip.centerX = viewWidth / 2;
            tip.centerY = def.topOffset + def.height / 2;
            listener.onTip(tip);
        }
    }

    public void stop() {
        running = false;
    }
}
