// Stand-in for the app's backend server (tests and the start example only): an in-memory JSON API on 127.0.0.1, seeded from data.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
    public static final String SEED_MOBILE = "09120000001";
    private static final int PAGE_SIZE = 2;

    private final Random random = new SecureRandom();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by mobile
    private final Map<String, String> codes = new HashMap<>();           // mobile -> unused code
    private final Map<String, String> lastCodes = new HashMap<>();       // mobile -> last code made
    private final Map<String, String> tokens = new HashMap<>();          // token -> mobile
    private final Map<String, List<JsonObject>> orders = new HashMap<>(); // mobile -> newest first
    private final List<JsonObject> items = new ArrayList<>(), services = new ArrayList<>();
    private long lastProductId;
    private final HttpServer server;

    private Backend(JsonObject seed) throws IOException {
        seed.getAsJsonArray("items").forEach(e -> items.add(e.getAsJsonObject()));
        seed.getAsJsonArray("services").forEach(e -> services.add(e.getAsJsonObject()));
        seed.getAsJsonArray("users").forEach(e -> users.put(str(e.getAsJsonObject(), "mobile"), e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            ordersOf(o.remove("mobile").getAsString()).add(0, o);
            lastProductId = Math.max(lastProductId, o.get("product_id").getAsLong());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
    }

    public static Backend start() {
        try {
            return new Backend(JsonParser.parseString(Files.readString(Path.of("stubs/backend/backend/data.json"))).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String tokenFor(String mobile) {
        return issueToken(user(mobile));
    }

    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public synchronized long credit(String mobile) {
        return user(mobile).get("credit").getAsLong();
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            out = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), ex);
        } catch (Fail f) {
            status = f.status;
            out = obj("message", f.getMessage());
        } catch (JsonParseException | IllegalArgumentException e) {
            status = 422;
            out = obj("message", "Malformed request");
        } catch (RuntimeException e) {
            status = 500;
            out = obj("message", e.toString());
        }
        byte[] bytes = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // Unknown path (404) is checked before the token (401), and that before the body (422).
    private JsonObject route(String key, HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return switch (key) {
            case "POST /public/api/check-mobile" -> checkMobile(mobile(body(ex)));
            case "POST /public/api/send-otp" -> {
                String m = mobile(body(ex));
                if (!users.containsKey(m)) throw new Fail(422, "Unknown mobile");
                makeCode(m);
                yield data(obj("mobile", m));
            }
            case "POST /public/api/login-by-otp" -> loginByOtp(str(body(ex), "otp"));
            case "POST /public/api/user/set-password" -> {
                JsonObject u = caller(auth);
                String p = str(body(ex), "password");
                if (p == null || p.length() < 6) throw new Fail(422, "Password too short");
                u.addProperty("password", p);
                yield data(obj("mobile", str(u, "mobile")));
            }
            case "GET /public/api/user/profile" -> {
                JsonObject u = caller(auth);
                yield data(obj("name", str(u, "name"), "mobile", str(u, "mobile"), "credit_amount", str(u, "credit"),
                        "gift_amount", u.get("gift_amount").getAsInt(), "referral_code", str(u, "referral_code")));
            }
            case "GET /public/api/items" -> {
                caller(auth);
                yield page(items, ex);
            }
            case "POST /public/api/transaction/store" -> transaction(caller(auth), body(ex));
            case "GET /public/api/user/orders" -> page(ordersOf(str(caller(auth), "mobile")), ex);
            case "GET /public/api/user/referrals" -> {
                JsonObject u = caller(auth);
                String c = query(ex).getOrDefault("code", ""), code = c.isEmpty() ? str(u, "referral_code") : c;
                yield page(users.values().stream().filter(r -> code.equals(str(r, "referred_by")))
                        .map(r -> obj("name", str(r, "name"), "mobile", str(r, "mobile"), "created_at", str(r, "created_at")))
                        .toList(), ex);
            }
            case "POST /public/api/order/store" -> orderStore(caller(auth), body(ex));
            case "POST /public/api/order/verify" -> data(find(ordersOf(str(caller(auth), "mobile")), "tracking_code",
                    str(body(ex), "tracking_code"), new Fail(404, "Order not found")));
            case "POST /public/api/logout" -> {
                caller(auth);
                tokens.remove(auth.substring(7).trim());
                yield data(new JsonObject());
            }
            default -> throw new Fail(404, "Not found");
        };
    }

    private JsonObject checkMobile(String m) {
        if (users.containsKey(m)) return data(obj("type", "is_old"));
        users.put(m, obj("name", "", "mobile", m, "credit", 0, "referral_code", newReferralCode(), "gift_amount", 0,
                "created_at", LocalDate.now().toString()));
        makeCode(m);
        return data(obj("type", "is_new"));
    }

    private JsonObject loginByOtp(String otp) {
        String m = codes.entrySet().stream().filter(e -> e.getValue().equals(otp)).map(Map.Entry::getKey)
                .findFirst().orElseThrow(() -> new Fail(422, "Invalid code"));
        codes.remove(m);
        JsonObject u = users.get(m);
        return data(obj("token", issueToken(u), "type", u.has("password") ? "is_old" : "is_new"));
    }

    private JsonObject transaction(JsonObject u, JsonObject b) {
        JsonObject item = find(items, "id", str(b, "item"), new Fail(422, "Unknown item"));
        required(b, "gateway");
        long credit = u.get("credit").getAsLong() + item.get("amount").getAsLong();
        u.addProperty("credit", credit);
        return data(obj("token", UUID.randomUUID().toString(), "credit_amount", String.valueOf(credit)));
    }

    private JsonObject orderStore(JsonObject u, JsonObject b) {
        JsonObject s = find(services, "id", str(b, "service"), new Fail(422, "Unknown service"));
        String link = required(b, "link");
        long count, min = s.get("min").getAsLong(), max = s.get("max").getAsLong();
        try {
            count = Long.parseLong(str(b, "count"));
        } catch (NumberFormatException e) {
            throw new Fail(422, "Invalid count");
        }
        if (count < min || count > max) throw new Fail(422, "Count must be " + min + ".." + max);
        long price = count * s.get("rate").getAsLong() / 1000, credit = u.get("credit").getAsLong();
        boolean paid = credit >= price;
        if (paid) u.addProperty("credit", credit - price);
        JsonObject o = obj("product_id", String.valueOf(++lastProductId),
                "tracking_code", String.format("%08d", random.nextInt(100_000_000)), "service", str(s, "id"),
                "count", String.valueOf(count), "link", link, "price", price, "status", paid ? "DONE" : "FAILED");
        ordersOf(str(u, "mobile")).add(0, o);
        return data(obj("product_id", o.get("product_id"), "tracking_code", o.get("tracking_code"),
                "status", o.get("status"), "message", paid ? "Order placed" : "Not enough credit"));
    }

    private JsonObject page(List<JsonObject> all, HttpExchange ex) {
        int p = Integer.parseInt(query(ex).getOrDefault("page", "1"));
        if (p < 1) throw new Fail(422, "Invalid page");
        JsonArray data = new JsonArray();
        all.stream().skip((long) (p - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(data::add);
        JsonObject out = data(data);
        out.add("meta", obj("current_page", p, "last_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        return out;
    }

    private void makeCode(String m) {
        String c = String.format("%05d", random.nextInt(100_000));
        codes.put(m, c);
        lastCodes.put(m, c);
        System.out.println("SMS to " + m + ": Your login code is " + c);
    }

    private String issueToken(JsonObject u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, str(u, "mobile"));
        return t;
    }

    private String newReferralCode() {
        for (int n = users.size(); ; n++) {
            String r = "REF" + (100 + n);
            if (users.values().stream().noneMatch(u -> r.equals(str(u, "referral_code")))) return r;
        }
    }

    private JsonObject caller(String auth) {
        String m = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (m == null) throw new Fail(401, "Unauthenticated.");
        return users.get(m);
    }

    private JsonObject user(String mobile) {
        return Objects.requireNonNull(users.get(mobile), "no user " + mobile);
    }

    private List<JsonObject> ordersOf(String mobile) {
        return orders.computeIfAbsent(mobile, k -> new ArrayList<>());
    }

    private static String required(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.isBlank()) throw new Fail(422, "The " + key + " is required");
        return v;
    }

    private static String mobile(JsonObject b) {
        String m = str(b, "mobile");
        if (m == null || !m.matches("09\\d{9}")) throw new Fail(422, "Invalid mobile");
        return m;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        if (s.isBlank()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        if (!e.isJsonObject()) throw new Fail(422, "Body must be a JSON object");
        return e.getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value, Fail missing) {
        return list.stream().filter(o -> str(o, key).equals(value)).findFirst().orElseThrow(() -> missing);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject data(JsonElement x) {
        return obj("data", x);
    }

    // Builds a JSON object from key/value pairs; values are JSON elements, numbers or strings.
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement j ? j : v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive((String) v));
        }
        return o;
    }

    // An error answer: HTTP status plus {"message": ...}.
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message, null, false, false);
            this.status = status;
        }
    }
}
