package app.util;

import android.net.Uri;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which image addresses have been loaded once, keyed by the MD5 of the address.
 */
public class ImageCacheUtil {
    public static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    public static String getCacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return url;
        }
    }

    public static boolean isCached(Uri uri) {
        return CACHE.containsKey(getCacheKey(uri.toString()));
    }

    public static void addToCache(String key, String value) {
        CACHE.put(key, value);
    }
}
