package com.rendatix.tsdk.track;

public class StepCompletionEvent extends Event {
    public static final String NAME = "tsdk.step_completion";
    public static final String PARAM_STEP_NAME = "name";

    public StepCompletionEvent() {
        super(NAME);
    }

    public void setStepName(String stepName) {
        putParam(PARAM_STEP_NAME, stepName);
    }
}
