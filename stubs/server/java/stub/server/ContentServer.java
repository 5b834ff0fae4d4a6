// Stand-in for the app's content server, used by the tests and the start command: HTTP routes, logins, stored per-user state, updater and placeholder images.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Serves HTTP on the JDK HttpServer with an eight-thread pool, dispatching by request path to
 * login, content info, settings, updater and image handlers, and answering 404 for other paths and
 * 500 when a handler throws a RuntimeException. Login, info and set check the user, password and
 * due date against the Catalogue, and keep per-user state in a map, created on first use and
 * guarded by the instance monitor. The set handler accepts only a four-digit PIN, toggles
 * favourites and records play positions, stamping each with an increasing counter. Images are
 * solid-colour PNGs whose colour and size come from the name prefix, drawn once per name and
 * cached, and the updater answers with fixed placeholder bytes for each listed file.
 */
public final class ContentServer {
    /** Placeholder image colour and size by name prefix. */
    private static final Map<String, int[]> KINDS = Map.of(
        "movie", new int[] {0xC0392B, 180, 270}, "series", new int[] {0x2E5FC0, 180, 270},
        "logo", new int[] {0x27A050, 160, 160}, "back", new int[] {0x2A2A3C, 640, 360},
        "ep", new int[] {0x7D4FB0, 320, 180}, "tile", new int[] {0xD68910, 160, 160},
        "fallback", new int[] {0x808080, 300, 200});

    private final Catalogue catalogue;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Map<String, Catalogue.UserState> states = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private long tick;

    private ContentServer(int port, Path data) throws IOException {
        catalogue = new Catalogue(data);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on {@code port} (0 = any free port) with the data from {@link #dataDir()}. */
    public static ContentServer start(int port) { return start(port, dataDir()); }

    public static ContentServer start(int port, Path data) {
        try {
            return new ContentServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** System property {@code stub.server.data}, else the first stubs/server/data found from the working directory upwards. */
    static Path dataDir() {
        String p = System.getProperty("stub.server.data");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isDirectory(d.resolve("stubs/server/data"))) return d.resolve("stubs/server/data");
        return Paths.get("stubs/server/data");
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Current PIN of a user (the stored one once changed), or null for an unknown user. */
    public synchronized String pin(String user) {
        Catalogue.User u = catalogue.users.get(user);
        return u == null ? null : state(user).pin != null ? state(user).pin : u.pin;
    }

    /** Whether the title that {@code val1} names (movie, series, episode, link or channel id) is a favourite. */
    public synchronized boolean isFavourite(String user, String val1) {
        return state(user).favs.contains(Catalogue.titleKey(val1));
    }

    /** Stored bookmark in ms ("0" if none or finished) of a movie, link, episode or channel id. */
    public synchronized String position(String user, String val1) {
        return Catalogue.position(state(user), val1);
    }

    private Catalogue.UserState state(String user) { return states.computeIfAbsent(user, k -> new Catalogue.UserState()); }

    public static void main(String[] args) {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            if (path.equals("/service/login.php")) send(ex, 200, "application/json", login(q));
            else if (path.equals("/service/info.php")) info(ex, q, base);
            else if (path.equals("/service/set.php")) set(ex, q);
            else if (path.equals("/updater/updater.php")) send(ex, 200, "application/json", updates(base));
            else if (path.startsWith("/updater/files/")) apk(ex, path.substring("/updater/files/".length()));
            else if (path.startsWith("/img/") && path.endsWith(".png")) image(ex, path.substring(5, path.length() - 4));
            else send(ex, 404, "text/plain", "Not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "Error: " + e);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        return q;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    // ---- login.php ----
    private synchronized String login(Map<String, String> q) {
        Catalogue.User u = catalogue.users.get(q.getOrDefault("us", ""));
        Map<String, String> r = new LinkedHashMap<>();
        boolean known = u != null && u.password.equals(q.get("pw"));
        boolean current = known && !LocalDate.parse(u.due).isBefore(LocalDate.now());
        r.put("idUser", known ? u.id : "");
        r.put("esvalido", current ? "1" : "0");
        r.put("comentario", !known ? "Usuario o contraseña incorrectos."
            : current ? "Bienvenido, " + u.name + "." : "Su suscripción venció el " + Catalogue.date(u.due) + ". Comuníquese con su proveedor.");
        r.put("nombre", known ? u.name : "");
        r.put("pin", current ? pin(u.user) : "");
        r.put("vence", known ? u.due : "");
        return gson.toJson(Map.of("usuario", r));
    }

    /** The user's state when user and password are right and the account is current, else null. */
    private Catalogue.UserState auth(Map<String, String> q) {
        Catalogue.User u = catalogue.users.get(q.getOrDefault("us", ""));
        if (u == null || !u.password.equals(q.get("pw")) || LocalDate.parse(u.due).isBefore(LocalDate.now())) return null;
        return state(u.user);
    }

    // ---- info.php ----
    private void info(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        String op = q.getOrDefault("op", ""), body;
        boolean xml = List.of("70", "75", "80", "100").contains(op);
        synchronized (this) {
            Catalogue.UserState st = auth(q);
            if (st == null) {
                send(ex, 401, "application/json", "{\"error\":\"Usuario o contraseña incorrectos\"}");
                return;
            }
            if (xml) {
                body = catalogue.guide(op, q.getOrDefault("val1", "0"), base);
            } else {
                Object r = catalogue.info(st, op, q.get("val1"), q.get("val2"), base);
                body = r == null ? null : gson.toJson(r);
            }
        }
        if (body == null) send(ex, 404, "application/json", "{\"error\":\"Contenido no encontrado\"}");
        else send(ex, 200, xml ? "text/xml" : "application/json", body);
    }

    // ---- set.php ----
    private void set(HttpExchange ex, Map<String, String> q) throws IOException {
        String op = q.getOrDefault("op", ""), v1 = q.getOrDefault("val1", ""), v2 = q.getOrDefault("val2", ""), err = null;
        synchronized (this) {
            Catalogue.UserState st = auth(q);
            if (st == null) {
                send(ex, 401, "text/plain", "ERROR: usuario o contraseña incorrectos");
                return;
            }
            if (op.equals("PIN")) {
                if (v1.matches("\\d{4}")) st.pin = v1; else err = "PIN inválido";
            } else if (op.equals("Fav") || op.equals("Inicio") || op.equals("Posicion")) {
                if (!catalogue.exists(v1)) err = "contenido desconocido";
                else if (op.equals("Fav")) {
                    String k = Catalogue.titleKey(v1);
                    if (!st.favs.remove(k)) st.favs.add(k);
                } else if (!v2.equals("9002")) { // trailers keep no bookmark
                    long[] w = st.watch.computeIfAbsent(Catalogue.playKey(v1), k -> new long[4]);
                    if (op.equals("Posicion")) {
                        w[0] = num(q.get("val4"));
                        w[1] = num(q.get("val5"));
                        w[2] = "1".equals(q.get("val3")) ? 1 : 0;
                    } else w[2] = 0;
                    w[3] = ++tick;
                }
            } else err = "operación desconocida";
        }
        if (err == null) send(ex, 200, "text/plain", "OK");
        else send(ex, 400, "text/plain", "ERROR: " + err);
    }

    private static long num(String s) {
        try { return Math.max(0, Long.parseLong(s)); } catch (RuntimeException e) { return 0; }
    }

    // ---- updater ----
    private String updates(String base) {
        return gson.toJson(catalogue.updates.stream().map(u -> Catalogue.orderedMap("package", u.get("package"), "ver", u.get("ver"),
            "url", base + "/updater/files/" + u.get("file"))).collect(Collectors.toList())) + "\n";
    }

    private void apk(HttpExchange ex, String name) throws IOException {
        if (catalogue.updates.stream().noneMatch(u -> name.equals(u.get("file")))) send(ex, 404, "text/plain", "Not found");
        else send(ex, 200, "application/vnd.android.package-archive", ("PK\3\4 placeholder package " + name).getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----
    private void image(HttpExchange ex, String name) throws IOException {
        int[] k = KINDS.get(name.split("-")[0]);
        if (k == null || !name.matches("[A-Za-z0-9_-]+")) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        send(ex, 200, "image/png", images.computeIfAbsent(name, n -> png(k)));
    }

    private static byte[] png(int[] k) {
        BufferedImage img = new BufferedImage(k[1], k[2], BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(k[0]));
        g.fillRect(0, 0, k[1], k[2]);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
