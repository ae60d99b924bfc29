// Stand-in for the app's backend (replaces the sports and odds side of https://data.example/ and
// https://backend.example/): reads data.json beside this class, turns its day offsets into real dates,
// and answers the sports queries (continents, countries, tournaments, matches, match, search, odds)
// in the shapes of the app's DTOs (com.daldefen.android.data.api.dto.*).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

final class SportsData {
    static final DateTimeFormatter BACKEND_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static final String NOT_STARTED = "Not started", LIVE = "Live", FINISHED = "Finished";

    // ---- reply shapes (field names = the DTOs' Gson names)
    record ContinentDTO(int id, String name, String flag_url, int count, int sort_order) {}
    record CountryDTO(int id, String name, String flag_url, int count, int continent_id, int sort_order) {}
    record TournamentDTO(int id, String name, String flag_url, int count, int sport_id, Integer country_id, boolean live, int sort_order) {}
    record SportDTO(int id, String name, String flag_url, String flag_url_x2, boolean enabled, int default_submarket, String table_labels) {}
    record ScoreDTO(String ht_score, String at_score, String score_details) {}
    record OddsName(String name, Integer order) {}
    record OddsDTO(String odds_id, String odds_value, String odds_value_req) {}
    record OperatorOddsDTO(String operator_name, int operator_id, String operator_flag_url, boolean is_open,
                           String operator_match_id, String operator_tournament_id, List<OddsDTO> odds, Integer order) {}
    record MatchEventDTO(String event_team, String event_time, String event_player, String event_flag_url) {}
    record SubMarketDTO(String submarket_id, String operator_count) {}
    record TotalFieldsDTO(String team_matches_total, String team_win_total, String team_draw_total, String team_loss_total,
                          String team_goals_total, String team_goal_diff_total, String team_points_total) {}
    record TeamTableDTO(int team_id, String team_name, String team_flag_url, String team_position, String team_position_change,
                        String team_points, int subtournament_id, String subtournament_name, TotalFieldsDTO total_fields) {}
    record SubTournamentDTO(List<TeamTableDTO> subtournament_table) {}
    record RowDTO(char row) {}
    record FormDTO(List<RowDTO> form) {}
    record TeamsFormDTO(FormDTO home_team, FormDTO away_team) {}
    record HighlightDTO(String highlight_url, int highlight_type, Integer operator_id) {}
    record MatchStatisticsDTO(String ht_statistic, String at_statistic, String statistic_id, boolean reversible) {}
    record SubmarketGroup(String submarket_name, int submarket_id, int order) {}
    record MatchDTO(int id, int sport_id, String name, String date, String time_played, int tournament_id, String tournament_name,
                    String tournament_flag_url, String status, String live_status, String progress_bar, String ht_name, int ht_id,
                    String ht_flag_url, String at_name, int at_id, String at_flag_url, ScoreDTO score, Integer odds_format_id,
                    String odds_format_name, Integer submarket_id, String submarket_name, List<OddsName> odds_name,
                    List<OperatorOddsDTO> operator_odds, List<MatchEventDTO> match_events, List<SubMarketDTO> available_submarkets,
                    List<SubTournamentDTO> tournament_table, TeamsFormDTO teams_form, String h2h_home_position,
                    String h2h_home_position_change, String h2h_away_position, String h2h_away_position_change,
                    String tournament_start_date, String Tournament_end_date, String h2h_home_wins, String h2h_away_wins,
                    String h2h_draws, String h2h_home_wins_rate, String h2h_away_wins_rate, String h2h_draws_rate,
                    List<HighlightDTO> match_highlights, List<MatchStatisticsDTO> match_statistics, Boolean has_highlights,
                    Boolean has_stream, Boolean reversible, String table_labels, List<SubmarketGroup> submarkets) {}
    record MatchesResponse(List<MatchDTO> matches, List<SubTournamentDTO> tournament_table, String tournament_name,
                           String tournament_flag_url, String tournament_start_date, String Tournament_end_date, String table_labels) {}
    record SearchDTO(String identifier, int sport_id, int id, String name, String flag_url) {}
    record OddsUpdatedDTO(int id, int sport_id, int odds_format_id, int submarket_id, int operator_id, boolean is_open, List<OddsDTO> odds) {}

    /** One match of data.json with its real start time; odds can be changed while the server runs. */
    static final class Match {
        int id, sportId, tournamentId, home, away;
        Instant start;
        String status, homeScore, awayScore, scoreDetails;
        JsonArray events, h2h, streams; // streams: [operator id, highlight type (3 = live stream), link or operator game id]
        JsonObject stats;
        boolean reversible;
        final Map<Integer, Map<Integer, double[]>> odds = new TreeMap<>(); // submarket -> operator -> decimal odds
        final Set<String> closed = new HashSet<>();                         // "submarket/operator"

        boolean active() { return status.equals(NOT_STARTED) || status.equals(LIVE); }
    }

    /** A team's line in a standings table. */
    private static final class Row {
        int team, played, won, drawn, lost, goalsFor, against;
        String group, form;
        int points(JsonObject rule) { return won * rule.get("win").getAsInt() + drawn * rule.get("draw").getAsInt() + lost * rule.get("loss").getAsInt(); }
    }

    final JsonObject root;
    final Map<Integer, JsonObject> sports = new LinkedHashMap<>(), continents = new LinkedHashMap<>(), countries = new LinkedHashMap<>(),
            tournaments = new LinkedHashMap<>(), teams = new LinkedHashMap<>(), submarkets = new LinkedHashMap<>(),
            operators = new LinkedHashMap<>();
    final Map<Integer, Match> matches = new LinkedHashMap<>();
    final Map<Integer, String> oddsFormats = new LinkedHashMap<>();
    final int defaultOddsFormat;

    SportsData(JsonObject root, Instant now) {
        this.root = root;
        index(root, "sports", sports);
        index(root, "continents", continents);
        index(root, "countries", countries);
        index(root, "tournaments", tournaments);
        index(root, "teams", teams);
        index(root, "operators", operators);
        JsonObject config = root.getAsJsonObject("configuration");
        index(config, "submarkets", submarkets);
        for (JsonElement e : config.getAsJsonArray("odds_formats"))
            oddsFormats.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        defaultOddsFormat = config.getAsJsonObject("default_odds").get("odds_format").getAsInt();

        ZoneId dataZone = ZoneId.of(root.get("data_timezone").getAsString());
        LocalDate today = LocalDate.ofInstant(now, dataZone);
        for (JsonElement e : root.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Match m = new Match();
            m.id = o.get("id").getAsInt();
            m.tournamentId = o.get("tournament").getAsInt();
            m.sportId = tournaments.get(m.tournamentId).get("sport_id").getAsInt();
            m.home = o.get("home").getAsInt();
            m.away = o.get("away").getAsInt();
            m.start = o.has("minutes")
                    ? now.truncatedTo(ChronoUnit.MINUTES).plus(Duration.ofMinutes(o.get("minutes").getAsLong()))
                    : today.plusDays(o.get("day").getAsLong()).atTime(LocalTime.parse(o.get("time").getAsString())).atZone(dataZone).toInstant();
            m.status = o.has("status") ? o.get("status").getAsString() : NOT_STARTED;
            JsonArray score = o.getAsJsonArray("score");
            m.homeScore = score == null ? "" : score.get(0).getAsString();
            m.awayScore = score == null ? "" : score.get(1).getAsString();
            m.scoreDetails = o.has("score_details") ? o.get("score_details").getAsString() : "";
            m.events = o.has("events") ? o.getAsJsonArray("events") : new JsonArray();
            m.stats = o.has("stats") ? o.getAsJsonObject("stats") : new JsonObject();
            m.h2h = o.getAsJsonArray("h2h");
            m.streams = o.has("streams") ? o.getAsJsonArray("streams") : new JsonArray();
            m.reversible = o.has("reversible") && o.get("reversible").getAsBoolean();
            if (o.has("odds"))
                for (Map.Entry<String, JsonElement> sm : o.getAsJsonObject("odds").entrySet()) {
                    Map<Integer, double[]> perOperator = new TreeMap<>();
                    for (Map.Entry<String, JsonElement> op : sm.getValue().getAsJsonObject().entrySet()) {
                        JsonArray a = op.getValue().getAsJsonArray();
                        double[] values = new double[a.size()];
                        for (int i = 0; i < values.length; i++) values[i] = a.get(i).getAsDouble();
                        perOperator.put(Integer.parseInt(op.getKey()), values);
                    }
                    m.odds.put(Integer.parseInt(sm.getKey()), perOperator);
                }
            if (o.has("closed"))
                for (Map.Entry<String, JsonElement> sm : o.getAsJsonObject("closed").entrySet())
                    for (JsonElement op : sm.getValue().getAsJsonArray()) m.closed.add(sm.getKey() + "/" + op.getAsInt());
            matches.put(m.id, m);
        }
    }

    private static void index(JsonObject from, String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : from.getAsJsonArray(key)) into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    // ---- small helpers

    static String abs(String base, String url) {
        if (url == null || url.isEmpty()) return "";
        return url.startsWith("http://") || url.startsWith("https://") ? url : base + url;
    }

    static ZoneId zone(String id) {
        if (id == null || id.isBlank()) return ZoneOffset.UTC;
        try {
            return ZoneId.of(id);
        } catch (Exception e) {
            return TimeZone.getTimeZone(id).toZoneId();
        }
    }

    static String time(Instant t, ZoneId zone) { return BACKEND_TIME.format(t.atZone(zone)); }

    /** "1,2" -> {1,2}; null or blank -> null (all sports). */
    static Set<Integer> ids(String csv) {
        if (csv == null || csv.isBlank()) return null;
        Set<Integer> out = new HashSet<>();
        for (String s : csv.split(",")) if (!s.isBlank()) out.add(Integer.parseInt(s.trim()));
        return out;
    }

    private static String s(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    private static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }

    String teamName(int id) { return s(teams.get(id), "name"); }

    private int continentOf(Match m) { return i(countries.get(i(tournaments.get(m.tournamentId), "country_id")), "continent_id"); }
    private int countryOf(Match m) { return i(tournaments.get(m.tournamentId), "country_id"); }

    private List<Match> activeMatches(Set<Integer> sportIds) {
        List<Match> out = new ArrayList<>();
        for (Match m : matches.values()) if (m.active() && (sportIds == null || sportIds.contains(m.sportId))) out.add(m);
        return out;
    }

    // ---- the all-matches tree

    List<SportDTO> sports(String base) {
        List<SportDTO> out = new ArrayList<>();
        for (JsonObject o : sports.values())
            out.add(new SportDTO(i(o, "id"), s(o, "name"), abs(base, s(o, "flag_url")), abs(base, s(o, "flag_url_x2")),
                    o.get("enabled").getAsBoolean(), i(o, "default_submarket"), s(o, "table_labels")));
        return out;
    }

    List<ContinentDTO> continents(Set<Integer> sportIds, String base) {
        List<Match> active = activeMatches(sportIds);
        List<ContinentDTO> out = new ArrayList<>();
        for (JsonObject c : continents.values()) {
            int count = (int) active.stream().filter(m -> continentOf(m) == i(c, "id")).count();
            if (count > 0) out.add(new ContinentDTO(i(c, "id"), s(c, "name"), abs(base, s(c, "flag_url")), count, out.size()));
        }
        return out;
    }

    List<CountryDTO> countries(int continent, Set<Integer> sportIds, String base) {
        List<Match> active = activeMatches(sportIds);
        List<CountryDTO> out = new ArrayList<>();
        for (JsonObject c : countries.values()) {
            if (i(c, "continent_id") != continent) continue;
            int count = (int) active.stream().filter(m -> countryOf(m) == i(c, "id")).count();
            if (count > 0) out.add(new CountryDTO(i(c, "id"), s(c, "name"), abs(base, s(c, "flag_url")), count, continent, out.size()));
        }
        return out;
    }

    List<TournamentDTO> tournaments(int country, Set<Integer> sportIds, String base) {
        List<Match> active = activeMatches(sportIds);
        List<TournamentDTO> out = new ArrayList<>();
        for (JsonObject t : tournaments.values()) {
            if (i(t, "country_id") != country) continue;
            List<Match> in = active.stream().filter(m -> m.tournamentId == i(t, "id")).toList();
            if (in.isEmpty()) continue;
            boolean live = in.stream().anyMatch(m -> m.status.equals(LIVE));
            out.add(new TournamentDTO(i(t, "id"), s(t, "name"), abs(base, s(t, "flag_url")), in.size(), i(t, "sport_id"), country, live, out.size()));
        }
        return out;
    }

    /** [count, live] of the active matches of a favourite team or tournament. */
    int[] favouriteCount(String type, int id) {
        int count = 0, live = 0;
        for (Match m : activeMatches(null)) {
            boolean hit = "team".equals(type) ? (m.home == id || m.away == id) : m.tournamentId == id;
            if (hit) {
                count++;
                if (m.status.equals(LIVE)) live++;
            }
        }
        return new int[]{count, live};
    }

    // ---- matches

    /** The `matches` query: any of date (one local day), startdate/enddate (local days, inclusive), tournament, matches (ids), sport. */
    MatchesResponse matches(Map<String, String> q, String base) {
        ZoneId zone = zone(q.get("timezone"));
        Set<Integer> sportIds = ids(q.get("sport"));
        Set<Integer> matchIds = ids(q.get("matches"));
        Integer tournament = q.containsKey("tournament") ? Integer.valueOf(q.get("tournament")) : null;
        LocalDate from = null, to = null;
        if (q.get("date") != null) from = to = LocalDate.parse(q.get("date"));
        if (q.get("startdate") != null) from = LocalDate.parse(q.get("startdate"));
        if (q.get("enddate") != null) to = LocalDate.parse(q.get("enddate"));
        List<MatchDTO> out = new ArrayList<>();
        List<Match> found = new ArrayList<>(matches.values());
        found.sort(Comparator.comparing((Match m) -> m.start).thenComparingInt(m -> m.tournamentId).thenComparingInt(m -> m.id));
        for (Match m : found) {
            LocalDate day = LocalDate.ofInstant(m.start, zone);
            if (sportIds != null && !sportIds.contains(m.sportId)) continue;
            if (matchIds != null && !matchIds.contains(m.id)) continue;
            if (tournament != null && m.tournamentId != tournament) continue;
            if (from != null && day.isBefore(from)) continue;
            if (to != null && day.isAfter(to)) continue;
            out.add(dto(m, zone, base, false, null, null, null));
        }
        if (tournament == null || !tournaments.containsKey(tournament))
            return new MatchesResponse(out, null, null, "", null, null, null);
        JsonObject t = tournaments.get(tournament);
        return new MatchesResponse(out, table(tournament, base), s(t, "name"), abs(base, s(t, "flag_url")),
                tournamentDate(t, "start_day", zone), tournamentDate(t, "end_day", zone), s(sports.get(i(t, "sport_id")), "table_labels"));
    }

    private String tournamentDate(JsonObject t, String key, ZoneId zone) {
        if (!t.has(key)) return null;
        LocalDate d = LocalDate.now(zone).plusDays(t.get(key).getAsLong());
        return time(d.atStartOfDay(zone).toInstant(), zone);
    }

    /** The `match` query: the match with its odds for `submarket`, or for each line of the slider group named by `parent`. */
    MatchDTO match(int id, Integer submarket, Integer parent, Integer oddsType, ZoneId zone, String base) {
        Match m = matches.get(id);
        return m == null ? null : dto(m, zone, base, true, submarket, parent, oddsType);
    }

    /** The submarkets this sport offers: those with outcomes in data.json plus their groups. */
    private List<Integer> sportSubmarkets(int sportId) {
        Set<String> leaves = sports.get(sportId).getAsJsonObject("markets").keySet();
        List<Integer> out = new ArrayList<>();
        for (JsonObject sm : submarkets.values()) {
            int id = i(sm, "id");
            boolean isGroup = submarkets.values().stream().anyMatch(c -> i(c, "parent") == id && leaves.contains(String.valueOf(i(c, "id"))));
            if (leaves.contains(String.valueOf(id)) || isGroup) out.add(id);
        }
        return out;
    }

    private List<Integer> children(int group, int sportId) {
        List<Integer> own = sportSubmarkets(sportId);
        List<Integer> out = new ArrayList<>();
        for (JsonObject sm : submarkets.values()) if (i(sm, "parent") == group && own.contains(i(sm, "id"))) out.add(i(sm, "id"));
        return out;
    }

    int resolveSubmarket(Match m, Integer submarket, Integer parent) {
        Integer want = submarket != null ? submarket : parent;
        List<Integer> own = sportSubmarkets(m.sportId);
        if (want == null || !own.contains(want)) want = i(sports.get(m.sportId), "default_submarket"); // e.g. parent = a sport id
        List<Integer> kids = children(want, m.sportId);
        if (!kids.isEmpty()) {
            List<Integer> priced = kids.stream().filter(m.odds::containsKey).toList();
            want = priced.isEmpty() ? kids.get(0) : priced.get(priced.size() / 2);
        }
        return want;
    }

    MatchDTO dto(Match m, ZoneId zone, String base, boolean detail, Integer submarket, Integer parent, Integer oddsType) {
        JsonObject t = tournaments.get(m.tournamentId), sport = sports.get(m.sportId), home = teams.get(m.home), away = teams.get(m.away);
        String[] live = liveState(m, Instant.now());
        List<MatchEventDTO> events = new ArrayList<>();
        JsonObject icons = root.getAsJsonObject("event_icons");
        for (JsonElement e : m.events) {
            JsonArray a = e.getAsJsonArray();
            String icon = a.size() > 3 && icons.has(a.get(3).getAsString()) ? icons.get(a.get(3).getAsString()).getAsString() : "";
            events.add(new MatchEventDTO(a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsString(), abs(base, icon)));
        }
        List<MatchStatisticsDTO> stats = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : m.stats.entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            stats.add(new MatchStatisticsDTO(a.get(0).getAsString(), a.get(1).getAsString(), e.getKey(), m.reversible));
        }
        ScoreDTO score = new ScoreDTO(m.homeScore, m.awayScore, m.scoreDetails);
        String name = teamName(m.home) + " - " + teamName(m.away);
        if (!detail)
            return new MatchDTO(m.id, m.sportId, name, time(m.start, zone), live[1], m.tournamentId, s(t, "name"), abs(base, s(t, "flag_url")),
                    m.status, live[0], live[2], s(home, "name"), m.home, abs(base, s(home, "flag_url")), s(away, "name"), m.away,
                    abs(base, s(away, "flag_url")), score, null, null, null, null, null, null, events, null, null, null, "", "", "", "",
                    null, null, null, null, null, null, null, null, null, stats, false, false, m.reversible, s(sport, "table_labels"), null);

        int format = oddsType != null && oddsFormats.containsKey(oddsType) ? oddsType : defaultOddsFormat;
        // `parent` names a group: its answer holds each line's odds, an operator's odds of a line carrying the line's order
        List<Integer> lines = submarket == null && parent != null ? children(parent, m.sportId) : List.of();
        int sm = lines.isEmpty() ? resolveSubmarket(m, submarket, parent) : parent;
        JsonObject smConfig = submarkets.get(sm);
        JsonArray outcomes = sport.getAsJsonObject("markets").getAsJsonArray(String.valueOf(lines.isEmpty() ? sm : lines.get(0)));
        List<OddsName> oddsNames = new ArrayList<>();
        if (outcomes != null) for (int k = 0; k < outcomes.size(); k++) oddsNames.add(new OddsName(outcomes.get(k).getAsString(), k));
        List<OperatorOddsDTO> operatorOdds = new ArrayList<>();
        for (int line : lines.isEmpty() ? List.of(sm) : lines)
            for (Map.Entry<Integer, double[]> e : m.odds.getOrDefault(line, Map.of()).entrySet()) {
                JsonObject op = operators.get(e.getKey());
                operatorOdds.add(new OperatorOddsDTO(s(op, "name"), e.getKey(), abs(base, s(op, "flag_url")), !m.closed.contains(line + "/" + e.getKey()),
                        operatorMatchId(m, e.getKey()), operatorTournamentId(m, e.getKey()), odds(outcomes, e.getValue(), format),
                        lines.isEmpty() ? operatorOdds.size() : lines.indexOf(line)));
            }
        List<SubMarketDTO> available = new ArrayList<>();
        for (int id : sportSubmarkets(m.sportId)) {
            int count = m.odds.containsKey(id) ? m.odds.get(id).size() : 0;
            for (int kid : children(id, m.sportId)) count = Math.max(count, m.odds.containsKey(kid) ? m.odds.get(kid).size() : 0);
            if (count > 0) available.add(new SubMarketDTO(String.valueOf(id), String.valueOf(count)));
        }
        List<SubmarketGroup> group = new ArrayList<>();
        int groupId = !lines.isEmpty() ? sm : smConfig == null ? 0 : i(smConfig, "parent");
        if (groupId != 0) for (int kid : children(groupId, m.sportId)) group.add(new SubmarketGroup(s(submarkets.get(kid), "name"), kid, group.size()));

        Map<Integer, String[]> positions = positions(m.tournamentId);
        String[] hp = positions.getOrDefault(m.home, new String[]{"", ""}), ap = positions.getOrDefault(m.away, new String[]{"", ""});
        int[] h2h = h2h(m);
        int total = h2h[0] + h2h[1] + h2h[2];
        TeamsFormDTO form = new TeamsFormDTO(form(m.tournamentId, m.home), form(m.tournamentId, m.away));
        return new MatchDTO(m.id, m.sportId, name, time(m.start, zone), live[1], m.tournamentId, s(t, "name"), abs(base, s(t, "flag_url")),
                m.status, live[0], live[2], s(home, "name"), m.home, abs(base, s(home, "flag_url")), s(away, "name"), m.away,
                abs(base, s(away, "flag_url")), score, format, oddsFormats.get(format), sm, smConfig == null ? null : s(smConfig, "name"),
                oddsNames, operatorOdds, events, available, table(m.tournamentId, base),
                form.home_team().form().isEmpty() && form.away_team().form().isEmpty() ? null : form,
                hp[0], hp[1], ap[0], ap[1], tournamentDate(t, "start_day", zone), tournamentDate(t, "end_day", zone),
                String.valueOf(h2h[0]), String.valueOf(h2h[2]), String.valueOf(h2h[1]), rate(h2h[0], total), rate(h2h[2], total),
                rate(h2h[1], total), highlights(m), stats, !m.streams.isEmpty(), !m.streams.isEmpty(), m.reversible, s(sport, "table_labels"), group);
    }

    static List<HighlightDTO> highlights(Match m) {
        List<HighlightDTO> list = new ArrayList<>();
        for (JsonElement e : m.streams) list.add(new HighlightDTO(e.getAsJsonArray().get(2).getAsString(), e.getAsJsonArray().get(1).getAsInt(), e.getAsJsonArray().get(0).getAsInt()));
        return list;
    }

    static String operatorMatchId(Match m, int operator) { return "op" + operator + "-m" + m.id; }

    static String operatorTournamentId(Match m, int operator) { return "op" + operator + "-t" + m.tournamentId; }

    private static String rate(int n, int total) { return total == 0 ? "0" : String.valueOf(Math.round(n * 100.0 / total)); }

    /** [home wins, draws, away wins]: data.json's record, else the finished meetings in the data. */
    private int[] h2h(Match m) {
        if (m.h2h != null) return new int[]{m.h2h.get(0).getAsInt(), m.h2h.get(1).getAsInt(), m.h2h.get(2).getAsInt()};
        int[] out = new int[3];
        for (Match o : matches.values()) {
            if (!o.status.equals(FINISHED) || !((o.home == m.home && o.away == m.away) || (o.home == m.away && o.away == m.home))) continue;
            int diff = Integer.parseInt(o.homeScore) - Integer.parseInt(o.awayScore);
            int winner = diff == 0 ? 0 : (diff > 0 ? o.home : o.away);
            out[winner == 0 ? 1 : (winner == m.home ? 0 : 2)]++;
        }
        return out;
    }

    /** "[live_status, time_played, progress_bar]" computed from the time since kick-off. */
    String[] liveState(Match m, Instant now) {
        if (m.status.equals(FINISHED)) return new String[]{"FT", "", "100"};
        if (!m.status.equals(LIVE)) return new String[]{"", "", ""};
        long e = Math.max(0, Duration.between(m.start, now).toMinutes());
        String name = s(sports.get(m.sportId), "name");
        if (name.equals("Football")) {
            long minute = e <= 45 ? e : e <= 60 ? 45 : Math.min(90, e - 15);
            String status = e > 45 && e <= 60 ? "HT" : (e - 15 > 90 ? "90+'" : minute + "'");
            return new String[]{status, String.valueOf(minute), String.valueOf(minute * 100 / 90)};
        }
        if (name.equals("Basketball"))
            return new String[]{"Q" + Math.min(4, e / 35 + 1), String.valueOf(e), String.valueOf(Math.min(100, e * 100 / 140))};
        return new String[]{"Set " + Math.min(5, e / 45 + 1), String.valueOf(e), String.valueOf(Math.min(100, e * 100 / 180))};
    }

    // ---- odds

    List<OddsDTO> odds(JsonArray outcomes, double[] values, int format) {
        List<OddsDTO> out = new ArrayList<>();
        for (int k = 0; k < values.length; k++) {
            String id = outcomes != null && k < outcomes.size() ? outcomes.get(k).getAsString() : String.valueOf(k + 1);
            out.add(new OddsDTO(id, decimal(values[k]), format(values[k], format)));
        }
        return out;
    }

    static String decimal(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    /** Decimal odds in the named odds format (Decimal "2.50", Fractional "3/2", American "150" / "-200"). */
    String format(double d, int format) {
        String name = oddsFormats.getOrDefault(format, "Decimal");
        if (name.equalsIgnoreCase("American"))
            return d >= 2 ? String.valueOf(Math.round((d - 1) * 100)) : String.valueOf(-Math.round(100 / (d - 1)));
        if (name.equalsIgnoreCase("Fractional")) {
            double x = d - 1;
            int bestN = 1, bestD = 1;
            for (int den : new int[]{1, 2, 3, 4, 5, 6, 8, 10, 20}) {
                int num = (int) Math.max(1, Math.round(x * den));
                if (Math.abs((double) num / den - x) < Math.abs((double) bestN / bestD - x) - 1e-9) { bestN = num; bestD = den; }
            }
            return bestN + "/" + bestD;
        }
        return decimal(d);
    }

    /** The `updateodds` answer: the current odds of one operator for one match and submarket, or null if it has none. */
    OddsUpdatedDTO updateOdds(JsonObject q) {
        Match m = matches.get(q.get("id").getAsInt());
        int sm = q.get("submarket_id").getAsInt(), op = q.get("operator_id").getAsInt();
        int format = q.has("odds_format_id") && oddsFormats.containsKey(q.get("odds_format_id").getAsInt()) ? q.get("odds_format_id").getAsInt() : defaultOddsFormat;
        if (m == null || !m.odds.containsKey(sm) || !m.odds.get(sm).containsKey(op)) return null;
        JsonArray outcomes = sports.get(m.sportId).getAsJsonObject("markets").getAsJsonArray(String.valueOf(sm));
        boolean open = m.active() && !m.closed.contains(sm + "/" + op);
        return new OddsUpdatedDTO(m.id, m.sportId, format, sm, op, open, odds(outcomes, m.odds.get(sm).get(op), format));
    }

    // ---- tables and form

    private List<Row> rows(int tournament, boolean withResults) {
        JsonObject t = tournaments.get(tournament);
        List<Row> rows = new ArrayList<>();
        if (t == null || !t.has("standings")) return rows;
        Map<Integer, Row> byTeam = new LinkedHashMap<>();
        for (JsonElement e : t.getAsJsonArray("standings")) {
            JsonObject o = e.getAsJsonObject();
            Row r = new Row();
            r.team = i(o, "team"); r.played = i(o, "played"); r.won = i(o, "won"); r.drawn = i(o, "drawn"); r.lost = i(o, "lost");
            r.goalsFor = i(o, "for"); r.against = i(o, "against"); r.form = s(o, "form");
            r.group = o.has("group") ? s(o, "group") : s(t, "name");
            byTeam.put(r.team, r);
            rows.add(r);
        }
        if (withResults) {
            List<Match> done = matches.values().stream().filter(m -> m.tournamentId == tournament && m.status.equals(FINISHED))
                    .sorted(Comparator.comparing(m -> m.start)).toList();
            for (Match m : done) {
                Row h = byTeam.get(m.home), a = byTeam.get(m.away);
                if (h == null || a == null) continue;
                int hs = Integer.parseInt(m.homeScore), as = Integer.parseInt(m.awayScore);
                record(h, hs, as);
                record(a, as, hs);
            }
        }
        return rows;
    }

    private static void record(Row r, int scored, int conceded) {
        r.played++; r.goalsFor += scored; r.against += conceded;
        char c = scored > conceded ? 'W' : scored < conceded ? 'L' : 'D';
        if (c == 'W') r.won++; else if (c == 'L') r.lost++; else r.drawn++;
        r.form = r.form + c;
    }

    /** Rows grouped (in data order) and sorted by points, goal difference, goals scored. */
    private Map<String, List<Row>> standings(int tournament, boolean withResults) {
        JsonObject rule = sports.get(i(tournaments.get(tournament), "sport_id")).getAsJsonObject("points");
        Map<String, List<Row>> groups = new LinkedHashMap<>();
        for (Row r : rows(tournament, withResults)) groups.computeIfAbsent(r.group, g -> new ArrayList<>()).add(r);
        for (List<Row> g : groups.values())
            g.sort(Comparator.comparingInt((Row r) -> -r.points(rule)).thenComparingInt(r -> -(r.goalsFor - r.against))
                    .thenComparingInt(r -> -r.goalsFor).thenComparing(r -> teamName(r.team)));
        return groups;
    }

    /** team -> [position, change "up"/"down"/"same"] against the table before the finished matches of the data. */
    private Map<Integer, String[]> positions(int tournament) {
        Map<Integer, Integer> before = new LinkedHashMap<>();
        for (List<Row> g : standings(tournament, false).values()) for (int k = 0; k < g.size(); k++) before.put(g.get(k).team, k + 1);
        Map<Integer, String[]> out = new LinkedHashMap<>();
        for (List<Row> g : standings(tournament, true).values())
            for (int k = 0; k < g.size(); k++) {
                int was = before.getOrDefault(g.get(k).team, k + 1);
                out.put(g.get(k).team, new String[]{String.valueOf(k + 1), was > k + 1 ? "up" : was < k + 1 ? "down" : "same"});
            }
        return out;
    }

    List<SubTournamentDTO> table(int tournament, String base) {
        List<SubTournamentDTO> out = new ArrayList<>();
        if (!tournaments.containsKey(tournament)) return out;
        JsonObject rule = sports.get(i(tournaments.get(tournament), "sport_id")).getAsJsonObject("points");
        Map<Integer, String[]> positions = positions(tournament);
        int groupIndex = 0;
        for (Map.Entry<String, List<Row>> g : standings(tournament, true).entrySet()) {
            List<TeamTableDTO> rows = new ArrayList<>();
            for (Row r : g.getValue()) {
                String points = String.valueOf(r.points(rule));
                TotalFieldsDTO totals = new TotalFieldsDTO(String.valueOf(r.played), String.valueOf(r.won), String.valueOf(r.drawn),
                        String.valueOf(r.lost), r.goalsFor + ":" + r.against, String.valueOf(r.goalsFor - r.against), points);
                rows.add(new TeamTableDTO(r.team, teamName(r.team), abs(base, s(teams.get(r.team), "flag_url")), positions.get(r.team)[0],
                        positions.get(r.team)[1], points, tournament * 100 + groupIndex, g.getKey(), totals));
            }
            out.add(new SubTournamentDTO(rows));
            groupIndex++;
        }
        return out;
    }

    /** The last five results (oldest first) of a team: its form in the table plus the finished matches of the data. */
    private FormDTO form(int tournament, int team) {
        String form = "";
        for (Row r : rows(tournament, true)) if (r.team == team) form = r.form;
        if (form.isEmpty()) {
            StringBuilder b = new StringBuilder();
            matches.values().stream().filter(m -> m.status.equals(FINISHED) && (m.home == team || m.away == team))
                    .sorted(Comparator.comparing(m -> m.start)).forEach(m -> {
                        int own = Integer.parseInt(m.home == team ? m.homeScore : m.awayScore);
                        int other = Integer.parseInt(m.home == team ? m.awayScore : m.homeScore);
                        b.append(own > other ? 'W' : own < other ? 'L' : 'D');
                    });
            form = b.toString();
        }
        List<RowDTO> rows = new ArrayList<>();
        for (char c : form.substring(Math.max(0, form.length() - 5)).toCharArray()) rows.add(new RowDTO(c));
        return new FormDTO(rows);
    }

    // ---- search

    List<SearchDTO> search(String query, String base) {
        List<SearchDTO> out = new ArrayList<>();
        if (query == null || query.isBlank()) return out;
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (JsonObject t : tournaments.values())
            if (s(t, "name").toLowerCase(Locale.ROOT).contains(q))
                out.add(new SearchDTO("tournament", i(t, "sport_id"), i(t, "id"), s(t, "name"), abs(base, s(t, "flag_url"))));
        for (JsonObject t : teams.values())
            if (s(t, "name").toLowerCase(Locale.ROOT).contains(q))
                out.add(new SearchDTO("team", i(t, "sport_id"), i(t, "id"), s(t, "name"), abs(base, s(t, "flag_url"))));
        return out;
    }

    /** Tests: move the odds of one operator (decimal odds in outcome order). */
    void setOdds(int matchId, int submarket, int operator, double... odds) {
        matches.get(matchId).odds.computeIfAbsent(submarket, k -> new TreeMap<>()).put(operator, Arrays.copyOf(odds, odds.length));
    }

    void setOpen(int matchId, int submarket, int operator, boolean open) {
        if (open) matches.get(matchId).closed.remove(submarket + "/" + operator);
        else matches.get(matchId).closed.add(submarket + "/" + operator);
    }
}
