/*
 * Tracking event named tsdk.tutorial_completion, whose only setter records the completed step's
 * name under the parameter key name.
 */
package com.rendatix.tsdk.track;

public class TutorialCompletionEvent extends Event {
    public static final String NAME = "tsdk.tutorial_completion";
    public static final String PARAM_STEP_NAME = "name";

    public TutorialCompletionEvent() {
        super(NAME);
    }

    public void setStepName(String name) {
        putParam(PARAM_STEP_NAME, name);
    }
}
