// Stand-in for the game's online score server, which cannot be had here:
// keeps the scores it is sent in memory and serves them, best first.
// Not part of the game.
//
// Run: java stubs/ScoreServer.java [port]   (default port 8765, 127.0.0.1 only)
//
//   GET  /wapsite/ShowScore.asp?game=..&series=..&top=N  -> name~~score~~...  (or null~~null)
//   GET  /site/Scores/?game=..                           -> name<TAB>score lines
//   POST /site/Scores/  (game, score, name form fields)  -> saved | 400 bad score

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    record Entry(String name, int score) {}

    // One list for all game ids, kept sorted best first.
    private static final List<Entry> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean scoresPath = path.equals("/site/Scores/") || path.equals("/site/Scores");

            if (method.equals("GET") && path.equals("/wapsite/ShowScore.asp")) {
                Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
                reply(ex, 200, showScore(parseInt(query.get("top"), 10)));
            } else if (method.equals("GET") && scoresPath) {
                reply(ex, 200, listScores());
            } else if (method.equals("POST") && scoresPath) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                Integer score = parseInt(form.get("score"), null);
                if (score == null) {
                    reply(ex, 400, "bad score");
                } else {
                    add(cleanName(form.get("name")), score);
                    reply(ex, 200, "saved");
                }
            } else {
                reply(ex, 404, "not found");
            }
        }
    }

    // First N entries as name~~score~~..., or null~~null when there are none.
    private static synchronized String showScore(int top) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(top, scores.size()); i++) {
            sb.append(scores.get(i).name()).append("~~").append(scores.get(i).score()).append("~~");
        }
        return scores.isEmpty() ? "null~~null" : sb.toString();
    }

    // One "name<TAB>score" line per entry, best first.
    private static synchronized String listScores() {
        StringBuilder sb = new StringBuilder();
        for (Entry e : scores) {
            sb.append(e.name()).append('\t').append(e.score()).append('\n');
        }
        return sb.toString();
    }

    // Insert after any entries with an equal or higher score.
    private static synchronized void add(String name, int score) {
        int i = 0;
        while (i < scores.size() && scores.get(i).score() >= score) {
            i++;
        }
        scores.add(i, new Entry(name, score));
    }

    // Trimmed name with ~, tab and newlines removed; "player" if blank.
    private static String cleanName(String name) {
        String n = name == null ? "" : name.replaceAll("[~\\t\\r\\n]", "").trim();
        return n.isEmpty() ? "player" : n;
    }

    private static Integer parseInt(String s, Integer fallback) {
        try {
            return s == null ? fallback : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // Decodes a=1&b=2 (query string or urlencoded form body); bad fields are skipped.
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // malformed %-escape: skip this field
            }
        }
        return map;
    }

    // Sends a text/plain reply; an empty body is sent with length -1.
    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes); // closed with the exchange
        }
    }
}
