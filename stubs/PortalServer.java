// Stand-in for the operator portal service, which cannot be had here:
// serves a start and an end page (and a help page) in the wrapper's section format.
// Not part of the game.
//
// Run: java stubs/PortalServer.java [port]   (default port 8766, 127.0.0.1 only)
//
//   GET /portal/start|end|help?game=<id>  -> application/octet-stream, a run of sections:
//       writeUTF(name) writeShort(count) count x (writeUTF(key) writeUTF(value))
//       writeInt(length) write(content)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class PortalServer {

    private static byte[] png;      // flat grey 96x64 image, made once at start-up
    private static String baseUrl;  // http://127.0.0.1:<port>/portal/

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
        baseUrl = "http://127.0.0.1:" + port + "/portal/";
        png = greyPng();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PortalServer::handle);
        server.start();
        System.out.println("PortalServer listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            byte[] body = switch (path) {
                case "/portal/start" -> page("Caveman's Cricket", true,
                        "Goto Game", "game", "Help", "help", "Exit", "exit");
                case "/portal/end" -> page("Thanks for playing", false,
                        "Play Again", "game", "Exit", "exit");
                case "/portal/help" -> page("Help", false,
                        "Back", "start", "Goto Game", "game");
                default -> null;
            };
            if (body == null || !ex.getRequestMethod().equals("GET")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body); // closed with the exchange
        }
    }

    // Builds a page: an image section with title and menu items (text/uri pairs),
    // followed on the start page by a login section.
    private static byte[] page(String title, boolean withLogin, String... items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        Map<String, String> image = new LinkedHashMap<>();
        image.put("Title", title);
        for (int i = 0; i < items.length / 2; i++) {
            image.put("Text" + i, items[2 * i]);
            image.put("Uri" + i, items[2 * i + 1]);
            image.put("Type" + i, "1");  // 1 = SCREEN
            image.put("Priority" + i, String.valueOf(i + 1));
        }
        writeSection(out, "image", image, png);

        if (withLogin) {
            Map<String, String> login = new LinkedHashMap<>();
            login.put("Url", baseUrl);
            login.put("Name", "guest");
            login.put("Score", "0");
            login.put("Enabled", "1");
            login.put("Level", "1");
            login.put("Time", String.valueOf(System.currentTimeMillis()));
            writeSection(out, "login", login, "demo".getBytes(StandardCharsets.US_ASCII));
        }
        out.flush();
        return bytes.toByteArray();
    }

    private static void writeSection(DataOutputStream out, String name, Map<String, String> values,
                                     byte[] content) throws IOException {
        out.writeUTF(name);
        out.writeShort(values.size());
        for (Map.Entry<String, String> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
        out.writeInt(content.length);
        out.write(content);
    }

    // A plain 96x64 image filled with 0x808080, encoded as PNG.
    private static byte[] greyPng() throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, 0x808080);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
