// Stand-in for the app's API server, which can't be had: a small JDK HTTP server on 127.0.0.1 that answers the
// endpoints of the app's service interfaces from an in-memory store seeded from seed.json beside this file. Replies
// use the {code, msg, data} envelope that UnwrapConverterFactory reads; POSTs change the store, lists page by
// limit/offset (and searchAfter), searches filter the stored items by the keyword. It also stores uploaded images
// and serves the users' QR code images. The links it hands out for images are https, on a second port of the same
// handler with a certificate for 127.0.0.1 made at start (keytool), since the app turns http image links into https
// as its CDN wants. Test-host plumbing: start() makes HttpsURLConnection, which the image loader stand-in uses, trust
// that one certificate.
package com.fenrevik.aiyum.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class YumApiServer {
    /** The seed data shipped beside this file (paths relative to the project folder). */
    public static final String SEED = "stubs/com/fenrevik/aiyum/stubserver/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final HttpsServer https;
    /** The TLS side's key and trust, made once (keytool takes a second). */
    private static SSLContext tls;
    private final JsonObject store;
    private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** How long the taste test's result is worked out after the test is saved. */
    private static final long TASTE_TEST_MILLIS = 3000;
    /** What each user's home showed at their last load of its list (checkRefresh compares with it). */
    private final Map<String, JsonElement> homeSeen = new HashMap<>();

    /** A request: its path, query, JSON body and the caller's yumUserId (empty when logged out). */
    static final class Req {
        final Map<String, String> query;
        final JsonObject body;
        final byte[] raw;
        final String user;

        Req(Map<String, String> query, JsonObject body, byte[] raw) {
            this.query = query;
            this.body = body;
            this.raw = raw;
            this.user = query.getOrDefault("yumUserId", "");
        }

        String q(String name) {
            if (query.containsKey(name)) return query.get(name);
            JsonElement e = body == null ? null : body.get(name);
            return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        int num(String name, int fallback) {
            String v = q(name);
            try {
                return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A business error: code above 1000, sent with code and msg. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private YumApiServer(HttpServer server, HttpsServer https, JsonObject store) {
        this.server = server;
        this.https = https;
        this.store = store;
        register();
        server.createContext("/", this::handle);
        https.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0 picks a free one), seeded from the file. */
    public static YumApiServer start(int port, Path seed) throws IOException {
        JsonObject store;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            store = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        YumApiServer s = new YumApiServer(http, https, store);
        http.start();
        https.start();
        return s;
    }

    /** A self-signed certificate for 127.0.0.1 (keytool's), served by the TLS side and the only one trusted. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        File file = File.createTempFile("stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        char[] pass = "stand-in".toCharArray();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", String.valueOf(pass)).redirectErrorStream(true).start();
            String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + said);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                keys.load(in, pass);
            }
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(trusted);
            // the first provider's TLS: under Robolectric that is Conscrypt, beside which the JDK's own TLS can't start
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls = context;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    public static YumApiServer start() throws IOException {
        return start(0, Paths.get(SEED));
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A copy of one table of the store, such as what the app posted (pushTokens, shares). */
    public JsonArray rows(String name) {
        synchronized (store) {
            return table(name).deepCopy();
        }
    }

    public void stop() {
        server.stop(0);
        https.stop(0);
    }

    /** The link the app gets for a stored image path ("/blob/..."): https on the TLS side. */
    private String link(String path) {
        return "https://127.0.0.1:" + https.getAddress().getPort() + path;
    }

    /** The stored path of a link of ours (as is for anything else). */
    private String blobPath(String link) {
        String base = link("");
        return link.startsWith(base) ? link.substring(base.length()) : link;
    }

    public static void main(String[] args) throws IOException {
        YumApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(SEED));
        System.out.println("API server stand-in at " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        JsonObject body = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0 && (type == null || type.contains("json"))) {
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                body = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException ignored) {
            }
        }
        byte[] out;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        if (path.startsWith("/blob/") && blobs.containsKey(path)) {
            out = blobs.get(path);
            contentType = "image/jpeg";
        } else {
            String key = path.startsWith("/extrastorage/new/") ? "/extrastorage/new" : path.replaceFirst("^/+", "/");
            Function<Req, JsonElement> route = routes.get(key);
            JsonObject envelope = new JsonObject();
            if (route == null) {
                status = 404;
                envelope.addProperty("code", 404);
                envelope.addProperty("msg", "no such endpoint " + path);
            } else {
                Req req = new Req(query, body, raw);
                try {
                    JsonElement data;
                    synchronized (store) {
                        data = route.apply(req);
                    }
                    if (key.equals("/extrastorage/new")) {
                        out = GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
                        send(ex, 200, contentType, out);
                        return;
                    }
                    envelope.addProperty("code", 200);
                    envelope.addProperty("msg", "ok");
                    envelope.add("data", data == null ? JsonNull.INSTANCE : data);
                } catch (Fail f) {
                    if (f.code == 401) {
                        JsonObject error = new JsonObject();
                        error.addProperty("code", 401);
                        error.addProperty("message", f.getMessage());
                        envelope.add("error", error);
                    } else {
                        envelope.addProperty("code", f.code);
                        envelope.addProperty("msg", f.getMessage());
                    }
                }
            }
            out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, contentType, out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(k, v);
        }
        return map;
    }

    // ---- store helpers ----

    private JsonArray table(String name) {
        if (!store.has(name)) store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    private JsonObject find(String table, String idField, String id) {
        if (id == null) return null;
        for (JsonElement e : table(table)) {
            if (id.equals(str(e.getAsJsonObject(), idField))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject need(String table, String idField, String id) {
        JsonObject o = find(table, idField, id);
        if (o == null) throw new Fail(1004, table + " " + id + " not found");
        return o;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (p.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int integer(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean contains(JsonObject o, String field, String value) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.getAsString().equals(value)) return true;
        }
        return false;
    }

    /** Adds or removes value in the array field; returns whether it is there afterwards. */
    private static boolean toggle(JsonObject o, String field, String value, boolean on) {
        if (!o.has(field)) o.add(field, new JsonArray());
        JsonArray a = o.getAsJsonArray(field);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) a.remove(i);
        }
        if (on) a.add(value);
        return on;
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) return true;
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private JsonObject me(Req r) {
        JsonObject u = find("users", "yumUserId", r.user);
        if (u == null) throw new Fail(401, "not logged in");
        return u;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** One page of items by limit and offset (or the searchAfter that the last page handed out). */
    private static JsonObject page(Req r, List<? extends JsonElement> items) {
        int limit = r.num("limit", r.num("pageSize", 20));
        int offset = r.num("searchAfter", r.num("offset", 0));
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) data.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", items.size());
        o.add("data", data);
        o.addProperty("searchAfter", offset + limit < items.size() ? String.valueOf(offset + limit) : null);
        return o;
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static <T> List<JsonObject> map(List<T> items, Function<T, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    // ---- shapes of the DTOs ----

    private int followStatus(String viewer, JsonObject target) {
        JsonObject v = find("users", "yumUserId", viewer);
        boolean iFollow = v != null && contains(v, "following", str(target, "yumUserId"));
        boolean theyFollow = contains(target, "following", viewer);
        return iFollow && theyFollow ? 3 : iFollow ? 1 : theyFollow ? 2 : 0;
    }

    private JsonObject author(String viewer, String userId) {
        JsonObject u = find("users", "yumUserId", userId);
        JsonObject o = new JsonObject();
        if (u == null) return o;
        o.addProperty("yumUserId", userId);
        o.addProperty("name", str(u, "name"));
        o.addProperty("avatarUrl", str(u, "avatarUrl"));
        o.addProperty("identityType", str(u, "identityType"));
        o.addProperty("status", 1);
        o.addProperty("followStatus", followStatus(viewer, u));
        return o;
    }

    private JsonObject userInfo(String viewer, JsonObject u) {
        JsonObject o = author(viewer, str(u, "yumUserId"));
        String id = str(u, "yumUserId");
        for (String f : new String[] {"yumUserOpenId", "signature", "hometown", "company", "headerBgImgUrl"}) {
            o.addProperty(f, str(u, f));
        }
        o.add("hometownId", u.get("hometownId"));
        o.addProperty("hometownEditable", true);
        o.addProperty("followerCount", String.valueOf(where("users", x -> contains(x, "following", id)).size()));
        o.addProperty("followedCount", String.valueOf(u.has("following") ? u.getAsJsonArray("following").size() : 0));
        int likes = 0;
        for (JsonObject n : where("notes", n -> id.equals(str(n, "authorId")))) {
            likes += n.has("likes") ? n.getAsJsonArray("likes").size() : 0;
        }
        o.addProperty("likeCount", String.valueOf(likes));
        o.addProperty("poiCount", where("notes", n -> id.equals(str(n, "authorId"))).size());
        JsonArray prefs = new JsonArray();
        if (u.has("preferences")) {
            for (JsonElement code : u.getAsJsonArray("preferences")) {
                // the tag page sends tag names; a name of the user's own is a tag of its own
                JsonObject tag = find("preferenceTags", "tagName", code.getAsString());
                prefs.add(tag != null ? tag : GSON.toJsonTree(Map.of("tagName", code.getAsString())));
            }
        }
        o.add("userPreferences", prefs);
        o.addProperty("qrCodeUrl", link(qrCode(str(u, "yumUserOpenId"))));
        // 好评与想去: the POIs of the user's notes, others' wishes for them, the likes the notes got
        Set<String> visited = new TreeSet<>();
        published(n -> id.equals(str(n, "authorId"))).forEach(n -> visited.add(str(n, "poiId")));
        int wishes = where("users", x -> !id.equals(str(x, "yumUserId"))).stream()
                .mapToInt(x -> (int) visited.stream().filter(p -> contains(x, "wishes", p)).count()).sum();
        JsonObject stat = new JsonObject();
        stat.addProperty("totalCount", wishes + likes);
        stat.addProperty("totalCountDesc", String.valueOf(wishes + likes));
        stat.addProperty("visitedPoiCount", String.valueOf(visited.size()));
        stat.addProperty("passiveWishCount", String.valueOf(wishes));
        stat.addProperty("passivePraiseCount", String.valueOf(likes));
        o.add("profilePoiStat", stat);
        return o;
    }

    /** The path of the user's QR code image, the user link the app's scanner reads (made with zxing once, then kept). */
    private String qrCode(String openId) {
        String path = "/blob/qr-" + openId + ".png";
        blobs.computeIfAbsent(path, k -> {
            try {
                BitMatrix matrix = new QRCodeWriter().encode("https://share.example/i/user?yumUserOpenId=" + openId,
                        BarcodeFormat.QR_CODE, 400, 400);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            } catch (WriterException | IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return path;
    }

    private JsonObject poiBrief(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "poiId"));
        o.addProperty("name", str(p, "poiName"));
        o.addProperty("imageUrl", str(p, "imageUrl"));
        o.addProperty("categoryName", str(p, "category"));
        o.add("avgPrice", p.get("avgPrice"));
        o.addProperty("avgPriceText", "¥" + integer(p, "avgPrice"));
        o.addProperty("cityName", cityName(integer(p, "cityId")));
        o.addProperty("regionName", str(p, "region"));
        o.addProperty("location", str(p, "location"));
        o.add("lat", p.get("lat"));
        o.add("lng", p.get("lng"));
        return o;
    }

    private String cityName(int cityId) {
        JsonObject c = find("cities", "cityId", String.valueOf(cityId));
        return c == null ? null : str(c, "cityName");
    }

    /** The home area filter: "附近" (distance), then the city's districts as one group under "全部". */
    private JsonObject areaFilter(int cityId) {
        JsonObject nearby = filterItem("30_0", "附近");
        JsonObject distance = new JsonObject();
        distance.addProperty("sectionId", "distanceFilter");
        distance.add("items", array(List.of(nearby)));
        JsonObject all = filterItem("20_0", "全部");
        List<JsonObject> regions = new ArrayList<>();
        regions.add(filterItem("20_0", "全部"));
        Set<String> seen = new TreeSet<>();
        for (JsonObject p : pois(x -> integer(x, "cityId") == cityId && x.has("region"))) {
            if (seen.add(str(p, "region"))) regions.add(filterItem("20_" + seen.size(), str(p, "region")));
        }
        all.add("items", array(regions));
        JsonObject district = new JsonObject();
        district.addProperty("sectionId", "districtFilter");
        district.addProperty("sectionName", "行政区");
        district.add("items", array(List.of(all)));
        JsonObject o = new JsonObject();
        o.addProperty("modId", "area");
        o.add("sections", array(List.of(distance, district)));
        return o;
    }

    private static JsonObject filterItem(String key, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("filterKey", key);
        o.addProperty("filterName", name);
        return o;
    }

    private static double dist(JsonObject p, double lat, double lng) {
        double dLat = p.get("lat").getAsDouble() - lat;
        double dLng = p.get("lng").getAsDouble() - lng;
        return dLat * dLat + dLng * dLng;
    }

    /** A map pin of the v3 map: the POI with its place and the viewer's interaction. */
    private JsonObject v3Pin(String viewer, JsonObject p) {
        String poiId = str(p, "poiId");
        JsonObject poi = new JsonObject();
        poi.addProperty("poiId", poiId);
        poi.addProperty("poiName", str(p, "poiName"));
        poi.addProperty("poiFullName", str(p, "poiName"));
        poi.addProperty("poiImage", str(p, "imageUrl"));
        poi.addProperty("categoryName", str(p, "category"));
        poi.addProperty("spoonCount", integer(p, "spoon"));
        JsonObject location = new JsonObject();
        location.addProperty("latitude", p.get("lat").getAsString());
        location.addProperty("longitude", p.get("lng").getAsString());
        location.addProperty("address", str(p, "location"));
        location.addProperty("district", str(p, "region"));
        poi.add("location", location);
        JsonObject self = new JsonObject();
        self.addProperty("wished", wished(viewer, poiId));
        self.addProperty("notedCount", notesOf(poiId).size());
        poi.add("selfInteraction", self);
        JsonObject business = new JsonObject();
        business.addProperty("avgPrice", String.valueOf(integer(p, "avgPrice")));
        poi.add("businessInfo", business);
        JsonObject pin = new JsonObject();
        pin.addProperty("score", integer(p, "spoon"));
        pin.add("poi", poi);
        return pin;
    }

    /** A pin of the older map endpoints (map/*, user/map/*): the v3 pin with the counts and flags they read. */
    private JsonObject legacyPin(String viewer, JsonObject p) {
        JsonObject pin = v3Pin(viewer, p);
        String poiId = str(p, "poiId");
        int notes = notesOf(poiId).size();
        pin.addProperty("noteCount", notes);
        pin.addProperty("visited", notes > 0);
        pin.addProperty("wished", wished(viewer, poiId));
        pin.addProperty("selfWished", wished(viewer, poiId));
        pin.addProperty("poiSpoonCount", integer(p, "spoon"));
        return pin;
    }

    /** The places on a user's own food map: the POIs of the notes they published. */
    private List<JsonObject> mapPoisOf(String userId) {
        return pois(p -> !published(n -> userId.equals(str(n, "authorId")) && str(p, "poiId").equals(str(n, "poiId"))).isEmpty());
    }

    private List<JsonObject> notesOf(String poiId) {
        return where("notes", n -> poiId.equals(str(n, "poiId")));
    }

    private boolean wished(String viewer, String poiId) {
        JsonObject u = find("users", "yumUserId", viewer);
        return u != null && contains(u, "wishes", poiId);
    }

    private int wishCount(String poiId) {
        return where("users", u -> contains(u, "wishes", poiId)).size();
    }

    private JsonObject poiCard(String viewer, JsonObject p) {
        String poiId = str(p, "poiId");
        JsonObject o = new JsonObject();
        o.add("poi", poiBrief(p));
        JsonArray tags = new JsonArray();
        if (p.has("tags")) {
            for (JsonElement t : p.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("text", t.getAsString());
                tag.addProperty("type", tags.size() == 0 ? "CUISINE" : "FEATURE");
                tags.add(tag);
            }
        }
        o.add("tagList", tags);
        JsonObject statistic = new JsonObject();
        statistic.addProperty("wishCount", wishCount(poiId));
        statistic.addProperty("totalPositiveCount", notesOf(poiId).size());
        o.add("statistic", statistic);
        JsonObject interaction = new JsonObject();
        interaction.addProperty("wished", wished(viewer, poiId));
        interaction.addProperty("notedCount", notesOf(poiId).size());
        o.add("interaction", interaction);
        JsonObject spoon = new JsonObject();
        spoon.addProperty("count", integer(p, "spoon"));
        o.add("spoon", spoon);
        return o;
    }

    private static JsonArray topImages(JsonObject p) {
        JsonArray top = new JsonArray();
        for (JsonElement img : p.has("photos") ? p.getAsJsonArray("photos") : new JsonArray()) {
            JsonObject t = new JsonObject();
            t.addProperty("picUrl", img.getAsString());
            top.add(t);
        }
        return top;
    }

    private JsonObject poiSummary(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("poiId", str(p, "poiId"));
        o.addProperty("poiName", str(p, "poiName"));
        o.addProperty("location", str(p, "location"));
        o.addProperty("category", str(p, "category"));
        o.addProperty("avgPrice", String.valueOf(integer(p, "avgPrice")));
        o.add("lat", p.get("lat"));
        o.add("lng", p.get("lng"));
        return o;
    }

    private JsonObject poiInteraction(String viewer, String poiId) {
        JsonObject o = new JsonObject();
        o.addProperty("wish", wished(viewer, poiId));
        o.addProperty("wishCount", wishCount(poiId));
        o.addProperty("wishStatus", wished(viewer, poiId) ? 1 : 0);
        o.addProperty("poiWishlistCount", wishCount(poiId));
        return o;
    }

    private JsonArray media(JsonObject n, String field) {
        JsonArray a = new JsonArray();
        if (n.has(field)) {
            for (JsonElement url : n.getAsJsonArray(field)) {
                JsonObject m = new JsonObject();
                m.addProperty("mediaType", 0);
                m.addProperty("defaultPic", url.getAsString());
                m.addProperty("originMedia", url.getAsString());
                m.addProperty("previewPic", url.getAsString());
                int[] size = imageSize(blobs.get(blobPath(url.getAsString())));
                m.addProperty("picSizeWidth", size != null ? size[0] : 750);
                m.addProperty("picSizeHeight", size != null ? size[1] : 1000);
                a.add(m);
            }
        }
        return a;
    }

    /** The file of an upload's multipart body (the body itself when it isn't multipart). */
    private static byte[] filePart(byte[] raw) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--")) return raw;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
    }

    /** The width and height of an uploaded image; null for none. */
    private static int[] imageSize(byte[] raw) {
        if (raw == null) return null;
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(raw));
            return image == null ? null : new int[] {image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    private JsonObject interaction(String viewer, JsonObject n) {
        JsonObject o = new JsonObject();
        String noteId = str(n, "noteId");
        o.addProperty("like", contains(n, "likes", viewer));
        o.addProperty("likeCount", n.has("likes") ? n.getAsJsonArray("likes").size() : 0);
        o.addProperty("commentCount", where("comments", c -> noteId.equals(str(c, "noteId"))).size());
        return o;
    }

    private JsonObject feed(String viewer, JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("feedId", str(n, "noteId"));
        o.addProperty("feedType", 1);
        o.addProperty("feedContent", str(n, "noteBody"));
        o.addProperty("feedTime", str(n, "noteTime"));
        o.add("feedImageUrls", media(n, "images"));
        addNoteParts(viewer, n, o);
        o.addProperty("manualGoldenQuote", str(n, "manualGoldenQuote"));
        return o;
    }

    /** The author, POI, interaction, spoon and scene parts that a feed card and a note page share. */
    private void addNoteParts(String viewer, JsonObject n, JsonObject o) {
        JsonObject p = find("pois", "poiId", str(n, "poiId"));
        o.add("userInfo", author(viewer, str(n, "authorId")));
        if (p != null) {
            o.add("poiInfo", poiSummary(p));
            o.add("poiInteractionInfo", poiInteraction(viewer, str(p, "poiId")));
        }
        o.add("interactionInfo", interaction(viewer, n));
        JsonObject spoon = new JsonObject();
        spoon.addProperty("count", integer(n, "spoonCount"));
        o.add("spoonInfo", spoon);
        o.add("diningSceneList", n.get("diningScenes"));
    }

    private JsonObject noteInfo(String viewer, JsonObject n) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"noteId", "noteBody", "noteTime", "manualGoldenQuote"}) {
            o.addProperty(f, str(n, f));
        }
        o.addProperty("status", integer(n, "status"));
        o.add("noteImageUrls", media(n, "images"));
        addNoteParts(viewer, n, o);
        return o;
    }

    private JsonObject comment(String viewer, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"commentId", "noteId", "parentCommentId", "rootCommentId", "commentContent",
                "commentTime"}) {
            o.addProperty(f, str(c, f));
        }
        o.addProperty("commentContentStr", str(c, "commentContent"));
        o.add("fromUser", author(viewer, str(c, "fromUserId")));
        if (str(c, "toUserId") != null) o.add("toUser", author(viewer, str(c, "toUserId")));
        o.addProperty("like", contains(c, "likes", viewer));
        o.addProperty("likeCount", c.has("likes") ? c.getAsJsonArray("likes").size() : 0);
        String id = str(c, "commentId");
        o.addProperty("replyCount", where("comments", x -> id.equals(str(x, "rootCommentId"))).size());
        where("comments", x -> id.equals(str(x, "rootCommentId"))).stream().findFirst()
                .ifPresent(x -> o.add("firstReply", comment(viewer, x)));
        o.addProperty("status", 1);
        return o;
    }

    private JsonObject albumCard(String viewer, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"albumId", "title", "description", "coverUrl", "themeColor"}) {
            o.addProperty(f, str(a, f));
        }
        o.addProperty("albumType", integer(a, "albumType"));
        o.add("authorInfo", author(viewer, str(a, "authorId")));
        o.addProperty("poiCount", a.has("poiIds") ? a.getAsJsonArray("poiIds").size() : 0);
        o.addProperty("likeCount", a.has("likes") ? a.getAsJsonArray("likes").size() : 0);
        o.addProperty("hasLiked", contains(a, "likes", viewer));
        o.addProperty("status", 1);
        o.addProperty("ratio", 1.0);
        o.addProperty("jumpUrl", "iyum://album?albumId=" + str(a, "albumId"));
        return o;
    }

    private JsonObject albumDetail(String viewer, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"albumId", "title", "description", "themeColor"}) {
            o.addProperty(f, str(a, f));
        }
        o.addProperty("coverImageUrl", str(a, "coverUrl"));
        o.addProperty("albumType", integer(a, "albumType"));
        o.add("createUser", author(viewer, str(a, "authorId")));
        o.add("author", author(viewer, str(a, "authorId")));
        o.addProperty("poiCount", a.has("poiIds") ? a.getAsJsonArray("poiIds").size() : 0);
        o.addProperty("subscribe", contains(a, "collectors", viewer));
        o.addProperty("subscribeCount", a.has("collectors") ? a.getAsJsonArray("collectors").size() : 0);
        o.addProperty("like", contains(a, "likes", viewer));
        o.addProperty("likeCount", a.has("likes") ? a.getAsJsonArray("likes").size() : 0);
        o.addProperty("commentCount", where("comments", c -> str(a, "albumId").equals(str(c, "noteId"))).size());
        o.addProperty("status", 1);
        JsonObject pois = new JsonObject();
        JsonArray list = new JsonArray();
        if (a.has("poiIds")) {
            for (JsonElement id : a.getAsJsonArray("poiIds")) {
                JsonObject p = find("pois", "poiId", id.getAsString());
                if (p == null) continue;
                pois.add(id.getAsString(), mapPoi(p));
                JsonObject item = new JsonObject();
                JsonObject info = poiSummary(p);
                info.addProperty("poiImg", str(p, "imageUrl"));
                item.add("poiInfo", info);
                item.add("userInfo", author(viewer, str(a, "authorId")));
                item.add("poiTags", p.get("tags"));
                item.addProperty("wishStatus", wished(viewer, str(p, "poiId")) ? 1 : 0);
                list.add(item);
            }
        }
        o.add("mapPoiInfo", pois);
        JsonObject extra = new JsonObject();
        extra.add("mapPoiInfo", pois);
        o.add("albumExtraDTO", extra);
        o.add("poiList", list);
        return o;
    }

    private JsonObject mapPoi(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("poiId", str(p, "poiId"));
        o.addProperty("poiName", str(p, "poiName"));
        o.addProperty("poiImage", str(p, "imageUrl"));
        o.addProperty("categoryName", str(p, "category"));
        JsonObject loc = new JsonObject();
        loc.addProperty("address", str(p, "location"));
        loc.addProperty("latitude", String.valueOf(p.get("lat")));
        loc.addProperty("longitude", String.valueOf(p.get("lng")));
        o.add("location", loc);
        return o;
    }

    private JsonObject poiSearch(String viewer, JsonObject p) {
        JsonObject o = poiSummary(p);
        o.addProperty("poiImg", str(p, "imageUrl"));
        o.add("poiInteractionInfo", poiInteraction(viewer, str(p, "poiId")));
        return o;
    }

    private JsonObject userCard(String viewer, JsonObject u) {
        JsonObject o = author(viewer, str(u, "yumUserId"));
        o.addProperty("yumUserOpenId", str(u, "yumUserOpenId"));
        o.addProperty("isSelf", viewer.equals(str(u, "yumUserId")));
        o.add("tags", u.has("tags") ? u.get("tags") : new JsonArray());
        o.addProperty("influenceScore", String.valueOf(integer(u, "influenceScore")));
        return o;
    }

    private List<JsonObject> pois(Predicate<JsonObject> p) {
        return where("pois", p);
    }

    /** The home's POI cards for the caller's city: reviewed POIs only (a registered one waits with status 0). */
    private List<JsonObject> homeList(Req r) {
        int cityId = r.num("selectedCity", 0);
        return map(pois(p -> (cityId == 0 || integer(p, "cityId") == cityId) && (!p.has("status") || integer(p, "status") != 0)),
                p -> poiCard(r.user, p));
    }

    /** What the home shows the caller now: its album cards and its POI cards. */
    private JsonArray homeData(Req r) {
        JsonArray a = new JsonArray();
        a.add(routes.get("/api/homepage/homepagecard").apply(r));
        a.add(array(homeList(r)));
        return a;
    }

    private List<JsonObject> feedsOf(String viewer, List<JsonObject> notes) {
        notes.sort((a, b) -> String.valueOf(str(b, "noteTime")).compareTo(String.valueOf(str(a, "noteTime"))));
        return map(notes, n -> feed(viewer, n));
    }

    private List<JsonObject> published(Predicate<JsonObject> p) {
        return where("notes", n -> integer(n, "status") != 2 && p.test(n));
    }

    private JsonObject pagedX(Req r, List<JsonObject> items, JsonElement extra) {
        JsonObject o = page(r, items);
        o.add("extra", extra);
        return o;
    }

    // ---- the endpoints ----

    private void on(String path, Function<Req, JsonElement> f) {
        routes.put(path, f);
    }

    private void register() {
        // account
        on("/api/user/login", r -> {
            String mtUserId = r.q("mtUserId");
            if (mtUserId == null || mtUserId.isEmpty()) throw new Fail(1001, "mtUserId missing");
            JsonObject u = find("users", "mtUserId", mtUserId);
            boolean fresh = u == null;
            if (fresh) {
                u = new JsonObject();
                u.addProperty("yumUserId", newId(""));
                u.addProperty("yumUserOpenId", newId("open"));
                u.addProperty("mtUserId", mtUserId);
                u.addProperty("name", "食客" + mtUserId);
                // a new account starts with the default avatar
                u.addProperty("avatarUrl", link("/blob/avatar-default.jpg"));
                u.addProperty("registerStep", 4);
                table("users").add(u);
            }
            JsonObject o = new JsonObject();
            o.addProperty("yumUserId", str(u, "yumUserId"));
            o.addProperty("justRegistered", fresh);
            o.addProperty("status", u.has("registerStep") ? integer(u, "registerStep") : 1);
            return o;
        });
        on("/api/user/destroy", r -> {
            JsonObject u = me(r);
            table("users").remove(u);
            return ok();
        });
        on("/api/user/self/info", r -> userInfo(r.user, me(r)));
        on("/api/user/guest/info", r -> {
            String id = r.q("guestUserId") != null ? r.q("guestUserId")
                    : r.q("guestYumUserId") != null ? r.q("guestYumUserId") : r.q("yumGuestUserId");
            return userInfo(r.user, need("users", "yumUserId", id != null ? id : r.q("targetUserId")));
        });
        on("/api/user/guest/info/openid", r -> userInfo(r.user, need("users", "yumUserOpenId", r.q("yumUserOpenId"))));
        on("/api/user/name/update", r -> setField(r, "name"));
        on("/api/user/signature/update", r -> setField(r, "signature"));
        on("/api/user/avatar/update", r -> {
            me(r).addProperty("avatarUrl", r.q("avatarUrl") != null ? r.q("avatarUrl") : r.q("url"));
            return ok();
        });
        on("/api/user/hometown/query", r -> {
            List<JsonObject> towns = map(where("cities", c -> matches(r.q("keyword"), str(c, "cityName"))), c -> {
                JsonObject o = new JsonObject();
                o.addProperty("code", str(c, "cityId"));
                o.addProperty("namePartA", str(c, "cityName"));
                o.addProperty("namePartB", "");
                o.addProperty("inputData", str(c, "cityName"));
                o.addProperty("feedBackData", str(c, "cityName"));
                return o;
            });
            JsonObject o = new JsonObject();
            o.add("data", array(towns));
            o.addProperty("total", towns.size());
            o.addProperty("page", r.num("page", 1));
            o.addProperty("limit", towns.size());
            return o;
        });
        on("/api/user/hometown/update", r -> {
            JsonObject u = me(r);
            u.addProperty("hometownId", r.num("hometownCode", 0));
            u.addProperty("hometown", r.q("hometownName"));
            if (integer(u, "registerStep") == 4) u.addProperty("registerStep", 5);
            return ok();
        });
        on("/api/user/preferences/preset", r -> table("preferenceTags"));
        on("/api/user/preferences/update", r -> {
            JsonObject u = me(r);
            JsonArray codes = new JsonArray();
            JsonElement list = r.body == null ? null : r.body.has("preferences") ? r.body.get("preferences") : r.body.get("tagCodes");
            if (list != null && list.isJsonArray()) codes = list.getAsJsonArray();
            u.add("preferences", codes);
            u.addProperty("tasteSavedAt", System.currentTimeMillis());
            Map<String, Boolean> res = Map.of("success", true);
            return GSON.toJsonTree(res);
        });
        on("/api/user/recommendfollow", r -> page(r, map(where("users", u -> !r.user.equals(str(u, "yumUserId"))),
                u -> userCard(r.user, u))));
        on("/api/user/interact/batchfollow", r -> {
            JsonObject u = me(r);
            JsonArray ids = r.body != null && r.body.has("targetYumUserIds") ? r.body.getAsJsonArray("targetYumUserIds") : new JsonArray();
            JsonArray failed = new JsonArray();
            int done = 0;
            for (JsonElement id : ids) {
                if (find("users", "yumUserId", id.getAsString()) == null) {
                    failed.add(id);
                } else {
                    toggle(u, "following", id.getAsString(), true);
                    done++;
                }
            }
            if (integer(u, "registerStep") == 5) u.addProperty("registerStep", 1);
            JsonObject o = new JsonObject();
            o.addProperty("successCount", done);
            o.addProperty("totalCount", ids.size());
            o.add("failedYumUserIds", failed);
            return o;
        });
        on("/api/user/interact/followorunfollow", r -> {
            JsonObject u = me(r);
            String target = r.q("targetYumUserId");
            need("users", "yumUserId", target);
            if (toggle(u, "following", target, "1".equals(r.q("operationType")))) {
                notify(target, r.user, 2, "关注了你", null, null);
            }
            return ok();
        });
        on("/api/user/interact/follower/list", r -> {
            String id = r.q("targetUserId") != null ? r.q("targetUserId") : r.user;
            return page(r, map(where("users", u -> contains(u, "following", id)), u -> userInfo(r.user, u)));
        });
        on("/api/user/interact/followed/list", r -> {
            String id = r.q("targetUserId") != null ? r.q("targetUserId") : r.user;
            JsonObject target = need("users", "yumUserId", id);
            return page(r, map(where("users", u -> contains(target, "following", str(u, "yumUserId"))),
                    u -> userInfo(r.user, u)));
        });
        on("/api/user/interact/diningmate/list", r -> page(r, map(where("users",
                u -> !r.user.equals(str(u, "yumUserId")) && matches(r.q("keyword"), str(u, "name"))),
                u -> author(r.user, str(u, "yumUserId")))));

        // home
        on("/api/home/frame", r -> {
            JsonObject o = new JsonObject();
            int cityId = r.num("selectedCity", 0);
            JsonObject city = find("cities", "cityId", String.valueOf(cityId));
            o.add("locationCity", city != null ? city : table("cities").get(0));
            o.add("openedCities", table("cities"));
            o.addProperty("listTitle", "附近好店");
            o.addProperty("welcomeTitle", "发现好味道");
            return o;
        });
        on("/api/homepage/homepagecard", r -> array(map(table("albums").asList(), a -> {
            JsonObject album = a.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(album, "albumId"));
            o.addProperty("type", 1);
            o.addProperty("title", str(album, "title"));
            o.addProperty("coverUrl", str(album, "coverUrl"));
            o.addProperty("themeColor", str(album, "themeColor"));
            o.addProperty("jumpUrl", "iyum://album?albumId=" + str(album, "albumId"));
            return o;
        })));
        on("/api/homepage/checkRefresh", r -> {
            JsonObject o = new JsonObject();
            // the app sends no time of its own: whether the home changed since the caller last loaded its list
            o.addProperty("refresh", !homeData(r).equals(homeSeen.get(r.user)));
            return o;
        });
        on("/api/homepage/recommendv6", r -> {
            int cityId = r.num("selectedCity", 0);
            List<JsonObject> list = homeList(r);
            homeSeen.put(r.user, homeData(r));
            JsonObject filterInfo = new JsonObject();
            filterInfo.add("areaFilter", areaFilter(cityId));
            return pagedX(r, list, filterInfo);
        });
        on("/api/homepage/hotcity", r -> array(where("cities", c -> c.has("hot") && c.get("hot").getAsBoolean())));
        on("/api/homepage/searchcity", r -> array(map(where("cities", c -> matches(r.q("keyword"), str(c, "cityName"))),
                c -> {
                    JsonObject o = c.deepCopy();
                    o.addProperty("displayName", str(c, "cityName"));
                    return o;
                })));
        on("/api/homepage/publishdetail", r -> {
            JsonObject n = need("notes", "noteId", r.q("noteId"));
            JsonObject o = new JsonObject();
            o.add("feedInfo", feed(r.user, n));
            o.addProperty("noteStatus", integer(n, "status"));
            return o;
        });

        // feed
        on("/api/feed/suggestframe", r -> {
            // the scene filters: all, then one per category of the noted POIs
            Set<String> kinds = new TreeSet<>();
            for (JsonObject n : published(n -> true)) {
                JsonObject p = find("pois", "poiId", str(n, "poiId"));
                if (p != null && str(p, "category") != null) kinds.add(str(p, "category"));
            }
            JsonArray filters = new JsonArray();
            kinds.add("");
            for (String kind : kinds) {
                JsonObject f = new JsonObject();
                f.addProperty("filterKey", kind);
                f.addProperty("filterName", kind.isEmpty() ? "全部" : kind);
                filters.add(f);
            }
            JsonObject o = new JsonObject();
            o.add("sceneFilters", filters);
            return o;
        });
        on("/api/feed/suggest", r -> page(r, feedsOf(r.user, published(n -> r.q("sceneFilter") == null || r.q("sceneFilter").isEmpty()
                || r.q("sceneFilter").equals(str(find("pois", "poiId", str(n, "poiId")), "category"))))));
        on("/api/feed/follow", r -> {
            JsonObject u = me(r);
            return page(r, feedsOf(r.user, published(n -> contains(u, "following", str(n, "authorId")))));
        });
        on("/api/feed/topic", r -> page(r, feedsOf(r.user, published(n -> matches(r.q("topicName"), str(n, "noteBody"))))));
        on("/api/poi/feedlist/history", r -> page(r, feedsOf(r.user, published(n -> str(n, "poiId").equals(r.q("poiId"))
                && str(n, "authorId").equals(r.q("userId"))))));

        // POI
        on("/api/poi/combinedinfo", r -> {
            JsonObject p = need("pois", "poiId", r.q("poiId"));
            JsonObject o = poiSummary(p);
            o.addProperty("address", str(p, "location"));
            o.add("tagList", poiCard(r.user, p).get("tagList"));
            o.add("poiWishlistCount", GSON.toJsonTree(wishCount(str(p, "poiId"))));
            o.add("poiInteractionInfo", poiInteraction(r.user, str(p, "poiId")));
            o.addProperty("epicureCount", published(n -> str(p, "poiId").equals(str(n, "poiId"))
                    && "EPIC".equals(str(find("users", "yumUserId", str(n, "authorId")), "identityType"))).size());
            o.add("topImgList", topImages(p));
            o.addProperty("hasGallery", topImages(p).size() > 0);
            return o;
        });
        on("/api/poi/real-poiId", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("poiId", str(need("pois", "poiId", r.q("poiId")), "poiId"));
            return o;
        });
        on("/api/poi/user/feedlist", r -> page(r, feedsOf(r.user, published(n -> r.q("poiId").equals(str(n, "poiId"))))));
        on("/api/poi/fold/feedlist", r -> page(r, feedsOf(r.user, where("notes", n -> r.q("poiId").equals(str(n, "poiId"))
                && integer(n, "status") == 2))));
        on("/api/poi/epicure/feedlist", r -> array(feedsOf(r.user, published(n -> r.q("poiId").equals(str(n, "poiId"))
                && "EPIC".equals(str(find("users", "yumUserId", str(n, "authorId")), "identityType"))))));
        on("/api/poi/relatedlist", r -> {
            JsonObject p = need("pois", "poiId", r.q("poiId"));
            return page(r, map(pois(x -> x != p && integer(x, "cityId") == integer(p, "cityId")), x -> poiCard(r.user, x)));
        });
        on("/api/poi/gallerylist", r -> {
            JsonObject p = need("pois", "poiId", r.q("poiId"));
            // the gallery's tags: all photos, the POI's own (cate poi), its notes' images (cate note)
            String cate = r.q("cate") == null ? "all" : r.q("cate");
            List<JsonObject> media = new ArrayList<>();
            if (!cate.equals("note")) media(p, "photos").forEach(m -> media.add(m.getAsJsonObject()));
            if (!cate.equals("poi")) {
                for (JsonObject n : notesOf(str(p, "poiId"))) media(n, "images").forEach(m -> media.add(m.getAsJsonObject()));
            }
            JsonArray types = new JsonArray();
            for (String[] t : new String[][] {{"all", "全部"}, {"poi", "商家"}, {"note", "笔记"}}) {
                JsonObject type = new JsonObject();
                type.addProperty("cate", t[0]);
                type.addProperty("desc", t[1]);
                types.add(type);
            }
            JsonObject extra = new JsonObject();
            extra.add("poiGalleryTypes", types);
            return pagedX(r, media, extra);
        });
        on("/api/poi/poitoppiclist", r -> {
            JsonObject p = need("pois", "poiId", r.q("poiId"));
            return topImages(p);
        });
        on("/api/poi/search", r -> array(map(pois(p -> matches(r.q("keyword"), str(p, "poiName"), str(p, "category"))),
                p -> poiSearch(r.user, p))));
        on("/api/poi/guideinfo", r -> {
            JsonObject p = need("pois", "poiId", r.q("poiId"));
            JsonObject o = poiSummary(p);
            o.addProperty("address", str(p, "location"));
            o.add("headImgs", p.get("photos"));
            JsonArray reviews = new JsonArray();
            for (JsonObject n : published(n -> str(p, "poiId").equals(str(n, "poiId")))) {
                JsonObject u = find("users", "yumUserId", str(n, "authorId"));
                JsonObject review = new JsonObject();
                review.addProperty("avatarUrl", str(u, "avatarUrl"));
                review.addProperty("nickname", str(u, "name"));
                review.addProperty("content", str(n, "noteBody"));
                review.addProperty("date", str(n, "noteTime"));
                reviews.add(review);
            }
            o.add("reviews", reviews);
            return o;
        });
        on("/api/poi/location", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("lat", r.q("poiLat"));
            o.addProperty("lng", r.q("poiLng"));
            // the address of the nearest known POI
            double lat = Double.parseDouble(r.q("poiLat"));
            double lng = Double.parseDouble(r.q("poiLng"));
            JsonObject near = null;
            for (JsonObject p : pois(x -> x.has("lat") && x.has("lng"))) {
                if (near == null || dist(p, lat, lng) < dist(near, lat, lng)) near = p;
            }
            o.addProperty("address", near == null ? "" : str(near, "location"));
            return o;
        });
        on("/api/poi/registerpoi", r -> {
            JsonObject p = new JsonObject();
            p.addProperty("poiId", newId("p"));
            p.addProperty("poiName", r.q("poiName"));
            p.addProperty("location", r.q("address"));
            p.addProperty("lat", Double.parseDouble(r.q("poiLat")));
            p.addProperty("lng", Double.parseDouble(r.q("poiLng")));
            p.addProperty("cityId", r.num("cityId", 0));
            p.addProperty("status", 0);
            table("pois").add(p);
            return GSON.toJsonTree(Map.of("success", true));
        });
        on("/api/poi/oprecommenddish", r -> ok());
        on("/api/matchup/feedbackPoiMatchup", r -> ok());
        on("/api/routeplan/get", r -> {
            String[] from = String.valueOf(r.q("lnglatStart")).split(",");
            String[] to = String.valueOf(r.q("lnglatEnd")).split(",");
            if (from.length != 2 || to.length != 2) throw new Fail(1001, "lnglatStart/lnglatEnd missing");
            double lng0 = Double.parseDouble(from[0]), lat0 = Double.parseDouble(from[1]);
            double lng1 = Double.parseDouble(to[0]), lat1 = Double.parseDouble(to[1]);
            double dy = (lat1 - lat0) * 111320, dx = (lng1 - lng0) * 111320 * Math.cos(Math.toRadians(lat0));
            double meters = Math.sqrt(dx * dx + dy * dy);
            String polyline = from[0] + "," + from[1] + "," + Math.round((lng1 - lng0) * 1e6) + "," + Math.round((lat1 - lat0) * 1e6);
            JsonObject o = new JsonObject();
            // a straight line per mode; metres per second by mode
            String[] modes = {"driving", "transit", "riding", "walking"};
            double[] speeds = {8, 6, 4, 1.3};
            for (int i = 0; i < modes.length; i++) {
                JsonObject route = new JsonObject();
                route.addProperty("origin", r.q("lnglatStart"));
                route.addProperty("destination", r.q("lnglatEnd"));
                route.addProperty("polyline", polyline);
                route.addProperty("duration", Math.round(meters / speeds[i]));
                JsonObject seg = new JsonObject();
                seg.addProperty("type", i == 1 ? 1 : 3);
                seg.addProperty("polyline", polyline);
                JsonArray segment = new JsonArray();
                segment.add(seg);
                JsonObject group = new JsonObject();
                group.add("segment", segment);
                JsonArray segments = new JsonArray();
                segments.add(group);
                route.add("segments", segments);
                JsonArray routes = new JsonArray();
                routes.add(route);
                o.add(modes[i], routes);
            }
            return o;
        });

        // wish list
        on("/api/wishlist/adddefaultwishlistitem", r -> {
            need("pois", "poiId", r.q("poiId"));
            toggle(me(r), "wishes", r.q("poiId"), true);
            return ok();
        });
        on("/api/wishlist/removewishlistitem", r -> {
            toggle(me(r), "wishes", r.q("poiId"), false);
            return ok();
        });
        on("/api/wishlist/getwishlistpoilist", r -> {
            JsonObject u = me(r);
            List<JsonObject> items = map(pois(p -> contains(u, "wishes", str(p, "poiId"))), p -> {
                JsonObject o = poiSummary(p);
                o.addProperty("poiImg", str(p, "imageUrl"));
                o.addProperty("address", str(p, "location"));
                return o;
            });
            return pagedX(r, items, new JsonObject());
        });

        // notes, comments, likes
        on("/api/note/getnoteinfo", r -> noteInfo(r.user, need("notes", "noteId", r.q("noteId"))));
        on("/api/note/addv2", r -> {
            JsonObject u = me(r);
            JsonObject n = new JsonObject();
            n.addProperty("noteId", newId("n"));
            n.addProperty("authorId", str(u, "yumUserId"));
            fillNote(n, r);
            n.addProperty("noteTime", now());
            n.addProperty("status", 1);
            table("notes").add(n);
            return noteResult(r, n);
        });
        on("/api/note/editv2", r -> {
            JsonObject n = ownNote(r);
            fillNote(n, r);
            return noteResult(r, n);
        });
        on("/api/note/delnote", r -> {
            table("notes").remove(ownNote(r));
            return ok();
        });
        on("/api/note/userpublishnoteinfo", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("publishTotalCount", published(n -> r.user.equals(str(n, "authorId"))).size());
            o.addProperty("unlockMap", true);
            o.addProperty("unlockNoteLimit", 3);
            return o;
        });
        on("/api/note/gets3plussign", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("uploadUrl", "/blob/" + newId("v"));
            return o;
        });
        on("/extrastorage/new", r -> {
            String path = "/blob/" + newId("img") + ".jpg";
            blobs.put(path, filePart(r.raw));
            JsonObject data = new JsonObject();
            data.addProperty("originalLink", link(path));
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.add("data", data);
            return o;
        });
        on("/api/comment/getnotecommentlist", r -> page(r, map(where("comments",
                c -> r.q("subjectId").equals(str(c, "noteId")) && str(c, "rootCommentId") == null), c -> comment(r.user, c))));
        on("/api/comment/getnotereplylist", r -> page(r, map(where("comments",
                c -> r.q("subjectId").equals(str(c, "noteId")) && r.q("rootCommentId") != null
                        && r.q("rootCommentId").equals(str(c, "rootCommentId"))), c -> comment(r.user, c))));
        on("/api/comment/addcomment", r -> {
            JsonObject u = me(r);
            // the subject: subjectType 1 a note, 2 an album (its comments are kept under its id alike)
            if ("2".equals(r.q("subjectType"))) need("albums", "albumId", r.q("subjectId")); else need("notes", "noteId", r.q("subjectId"));
            String content = r.q("commentContent");
            if (content == null || content.trim().isEmpty()) throw new Fail(1002, "empty comment");
            JsonObject c = new JsonObject();
            c.addProperty("commentId", newId("c"));
            c.addProperty("noteId", r.q("subjectId"));
            c.addProperty("fromUserId", str(u, "yumUserId"));
            c.addProperty("toUserId", r.q("toUserId"));
            c.addProperty("commentContent", content);
            c.addProperty("commentTime", now());
            String parent = r.q("parentCommentId");
            if (parent != null && !parent.isEmpty()) {
                JsonObject p = need("comments", "commentId", parent);
                c.addProperty("parentCommentId", parent);
                c.addProperty("rootCommentId", str(p, "rootCommentId") != null ? str(p, "rootCommentId") : parent);
            }
            table("comments").add(c);
            notify(str(find("notes", "noteId", r.q("subjectId")), "authorId"), r.user, 10, content, r.q("subjectId"),
                    str(c, "commentId"));
            JsonObject o = new JsonObject();
            o.addProperty("commentId", str(c, "commentId"));
            return o;
        });
        on("/api/comment/deletecomment", r -> {
            JsonObject c = need("comments", "commentId", r.q("commentId"));
            if (!r.user.equals(str(c, "fromUserId"))) throw new Fail(1003, "not your comment");
            String id = str(c, "commentId");
            table("comments").remove(c);
            where("comments", x -> id.equals(str(x, "rootCommentId"))).forEach(table("comments")::remove);
            return ok();
        });
        on("/api/like/operate", r -> {
            me(r);
            String target = r.q("targetId") != null ? r.q("targetId") : r.q("contentId");
            JsonObject o = find("notes", "noteId", target);
            if (o == null) o = find("comments", "commentId", target);
            if (o == null) o = need("albums", "albumId", target);
            boolean on = toggle(o, "likes", r.user, "1".equals(r.q("operateType")));
            if (on && o.has("noteId") && o.has("authorId")) notify(str(o, "authorId"), r.user, 1, "赞了你的笔记", str(o, "noteId"), null);
            return ok();
        });

        // albums
        on("/api/album/self/albumcardlist", r -> array(map(myAlbums(me(r)), a -> albumCard(r.user, a))));
        on("/api/album/guest/albumcardlist", r -> array(map(where("albums",
                a -> String.valueOf(r.q("guestUserId")).equals(str(a, "authorId"))), a -> albumCard(r.user, a))));
        on("/api/album/collect/albumcardlist", r -> page(r, map(where("albums", a -> contains(a, "collectors", r.user)),
                a -> albumCard(r.user, a))));
        on("/api/album/getalbumdetail", r -> albumDetail(r.user, need("albums", "albumId", r.q("albumId"))));
        on("/api/album/createalbum", r -> {
            JsonObject u = me(r);
            JsonObject a = new JsonObject();
            a.addProperty("albumId", newId("a"));
            a.addProperty("authorId", str(u, "yumUserId"));
            a.addProperty("sort", myAlbums(u).size());
            fillAlbum(a, r);
            table("albums").add(a);
            return ok();
        });
        on("/api/album/editlbum", r -> {
            fillAlbum(ownAlbum(r), r);
            return ok();
        });
        on("/api/album/deletealbum", r -> {
            table("albums").remove(ownAlbum(r));
            return ok();
        });
        on("/api/album/self/sort", r -> {
            JsonObject u = me(r);
            JsonElement order = r.body == null ? null : r.body.get("albumIds");
            if (order != null && order.isJsonArray()) {
                int i = 0;
                for (JsonElement id : order.getAsJsonArray()) {
                    JsonObject a = find("albums", "albumId", id.getAsString());
                    if (a != null && str(u, "yumUserId").equals(str(a, "authorId"))) a.addProperty("sort", i++);
                }
            }
            return ok();
        });
        on("/api/album/interact", r -> {
            me(r);
            JsonObject a = need("albums", "albumId", r.q("albumId"));
            int op = r.num("operationType", 0);
            // 1 collects, 0 uncollects, 3 likes, 4 unlikes
            if (op == 1 || op == 0) toggle(a, "collectors", r.user, op == 1);
            if (op == 3 || op == 4) toggle(a, "likes", r.user, op == 3);
            return ok();
        });
        on("/api/album/getalbumthemecolor", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("themeColor", "#FF7A45");
            return o;
        });
        on("/api/album/searchV3", r -> array(map(where("albums", a -> matches(r.q("keyword"), str(a, "title"),
                str(a, "description"))), a -> albumCard(r.user, a))));
        on("/api/album/homepage/alubmcardlistV3", r -> {
            // one category per album type: 1 editors' picks, 2 users' albums
            JsonArray groups = new JsonArray();
            for (int type = 1; type <= 2; type++) {
                final int t = type;
                List<JsonObject> albums = where("albums", a -> integer(a, "albumType") == t);
                if (albums.isEmpty()) continue;
                JsonObject group = new JsonObject();
                group.addProperty("categoryType", t);
                group.addProperty("categoryName", t == 1 ? "精选" : "食客");
                group.add("albumList", array(map(albums, a -> albumCard(r.user, a))));
                groups.add(group);
            }
            return groups;
        });

        // me
        on("/api/user/self/feedlistV2", r -> page(r, feedsOf(r.user, where("notes", n -> r.user.equals(str(n, "authorId"))))));
        on("/api/user/guest/feedlistV2", r -> {
            String id = r.q("guestUserId") != null ? r.q("guestUserId") : r.q("targetUserId");
            return page(r, feedsOf(r.user, published(n -> String.valueOf(id).equals(str(n, "authorId")))));
        });
        on("/api/user/poilist/detailV2", r -> pagedX(r, notedPois(r), new JsonObject()));
        on("/api/user/poilist/detail", r -> page(r, notedPois(r)));

        // search
        on("/api/search/v2/searchstartup", r -> {
            // the user's searched keywords: the newest is the box's tip, all are the hot words
            JsonObject o = new JsonObject();
            JsonObject u = find("users", "yumUserId", r.user);
            JsonArray words = new JsonArray();
            if (u != null && u.has("searchHistory")) {
                for (JsonElement k : u.getAsJsonArray("searchHistory")) {
                    JsonObject w = new JsonObject();
                    w.addProperty("keyword", k.getAsString());
                    words.add(w);
                }
            }
            JsonArray tips = new JsonArray();
            if (words.size() > 0) tips.add(words.get(words.size() - 1));
            o.add("searchTips", tips);
            o.add("searchRecommendedWords", words);
            return o;
        });
        on("/api/search/v2/searchsuggest", r -> page(r, map(pois(p -> matches(r.q("keyword"), str(p, "poiName"))), p -> {
            JsonObject o = new JsonObject();
            o.addProperty("keyword", str(p, "poiName"));
            o.addProperty("type", "poi");
            o.addProperty("yumCategory", str(p, "category"));
            o.addProperty("location", str(p, "location"));
            o.addProperty("jumperUrl", "iyum://poi?poiId=" + str(p, "poiId"));
            return o;
        })));
        on("/api/search/v2/searchresult", r -> {
            remember(r);
            return pagedX(r, searchPois(r), new JsonObject());
        });
        on("/api/search/v2/searchpoi", r -> page(r, searchPois(r)));
        on("/api/search/v2/searchalbum", r -> page(r, map(where("albums", a -> matches(r.q("keyword"), str(a, "title"),
                str(a, "description"))), a -> albumCard(r.user, a))));
        on("/api/search/userlist", r -> page(r, map(where("users", u -> matches(r.q("keyword"), str(u, "name"), str(u, "signature"))),
                u -> userCard(r.user, u))));
        on("/api/search/intentlist", r -> page(r, map(where("notes", n -> matches(r.q("query"), str(n, "noteBody"))),
                n -> feed(r.user, n))));

        // find users and rankings
        on("/api/finduser/frame", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("similarityUnlock", published(n -> r.user.equals(str(n, "authorId"))).size() >= 3);
            return o;
        });
        on("/api/finduser/epicure", r -> {
            // the ranking of one category (0: everyone, n: the n-th taste tag) by influence; the extra holds the tabs
            Set<String> tags = new TreeSet<>();
            for (JsonObject u : where("users", u -> u.has("tags"))) u.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsString()));
            List<String> names = new ArrayList<>(tags);
            names.add(0, "全部");
            JsonArray categories = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("categoryId", i);
                c.addProperty("name", names.get(i));
                categories.add(c);
            }
            int category = r.num("categoryId", 0);
            String tag = category > 0 && category < names.size() ? names.get(category) : null;
            List<JsonObject> users = where("users", u -> tag == null || contains(u, "tags", tag));
            users.sort((a, b) -> integer(b, "influenceScore") - integer(a, "influenceScore"));
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject u : users) {
                JsonObject o = userCard(r.user, u);
                o.addProperty("rank", cards.size() + 1);
                o.addProperty("rankScore", integer(u, "influenceScore"));
                o.addProperty("rankScoreDesc", "影响力 " + integer(u, "influenceScore"));
                cards.add(o);
            }
            JsonObject extra = new JsonObject();
            extra.add("categories", categories);
            return pagedX(r, cards, extra);
        });
        on("/api/finduser/popular", r -> {
            List<JsonObject> users = where("users", u -> true);
            users.sort((a, b) -> where("users", x -> contains(x, "following", str(b, "yumUserId"))).size()
                    - where("users", x -> contains(x, "following", str(a, "yumUserId"))).size());
            return page(r, map(users, u -> userCard(r.user, u)));
        });
        on("/api/finduser/similarity", r -> {
            JsonObject u = me(r);
            return page(r, map(where("users", x -> x != u && shareWishes(u, x)), x -> userCard(r.user, x)));
        });
        on("/api/epicure/frame", r -> new JsonObject());
        on("/api/epicure/list", r -> page(r, map(where("users", u -> "EPIC".equals(str(u, "identityType"))),
                u -> userCard(r.user, u))));
        on("/api/rank/getrankfilter", r -> {
            // the ranking's tabs: all, then one per region of its POIs
            JsonArray items = new JsonArray();
            Set<String> regions = new TreeSet<>();
            regions.add("");
            for (JsonObject p : ranked(r.q("rankId"))) regions.add(str(p, "region"));
            for (String region : regions) {
                JsonObject item = new JsonObject();
                item.addProperty("filterKey", region);
                item.addProperty("filterName", region.isEmpty() ? "全部" : region);
                items.add(item);
            }
            JsonObject section = new JsonObject();
            section.add("items", items);
            JsonObject fast = new JsonObject();
            fast.add("sections", array(List.of(section)));
            JsonObject o = new JsonObject();
            o.add("fastFilter", fast);
            return o;
        });
        on("/api/rank/rankinfo", r -> {
            String rankId = r.q("rankId") == null ? "" : r.q("rankId");
            List<String> keys = r.q("filterKeys") == null ? List.of() : List.of(r.q("filterKeys").split(","));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : ranked(rankId)) {
                if (keys.stream().allMatch(k -> k.isEmpty() || k.equals(str(p, "region")))) list.add(p);
            }
            JsonArray out = new JsonArray();
            List<String> epicures = new ArrayList<>();
            String latest = "";
            for (JsonObject p : list) {
                JsonObject note = notesOf(str(p, "poiId")).get(0);
                String authorId = str(note, "authorId");
                if ("EPIC".equals(str(find("users", "yumUserId", authorId), "identityType")) && !epicures.contains(authorId)) epicures.add(authorId);
                if (str(note, "noteTime").compareTo(latest) > 0) latest = str(note, "noteTime");
                JsonObject item = new JsonObject();
                item.addProperty("currentNo", out.size() + 1);
                JsonObject info = poiSearch(r.user, p);
                info.addProperty("region", str(p, "region"));
                item.add("poiInfo", info);
                item.addProperty("wishStatus", wished(r.user, str(p, "poiId")) ? 1 : 0);
                item.addProperty("recommendReason", str(note, "noteBody"));
                item.add("userInfo", author(r.user, str(note, "authorId")));
                out.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("rankId", rankId);
            o.addProperty("title", (rankId.isEmpty() ? "美食" : rankId) + "榜");
            o.add("poiList", out);
            o.add("epicureList", array(map(epicures, id -> author(r.user, id))));
            o.addProperty("createTimeStr", latest.isEmpty() ? null
                    : Integer.parseInt(latest.substring(0, 4)) + "年" + Integer.parseInt(latest.substring(5, 7)) + "月");
            return o;
        });
        on("/api/persrank/getPersonalRanking", r -> {
            JsonObject o = new JsonObject();
            o.add("poiList", array(map(notedPois(r), n -> {
                JsonObject card = poiCard(r.user, find("pois", "poiId", str(n, "poiId")));
                JsonObject item = new JsonObject();
                item.add("poiInfo", card.get("poi"));
                item.add("poiInteraction", card.get("interaction"));
                return item;
            })));
            return o;
        });
        on("/api/homepage/teamuserlist", r -> array(map(where("users", u -> true), u -> author(r.user, str(u, "yumUserId")))));
        on("/api/rank/epicure", r -> epicures(r, "排行榜推荐人"));
        on("/api/tag/endorsement", r -> epicures(r, r.q("tagName")));
        on("/api/config/contact", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("contactImageUrl", link("/blob/contact.jpg"));
            return o;
        });
        on("/api/tag/getCollection", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("tagName", r.q("tagName"));
            o.add("poiList", array(map(pois(p -> contains(p, "tags", r.q("tagName"))), p -> poiCard(r.user, p))));
            return o;
        });

        // maps
        on("/api/map/frame", r -> new JsonObject());
        on("/api/user/map/frame", r -> new JsonObject());
        on("/api/map/v3/frame", r -> {
            // the default view: around the known POI nearest to the camera (on a user's map, the nearest of theirs)
            double lat = r.q("centerLat") == null ? 0 : Double.parseDouble(r.q("centerLat"));
            double lng = r.q("centerLng") == null ? 0 : Double.parseDouble(r.q("centerLng"));
            String target = r.q("targetUserId");
            JsonObject near = null;
            for (JsonObject p : target == null ? pois(x -> x.has("lat") && x.has("lng")) : mapPoisOf(target)) {
                if (near == null || dist(p, lat, lng) < dist(near, lat, lng)) near = p;
            }
            JsonObject o = new JsonObject();
            o.addProperty("sourceKey", "map");
            o.addProperty("searchPlaceholder", "搜索餐厅");
            o.add("tabList", new JsonArray());
            if (near != null) {
                JsonObject zoom = new JsonObject();
                zoom.add("centerLat", near.get("lat"));
                zoom.add("centerLng", near.get("lng"));
                zoom.addProperty("radius", 1000);
                o.add("defaultZoom", zoom);
            }
            return o;
        });
        on("/api/map/v3/recommend", r -> {
            double lat = Double.parseDouble(r.q("centerLat"));
            double lng = Double.parseDouble(r.q("centerLng"));
            double radius = r.num("radius", 1000);
            // another user's map (or the viewer's own, from the profile) holds only that user's places
            String target = r.q("targetUserId");
            JsonArray pins = new JsonArray();
            for (JsonObject p : target == null ? pois(x -> x.has("lat") && x.has("lng")) : mapPoisOf(target)) {
                if (Math.sqrt(dist(p, lat, lng)) * 111000 <= radius) pins.add(v3Pin(r.user, p));
            }
            JsonObject o = new JsonObject();
            o.add("pinList", pins);
            return o;
        });
        on("/api/map/v3/nearbySearch", r -> {
            // the places around (lat, lng) that match the keyword, nearest first
            double lat = Double.parseDouble(r.q("lat"));
            double lng = Double.parseDouble(r.q("lng"));
            String target = r.q("targetUserId");
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject x : target == null ? pois(x -> true) : mapPoisOf(target)) {
                if (x.has("lat") && x.has("lng") && matches(r.q("keyword"), str(x, "poiName"), str(x, "category"))) near.add(x);
            }
            near.sort((a, b) -> Double.compare(dist(a, lat, lng), dist(b, lat, lng)));
            JsonObject o = new JsonObject();
            o.add("suggestionList", array(map(near, p -> {
                JsonObject s = new JsonObject();
                s.addProperty("name", str(p, "poiName"));
                s.addProperty("detail", str(p, "location"));
                s.addProperty("type", "poi");
                s.addProperty("pinId", str(p, "poiId"));
                s.add("latitude", p.get("lat"));
                s.add("longitude", p.get("lng"));
                JsonObject pin = v3Pin(r.user, p);
                pin.addProperty("pinId", str(p, "poiId"));
                s.add("pin", pin);
                return s;
            })));
            return o;
        });
        on("/api/map/v3/pin", r -> {
            JsonObject o = new JsonObject();
            o.add("pin", v3Pin(r.user, need("pois", "poiId", r.q("pinId"))));
            return o;
        });
        on("/api/map/v3/enumerate", r -> {
            String target = r.q("targetUserId");
            JsonArray list = new JsonArray();
            for (JsonObject p : target == null ? pois(x -> true) : mapPoisOf(target)) list.add(v3Pin(r.user, p).getAsJsonObject("poi"));
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("total", list.size());
            o.addProperty("count", list.size());
            return o;
        });
        for (String path : new String[] {"/api/map/v3/search"}) {
            on(path, r -> {
                String target = r.q("targetUserId");
                JsonArray list = new JsonArray();
                for (JsonObject p : target == null ? pois(x -> true) : mapPoisOf(target)) {
                    if (!matches(r.q("keyword"), str(p, "poiName"), str(p, "category"))) continue;
                    JsonObject pin = v3Pin(r.user, p);
                    pin.addProperty("pinId", str(p, "poiId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("type", "poi");
                    item.addProperty("name", str(p, "poiName"));
                    item.addProperty("detail", str(p, "location"));
                    item.addProperty("pinId", str(p, "poiId"));
                    item.add("latitude", p.get("lat"));
                    item.add("longitude", p.get("lng"));
                    item.add("pin", pin);
                    list.add(item);
                }
                JsonObject o = new JsonObject();
                o.add("suggestionList", list);
                return o;
            });
        }
        for (String path : new String[] {"/api/map/pinV2", "/api/user/map/pin"}) {
            on(path, r -> legacyPin(r.user, need("pois", "poiId", r.q("pinId") != null ? r.q("pinId") : r.q("poiId"))));
        }
        on("/api/map/recommendV2", r -> {
            JsonObject o = new JsonObject();
            o.add("pins", array(map(pois(x -> true), x -> legacyPin(r.user, x))));
            o.addProperty("totalPinCount", pois(x -> true).size());
            return o;
        });
        on("/api/user/map/recommend", r -> {
            JsonObject o = new JsonObject();
            o.add("pins", array(map(mapPoisOf(r.user), x -> legacyPin(r.user, x))));
            o.addProperty("publishTotalCount", published(n -> r.user.equals(str(n, "authorId"))).size());
            return o;
        });
        on("/api/map/searchV2", r -> {
            JsonObject o = new JsonObject();
            o.add("pois", array(map(pois(x -> matches(r.q("keyword"), str(x, "poiName"), str(x, "category"))),
                    x -> v3Pin(r.user, x).getAsJsonObject("poi"))));
            return o;
        });
        on("/api/user/map/search", r -> {
            List<JsonObject> mine = mapPoisOf(r.user);
            mine.removeIf(x -> !matches(r.q("keyword"), str(x, "poiName"), str(x, "category")));
            JsonObject o = new JsonObject();
            o.add("pois", array(map(mine, x -> v3Pin(r.user, x).getAsJsonObject("poi"))));
            return o;
        });
        on("/api/map/feedback", r -> GSON.toJsonTree(true));

        // taste, progression, messages, share, push, settings
        on("/api/taste/getTasteStatus", r -> {
            JsonObject u = me(r);
            JsonObject o = new JsonObject();
            // the test is taken on the taste tag page; saving preferences finishes it
            boolean done = u.has("preferences") && u.getAsJsonArray("preferences").size() > 0;
            // the result is worked out for a while after the save
            boolean testing = done && System.currentTimeMillis() - u.get("tasteSavedAt").getAsLong() < TASTE_TEST_MILLIS;
            o.addProperty("status", testing ? "testing" : done ? "done" : "ready");
            if (!done) o.addProperty("testUrl", "iyum://tasteTag");
            return o;
        });
        on("/api/progression/getProgressionV2", r -> {
            JsonObject u = me(r);
            // credit: 10 a published note, 10 for a finished taste test
            int credit = 10 * published(n -> r.user.equals(str(n, "authorId"))).size()
                    + (u.has("preferences") && u.getAsJsonArray("preferences").size() > 0 ? 10 : 0);
            int[] tierCredits = {0, 10, 50};
            String[] titles = {"初识", "相知", "知己"};
            JsonArray tiers = new JsonArray();
            int current = 1;
            int next = 0;
            for (int i = 0; i < tierCredits.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("tier", i + 1);
                t.addProperty("tierTitle", titles[i]);
                t.addProperty("tierCredit", tierCredits[i]);
                t.addProperty("achieved", credit >= tierCredits[i]);
                tiers.add(t);
                if (credit >= tierCredits[i]) current = i + 1;
                else if (next == 0) next = tierCredits[i];
            }
            JsonObject user = new JsonObject();
            user.addProperty("name", u.has("name") ? str(u, "name") : "");
            user.addProperty("avatarUrl", u.has("avatarUrl") ? str(u, "avatarUrl") : "");
            user.addProperty("desc", u.has("signature") ? str(u, "signature") : "");
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.add("tierList", tiers);
            o.addProperty("currentTier", current);
            o.addProperty("currentCredit", credit);
            o.addProperty("nextTierCredit", next);
            return o;
        });
        on("/api/message/reddot", r -> {
            JsonObject u = me(r);
            int unread = integer(u, "unread");
            JsonObject o = new JsonObject();
            o.addProperty("hasUnreadMessage", unread > 0);
            o.addProperty("unreadMessageCount", unread);
            return o;
        });
        on("/api/message/list", r -> {
            me(r);
            List<JsonObject> list = map(where("messages", m -> r.user.equals(str(m, "toUserId"))), m -> {
                JsonObject o = m.deepCopy();
                o.add("userInfo", userInfo(r.user, need("users", "yumUserId", str(m, "fromUserId"))));
                return o;
            });
            java.util.Collections.reverse(list);
            return page(r, list);
        });
        on("/api/message/read", r -> {
            me(r).addProperty("unread", 0);
            where("messages", m -> r.user.equals(str(m, "toUserId"))).forEach(m -> m.addProperty("isRead", true));
            return ok();
        });
        on("/api/share/create", r -> {
            JsonObject s = new JsonObject();
            s.addProperty("shareKey", newId("s"));
            s.add("request", r.body);
            table("shares").add(s);
            JsonObject o = new JsonObject();
            o.addProperty("shareKey", str(s, "shareKey"));
            o.addProperty("domain", "https://share.example");
            return o;
        });
        on("/api/push/onoff/get", r -> settings(me(r), "push"));
        on("/api/push/onoff/update", r -> {
            JsonObject push = settings(me(r), "push");
            if (r.q("settingKey") == null) throw new Fail(400, "settingKey missing");
            push.addProperty(r.q("settingKey"), integer(r.body, "status"));
            return ok();
        });
        on("/api/config/personalization", r -> {
            JsonObject s = settings(me(r), "personalization");
            if (!s.has("enable")) s.addProperty("enable", true);
            return s;
        });
        on("/api/config/save/personalization", r -> {
            JsonObject s = settings(me(r), "personalization");
            if (r.body != null) r.body.entrySet().forEach(e -> s.add(e.getKey(), e.getValue()));
            return ok();
        });
        on("/api/push/pushtoken", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("yumUserId", r.user);
            t.add("request", r.body);
            table("pushTokens").add(t);
            return ok();
        });
        on("/api/push/permission/report", r -> ok());
    }

    /** A message to the user about another user's action; it counts as unread until message/read. */
    private void notify(String toUserId, String fromUserId, int type, String text, String noteId, String commentId) {
        JsonObject to = find("users", "yumUserId", toUserId);
        if (to == null || toUserId.equals(fromUserId)) return;
        JsonObject m = new JsonObject();
        m.addProperty("messageId", newId("m"));
        m.addProperty("toUserId", toUserId);
        m.addProperty("fromUserId", fromUserId);
        m.addProperty("messageType", type);
        m.addProperty("messageText", text);
        m.addProperty("noteId", noteId);
        m.addProperty("commentId", commentId);
        m.addProperty("messageTime", now());
        m.addProperty("isRead", false);
        table("messages").add(m);
        to.addProperty("unread", integer(to, "unread") + 1);
    }

    private JsonObject epicures(Req r, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("authorInfoList", array(map(where("users", u -> "EPIC".equals(str(u, "identityType"))),
                u -> author(r.user, str(u, "yumUserId")))));
        return o;
    }

    private JsonObject setField(Req r, String field) {
        String value = r.q(field);
        if (value == null || value.trim().isEmpty()) throw new Fail(1002, field + " empty");
        me(r).addProperty(field, value);
        return GSON.toJsonTree(Map.of("success", true)).getAsJsonObject();
    }

    private JsonObject settings(JsonObject u, String name) {
        if (!u.has(name)) u.add(name, new JsonObject());
        return u.getAsJsonObject(name);
    }

    private void fillNote(JsonObject n, Req r) {
        if (r.q("poiId") != null) {
            need("pois", "poiId", r.q("poiId"));
            n.addProperty("poiId", r.q("poiId"));
        }
        n.addProperty("noteBody", r.q("noteBody"));
        n.addProperty("manualGoldenQuote", r.q("manualGoldenQuote"));
        n.addProperty("spoonCount", r.num("spoonCount", 0));
        JsonArray images = new JsonArray();
        JsonElement pics = r.body == null ? null : r.body.get("notePicUrls");
        if (pics != null && pics.isJsonArray()) {
            for (JsonElement p : pics.getAsJsonArray()) {
                JsonObject m = p.getAsJsonObject();
                String url = str(m, "bigUrl") != null ? str(m, "bigUrl") : str(m, "url") != null ? str(m, "url") : str(m, "originMedia");
                if (url != null) images.add(url);
            }
        }
        n.add("images", images);
        if (r.body != null && r.body.has("diningScenes")) n.add("diningScenes", r.body.get("diningScenes"));
    }

    private JsonObject noteResult(Req r, JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("noteId", str(n, "noteId"));
        o.addProperty("status", integer(n, "status"));
        JsonObject info = new JsonObject();
        info.addProperty("publishTotalCount", published(x -> r.user.equals(str(x, "authorId"))).size());
        o.add("userPublishNoteInfo", info);
        return o;
    }

    private JsonObject ownNote(Req r) {
        JsonObject n = need("notes", "noteId", r.q("noteId"));
        if (!me(r).get("yumUserId").getAsString().equals(str(n, "authorId"))) throw new Fail(1003, "not your note");
        return n;
    }

    private List<JsonObject> myAlbums(JsonObject u) {
        List<JsonObject> list = where("albums", a -> str(u, "yumUserId").equals(str(a, "authorId")));
        list.sort((a, b) -> integer(a, "sort") - integer(b, "sort"));
        return list;
    }

    private JsonObject ownAlbum(Req r) {
        JsonObject a = need("albums", "albumId", r.q("albumId"));
        if (!str(me(r), "yumUserId").equals(str(a, "authorId"))) throw new Fail(1003, "not your album");
        return a;
    }

    private void fillAlbum(JsonObject a, Req r) {
        if (r.q("title") != null) a.addProperty("title", r.q("title"));
        if (r.q("description") != null) a.addProperty("description", r.q("description"));
        if (r.q("albumType") != null) a.addProperty("albumType", r.num("albumType", 0));
        JsonElement list = r.body == null ? null : r.body.get("poiList");
        if (list != null && list.isJsonArray()) {
            JsonArray ids = new JsonArray();
            for (JsonElement p : list.getAsJsonArray()) ids.add(need("pois", "poiId", str(p.getAsJsonObject(), "poiId")).get("poiId"));
            a.add("poiIds", ids);
        }
        JsonElement media = r.body == null ? null : (r.body.has("albumMedia") ? r.body.get("albumMedia") : r.body.get("mediaModel"));
        if (media != null && media.isJsonObject() && str(media.getAsJsonObject(), "url") != null) {
            a.addProperty("coverUrl", str(media.getAsJsonObject(), "url"));
        }
        if (media != null && media.isJsonObject() && str(media.getAsJsonObject(), "themeColor") != null) {
            a.addProperty("themeColor", str(media.getAsJsonObject(), "themeColor"));
        }
    }

    /** The POIs of a ranking (rankId is a category, empty for all) that have notes, most wished first. */
    private List<JsonObject> ranked(String rankId) {
        List<JsonObject> list = pois(p -> (rankId == null || rankId.isEmpty() || rankId.equals(str(p, "category")))
                && !notesOf(str(p, "poiId")).isEmpty());
        list.sort((a, b) -> wishCount(str(b, "poiId")) - wishCount(str(a, "poiId")));
        return list;
    }

    private List<JsonObject> notedPois(Req r) {
        String id = r.q("targetUserId") != null ? r.q("targetUserId") : r.user;
        Set<String> seen = new TreeSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : published(n -> id.equals(str(n, "authorId")))) {
            JsonObject p = find("pois", "poiId", str(n, "poiId"));
            if (p != null && seen.add(str(p, "poiId"))) {
                JsonObject o = poiSummary(p);
                o.addProperty("poiTopImg", str(p, "imageUrl"));
                o.addProperty("noteId", str(n, "noteId"));
                o.addProperty("noteStatus", integer(n, "status"));
                o.add("poiInteractionInfo", poiInteraction(r.user, str(p, "poiId")));
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonObject> searchPois(Req r) {
        return map(pois(p -> matches(r.q("keyword"), str(p, "poiName"), str(p, "category"), str(p, "location"))),
                p -> poiSearch(r.user, p));
    }

    private void remember(Req r) {
        JsonObject u = find("users", "yumUserId", r.user);
        String k = r.q("keyword");
        if (u != null && k != null && !k.isEmpty()) toggle(u, "searchHistory", k, true);
    }

    private static boolean shareWishes(JsonObject a, JsonObject b) {
        if (!a.has("wishes")) return false;
        for (JsonElement w : a.getAsJsonArray("wishes")) {
            if (contains(b, "wishes", w.getAsString())) return true;
        }
        return false;
    }
}
