package com.app.model;

import com.app.config.GuideConfig;

import java.util.List;

/** Which of a tutorial's steps is the current one. */
public class TipTimer {
    public final List<GuideConfig.StepProgress> steps;
    public int index;

    public TipTimer(List<GuideConfig.StepProgress> steps) {
        this.steps = steps;
    }

    /** The current step, or null when there is none. */
    public GuideConfig.StepProgress getStep() {
        return index >= 0 && index < steps.size() ? steps.get(index) : null;
    }

    /** Moves to the step; false (and no move) when there is no such step. */
    public boolean seek(int step) {
        if (step < 0 || step >= steps.size()) {
            return false;
        }
        index = step;
        return true;
    }

    public void reset() {
        index = 0;
    }
}
