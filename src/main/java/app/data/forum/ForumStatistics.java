package app.data.forum;

import app.forum.data.model.StatisticsResponse;

import org.json.JSONObject;

/**
 * The state of one forum module: the server's config (its feature switches), the session token,
 * the signed-in user and the last statistics.
 */
public class ForumStatistics {
    public long moduleId;
    public JSONObject config;
    public String token;
    public User user;
    public StatisticsResponse details;

    public static class User {
        public String userId;
        public String userName;
        public String avatarUrl;
    }

    public ForumStatistics(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isEnabled(String name) {
        return config != null && config.optBoolean(name);
    }

    public boolean isGuestSearchEnabled() {
        return isEnabled("guest_search");
    }

    public boolean isSignUpEnabled() {
        return isEnabled("sign_up");
    }

    public boolean isMessageEnabled() {
        return isEnabled("message");
    }

    public boolean isConversationEnabled() {
        return isEnabled("conversation");
    }

    public boolean isPeopleEnabled() {
        return isEnabled("people");
    }

    public boolean isStatisticsEnabled() {
        return isEnabled("statistics");
    }
}
