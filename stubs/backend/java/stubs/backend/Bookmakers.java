// Stand-in for the bookmakers' own sites that the operator scripts (operators/<name>.js) call through the
// app's Networking object: one site per operator whose profile_url is operators/<name>.js, under
// /bookmakers/<name>/. Accounts (the backend's bookmaker accounts: username, password, balance, currency) log
// in with their password and get a session (header X-Session); the balance moves with deposits, withdrawals
// and bets; bets are kept as history; odds are the operator's odds of the sports data; a stream link per match.
// A bookmaker whose terms changed (Backend.changeTerms) answers a login with the terms until the user accepts them.
// The scripts are one, www/operators/operator.js, served with "{{base}}" replaced by the server's own address
// and "{{name}}" by the bookmaker's name.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Bookmakers {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final SportsData data;
    private final List<JsonObject> accounts;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private int betCount;

    private Bookmakers(SportsData data, List<JsonObject> accounts) {
        this.data = data;
        this.accounts = accounts;
    }

    /** Adds each bookmaker's routes and its script's route. */
    static void register(Map<String, Backend.Handler> routes, SportsData data, List<JsonObject> accounts) {
        Bookmakers b = new Bookmakers(data, accounts);
        for (JsonObject operator : data.operators.values()) {
            String script = operator.get("profile_url").getAsString();
            if (!script.matches("operators/\\w+\\.js")) continue;
            String name = script.substring("operators/".length(), script.length() - 3), site = "bookmakers/" + name + "/";
            int id = operator.get("id").getAsInt();
            routes.put(script, r -> new Backend.Reply(200, "application/javascript; charset=utf-8",
                    new String(www("operators/operator.js"), StandardCharsets.UTF_8).replace("{{base}}", r.base()).replace("{{name}}", name).getBytes(StandardCharsets.UTF_8)));
            routes.put(site + "register", r -> b.register(id, r));
            routes.put(site + "login", r -> b.login(id, r));
            routes.put(site + "logout", r -> { b.sessions.remove(r.headers().getOrDefault("x-session", "")); return new JsonObject(); });
            routes.put(site + "balance", r -> balance(b.account(id, r)));
            routes.put(site + "cashier", r -> cashier(r.q("type")));
            routes.put(site + "deposit", r -> b.move(id, r, 1));
            routes.put(site + "withdraw", r -> b.move(id, r, -1));
            routes.put(site + "placebet", r -> b.placeBet(id, r));
            routes.put(site + "history", r -> history(b.account(id, r), r));
            routes.put(site + "odds", r -> b.odds(id, r));
            routes.put(site + "stream", r -> { b.account(id, r); return Map.of("hlsLink", r.base() + site + "streams/" + r.q("game") + ".m3u8"); });
        }
    }

    private static String str(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private JsonObject register(int operator, Backend.Request r) {
        String username = str(r.body(), "username"), password = str(r.body(), "password");
        if (username.isEmpty() || password.isEmpty()) throw new Backend.HttpError(400, "Username and password are required");
        for (JsonObject a : accounts)
            if (a.get("operator_id").getAsInt() == operator && str(a, "username").equals(username)) {
                if (str(a, "password").equals(password)) return credentials(a); // made by the backend's generateuser
                throw new Backend.HttpError(409, "Username is taken");
            }
        JsonObject a = new JsonObject();
        a.addProperty("email", str(r.body(), "email"));
        a.addProperty("operator_id", operator);
        a.addProperty("username", username);
        a.addProperty("password", password);
        a.addProperty("balance", 0.0);
        a.addProperty("currency", str(r.body(), "currency").isEmpty() ? "EUR" : str(r.body(), "currency"));
        accounts.add(a);
        return credentials(a);
    }

    private static JsonObject credentials(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("username", str(a, "username"));
        o.addProperty("password", str(a, "password"));
        return o;
    }

    private JsonObject login(int operator, Backend.Request r) {
        for (JsonObject a : accounts)
            if (a.get("operator_id").getAsInt() == operator && str(a, "username").equals(str(r.body(), "username"))
                    && str(a, "password").equals(str(r.body(), "password"))) {
                // changed terms (Backend.changeTerms): the login waits until the user accepts them (accept_terms)
                String terms = str(data.operators.get(operator), "changed_terms");
                if (!terms.isEmpty() && !terms.equals(str(a, "accepted_terms"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("terms", terms);
                    if (!r.body().has("accept_terms") || !r.body().get("accept_terms").getAsBoolean()) return o;
                    a.addProperty("accepted_terms", terms);
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, a);
                JsonObject o = new JsonObject();
                o.addProperty("session", session);
                return o;
            }
        throw new Backend.HttpError(401, "Wrong username or password");
    }

    /** The account of the request's session. */
    private JsonObject account(int operator, Backend.Request r) {
        JsonObject a = sessions.get(r.headers().getOrDefault("x-session", ""));
        if (a == null || a.get("operator_id").getAsInt() != operator) throw new Backend.HttpError(401, "Not logged in");
        return a;
    }

    private static JsonObject balance(JsonObject a) {
        String amount = String.format(java.util.Locale.ROOT, "%.2f", a.get("balance").getAsDouble());
        JsonObject o = new JsonObject();
        o.addProperty("total", amount);
        o.addProperty("withdrawable", amount);
        o.addProperty("betCredits", "0.00");
        o.addProperty("currencyCode", str(a, "currency"));
        return o;
    }

    /** The cashier page: the user types an amount, the page hands it to the app (Android.notifyResult). */
    private static Backend.Reply cashier(String type) {
        String html = "<html><body><h1>" + ("withdraw".equals(type) ? "Withdraw" : "Deposit") + "</h1>"
                + "<input id='amount' type='number'><button id='ok' onclick=\"Android.notifyResult(JSON.stringify({amount: "
                + "document.getElementById('amount').value}))\">OK</button></body></html>";
        return new Backend.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject move(int operator, Backend.Request r, int sign) {
        JsonObject a = account(operator, r);
        double amount = r.body() == null ? 0 : r.body().get("amount").getAsDouble(), balance = a.get("balance").getAsDouble();
        if (amount <= 0) throw new Backend.HttpError(400, "The amount must be positive");
        if (sign < 0 && amount > balance) throw new Backend.HttpError(400, "The balance is too low");
        a.addProperty("balance", balance + sign * amount);
        return balance(a);
    }

    private JsonObject placeBet(int operator, Backend.Request r) {
        JsonObject a = account(operator, r), order = r.body();
        double stake = order.get("betAmount").getAsDouble(), balance = a.get("balance").getAsDouble();
        if (stake <= 0 || stake > balance) throw new Backend.HttpError(400, "The balance is too low for this stake");
        a.addProperty("balance", balance - stake);
        JsonObject bet = order.deepCopy();
        bet.addProperty("betReference", "BET-" + operator + "-" + (++betCount));
        bet.addProperty("betStatus", 0);
        bet.addProperty("date", LocalDate.now().format(DAY));
        if (!a.has("bets")) a.add("bets", new JsonArray());
        a.getAsJsonArray("bets").add(bet);
        JsonObject o = new JsonObject();
        o.addProperty("betReference", bet.get("betReference").getAsString());
        return o;
    }

    /** The account's bets made between the days from and to (dd/MM/yyyy, both included). */
    private static JsonObject history(JsonObject a, Backend.Request r) {
        LocalDate from = LocalDate.parse(r.q("from"), DAY), to = LocalDate.parse(r.q("to"), DAY);
        JsonArray out = new JsonArray();
        if (a.has("bets"))
            for (var e : a.getAsJsonArray("bets")) {
                LocalDate day = LocalDate.parse(str(e.getAsJsonObject(), "date"), DAY);
                if (!day.isBefore(from) && !day.isAfter(to)) out.add(e);
            }
        JsonObject o = new JsonObject();
        o.add("history", out);
        return o;
    }

    /** The operator's odds for a match: submarket -> outcome -> the odds in every odds format. */
    private JsonObject odds(int operator, Backend.Request r) {
        account(operator, r);
        SportsData.Match m = data.matches.get(Integer.parseInt(r.q("game").replaceAll(".*\\D", ""))); // game: the operator match id, op<operator>-m<match>
        if (m == null) throw new Backend.HttpError(404, "No game " + r.q("game"));
        JsonObject out = new JsonObject();
        m.odds.forEach((submarket, byOperator) -> {
            double[] values = byOperator.get(operator);
            if (values == null || m.closed.contains(submarket + "/" + operator)) return;
            JsonArray outcomes = data.sports.get(m.sportId).getAsJsonObject("markets").getAsJsonArray(String.valueOf(submarket));
            JsonObject market = new JsonObject();
            for (int k = 0; k < values.length; k++) {
                JsonObject o = new JsonObject();
                o.addProperty("odds", SportsData.decimal(values[k]));
                for (Map.Entry<Integer, String> f : data.oddsFormats.entrySet())
                    o.addProperty(f.getValue().toLowerCase(java.util.Locale.ROOT), data.format(values[k], f.getKey()));
                market.add(outcomes != null && k < outcomes.size() ? outcomes.get(k).getAsString() : String.valueOf(k + 1), o);
            }
            out.add(String.valueOf(submarket), market);
        });
        return out;
    }

    private static byte[] www(String path) throws IOException {
        try (InputStream in = Bookmakers.class.getResourceAsStream("www/" + path)) {
            if (in != null) return in.readAllBytes();
        }
        return Files.readAllBytes(Path.of(System.getProperty("stubs.backend.dir", "stubs/backend/java/stubs/backend"), "www", path));
    }
}
