// Stand-in for the app's backend: one HTTP server on 127.0.0.1 that replaces https://backend.example/
// (BackendApi), https://data.example/ (OddsApi, OperatorApi) and the log-key host keys.example (/i/<key name>).
// Sports data comes from data.json (see SportsData); users, favourites, bets, invites, operator users and
// events, generated bookmaker accounts and logs are kept in memory while it runs.
// Users are keyed by the Bearer token of the Authorization header: "idtoken:" + the user's e-mail.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A request as the handlers see it. */
    record Request(String method, String path, Map<String, String> query, Map<String, String> headers, JsonObject body, String base) {
        String q(String key) { return query.get(key); }
        Integer qInt(String key) { return query.get(key) == null || query.get(key).isBlank() ? null : Integer.valueOf(query.get(key).trim()); }
        JsonObject data() {
            if (body == null || !body.has("data") || !body.get("data").isJsonObject()) throw new HttpError(400, "body needs a data object");
            return body.getAsJsonObject("data");
        }
    }

    /** A reply other than 200 JSON. */
    record Reply(int status, String contentType, byte[] body) {}

    static final class HttpError extends RuntimeException {
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    interface Handler { Object handle(Request r) throws Exception; }

    /** A registered user: the UserAccountDTO the backend returns, plus what it keeps beside it. */
    static final class User {
        final String email;
        JsonObject account, device;
        String referenceCode = "";
        User(String email) { this.email = email; }
    }

    /** A bet as stored: the BetDTO and when it arrived. */
    record StoredBet(String email, JsonObject bet, Instant received) {}

    private final HttpServer server;
    private final ExecutorService pool;
    private final SportsData data;
    private final JsonObject root;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private KeyPair logKeys;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> favourites = new LinkedHashMap<>();
    private final List<StoredBet> bets = new ArrayList<>();
    private final List<JsonObject> invites = new ArrayList<>(), operatorUsers = new ArrayList<>(), userEvents = new ArrayList<>(),
            operatorAccounts = new ArrayList<>(), logs = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private Backend(int port, JsonObject root) throws IOException {
        this.root = root;
        this.data = new SportsData(root, Instant.now());
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port). */
    public static Backend start(int port) throws IOException {
        return new Backend(port, JsonParser.parseString(readData()).getAsJsonObject());
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println(backend.url());
        new CountDownLatch(1).await();
    }

    // ---- what reached it (copies, for tests)

    /** e-mail -> UserAccountDTO of every registered user. */
    public Map<String, JsonObject> users() {
        synchronized (lock) {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            users.forEach((k, u) -> out.put(k, u.account.deepCopy()));
            return out;
        }
    }

    /** The DeviceDTO of the user's last login (null after logout). */
    public JsonObject device(String email) {
        synchronized (lock) {
            User u = users.get(key(email));
            return u == null || u.device == null ? null : u.device.deepCopy();
        }
    }

    /** The user's favourites as FavouriteAddDTO objects {favorite_id, type}. */
    public List<JsonObject> favourites(String email) {
        synchronized (lock) { return copy(favourites.getOrDefault(key(email), List.of())); }
    }

    /** The user's stored BetDTOs. */
    public List<JsonObject> bets(String email) {
        synchronized (lock) { return copy(bets.stream().filter(b -> b.email.equals(key(email))).map(StoredBet::bet).toList()); }
    }

    /** Invites {referrer, referee, identifier, email}. */
    public List<JsonObject> invites() { synchronized (lock) { return copy(invites); } }

    /** Operator users {username, operator_id, identifier, email}. */
    public List<JsonObject> operatorUsers() { synchronized (lock) { return copy(operatorUsers); } }

    /** Operator events {type_id, operator_id, amount, currency, identifier, email}. */
    public List<JsonObject> userEvents() { synchronized (lock) { return copy(userEvents); } }

    /** Bookmaker accounts made by generateuser {email, operator_id, username, password, balance, currency}. */
    public List<JsonObject> operatorAccounts() { synchronized (lock) { return copy(operatorAccounts); } }

    /** Posted logs {email, key, message, text}; text is the decrypted log, or null if it could not be decrypted. */
    public List<JsonObject> logs() { synchronized (lock) { return copy(logs); } }

    /** Every request as "METHOD /path?query". */
    public List<String> requests() { synchronized (lock) { return new ArrayList<>(requests); } }

    /** Moves the odds of one operator for a match and submarket (decimal odds in outcome order). */
    public void setOdds(int matchId, int submarket, int operator, double... odds) { synchronized (lock) { data.setOdds(matchId, submarket, operator, odds); } }

    /** Opens or closes an operator's market for a match. */
    public void setOddsOpen(int matchId, int submarket, int operator, boolean open) { synchronized (lock) { data.setOpen(matchId, submarket, operator, open); } }

    /** The bookmaker [operator] changed its terms to [text]: each of its accounts accepts them at its next login. */
    public void changeTerms(int operator, String text) { synchronized (lock) { data.operators.get(operator).addProperty("changed_terms", text); } }

    /** Sets the API version that the configuration gives. */
    public void setApiVersion(String version) { synchronized (lock) { root.getAsJsonObject("configuration").addProperty("api_version", version); } }

    /** Sets a field of the configuration's Android version (minimum_version, apk_url, under_maintenance, ...). */
    public void setAndroidVersion(String field, String value) { synchronized (lock) { root.getAsJsonObject("configuration").getAsJsonArray("android_version").get(0).getAsJsonObject().addProperty(field, value); } }

    private static List<JsonObject> copy(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    // ---- routing

    private void routes() {
        // OddsApi
        routes.put("sports", r -> wrap(Map.of("sports", data.sports(r.base))));
        routes.put("continents", r -> wrap(Map.of("continents", data.continents(SportsData.ids(r.q("sport")), r.base))));
        routes.put("countries", r -> wrap(Map.of("countries", data.countries(need(r.qInt("continent"), "continent"), SportsData.ids(r.q("sport")), r.base))));
        routes.put("tournaments", r -> wrap(Map.of("tournaments", data.tournaments(need(r.qInt("country"), "country"), SportsData.ids(r.q("sport")), r.base))));
        routes.put("matches", r -> wrap(data.matches(r.query, r.base)));
        routes.put("match", r -> {
            Object m = data.match(need(r.qInt("match"), "match"), r.qInt("submarket"), r.qInt("parent"), r.qInt("oddstype"), SportsData.zone(r.q("timezone")), r.base);
            if (m == null) throw new HttpError(404, "no match " + r.q("match"));
            return wrap(m);
        });
        routes.put("search", r -> wrap(Map.of("search_result", data.search(r.q("query"), r.base))));
        // OperatorApi
        routes.put("operators", r -> {
            JsonArray ids = root.getAsJsonObject("country_operators").getAsJsonArray(String.valueOf(need(r.qInt("country"), "country")));
            JsonArray out = new JsonArray();
            if (ids != null) for (JsonElement id : ids) out.add(absolute(data.operators.get(id.getAsInt()), r.base));
            JsonObject reply = new JsonObject();
            reply.add("operator", out);
            return wrap(reply);
        });
        // BackendApi
        routes.put("configuration", r -> {
            JsonObject config = absolute(root.getAsJsonObject("configuration"), r.base).getAsJsonObject();
            config.add("sports", GSON.toJsonTree(data.sports(r.base)));
            return wrap(config);
        });
        routes.put("registrationdata", r -> wrap(absolute(root.getAsJsonObject("registration"), r.base)));
        routes.put("login", r -> {
            User u = users.get(email(r));
            if (u == null) throw new HttpError(404, "no user for this token: register first");
            if (r.body != null) u.device = r.body.deepCopy();
            return wrap(u.account);
        });
        routes.put("register", r -> {
            String email = email(r);
            User u = users.computeIfAbsent(email, User::new);
            u.account = account(email, r.data(), u.account);
            if (r.data().has("reference_code") && !r.data().get("reference_code").isJsonNull()) u.referenceCode = r.data().get("reference_code").getAsString();
            return wrap(u.account);
        });
        routes.put("updateuser", r -> {
            User u = user(r);
            u.account = account(u.email, r.data(), u.account);
            return wrap(u.account);
        });
        routes.put("logout", r -> {
            User u = optionalUser(r);
            if (u != null) u.device = null;
            return r.body == null ? new JsonObject() : r.body; // DeviceDTO, not wrapped
        });
        routes.put("getbonus", r -> {
            User u = optionalUser(r);
            JsonArray countryOps = u == null ? null : root.getAsJsonObject("country_operators").getAsJsonArray(String.valueOf(u.account.get("country_id").getAsInt()));
            JsonArray out = new JsonArray();
            for (JsonElement b : root.getAsJsonArray("bonuses"))
                if (countryOps == null || countryOps.contains(b.getAsJsonObject().get("operator_id"))) out.add(b);
            JsonObject reply = new JsonObject();
            reply.add("bonus", out);
            return wrap(reply);
        });
        routes.put("placebet", r -> {
            User u = user(r);
            JsonObject bet = betOf(r);
            StoredBet same = findBet(u.email, bet);
            if (same == null) bets.add(same = new StoredBet(u.email, bet, Instant.now()));
            return wrap(Map.of("bet", same.bet));
        });
        routes.put("updatebet", r -> {
            User u = user(r);
            JsonObject bet = betOf(r);
            StoredBet old = findBet(u.email, bet);
            if (old == null) throw new HttpError(404, "no bet " + bet.get("reference") + " of operator " + bet.get("operator_id"));
            bets.set(bets.indexOf(old), new StoredBet(u.email, bet, old.received));
            return wrap(Map.of("bet", bet));
        });
        routes.put("getbets", r -> {
            User u = user(r);
            Integer format = r.qInt("oddstype");
            JsonArray out = new JsonArray();
            for (StoredBet b : bets) {
                if (!b.email.equals(u.email) || isDeleted(b.bet)) continue;
                JsonObject copy = b.bet.deepCopy();
                if (format != null) {
                    try { copy.addProperty("odds", data.format(Double.parseDouble(copy.get("odds").getAsString().replace(',', '.')), format)); }
                    catch (RuntimeException ignored) { /* odds that are not decimal stay as posted */ }
                }
                out.add(copy);
            }
            JsonObject reply = new JsonObject();
            reply.add("bets", out);
            return wrap(reply);
        });
        routes.put("getbetgraphs", r -> wrap(graphs(user(r), r.qInt("period") == null ? 30 : r.qInt("period"), SportsData.zone(r.q("timezone")))));
        routes.put("updateodds", r -> {
            Object reply = data.updateOdds(r.data());
            if (reply == null) throw new HttpError(404, "no odds of that operator for that match and submarket");
            return wrap(reply);
        });
        routes.put("insertfavorite", r -> {
            List<JsonObject> list = favourites.computeIfAbsent(user(r).email, k -> new ArrayList<>());
            JsonObject f = favourite(r);
            if (list.stream().noneMatch(f::equals)) list.add(f);
            return wrap(Map.of("favorite", f, "identifier", "identifier"));
        });
        routes.put("deletefavorite", r -> {
            JsonObject f = favourite(r);
            favourites.getOrDefault(user(r).email, new ArrayList<>()).removeIf(f::equals);
            return wrap(Map.of("favorite", f, "identifier", "identifier"));
        });
        routes.put("getfavorites", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : favourites.getOrDefault(user(r).email, List.of())) {
                String type = f.get("type").getAsString();
                int id = f.get("favorite_id").getAsInt();
                JsonObject named = "team".equals(type) ? data.teams.get(id) : data.tournaments.get(id);
                if (named == null) continue;
                int[] count = data.favouriteCount(type, id);
                JsonObject o = f.deepCopy();
                o.addProperty("flag_url", SportsData.abs(r.base, named.get("flag_url").getAsString()));
                o.addProperty("name", named.get("name").getAsString());
                o.addProperty("sport_id", named.get("sport_id").getAsInt());
                o.addProperty("count", count[0]);
                o.addProperty("live", count[1] > 0);
                out.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.add("favorites", out);
            return wrap(reply);
        });
        routes.put("insertuserinvite", r -> wrap(keep(invites, user(r), r.data())));
        routes.put("insertopuser", r -> wrap(keep(operatorUsers, user(r), r.data())));
        routes.put("insertuserevent", r -> wrap(keep(userEvents, user(r), r.data())));
        routes.put("generateuser", r -> {
            User u = user(r);
            int operator = need(r.qInt("operator"), "operator");
            if (!data.operators.containsKey(operator)) throw new HttpError(404, "no operator " + operator);
            for (JsonObject a : operatorAccounts) // one bookmaker account per user and operator
                if (a.get("email").getAsString().equals(u.email) && a.get("operator_id").getAsInt() == operator)
                    return wrap(Map.of("username", a.get("username").getAsString(), "password", a.get("password").getAsString()));
            String name = u.email.replaceAll("@.*", "").replaceAll("[^A-Za-z0-9]", "");
            String username = name + "." + operator;
            for (int n = 2; taken(operator, username); n++) username = name + "." + operator + "." + n;
            JsonObject account = new JsonObject();
            account.addProperty("email", u.email);
            account.addProperty("operator_id", operator);
            account.addProperty("username", username);
            account.addProperty("password", password());
            account.addProperty("balance", 0.0);
            account.addProperty("currency", str(u.account.getAsJsonObject("settings"), "currency"));
            operatorAccounts.add(account);
            return wrap(Map.of("username", username, "password", account.get("password").getAsString()));
        });
        routes.put("log", r -> {
            User u = optionalUser(r);
            JsonObject log = new JsonObject();
            log.addProperty("email", u == null ? null : u.email);
            log.addProperty("key", r.data().get("key").getAsString());
            log.addProperty("message", r.data().get("message").getAsString());
            log.addProperty("text", decrypt(r.data().get("key").getAsString(), r.data().get("message").getAsString()));
            logs.add(log);
            return wrap(new JsonObject());
        });
        Bookmakers.register(routes, data, operatorAccounts);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? null : JsonParser.parseString(text);
            String host = headers.getOrDefault("host", "127.0.0.1:" + port());
            Request r = new Request(ex.getRequestMethod(), path, query, headers, body != null && body.isJsonObject() ? body.getAsJsonObject() : null, "http://" + host + "/");
            synchronized (lock) {
                requests.add(ex.getRequestMethod() + " /" + path + (raw == null ? "" : "?" + raw));
                Handler h = routes.get(path);
                Object out = h != null ? h.handle(r) : file(path);
                reply = out instanceof Reply rep ? rep : new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = error(e instanceof RuntimeException ? 400 : 500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", message);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static JsonObject wrap(Object data) {
        JsonObject o = new JsonObject();
        o.add("data", data instanceof JsonElement e ? e : GSON.toJsonTree(data));
        return o;
    }

    private static int need(Integer value, String name) {
        if (value == null) throw new HttpError(400, "missing query parameter " + name);
        return value;
    }

    /** A copy with every relative "*_url" / "*_link" made absolute against the server's own address. */
    private static JsonElement absolute(JsonElement e, String base) {
        JsonElement copy = e.deepCopy();
        if (copy.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : copy.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        if (!copy.isJsonObject()) return copy;
        JsonObject o = copy.getAsJsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            JsonElement v = f.getValue();
            if ((f.getKey().endsWith("_url") || f.getKey().endsWith("_link")) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString())
                f.setValue(new com.google.gson.JsonPrimitive(SportsData.abs(base, v.getAsString())));
            else if (v.isJsonObject() || v.isJsonArray()) f.setValue(absolute(v, base));
        }
        return o;
    }

    // ---- users

    private static String key(String email) { return email == null ? null : email.trim().toLowerCase(Locale.ROOT); }

    /** The e-mail of the Bearer token "idtoken:<e-mail>"; 401 without one. */
    private static String email(Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        String token = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        if (!token.startsWith("idtoken:") || !token.contains("@")) throw new HttpError(401, "missing or unknown token");
        return key(token.substring("idtoken:".length()));
    }

    private User user(Request r) {
        User u = users.get(email(r));
        if (u == null) throw new HttpError(401, "no registered user for this token");
        return u;
    }

    private User optionalUser(Request r) {
        try { return user(r); } catch (HttpError e) { return null; }
    }

    /** A UserAccountDTO from a posted UserAccountPostDTO (the country given by name, ISO code or id). */
    private JsonObject account(String email, JsonObject post, JsonObject old) {
        JsonObject a = new JsonObject();
        String countryName = str(post, "country");
        int countryId = 0;
        for (JsonElement e : root.getAsJsonObject("registration").getAsJsonArray("countries_availability")) {
            JsonObject c = e.getAsJsonObject();
            if (countryName.equalsIgnoreCase(str(c, "name")) || countryName.equalsIgnoreCase(str(c, "iso")) || countryName.equals(str(c, "id"))) {
                countryName = str(c, "name");
                countryId = c.get("id").getAsInt();
            }
        }
        for (String k : List.of("title", "first_name", "last_name", "ssn")) a.addProperty(k, str(post, k));
        a.addProperty("email", email);
        for (String k : List.of("birth_date", "street", "zip_code", "city", "state")) a.addProperty(k, str(post, k));
        a.addProperty("country", countryName);
        a.addProperty("country_id", countryId);
        a.addProperty("telephone_code", post.has("telephone_code") ? post.get("telephone_code").getAsInt() : 0);
        for (String k : List.of("mobile_number", "gender", "nationality")) a.addProperty(k, str(post, k));
        a.addProperty("enabled", !post.has("enabled") || post.get("enabled").getAsBoolean());
        a.add("settings", post.has("settings") ? post.get("settings").deepCopy() : old != null ? old.get("settings") : new JsonObject());
        return a;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private JsonObject keep(List<JsonObject> into, User u, JsonObject posted) {
        JsonObject stored = posted.deepCopy();
        stored.addProperty("email", u.email);
        into.add(stored);
        return posted;
    }

    private boolean taken(int operator, String username) {
        return operatorAccounts.stream().anyMatch(a -> a.get("operator_id").getAsInt() == operator && a.get("username").getAsString().equals(username));
    }

    private String password() {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 12; k++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static JsonObject favourite(Request r) {
        JsonObject f = r.data().getAsJsonObject("favorite");
        if (f == null || !f.has("favorite_id") || !f.has("type")) throw new HttpError(400, "favorite needs favorite_id and type");
        JsonObject out = new JsonObject();
        out.addProperty("favorite_id", f.get("favorite_id").getAsInt());
        out.addProperty("type", f.get("type").getAsString());
        return out;
    }

    // ---- bets

    private static JsonObject betOf(Request r) {
        JsonObject bet = r.data().getAsJsonObject("bet");
        if (bet == null || !bet.has("operator_id") || !bet.has("reference")) throw new HttpError(400, "bet needs operator_id and reference");
        return bet.deepCopy();
    }

    private StoredBet findBet(String email, JsonObject bet) {
        for (StoredBet b : bets)
            if (b.email.equals(email) && b.bet.get("operator_id").equals(bet.get("operator_id")) && b.bet.get("reference").equals(bet.get("reference")))
                return b;
        return null;
    }

    private static boolean isDeleted(JsonObject bet) { return bet.has("deleted") && !bet.get("deleted").isJsonNull() && bet.get("deleted").getAsBoolean(); }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }

    private static double num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    /** When the bet was made: its create_date (ISO, "yyyy-MM-dd HH:mm:ss" or the backend format, read as UTC; or epoch millis), else its arrival. */
    private static Instant created(StoredBet b) {
        String s = str(b.bet, "create_date").trim();
        try { return Instant.ofEpochMilli(Long.parseLong(s)); } catch (RuntimeException ignored) { }
        try { return OffsetDateTime.parse(s).toInstant(); } catch (RuntimeException ignored) { }
        for (String p : List.of("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"))
            try { return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(p)).toInstant(ZoneOffset.UTC); } catch (RuntimeException ignored) { }
        return b.received;
    }

    private double rate(String from, String to) {
        if (from.equalsIgnoreCase(to) || from.isEmpty() || to.isEmpty()) return 1;
        for (JsonElement e : root.getAsJsonObject("configuration").getAsJsonArray("currency_rates")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "from").equalsIgnoreCase(from) && str(r, "to").equalsIgnoreCase(to)) return r.get("rate").getAsDouble();
        }
        return 1;
    }

    /** GraphsResponseDTO over the user's bets from `period` days ago to today, a line point a day (amounts in the user's currency). */
    private JsonObject graphs(User u, int period, ZoneId zone) {
        JsonObject statuses = root.getAsJsonObject("bet_statuses");
        int won = statuses.get("won").getAsInt(), lost = statuses.get("lost").getAsInt();
        String currency = u.account.has("settings") && u.account.getAsJsonObject("settings").has("currency")
                ? u.account.getAsJsonObject("settings").get("currency").getAsString() : "";
        LocalDate today = LocalDate.now(zone), from = today.minusDays(period);
        List<JsonObject> in = new ArrayList<>();
        Map<LocalDate, Double> perDay = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1)) perDay.put(d, 0.0);
        for (StoredBet b : bets) {
            if (!b.email.equals(u.email) || isDeleted(b.bet)) continue;
            LocalDate day = LocalDate.ofInstant(created(b), zone);
            if (day.isBefore(from) || day.isAfter(today)) continue;
            JsonObject bet = b.bet.deepCopy();
            double r = rate(str(bet, "currency"), currency);
            bet.addProperty("stake", num(bet, "stake") * r);
            bet.addProperty("potential_outcome", num(bet, "potential_outcome") * r);
            in.add(bet);
            int status = bet.get("bet_status").getAsInt();
            double outcome = status == won ? num(bet, "potential_outcome") - num(bet, "stake") : status == lost ? -num(bet, "stake") : 0;
            perDay.merge(day, outcome, Double::sum);
        }
        Map<Integer, Integer> byStatus = new LinkedHashMap<>();
        Map<Integer, List<JsonObject>> byOperator = new LinkedHashMap<>();
        for (JsonObject b : in) {
            byStatus.merge(b.get("bet_status").getAsInt(), 1, Integer::sum);
            byOperator.computeIfAbsent(b.get("operator_id").getAsInt(), k -> new ArrayList<>()).add(b);
        }
        JsonArray pie = new JsonArray(), pieOps = new JsonArray(), bar = new JsonArray(), line = new JsonArray();
        byStatus.forEach((status, n) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("number", n);
            o.addProperty("percentage", (float) (n * 100.0 / in.size()));
            pie.add(o);
        });
        byOperator.forEach((op, list) -> {
            double total = list.stream().mapToDouble(b -> num(b, "stake")).sum();
            JsonObject o = new JsonObject();
            o.addProperty("operator_id", op);
            o.addProperty("number", list.size());
            o.addProperty("total_amount", round(total));
            o.addProperty("average_amount", round(total / list.size()));
            pieOps.add(o);
            Map<Integer, Double> amounts = new LinkedHashMap<>();
            for (JsonObject b : list) amounts.merge(b.get("bet_status").getAsInt(), num(b, "stake"), Double::sum);
            JsonArray stats = new JsonArray();
            amounts.forEach((status, amount) -> {
                JsonObject s = new JsonObject();
                s.addProperty("status", status);
                s.addProperty("amount", round(amount));
                s.addProperty("percentage", (float) (total == 0 ? 0 : amount * 100 / total));
                stats.add(s);
            });
            JsonObject b = new JsonObject();
            b.addProperty("operator_id", op);
            b.addProperty("total_amount", round(total));
            b.add("bets_stats", stats);
            bar.add(b);
        });
        perDay.forEach((day, outcome) -> {
            JsonObject o = new JsonObject();
            o.addProperty("date", day.toString());
            o.addProperty("outcome", round(outcome));
            line.add(o);
        });
        JsonObject graphs = new JsonObject();
        graphs.add("pie_chart", pie);
        graphs.add("pie_chart_ops", pieOps);
        graphs.add("bar_chart", bar);
        graphs.add("line_chart", line);
        JsonObject reply = new JsonObject();
        reply.addProperty("identifier", "graphs");
        reply.add("graphs", graphs);
        return reply;
    }

    // ---- logs: the app encrypts them with the public key it fetches from keys.example/i/<public_key>

    private KeyPair logKeys() throws Exception {
        if (logKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            logKeys = g.generateKeyPair();
        }
        return logKeys;
    }

    private String decrypt(String key, String message) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, logKeys().getPrivate());
            byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(key));
            byte[] all = Base64.getMimeDecoder().decode(message);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(aes.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- plain GETs (OperatorApi.getByUrl and images): the log key, files under www/, generated images

    private Object file(String path) throws Exception {
        if (path.contains("..")) throw new HttpError(400, "bad path");
        String keyName = root.getAsJsonObject("configuration").get("public_key").getAsString();
        if (path.equals("i/" + keyName)) {
            String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(logKeys().getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
            return new Reply(200, "application/x-pem-file", pem.getBytes(StandardCharsets.US_ASCII));
        }
        byte[] bytes = resource("www/" + path);
        if (bytes != null) return new Reply(200, contentType(path), bytes);
        if (path.startsWith("img/") && path.endsWith(".png")) return new Reply(200, "image/png", png(path));
        throw new HttpError(404, "nothing at /" + path);
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".css")) return "text/css; charset=utf-8";
        if (p.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    /** A file beside this class (class path), else under stubs/backend/java/stubs/backend/ of the working directory. */
    private static byte[] resource(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in != null) return in.readAllBytes();
        }
        String dir = System.getProperty("stubs.backend.dir", "stubs/backend/java/stubs/backend");
        Path p = Path.of(dir, name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private static String readData() throws IOException {
        byte[] bytes = resource("data.json");
        if (bytes == null) throw new IOException("data.json not found (class path stubs/backend/ or ./stubs/backend/java/stubs/backend/)");
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** A 48x48 PNG in a colour taken from the path, for art the data names but nobody has drawn. */
    private static byte[] png(String path) throws IOException {
        int size = 48, rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean edge = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
                int c = edge ? (rgb >> 1) & 0x7F7F7F : rgb;
                raw.write(c >> 16); raw.write(c >> 8 & 0xFF); raw.write(c & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
