package com.rendatix.tsdk;

import java.util.Map;

public interface ITrack {
	void reportGameData(String serverId, String nickname, String userId, String serverName, int level);

	void trackEvent(String eventName, Map parameters);
}
