// Stand-in for the forum server the app talks to (another program, not part of this app). It keeps its
// members, threads, posts and feature switches in a data file (forum.txt), checks sign-in, keeps sessions
// and counts statistics from its data. Start: java stubs/forum-server/forumserver/ForumServer.java DATA PORT
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    public final Map<String, Boolean> switches = new HashMap<>();
    public final Set<String> published = new HashSet<>();
    public final List<String[]> members = new ArrayList<>();
    public final List<String[]> threads = new ArrayList<>();
    public final List<String[]> posts = new ArrayList<>();
    /** Session token to member record. */
    public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** Guests (callers without a session) by address, with the time they were last seen. */
    public final Map<String, Long> guests = new ConcurrentHashMap<>();
    public HttpServer http;

    public static void main(String[] args) throws IOException {
        ForumServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/forum-server/forum.txt"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8087);
        System.out.println("Forum server stand-in on http://localhost:" + server.port());
    }

    /** Reads the data file and serves it on the port of this machine (0: any free one). */
    public static ForumServer start(Path data, int port) throws IOException {
        ForumServer server = new ForumServer();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("switch")) {
                server.switches.put(f[1], f[2].equals("on"));
            } else if (f[0].equals("publish")) {
                server.published.addAll(List.of(f).subList(1, f.length));
            } else if (f[0].equals("member")) {
                server.members.add(f);
            } else if (f[0].equals("thread")) {
                server.threads.add(f);
            } else if (f[0].equals("post")) {
                server.posts.add(f);
            }
        }
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String[] member = sessions.get(form.getOrDefault("token", ""));
        if (member == null) {
            guests.put(exchange.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
        }
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/config":
                StringBuilder config = new StringBuilder();
                for (Map.Entry<String, Boolean> s : switches.entrySet()) {
                    config.append(config.length() > 0 ? "," : "").append(quote(s.getKey())).append(':').append(s.getValue());
                }
                answer = ok("{" + config + "}");
                break;
            case "/login":
                answer = login(form.getOrDefault("user", ""), form.getOrDefault("password", ""));
                break;
            case "/user":
                answer = member == null ? fail("You are not signed in")
                        : ok("{\"id\":" + quote(member[1]) + ",\"name\":" + quote(member[2]) + ",\"avatar\":"
                        + (member[4].isEmpty() ? "null" : quote(member[4])) + "}");
                break;
            case "/logout":
                answer = sessions.remove(form.getOrDefault("token", "")) != null ? ok("{}") : fail("You are not signed in");
                break;
            case "/statistics":
                answer = switches.getOrDefault("statistics", false) ? ok(statistics()) : fail("Statistics are turned off");
                break;
            default:
                answer = "{\"success\":false}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String login(String user, String password) {
        if (user.isEmpty() || password.isEmpty()) {
            return fail("Enter your user name and password");
        }
        for (String[] m : members) {
            if (m[2].equals(user) && m[3].equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, m);
                return ok("{\"token\":" + quote(token) + "}");
            }
        }
        return fail("Wrong user name or password");
    }

    /** The published figures, counted from the data and the sessions; guests seen in the last 15 minutes are online. */
    public String statistics() {
        Set<String> active = new HashSet<>();
        for (String[] p : posts) {
            active.add(p[3]);
        }
        Set<String> online = new HashSet<>();
        for (String[] m : sessions.values()) {
            online.add(m[1]);
        }
        guests.values().removeIf(seen -> seen < System.currentTimeMillis() - 15 * 60 * 1000);
        Map<String, Integer> figures = new HashMap<>();
        figures.put("threads", threads.size());
        figures.put("posts", posts.size());
        figures.put("members", members.size());
        figures.put("active", active.size());
        figures.put("online", online.size() + guests.size());
        figures.put("guests", guests.size());
        String[][] names = {{"threads", "total_threads"}, {"posts", "total_posts"}, {"members", "total_members"},
                {"active", "active_members"}, {"online", "total_online"}, {"guests", "guest_online"}};
        StringBuilder json = new StringBuilder();
        for (String[] name : names) {
            if (published.contains(name[0])) {
                json.append(json.length() > 0 ? "," : "").append(quote(name[1])).append(':').append(figures.get(name[0]));
            }
        }
        return "{" + json + "}";
    }

    public static String ok(String data) {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    public static String fail(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    public static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
