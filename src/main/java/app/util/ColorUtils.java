package app.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Parses a "#RRGGBB" or "#AARRGGBB" colour; an unreadable one is logged and gives transparent.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return Color.TRANSPARENT;
        }
    }

    /**
     * Black text on a light background, white on a dark one (by the background's luminance).
     */
    public static int getContrastColor(String background) {
        int color = parseColor(background);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
