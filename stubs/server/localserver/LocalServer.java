// A small local replacement for the app's user, crop-data, app (PHP) and forecast servers; it answers from its own seed data and the requests.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LocalServer {

    static final String COMMODITY = "59a81aaf707cbe4640bfa8f5";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern SIMULATIONS = Pattern.compile("/crop/season/seasonevent/diseasesimulation/(observed/)?season/([^/]+)/disease/([^/]+)/from/([^/]+)/to/([^/]+)/.*");

    private final HttpServer http;
    private final JSONObject seed;
    private final JSONArray stations;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final List<String[]> answers = new ArrayList<>();

    private LocalServer(int port) throws Exception {
        InputStream in = LocalServer.class.getResourceAsStream("seed.json");
        seed = new JSONObject(read(in != null ? in : new FileInputStream("stubs/server/localserver/seed.json")));
        stations = seed.getJSONArray("stations");
        for (int i = 0; i < seed.getJSONArray("users").length(); i++) {
            JSONObject u = seed.getJSONArray("users").getJSONObject(i);
            users.put(u.getString("email"), u);
        }
        for (int i = 0; i < stations.length(); i++) {
            Set<String> ids = ConcurrentHashMap.newKeySet();
            for (int j = 0; j < stations.getJSONObject(i).getJSONArray("users").length(); j++) ids.add(stations.getJSONObject(i).getJSONArray("users").getString(j));
            subscriptions.put(stations.getJSONObject(i).getString("field"), ids);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = any free port). */
    public static LocalServer start(int port) throws Exception {
        return new LocalServer(port);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("LocalServer at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8385).url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received, as "METHOD path?query" (the app's log requests among them). */
    public List<String> log() {
        return log;
    }

    /** Registered users by email: _id, name, lastName, email, passwd (md5 hex). */
    public Map<String, JSONObject> users() {
        return users;
    }

    /** Push-token device by user id. */
    public Map<String, JSONObject> tokens() {
        return tokens;
    }

    /** User ids subscribed to each field id. */
    public Map<String, Set<String>> subscriptions() {
        return subscriptions;
    }

    /** For tests of the app's failure paths: the next request whose path contains part gets body instead ("" gives no body, HTTP 404); one request per call. */
    public synchronized void answerNext(String part, String body) {
        answers.add(new String[]{part, body});
    }

    private synchronized String answerFor(String path) {
        for (String[] a : answers) {
            if (path.contains(a[0])) {
                answers.remove(a);
                return a[1];
            }
        }
        return null;
    }

    private void handle(HttpExchange x) throws IOException {
        log.add(x.getRequestMethod() + " " + x.getRequestURI());
        Object out;
        int status = HttpURLConnection.HTTP_OK;
        try {
            Map<String, String> q = new HashMap<>();
            if (x.getRequestURI().getRawQuery() != null) {
                for (String kv : x.getRequestURI().getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            String body = read(x.getRequestBody());
            String answer = answerFor(x.getRequestURI().getPath());
            // An override skips routing, so the body is never parsed as JSON; an empty override
            // becomes null and so a 404.
            out = answer != null ? (answer.isEmpty() ? null : answer) : route(x.getRequestURI().getPath(), q, new JSONObject(body.isEmpty() ? "{}" : body));
            // Route returns null for unmatched paths, giving 404 with no body; an exception such
            // as a missing JSON key lands in the catch as 500.
            if (out == null) status = HttpURLConnection.HTTP_NOT_FOUND;
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        byte[] bytes = out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private Object route(String p, Map<String, String> q, JSONObject b) throws Exception {
        switch (p) {
            case "/user/social/user/authenticate": return authenticate(b.getJSONObject("user"));
            case "/user/social/user/register": return register(b.getJSONObject("user"));
            case "/user/social/user/password/recover":
                return users.containsKey(b.getJSONObject("user").getString("email")) ? data(new JSONObject()) : error("NotFound", "Email not found");
            case "/app/get/user_check.php": return userCheck(q.get("username"), q.get("password"));
            case "/crop/social/user/token":
                // Stores the device without checking that the user id is registered; a second call
                // for the same id replaces the first.
                tokens.put(b.getString("userId"), b.getJSONObject("device"));
                return data(new JSONObject());
            case "/crop/plant/commodities": return data(new JSONArray().put(seed.getJSONObject("commodity")));
            case "/crop/disease/disease/commodity/" + COMMODITY: return data(seed.getJSONArray("diseases"));
            // Only these fixed commodity and geoid segments match; any other value falls through
            // to 404.
            case "/crop/season/seasons/commodity/" + COMMODITY + "/pvt/false/geoid/US/": return seasons();
            case "/crop/agrochemicals/products": return products();
            case "/crop/disease/disease/recommend/commodity/" + COMMODITY: return recommend(b.getJSONObject("params"));
            case "/crop/landunit/field/user/add":
            case "/crop/landunit/field/user/remove":
                Set<String> ids = subscriptions.get(b.getString("fieldId"));
                if (ids == null) return error("NotFound", "Field not found");
                if (p.endsWith("add")) ids.add(b.getJSONObject("user").getString("user"));
                else ids.remove(b.getJSONObject("user").getString("user"));
                return data(new JSONObject().put("_id", b.getString("fieldId")));
            case "/crop/stationdata/stations/geoid/usfl/expand/true": return weatherStations();
            case "/forecast/getDKS.php": return darkSky(nearest(q.get("lat"), q.get("lon")));
            case "/forecast/get.php": return nws(nearest(q.get("latitude"), q.get("longitude")), Integer.parseInt(q.get("hours")));
            case "/app/log/main.php":
            case "/app/log/recommendation.php":
            case "/app/log/forecast.php":
                return new JSONObject();
            case "/app/set/device.php":
            case "/app/edit/device.php":
                return "-->DeviceSet<--";
        }
        Matcher m = SIMULATIONS.matcher(p);
        if (m.matches()) return simulations(m.group(2), m.group(3), LocalDate.parse(m.group(4)), LocalDate.parse(m.group(5)), m.group(1) != null);
        if (p.matches("/crop/social/notifications/user/[^/]+/topic/sas")) return notifications(p.split("/")[5]);
        return null;
    }

    private JSONObject authenticate(JSONObject login) throws Exception {
        JSONObject u = users.get(login.getString("email"));
        // An unknown email yields null and so a 404, while a wrong password gets an Unauthorized
        // body with status 200.
        if (u == null) return null;
        if (!u.getString("passwd").equals(login.getString("passwd"))) return error("Unauthorized", "Invalid password");
        String jwt = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + b64(new JSONObject()
                .put("user", new JSONObject().put("_id", u.getString("_id")).put("name", u.getString("name") + " " + u.getString("lastName")).put("email", u.getString("email")))
                .put("iat", System.currentTimeMillis() / 1000).toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("local".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The JWT is signed with a constant key, and its payload carries only the user and iat, no
        // expiry.
        return data(new JSONObject().put("token", jwt + "." + b64(mac.doFinal(jwt.getBytes(StandardCharsets.UTF_8)))));
    }

    private JSONObject register(JSONObject u) throws Exception {
        if (users.containsKey(u.getString("email"))) return error("Conflict", "User already exists");
        String[] name = u.getString("name").split(" ", 2);
        JSONObject user = newUser(new JSONObject().put("name", name[0]).put("lastName", name.length > 1 ? name[1] : "").put("email", u.getString("email")).put("passwd", u.getString("passwd")));
        return data(new JSONObject().put("_id", user.getString("_id")));
    }

    private JSONObject newUser(JSONObject u) throws Exception {
        // Ids come from the user count: with 3 users the next id is 5b followed by 4 zero-padded
        // to 22 hex digits.
        users.put(u.getString("email"), u.put("_id", String.format("5b%022x", users.size() + 1)));
        return u;
    }

    /** Legacy account check: Conflict if already registered here; a matching legacy account moves here with its stations; else NotFound. */
    private JSONObject userCheck(String email, String passwd) throws Exception {
        if (users.containsKey(email)) return data(new JSONObject().put("success", false).put("code", "Conflict"));
        JSONArray legacy = seed.getJSONArray("legacy");
        for (int i = 0; i < legacy.length(); i++) {
            JSONObject l = legacy.getJSONObject(i);
            if (l.getString("email").equals(email) && l.getString("passwd").equals(passwd)) {
                JSONArray ids = new JSONArray();
                for (int j = 0; j < l.getJSONArray("stations").length(); j++) ids.put(new JSONObject().put("station_id", l.getJSONArray("stations").getString(j)));
                // A copy of the legacy record becomes the new user, so a later check for the same
                // email returns Conflict.
                newUser(new JSONObject(l.toString()));
                return data(new JSONObject().put("success", true).put("user_stations", ids));
            }
        }
        return data(new JSONObject().put("success", false).put("code", "NotFound"));
    }

    private JSONObject seasons() throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            JSONArray u = new JSONArray();
            for (String id : subscriptions.get(s.getString("field"))) u.put(new JSONObject().put("user", id).put("admin", false));
            // Adding 50 before rounding shifts each coordinate by 0.005 degrees: a lat of 29.1
            // becomes 29.105.
            out.put(new JSONObject().put("_id", s.getString("season")).put("name", s.getString("name")).put("field", field(s)
                    .put("location", new JSONObject().put("lat", Math.round(s.getDouble("lat") * 1e4 + 50) / 1e4).put("lon", Math.round(s.getDouble("lon") * 1e4 + 50) / 1e4)).put("users", u)));
        }
        return data(out);
    }

    private static JSONObject field(JSONObject s) throws Exception {
        return new JSONObject().put("_id", s.getString("field")).put("name", s.getString("name")).put("pvt", false);
    }

    /** Simulation of station s, disease d (0 anthracnose, 1 botrytis) for today + day at 06:00: the seed's risk today, a fixed pattern otherwise. */
    private JSONObject simulation(int s, int d, int day) throws Exception {
        int h = Math.floorMod(s * 7 + d * 13 + day * 5 + day * day, 10);
        // Not derived from weather: station 0, disease 1, day 1 gives h = (0+13+5+1) mod 10 = 9,
        // so level 2 (H), and iIndex (550+30*4)/1000 = 0.67.
        int level = day == 0 ? "LMH".indexOf(stations.getJSONObject(s).getString("risk").charAt(d)) : h < 5 ? 0 : h < 8 ? 1 : 2;
        LocalDateTime t = LocalDate.now().plusDays(day).atTime(6, 0);
        return new JSONObject().put("disease", seed.getJSONArray("diseases").getJSONObject(d).getString("_id")).put("type", day > 0 ? "F" : "O")
                .put("risk", "LMH".substring(level, level + 1)).put("iIndex", Math.round(new double[]{80, 320, 550}[level] + 30 * (h % 5)) / 1000.0)
                .put("data", new JSONObject().put("dtme", t.format(HOUR)).put("dtms", t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()))
                .put("inf", new JSONObject().put("dtgr", t.format(DAY)));
    }

    /** Observed ("O") 30 days back to today, forecast ("F") 2 days ahead unless only observed ones are asked; ascending. */
    private JSONObject simulations(String season, String disease, LocalDate from, LocalDate to, boolean observed) throws Exception {
        int d = seed.getJSONArray("diseases").getJSONObject(0).getString("_id").equals(disease) ? 0 : seed.getJSONArray("diseases").getJSONObject(1).getString("_id").equals(disease) ? 1 : -1;
        int s = stationOf("season", season);
        // An unknown season, or a disease other than the first two seed diseases, gives a null
        // diseaseSimulation rather than an error.
        if (s < 0 || d < 0) return data(new JSONObject().put("diseaseSimulation", JSONObject.NULL));
        JSONArray out = new JSONArray();
        // Days run only from 30 back to 2 ahead (0 when observed), so a wider from/to range is
        // clipped to that window.
        for (int day = -30; day <= (observed ? 0 : 2); day++) {
            LocalDate date = LocalDate.now().plusDays(day);
            if (!date.isBefore(from) && !date.isAfter(to)) out.put(simulation(s, d, day));
        }
        return data(new JSONObject().put("diseaseSimulation", out));
    }

    private int stationOf(String key, String id) throws Exception {
        for (int i = 0; i < stations.length(); i++) if (stations.getJSONObject(i).getString(key).equals(id)) return i;
        return -1;
    }

    /** The seed products with commodity and disease ids expanded to objects, as the products request returns them. */
    private JSONObject products() throws Exception {
        JSONArray out = new JSONArray(seed.getJSONArray("products").toString());
        JSONObject commodity = new JSONObject().put("_id", COMMODITY).put("id", COMMODITY).put("name", seed.getJSONObject("commodity").getString("name"));
        JSONArray diseases = seed.getJSONArray("diseases");
        for (int i = 0; i < out.length(); i++) {
            JSONArray c = out.getJSONObject(i).getJSONArray("commodities"), r = out.getJSONObject(i).getJSONArray("recommended");
            for (int j = 0; j < c.length(); j++) c.getJSONObject(j).put("id", commodity);
            for (int j = 0; j < r.length(); j++) {
                for (int k = 0; k < diseases.length(); k++) if (diseases.getJSONObject(k).getString("_id").equals(r.getJSONObject(j).getString("disease"))) r.getJSONObject(j).put("disease", diseases.getJSONObject(k));
            }
        }
        return data(out);
    }

    // Rule, per disease: no iIndex -> NA; at risk when iIndex >= 0.5, or >= 0.3 with symptoms or at peak of bloom;
    // an application 1-7 days ago (1-10 if its product was systemic) still protects. Action: NA if any disease is NA,
    // else S (products recommended for each unprotected disease at risk) if one at risk is unprotected,
    // else N (protected despite the risk) if one is at risk, else L (low infection risk).
    private JSONObject recommend(JSONObject params) throws Exception {
        List<String> order = Arrays.asList("NA", "S", "N", "L");
        String action = "L";
        JSONArray in = params.getJSONArray("diseases"), out = new JSONArray(), products = seed.getJSONArray("products");
        for (int i = 0; i < in.length(); i++) {
            JSONObject d = in.getJSONObject(i);
            double index = d.optDouble("iIndex", -1);
            int days = d.optInt("daysLastAppl");
            boolean risk = index >= 0.5 || index >= 0.3 && (params.optBoolean("peakOfBloom") || d.optBoolean("symptomsPresent"));
            String a = index < 0 ? "NA" : !risk ? "L" : days > 0 && days <= ("Systemic".equals(d.opt("productMobility")) ? 10 : 7) ? "N" : "S";
            JSONArray r = new JSONArray();
            for (int j = 0; a.equals("S") && j < products.length(); j++) {
                if (products.getJSONObject(j).getJSONArray("recommended").toString().contains(d.getString("diseaseId"))) r.put(products.getJSONObject(j));
            }
            if (order.indexOf(a) < order.indexOf(action)) action = a;
            out.put(new JSONObject().put("_id", d.getString("diseaseId")).put("rProducts", r).put("mProducts", new JSONArray()));
        }
        return data(new JSONObject().put("action", action).put("diseases", out));
    }

    /** The M and H simulations of the last 7 days at the fields the user subscribed to. */
    private JSONObject notifications(String user) throws Exception {
        JSONArray out = new JSONArray();
        for (int s = 0; s < stations.length(); s++) {
            JSONObject st = stations.getJSONObject(s);
            // The subscription test sits in the loop condition, so unsubscribed fields add
            // nothing; entries are recomputed on each request, not stored.
            for (int day = -6; subscriptions.get(st.getString("field")).contains(user) && day <= 0; day++) {
                for (int d = 0; d < 2; d++) {
                    JSONObject sim = simulation(s, d, day);
                    if (sim.getString("risk").equals("L")) continue;
                    out.put(new JSONObject().put("_id", st.getString("season") + "-" + d + "-" + sim.getJSONObject("inf").getString("dtgr"))
                            .put("message", (sim.getString("risk").equals("H") ? "High " : "Moderate ") + seed.getJSONArray("diseases").getJSONObject(d).getString("name").toLowerCase() + " risk at " + st.getString("name"))
                            .put("data", new JSONObject().put("season", new JSONObject().put("_id", st.getString("season")).put("field", field(st)))
                                    .put("seasonEvent", new JSONObject().put("diseaseSimulation", sim))));
                }
            }
        }
        return data(out);
    }

    /** Weather of station s in the given epoch hour: temperature C, humidity %, wind m/s, wind bearing, rain probability %, rain mm. */
    private double[] weather(int s, long hour) throws Exception {
        // A daily sine peaking at 15:00 station time plus a slow wave; the same station and hour
        // always give the same values.
        double sun = Math.sin(2 * Math.PI * (Math.floorMod(hour + stations.getJSONObject(s).getInt("utc"), 24) - 9) / 24.0);
        double slow = Math.sin(hour / 29.0 + s * 1.7), p = Math.round(Math.max(0, slow) * 9) * 10;
        return new double[]{19 + s + 7 * sun - 3 * slow, 70 - 18 * sun + 10 * slow, 2 + Math.floorMod(hour * 7 + s * 3, 5) * 0.8, Math.floorMod(hour * 15 + s * 40, 360), p, p > 60 ? (p - 60) / 50 : 0};
    }

    /** Over n hours from the epoch hour: max temperature, min temperature, total rain, mean wind, mean humidity, max rain probability. */
    private double[] span(int s, long hour, int n) throws Exception {
        double[] a = {-99, 99, 0, 0, 0, 0};
        for (int i = 0; i < n; i++) {
            double[] w = weather(s, hour + i);
            a = new double[]{Math.max(a[0], w[0]), Math.min(a[1], w[0]), a[2] + w[5], a[3] + w[2] / n, a[4] + w[1] / n, Math.max(a[5], w[4])};
        }
        return a;
    }

    private JSONArray weatherStations() throws Exception {
        JSONArray out = new JSONArray();
        for (int s = 0; s < stations.length(); s++) {
            JSONObject st = stations.getJSONObject(s);
            ZonedDateTime t = ZonedDateTime.now(ZoneOffset.ofHours(st.getInt("utc"))).withSecond(0).withNano(0);
            t = t.withMinute(t.getMinute() / 15 * 15);
            long hour = t.toEpochSecond() / 3600;
            double[] w = weather(s, hour), a = span(s, hour - 23, 24);
            out.put(new JSONObject().put("_id", st.getString("_id")).put("name", st.getString("name").toUpperCase()).put("itl", 15)
                    .put("loc", new JSONObject().put("lat", st.getDouble("lat")).put("lon", st.getDouble("lon")).put("utc", st.getInt("utc"))
                            .put("geoid", new JSONObject().put("_id", "usfl").put("state", new JSONObject().put("name", "Florida").put("abbr", "FL"))))
                    .put("lobs", new JSONObject().put("maxT", r(a[0])).put("minT", r(a[1])).put("avgT", r(w[0])).put("avgH", Math.round(w[1]))
                            .put("avgDP", r(w[0] - (100 - w[1]) / 5)).put("totR", r(a[2])).put("winS", r(w[2])).put("winD", w[3]).put("dtme", t.format(HOUR))));
        }
        return out;
    }

    private int nearest(String lat, String lon) throws Exception {
        int best = 0;
        // Squared difference in degrees, not ground distance; ties keep the lower index, and a
        // missing or non-numeric coordinate throws, giving 500.
        for (int s = 1; s < stations.length(); s++) if (distance(s, lat, lon) < distance(best, lat, lon)) best = s;
        return best;
    }

    private double distance(int s, String lat, String lon) throws Exception {
        return Math.pow(stations.getJSONObject(s).getDouble("lat") - Double.parseDouble(lat), 2) + Math.pow(stations.getJSONObject(s).getDouble("lon") - Double.parseDouble(lon), 2);
    }

    /** The forecast of /forecast/getDKS.php: 48 hourly and 7 daily values from the current hour, in F, mph, humidity 0-1, rain probability 0-100. */
    private JSONObject darkSky(int s) throws Exception {
        // Hours count from the epoch in UTC, while daily entries start at midnight in the server's
        // default zone, not the station's.
        long now = System.currentTimeMillis() / 3600000;
        double[] w = weather(s, now);
        JSONArray hourly = new JSONArray(), daily = new JSONArray();
        for (long h = now; h < now + 48; h++) {
            double[] v = weather(s, h);
            hourly.put(new JSONObject().put("time", h * 3600).put("temperature", f(v[0])).put("precipProbability", v[4]).put("humidity", Math.round(v[1]) / 100.0)
                    .put("windSpeed", mph(v[2])).put("windBearing", v[3]));
        }
        for (int d = 0; d < 7; d++) {
            long start = LocalDate.now().plusDays(d).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            double[] a = span(s, start / 3600, 24);
            daily.put(new JSONObject().put("time", start).put("temperatureMax", f(a[0])).put("temperatureMin", f(a[1])).put("windSpeed", mph(a[3]))
                    .put("humidity", Math.round(a[4]) / 100.0).put("precipProbability", a[5]));
        }
        return data(new JSONObject().put("currently", new JSONObject().put("summary", summary(w[4])).put("temperature", f(w[0])).put("humidity", Math.round(w[1]) / 100.0).put("windSpeed", mph(w[2])))
                .put("hourly", new JSONObject().put("data", hourly)).put("daily", new JSONObject().put("data", daily)));
    }

    /** The forecast of /forecast/get.php: the same weather as NWS-style lists: n hourly and 7 daily values, humidity and rain probability in %. */
    private JSONObject nws(int s, int n) throws Exception {
        long now = System.currentTimeMillis() / 3600000;
        double[] w = weather(s, now);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("h a", Locale.US);
        JSONArray hourly = new JSONArray(), forecast = new JSONArray();
        // n comes from the hours parameter; zero or negative gives an empty hourly list, and a
        // missing one already throws in parseInt.
        for (long h = now; h < now + n; h++) {
            double[] v = weather(s, h);
            ZonedDateTime t = ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(h * 3600), ZoneId.systemDefault());
            hourly.put(new JSONObject().put("date", t.format(DAY)).put("time", t.format(time)).put("time_range", t.format(time) + " - " + t.plusHours(1).format(time))
                    .put("temp", f(v[0])).put("precProb", v[4]).put("humidity", Math.round(v[1])).put("windSpeed", mph(v[2])).put("windDirection", v[3]));
        }
        for (int d = 0; d < 7; d++) {
            LocalDate date = LocalDate.now().plusDays(d);
            double[] a = span(s, date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() / 3600, 24);
            forecast.put(new JSONObject().put("date", date.format(DAY)).put("maxTemp", f(a[0])).put("minTemp", f(a[1])).put("windSpeed", mph(a[3]))
                    .put("humidity", Math.round(a[4])).put("precProb", a[5]));
        }
        return data(new JSONObject().put("current", new JSONArray().put(new JSONObject().put("conditions", summary(w[4])).put("temp", f(w[0])).put("humidity", Math.round(w[1])).put("windSpeed", mph(w[2]))))
                .put("forecast", forecast).put("hourly", hourly));
    }

    private static String summary(double rainProbability) {
        return rainProbability >= 60 ? "Rain" : rainProbability >= 30 ? "Partly Cloudy" : "Clear";
    }

    private static double r(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static double f(double celsius) {
        return r(celsius * 9 / 5 + 32);
    }

    private static double mph(double metersPerSecond) {
        return r(metersPerSecond * 2.23694);
    }

    private static JSONObject data(Object o) throws Exception {
        return new JSONObject().put("data", o);
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String read(InputStream in) {
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
