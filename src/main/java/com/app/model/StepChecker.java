package com.app.model;

import com.app.config.GuideConfig;

/** Says when a tutorial step is done: enough tip weight hit, or its time is up. */
public class StepChecker {
    public final GuideConfig config;

    public StepChecker(GuideConfig config) {
        this.config = config;
    }

    public boolean isComplete(double accum, GuideConfig.StepProgress step) {
        return step != null && step.duration > 0 && accum >= step.duration;
    }

    public boolean isTimedOut(double stepTime, GuideConfig.StepProgress step) {
        return step != null && step.timeout > 0 && stepTime >= step.timeout;
    }
}
