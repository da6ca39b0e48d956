/*
 * Tracking event sent under the predefined quest-completion name, carrying an optional quest id
 * and quest name as parameters.
 */
package com.rendatix.tsdk.track;
import com.rendatix.tsdk.PredefinedEventType;

public class QuestCompletionEvent extends Event {
    public static final String NAME = PredefinedEventType.QUEST_COMPLETE;
    public static final String PARAM_QUEST_ID = "questId";
    public static final String PARAM_QUEST_NAME = "questName";

    public QuestCompletionEvent() {
        super(NAME);
    }

    /**
     * The int is passed to the inherited putParam under the questId key.
     */
    public void setQuestId(int questId) {
        putParam(PARAM_QUEST_ID, questId);
    }

    public void setQuestName(String questName) {
        putParam(PARAM_QUEST_NAME, questName);
    }
}
