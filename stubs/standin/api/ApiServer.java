// Stand-in for the app's API server, which can't be had: a small working replacement with
// in-memory state. The app posts multipart forms to NetWorkReQuest.host + "<name>.php" and reads
// JSON replies (errorcode 0 = success, message shown). Every request is checked against the
// signature Util.buildSignPost adds; uid and sid name the session. Uploaded pictures are served back
// under /upload/, and any GET through it as an HTTP proxy (the app's http://*.example/ file hosts)
// is answered from the same store. Settings: the port (first argument or -Dzhulihui.api.port,
// default 8321); the app finds it through -Dzhulihui.api=http://127.0.0.1:<port>/ and
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. The SMS codes it issues are printed to its
// console instead of being sent.
package standin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.Headers;
import okhttp3.MultipartReader;
import okio.Buffer;
import okio.Okio;

public class ApiServer {
    /** The key Util.buildSignPost signs with. */
    static final String SIGN_KEY = "zlh-sign-7c1e4b";
    static final int PAGE = 10;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpServer http;
    final int port;
    /** The settings get_property.php returns (config.json beside this class). */
    final JsonObject config;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, Model.User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<String> usedAuthCodes = new ArrayList<>();
    /** What the app reported: feedback, complaints, device reports (the tests read them). */
    public final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>(), devices = new ArrayList<>();
    int nextId = 1000;
    /** Moves the clock for the time rules (tests may set it to replay a later moment). */
    public volatile long clockOffset = 0;

    TaskApi tasks;
    BeanApi beans;
    HongbaoApi hongbao;
    CardApi cards;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("zhulihui.api.port", 8321);
        ApiServer server = start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + server.port + "/");
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("config.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        install();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        this.port = http.getAddress().getPort();
    }

    private void install() {
        new AccountApi(this);
        tasks = new TaskApi(this);
        beans = new BeanApi(this);
        hongbao = new HongbaoApi(this);
        cards = new CardApi(this);
    }

    /** Forgets everything the app did (each test starts from an empty server). */
    public synchronized void reset() {
        users.clear();
        smsCodes.clear();
        usedAuthCodes.clear();
        feedback.clear();
        reports.clear();
        devices.clear();
        files.clear();
        clockOffset = 0;
        install();
    }

    public int port() {
        return port;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last issued to a phone (what the console shows). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The settings object get_property.php answers from; changes show on the next request. */
    public JsonObject config() {
        return config;
    }

    // ---- plumbing ----

    /** An endpoint's refusal: becomes {errorcode, message}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form fields, uploaded files and the signed-in user (if any). */
    class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final Map<String, String> fileNames;
        final Model.User user;

        Req(Map<String, String> p, Map<String, byte[]> files, Map<String, String> fileNames) {
            this.p = p;
            this.files = files;
            this.fileNames = fileNames;
            Model.User u = users.get(p.getOrDefault("uid", ""));
            user = u != null && u.sid.length() > 2 && u.sid.equals(p.get("sid")) ? u : null;
        }

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Model.User need() {
            if (user == null)
                throw new Fail(1001, "请先登录");
            return user;
        }
    }

    void route(String name, Function<Req, Object> handler) {
        routes.put(name, handler);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            // Proxied GETs are never forwarded: getPath drops the host of an absolute URI, so a
            // file on any host is looked up by its path alone in this one store.
            if (ex.getRequestMethod().equals("GET")) {
                byte[] body = file(path);
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, contentType(path));
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> p = new TreeMap<>();
            Map<String, byte[]> up = new HashMap<>();
            Map<String, String> names = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                String boundary = type.replaceFirst(".*boundary=", "").replace("\"", "");
                try (MultipartReader reader = new MultipartReader(new Buffer().write(raw), boundary)) {
                    MultipartReader.Part part;
                    while ((part = reader.nextPart()) != null) {
                        Headers h = part.headers();
                        String disp = String.valueOf(h.get("Content-Disposition"));
                        String name = attr(disp, "name");
                        byte[] data = part.body().readByteArray();
                        if (attr(disp, "filename") != null) {
                            up.put(name, data);
                            names.put(name, attr(disp, "filename"));
                        } else {
                            p.put(name, new String(data, StandardCharsets.UTF_8));
                        }
                    }
                }
            } else {
                for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            Object reply;
            Function<Req, Object> handler = routes.get(path);
            if (handler == null) {
                reply = fail(404, "没有这个接口");
            } else if (!path.equals("chongzhi/alipay_notify.php") && !signed(p)) {
                reply = fail(2001, "签名错误");
            } else {
                synchronized (this) {
                    try {
                        reply = handler.apply(new Req(p, up, names));
                    } catch (Fail f) {
                        reply = fail(f.code, f.getMessage());
                    }
                }
            }
            if (reply instanceof String) {
                send(ex, 200, ((String) reply).getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return Okio.buffer(Okio.source(in)).readByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        return path.endsWith(".gif") ? "image/gif" : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /** The sign check of Util.buildSignPost: MD5 of the sorted "k=v&" pairs + "key=" + key, timestamp within 10 minutes. */
    boolean signed(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
            if (!e.getKey().equals("sign"))
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        long ts;
        try {
            ts = Long.parseLong(p.getOrDefault("timestamp", ""));
        } catch (NumberFormatException e) {
            return false;
        }
        return Math.abs(System.currentTimeMillis() / 1000 - ts) <= 600 && md5(sb + "key=" + SIGN_KEY).equals(p.get("sign"));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stored upload, an HTML page for a link of the settings, or a placeholder picture. */
    byte[] file(String path) {
        byte[] stored = files.get(path);
        if (stored != null || path.isEmpty())
            return stored;
        if (path.endsWith(".html"))
            return ("<html><body><h3>" + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        int colour = path.hashCode() & 0x7F7F7F | 0x404040;
        if (path.endsWith(".gif"))
            return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) (colour >> 16), (byte) (colour >> 8),
                    (byte) colour, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
        return png(120, 120, 0xFF000000 | colour);
    }

    /** A solid-colour PNG (the placeholder of every picture the settings name). */
    static byte[] png(int w, int h, int argb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(argb >> 16 & 0xFF);
                raw.write(argb >> 8 & 0xFF);
                raw.write(argb & 0xFF);
                raw.write(argb >>> 24);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!d.finished())
            z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        Buffer ihdr = new Buffer().writeInt(w).writeInt(h).writeByte(8).writeByte(6).writeByte(0).writeByte(0).writeByte(0);
        chunk(out, "IHDR", ihdr.readByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(new Buffer().writeInt(data.length).readByteArray());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(new Buffer().writeInt((int) crc.getValue()).readByteArray());
    }

    // ---- helpers for the endpoints ----

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    String day() {
        return day(now());
    }

    String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    int id() {
        return ++nextId;
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorcode", 0);
        m.put("message", "");
        return m;
    }

    static Map<String, Object> ok(String message) {
        Map<String, Object> m = ok();
        m.put("message", message);
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorcode", code);
        m.put("message", message);
        return m;
    }

    /**
     * One page of a list that is newest first: the rows after the cursor lastid (0 = first page),
     * with the next cursor and hasnextpage (0 = end).
     */
    <T> Map<String, Object> page(Map<String, Object> reply, List<T> newestFirst, Req r, ToIntFunction<T> id, Function<T, Object> row) {
        int lastid = r.i("lastid");
        List<Object> rows = new ArrayList<>();
        int next = 0;
        boolean more = false;
        for (T t : newestFirst) {
            if (lastid > 0 && id.applyAsInt(t) >= lastid)
                continue;
            if (rows.size() == PAGE) {
                more = true;
                break;
            }
            rows.add(row.apply(t));
            next = id.applyAsInt(t);
        }
        reply.put("list", rows);
        reply.put("lastid", next);
        reply.put("hasnextpage", more ? 1 : 0);
        return reply;
    }

    /** Changes the user's beans and writes the ledger line; refuses with 1005 when the balance is too low. */
    void jindou(Model.User u, int amount, String name) {
        if (amount < 0 && u.jindou + amount < 0) {
            Fail f = new Fail(1005, "豆豆不足");
            throw f;
        }
        u.jindou += amount;
        Model.Ledger l = new Model.Ledger();
        l.id = id();
        l.name = name;
        l.createtime = time(now());
        l.jindou = (amount >= 0 ? "+" : "") + amount;
        u.ledger.add(0, l);
    }

    void msg(Model.User u, int type, String content) {
        Model.Msg m = new Model.Msg();
        m.id = id();
        m.type = type;
        m.content = content;
        m.createtime = time(now());
        u.msgs.add(0, m);
    }

    Model.User user(String uid) {
        return users.get(uid);
    }

    /** The settings' number (or text) for a name. */
    int setting(String name) {
        return config.getAsJsonObject("server").get(name).getAsInt();
    }

    JsonArray settingList(String name) {
        return config.getAsJsonObject("server").getAsJsonArray(name);
    }

    /** get_property.php: the settings without the server's own part; the wheel's odds go encoded. */
    Object property(Req r) {
        JsonObject c = config.deepCopy();
        c.remove("server");
        StringBuilder big = new StringBuilder(), small = new StringBuilder();
        for (JsonElement e : c.getAsJsonArray("awards")) {
            JsonObject a = e.getAsJsonObject();
            small.append(String.format("%04d", a.remove("probability_small").getAsInt()));
            big.append(String.format("%04d", a.remove("probability_big").getAsInt()));
        }
        c.addProperty("csign_new_big", encode(big.toString()));
        c.addProperty("csign_new_small", encode(small.toString()));
        c.addProperty("errorcode", 0);
        c.addProperty("message", "");
        return c;
    }

    /** The protocol's encoding of the wheel's odds: each char XORed with the repeating key, then Base64. */
    static String encode(String digits) {
        char[] key = "asdfasd45634ewertwesdfg".toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++)
            sb.append((char) (digits.charAt(i) ^ key[i % key.length]));
        return Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
