package com.app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A tutorial's settings: its steps, the tips it can show (by name) and when the animation shows them. */
public class GuideConfig {
    public final List<StepProgress> steps = new ArrayList<>();
    public final Map<String, TipDefinition> tipDefinitions = new HashMap<>();
    public final List<Keyframe> keyframes = new ArrayList<>();

    /** One step: the tip weight that completes it, and the seconds after which it times out (0: never). */
    public static class StepProgress {
        public double duration;
        public double timeout;
    }

    /** How a tip looks and where it sits in the view (px). */
    public static class TipDefinition {
        public String imageName;
        public String label;
        public double width;
        public double height;
        public double radius;
        public double weight;
        public double posX;
        public boolean topAnchored;
        public double topOffset;
        public boolean bottomAnchored;
        public double bottomOffset;
    }

    /** At time (seconds into the step) the animation shows the tip named tip. */
    public static class Keyframe {
        public double time;
        public String tip;
    }
}
