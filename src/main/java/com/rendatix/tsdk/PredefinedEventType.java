/*
 * Event names for trackEvent, each a string prefixed with "tsdk."; the comments describe when each
 * is sent.
 */
package com.rendatix.tsdk;

public class PredefinedEventType {
    /** 游戏内玩家每达成一级 */
    public static final String LEVEL_ACHIEVED = "tsdk.level_achieved";

    /** 游戏内玩家达成任务 */
    public static final String QUEST_COMPLETE = "tsdk.quest_complete";

    /** 游戏内每次解锁新的里程碑或者关卡 */
    public static final String STEP_COMPLETION = "tsdk.step_completion";
}
