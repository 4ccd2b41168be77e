package app.core.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class MimeUtil {
    /**
     * The MIME type for the file's extension, or null when it has none or the extension is unknown.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
