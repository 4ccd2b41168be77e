/*
 * Builds the app-wide state once per process: settings and preferences, then the theme and forum
 * managers, which later read settings back through this object, then the module list parsed from
 * the raw modules resource, and last the Fresco image pipeline. Modules are JSON objects found by
 * their id field and grouped by their group string. Other classes reach the managers through the
 * public fields. Every activity started through this object gets the new-task flag.
 */
package com.appyet.context;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.appyet.manager.ForumManager;
import com.appyet.manager.Preferences;
import com.appyet.manager.Settings;
import com.appyet.manager.ThemeManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import app.util.ErrorLogger;

/**
 * The app: holds the managers, the settings and the modules of res/raw/modules.json.
 */
public class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public ForumManager forumManager;
    public Preferences preferences;
    public Settings settings;
    public JSONArray modules = new JSONArray();

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new Settings(this);
        preferences = new Preferences(this);
        themeManager = new ThemeManager(this);
        forumManager = new ForumManager(this);
        // A missing or malformed resource is only logged; modules then stays the empty array set
        // at its declaration, so lookups find nothing and grouping yields no groups.
        try {
            InputStream in = getResources().openRawResource(R.raw.modules);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            modules = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Java memory and transcoder: the pipeline needs no native library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
    }

    /**
     * Linear scan on the id field; a module without an id reads as 0. An unknown id gives a new
     * empty object rather than null, so callers' opt lookups fall back to their defaults.
     */
    public JSONObject getModule(long moduleId) {
        for (int i = 0; i < modules.length(); i++) {
            if (modules.optJSONObject(i).optLong("id") == moduleId) {
                return modules.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /** The modules by their group, in the order of the data file. */
    public Map<String, List<JSONObject>> getModuleGroups() {
        // LinkedHashMap keeps groups in first-seen order; e.g. modules in groups A, B, A give keys
        // A then B, with both A modules listed under A.
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (int i = 0; i < modules.length(); i++) {
            JSONObject module = modules.optJSONObject(i);
            if (!groups.containsKey(module.optString("group"))) {
                groups.put(module.optString("group"), new ArrayList<JSONObject>());
            }
            groups.get(module.optString("group")).add(module);
        }
        return groups;
    }

    public static List<String> getImageUrls(JSONObject module) {
        List<String> urls = new ArrayList<>();
        JSONArray array = module.optJSONArray("imageUrls");
        // A missing imageUrls key gives an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }

    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Uri.encode escapes spaces and slashes, so the whole name stays one path segment after the
     * base address.
     */
    public String getArtworkUrl(String name) {
        return settings.getArtworkUrl() + Uri.encode(name);
    }

    /** Screens start activities through the application, which has no task of its own. */
    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
