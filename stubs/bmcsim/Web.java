package bmcsim;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the BMC's web server (HTTP, port 80 of the BMC's address) as far as the
 * firmware update goes: POST /cgi/login.cgi (form name, pwd: a user of the BMC) gives the
 * session cookie SID; with it, POST /cgi/firmware_upload.cgi (multipart: FileType,
 * preserve_config and the image) keeps the image, and GET /cgi/upgrade_process.cgi answers
 * "&lt;percent&gt;n&lt;/percent&gt;", 50 more each time up to 100. Any other path answers a page.
 */
public class Web {
    /** The image, file type and preserve-configuration value uploaded last. */
    public volatile byte[] image;
    public volatile String fileType;
    public volatile String preserveConfig;
    private final BMC bmc;
    private final HttpServer server;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private int percent;

    public Web(BMC bmc) throws IOException {
        this.bmc = bmc;
        server = HttpServer.create(new InetSocketAddress(bmc.address, 80), 0);
        server.createContext("/", ex -> answer(ex, 200, "<html><body>BMC</body></html>"));
        server.createContext("/cgi/login.cgi", this::login);
        server.createContext("/cgi/firmware_upload.cgi", this::upload);
        server.createContext("/cgi/upgrade_process.cgi", ex -> {
            if (loggedIn(ex)) {
                percent = Math.min(percent + 50, 100);
                answer(ex, 200, "<root><percent>" + percent + "</percent></root>");
            }
        });
        server.start();
    }

    public void close() {
        server.stop(0);
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
            String[] nv = pair.split("=", 2);
            if (nv.length == 2)
                form.put(nv[0], URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
        }
        int id = bmc.userId(form.getOrDefault("name", ""));
        if (id == 0 || !bmc.users[id].password.equals(form.get("pwd"))) {
            answer(ex, 200, "<html>Invalid user name or password</html>");
            return;
        }
        String sid = UUID.randomUUID().toString();
        sessions.add(sid);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; path=/");
        answer(ex, 200, "<html>ok</html>");
    }

    private void upload(HttpExchange ex) throws IOException {
        if (!loggedIn(ex))
            return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (start < 0 || name < 0)
                continue;
            String value = part.substring(start + 4, part.length() - 2);
            switch (part.substring(name + 6, part.indexOf('"', name + 6))) {
            case "FileType":
                fileType = value;
                break;
            case "preserve_config":
                preserveConfig = value;
                break;
            default:
                image = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        percent = 0;
        answer(ex, 200, "<html>Upload OK</html>");
    }

    /**
     * Whether the request has a session cookie; answers 401 when not.
     */
    private boolean loggedIn(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && sessions.stream().anyMatch(sid -> cookie.contains("SID=" + sid)))
            return true;
        answer(ex, 401, "<html>Please login</html>");
        return false;
    }

    private static void answer(HttpExchange ex, int status, String page) throws IOException {
        byte[] b = page.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
