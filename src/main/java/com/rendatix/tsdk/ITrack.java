/*
 * Declares reporting of a character's game data and of named events.
 */
package com.rendatix.tsdk;

import java.util.Map;

public interface ITrack {
	void reportGameData(String serverId, String serverName, String gameUid, String gameNickname, int gameLevel);

	void trackEvent(String eventName, Map parameters);
}
