/*
 * Tracking event carrying the predefined step-completion name, with the step stored under the
 * "name" parameter.
 */
package com.rendatix.tsdk.track;
import com.rendatix.tsdk.PredefinedEventType;

public class StepCompletionEvent extends Event {
    public static final String NAME = PredefinedEventType.STEP_COMPLETION;
    public static final String PARAM_STEP_NAME = "name";

    public StepCompletionEvent() {
        super(NAME);
    }

    public void setStepName(String stepName) {
        putParam(PARAM_STEP_NAME, stepName);
    }
}
