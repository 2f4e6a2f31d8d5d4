package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;

/**
 * Stands in for the app's backend (the XML-RPC server behind extapi.callWpMethod and its jdr_*
 * methods). It listens on the host, port and path of the `serverurl` setting in
 * src/main/assets/app_settings.xml (read relative to the working directory), keeps its data in
 * memory (State, seeded from stubs/server/seed.xml) and accepts the app account that
 * src/main/assets/features.txt ships (Feature_remote_user / Feature_remote_pass). Confirmation
 * codes are printed to System.out in place of an SMS. GET /img/NAME.png serves a solid placeholder
 * PNG for the image URLs of the seed.
 */
public class StubServer {
    static final String DEFAULT_URL = "http://127.0.0.1:18080/xmlrpc.php";
    private static StubServer running;
    private final HttpServer http;
    private final State state;
    private final String path;

    private StubServer(URI url) throws Exception {
        path = url.getPath();
        String base = "http://" + url.getHost() + ":" + url.getPort();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.xml")), StandardCharsets.UTF_8).replace("{base}", base);
        Path features = Paths.get("src/main/assets/features.txt");
        String feat = null;
        if (Files.exists(features)) feat = String.join("", Files.readAllLines(features, StandardCharsets.UTF_8));
        else System.out.println("[stubserver] no " + features + ": every app request will be refused");
        state = new State(seed, feat);
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[stubserver] listening on " + url);
    }

    /** Starts the server once and returns the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer(URI.create(serverUrl()));
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    /** The last confirmation code sent to this phone, or null. */
    public static String lastCode(String phone) {
        StubServer r = running;
        return r == null ? null : r.state.lastCode(phone);
    }

    /** A field the server keeps for a user ("birthday", "password", ...), or null. */
    public static String userField(int id, String key) {
        StubServer r = running;
        if (r == null) return null;
        synchronized (r.state) {
            State.User u = r.state.users.get(id);
            return u == null ? null : u.f.get(key);
        }
    }

    /** The tracking status the server keeps for a device, or null for a device it does not know. */
    public static Integer deviceStatus(String deviceId) {
        StubServer r = running;
        if (r == null) return null;
        synchronized (r.state) {
            State.Device d = r.state.devices.get(deviceId);
            return d == null ? null : d.status;
        }
    }

    public static void main(String[] args) {
        start();
    }

    static String serverUrl() throws IOException {
        Path p = Paths.get("src/main/assets/app_settings.xml");
        if (!Files.exists(p)) return DEFAULT_URL;
        String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        int i = s.indexOf("<serverurl>"), j = s.indexOf("</serverurl>");
        return i < 0 || j < i ? DEFAULT_URL : s.substring(i + 11, j).trim();
    }

    static byte[] png(int w, int h, int rgb) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), type = "text/xml; charset=UTF-8";
        byte[] body;
        int code = 200;
        if (p.startsWith("/img/")) {
            body = png(64, 64, p.hashCode() & 0xFFFFFF);
            type = "image/png";
        } else if (p.equals(path) && x.getRequestMethod().equals("POST")) {
            body = rpc(x.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
        } else {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    /** The envelope's <string>s in order: blog id, remote user, remote password, method, args. */
    private String rpc(byte[] request) {
        NodeList s;
        try {
            s = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request)).getElementsByTagName("string");
        } catch (Exception e) {
            return State.fault(-32700, "Parse error: " + e.getMessage());
        }
        if (s.getLength() < 4) return State.fault(-32602, "Bad envelope");
        String[] args = new String[s.getLength() - 4];
        for (int i = 0; i < args.length; i++) args[i] = s.item(i + 4).getTextContent();
        String m = s.item(3).getTextContent().trim();
        String reply = state.call(s.item(1).getTextContent(), s.item(2).getTextContent(), m, args);
        int i = reply.indexOf("<string>", reply.indexOf("<name>response</name>"));
        System.out.println("[stubserver] " + m + " -> " + (reply.contains("<name>response</name>") ? reply.substring(i + 8, reply.indexOf("</string>", i)) : reply.length() + " chars"));
        return reply;
    }
}
