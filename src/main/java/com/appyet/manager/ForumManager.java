/*
 * Keeps one ForumStatistics record per module id, created on first request, and fills it from the
 * forum server reached through a ForumApi built for the module's configured address. getForum
 * records the record it returns as current, and loadConfig, loadUser, signOut and fetchStatistics
 * all call getForum, so they too move current to their module. Token, user, config and statistics
 * details all live on that shared record.
 */
package com.appyet.manager;

import com.appyet.context.ApplicationContext;

import app.data.forum.ForumStatistics;
import app.forum.api.ForumApi;
import app.forum.api.ForumApi.ApiResult;
import app.forum.data.model.StatisticsResponse;
import app.util.ErrorLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one state per forum module and does the forum calls; login, isLoggedIn and clearSession
 * act on the forum last asked for with getForum.
 */
public class ForumManager {
    public ApplicationContext context;
    public Map<Long, ForumStatistics> forums = new HashMap<>();
    public ForumStatistics current;

    public ForumManager(ApplicationContext context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads asking for the same new module share one record; the current
     * field is updated inside the same lock.
     */
    public synchronized ForumStatistics getForum(long moduleId) {
        ForumStatistics forum = forums.get(moduleId);
        if (forum == null) {
            forum = new ForumStatistics(moduleId);
            forums.put(moduleId, forum);
        }
        current = forum;
        return forum;
    }

    /**
     * A new client per call, built from Settings, so a changed forum address takes effect on the
     * next call.
     */
    public ForumApi getApi(long moduleId) {
        return new ForumApi(context.settings.getForumUrl(moduleId));
    }

    public void loadConfig(long moduleId) throws Exception {
        getForum(moduleId).config = getApi(moduleId).call("/config").data;
    }

    /**
     * Signs in to the current forum; on failure its session is left without a token.
     */
    public ApiResult<JSONObject> login(String userName, String password) throws Exception {
        // Reads current, so getForum must have run first; the credentials go as the user and
        // password parameters.
        ApiResult<JSONObject> result = getApi(current.moduleId).call("/login", "user", userName, "password", password);
        current.token = result.success ? result.data.getString("token") : null;
        return result;
    }

    public boolean isLoggedIn() {
        return current != null && current.token != null;
    }

    public void loadUser(long moduleId) throws Exception {
        ForumStatistics forum = getForum(moduleId);
        // The stored token is sent as it is, even when null; a failed answer leaves user null,
        // while an exception from the call leaves the previous user in place.
        ApiResult<JSONObject> result = getApi(moduleId).call("/user", "token", forum.token);
        forum.user = null;
        if (result.success) {
            forum.user = new ForumStatistics.User();
            forum.user.userId = result.data.getString("id");
            forum.user.userName = result.data.getString("name");
            // isNull is checked first so a JSON null avatar becomes a Java null.
            forum.user.avatarUrl = result.data.isNull("avatar") ? null : result.data.getString("avatar");
        }
    }

    /**
     * Ends the session on the server; true when the server signed out.
     */
    public boolean signOut(long moduleId) {
        // Any exception, such as an unreachable server, is logged and reported as false; the local
        // token is left alone, clearSession clears it.
        try {
            return getApi(moduleId).call("/logout", "token", getForum(moduleId).token).success;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    public void clearSession() {
        current.token = null;
        current.user = null;
    }

    public void loadStatistics(long moduleId) throws Exception {
        // The details are stored even from a failed call; they are null only when the server sent
        // no body.
        getForum(moduleId).details = fetchStatistics(moduleId).data;
    }

    public ApiResult<StatisticsResponse> fetchStatistics(long moduleId) throws Exception {
        ApiResult<JSONObject> answer = getApi(moduleId).call("/statistics", "token", getForum(moduleId).token);
        ApiResult<StatisticsResponse> result = new ApiResult<>();
        result.success = answer.success;
        result.message = answer.message;
        // Figures are copied only when the answer carried a body; success and message are passed
        // on either way.
        if (answer.data != null) {
            result.data = new StatisticsResponse();
            result.data.totalThreads = figure(answer.data, "total_threads");
            result.data.totalPosts = figure(answer.data, "total_posts");
            result.data.totalMembers = figure(answer.data, "total_members");
            result.data.activeMembers = figure(answer.data, "active_members");
            result.data.totalOnline = figure(answer.data, "total_online");
            result.data.guestOnline = figure(answer.data, "guest_online");
        }
        return result;
    }

    public static Long figure(JSONObject data, String name) {
        // Boxes the number and gives null for an absent key, so a missing figure stays distinct
        // from zero; e.g. {"total_posts":5} gives 5 for total_posts and null for guest_online.
        return data.has(name) ? data.optLong(name) : null;
    }
}
