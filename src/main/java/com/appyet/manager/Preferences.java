/*
 * Stores and reads forum credentials in a private shared preferences file, under keys made of a
 * name plus the module id, e.g. forum_user_name_4 for module 4; an unset key reads as null. Writes
 * use commit, so a read right after sees the new value.
 */
package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.forum.ForumStatistics;

/**
 * The user's saved forum credentials, per forum module; setting null removes one.
 */
public class Preferences {
    public SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public String getForumUserName(ForumStatistics forum) {
        return prefs.getString("forum_user_name_" + forum.moduleId, null);
    }

    public void setForumUserName(ForumStatistics forum, String userName) {
        prefs.edit().putString("forum_user_name_" + forum.moduleId, userName).commit();
    }

    public String getForumPassword(ForumStatistics forum) {
        return prefs.getString("forum_password_" + forum.moduleId, null);
    }

    public void setForumPassword(ForumStatistics forum, String password) {
        prefs.edit().putString("forum_password_" + forum.moduleId, password).commit();
    }
}
