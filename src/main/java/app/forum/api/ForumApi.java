package app.forum.api;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to a forum server: each call posts its form fields to baseUrl + path and reads back
 * {"success": ..., "data": {...}, "message": ...}.
 */
public class ForumApi {
    public String baseUrl;

    public static class ApiResult<T> {
        public boolean success;
        public T data;
        public String message;
    }

    public ForumApi(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Fields come in name, value pairs; a null value is sent empty. A connection failure throws.
     */
    public ApiResult<JSONObject> call(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl.replaceAll("/+$", "") + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.size() > 0 ? body.toString("UTF-8") : "{}");
            ApiResult<JSONObject> result = new ApiResult<>();
            result.success = json.optBoolean("success");
            result.data = json.optJSONObject("data");
            result.message = json.isNull("message") ? null : json.optString("message");
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
