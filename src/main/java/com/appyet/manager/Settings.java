package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

/**
 * The app's settings: theme, thumbnail style and the addresses it talks to.
 */
public class Settings {
    public ApplicationContext context;
    public SharedPreferences prefs;

    public Settings(ApplicationContext context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    /** 1: round thumbnails; otherwise rounded corners. */
    public int getThumbnailStyle() {
        return prefs.getInt("thumbnail_style", 1);
    }

    /** The forum server of a forum module: the setting, else the module's own address. */
    public String getForumUrl(long moduleId) {
        return prefs.getString("forum_url_" + moduleId, context.getModule(moduleId).optString("url"));
    }

    public String getArtworkUrl() {
        return prefs.getString("artwork_url", context.getString(R.string.artwork_url));
    }
}
