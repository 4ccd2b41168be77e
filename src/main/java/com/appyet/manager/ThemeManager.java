/*
 * Gives screens the app's colours from resources and the dark-theme flag from Settings;
 * getCurrentTheme packs the primary colour as a hex string for the action bar.
 */
package com.appyet.manager;

import com.appyet.context.ApplicationContext;
import com.horror.stories.ycdkrezemzrufsmmphiw.R;

public class ThemeManager {
    public ApplicationContext context;

    public static class Theme {
        public String ActionBarBgColor;
    }

    public ThemeManager(ApplicationContext context) {
        this.context = context;
    }

    public boolean isDarkTheme() {
        return context.settings.isDarkTheme();
    }

    public int getPrimaryColor() {
        return context.getResources().getColor(R.color.primary);
    }

    public int getAccentColor() {
        return context.getResources().getColor(R.color.accent);
    }

    public int getBadgeBackgroundColor() {
        return context.getResources().getColor(R.color.badge_background);
    }

    public int getBadgeTextColor() {
        return context.getResources().getColor(R.color.badge_text);
    }

    public Theme getCurrentTheme() {
        Theme theme = new Theme();
        // The mask drops the alpha byte and %06X pads to six upper-case hex digits, e.g.
        // 0xFF00AA33 becomes #00AA33.
        theme.ActionBarBgColor = String.format("#%06X", 0xFFFFFF & getPrimaryColor());
        return theme;
    }
}
