/*
 * Each accepted connection is served on a pooled daemon thread: `serve` reads the request line,
 * headers and a Content-Length body, and merges query and form parameters into one `Req`. Paths
 * under /site/ and /manual/ go to `page`, and paths under /files/ go to `download`. Any other path
 * is looked up in `routes`, which `routesTable` fills by translating `PATHS` config keys to their
 * paths. `authorize` and the handler run together under the server's monitor, so `db`, `tokens`,
 * `codes` and `pendingForce` are changed by one request at a time. The handler's result, or a
 * `Fail`, becomes a JSON envelope of status, message and data, sent with HTTP 200 unless the path
 * has no route (404). A client first calls public-key, then access-token with the MD5 of key plus
 * salt, and then logs in or binds that token to a user before it calls user endpoints.
 */
package server;

// Stands in for the app's HTTP backend (the https://…example hosts that can't be had): the token
// handshake, accounts, binding, every upload stored per user and every query computed from what was
// stored. JDK only plus Gson; listens on 127.0.0.1 only.
// It reads HTTP itself over a loopback ServerSocket rather than through com.sun.net.httpserver,
// because the app appends its "info" JSON to every URL without URL-encoding it ({"userId":…}), and
// com.sun.net.httpserver refuses such a request line with 400 before any handler runs.
// Start: java -cp target/classes server.BackendServer [port]   (or BACKEND_PORT; 0 = a free port).
// Settings (environment): BACKEND_STORE = a JSON file the store is kept in (in memory when unset),
// BACKEND_DATA = folder of the data files (default stubs/server/data), BACKEND_AES_KEY = the key the
// app passes to AESECB.Encrypt (the code passes "", which is the default here).

import com.google.gson.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    static final long CODE_VALID_MS = 10 * 60 * 1000L, CODE_RESEND_MS = 60 * 1000L;
    static final int CODE_TRIES = 5, PAGE = 20;
    // server sport model (WatchSportData.model, sportStatus) per list kind, as TrackListAdapter and
    // SportsListActivity's kr02 types name them: walk 8, run 9, cycle 12, climb 13 (swim 14)
    static final Map<String, Integer> SPORT = new LinkedHashMap<>();
    static {
        SPORT.put("run", 9); SPORT.put("cycle", 12); SPORT.put("moun", 13); SPORT.put("walk", 8);
    }

    /** Config keys (ServiceUrlConfig.ConfigMap) and their relative paths, as entry-config hands them out. */
    static final String[][] PATHS = {
            {"checkEmailRegister", "/v2/user/check-email-register"}, {"checkEmailCaptcha", "/v2/user/check-email-captcha"},
            {"thirdLoginValid", "/v2/user/third-login-valid"}, {"regCaptcha", "/v2/user/reg-email-captcha"},
            {"resetCaptcha", "/v2/user/reset-email-captcha"}, {"localRegister", "/v2/user/local-register"},
            {"encryptLocalRegister", "/v2/user/encrypt-local-register"}, {"localLogin", "/v2/user/local-login"},
            {"encryptLocalLogin", "/v2/user/encrypt-local-login"}, {"thirdLogin", "/v2/user/third-login"},
            {"forceLogin", "/v2/user/force-login"}, {"modifyUserInfo", "/v2/user/modify-user-info"},
            {"bindWatch", "/v2/user/bind-watch"}, {"isBindWatch", "/v2/user/is-bind-watch"},
            {"avatarUploadToken", "/v2/user/avatar-upload-token"}, {"resetPassword", "/v2/user/reset-pwd"},
            {"encryptResetPwd", "/v2/user/encrypt-reset-pwd"}, {"pedomrInfoByDay", "/v2/data/pedomr-info-by-day"},
            {"pedomrInfoByWeek", "/v2/data/pedomr-info-by-week"}, {"pedomrInfoByMonth", "/v2/data/pedomr-info-by-month"},
            {"queryHeatRate", "/v2/data/query-heat-rate"}, {"heatRateLast", "/v2/data/query-heat-rate-last"},
            {"sleepInfoByDay", "/v2/data/sleep-info-by-day"}, {"sleepInfoByDayExt", "/v2/data/sleep-info-by-day-ext"},
            {"sleepInfoByWeek", "/v2/data/sleep-info-by-week"}, {"sleepInfoByMonth", "/v2/data/sleep-info-by-month"},
            {"runTrackTotal", "/v2/data/run-track-total"}, {"runTrackDetail", "/v2/data/run-track-detail"},
            {"cycleTrackTotal", "/v2/data/cycle-track-total"}, {"cycleTrackDetail", "/v2/data/cycle-track-detail"},
            {"mounTrackTotal", "/v2/data/moun-track-total"}, {"mounTrackDetail", "/v2/data/moun-track-detail"},
            {"walkTrackTotal", "/v2/data/walk-track-total"}, {"walkTrackDetail", "/v2/data/walk-track-detail"},
            {"r08RunTrackTotal", "/v2/data/r08-run-track-total"}, {"r08RunTrackDetail", "/v2/data/r08-run-track-detail"},
            {"unionTrackByDay", "/v2/data/union-track-by-day"}, {"healthInfo", "/v2/data/health-info"},
            {"phoneTrackTotalByDay", "/v2/data/phone-track-total-by-day"}, {"watchTrackByDay", "/v2/data/watch-track-by-day"},
            {"incGpsInfo", "/v2/data/gps-info"}, {"pedomrInfo", "/v2/upload-data/pedomr-info"},
            {"pedomrInfoBatch", "/v2/upload-data/pedomr-info-batch"}, {"targetRate", "/v2/upload-data/target-rate"},
            {"singHeatRate", "/v2/upload-data/sing-heat-rate"}, {"contHeatRate", "/v2/upload-data/cont-heat-rate"},
            {"singHeatRateBatch", "/v2/upload-data/sing-heat-rate-batch"}, {"contHeatRateBatch", "/v2/upload-data/cont-heat-rate-batch"},
            {"gpsInfo", "/v2/upload-data/gps-info"}, {"gpsInfoBatch", "/v2/upload-data/gps-info-batch"},
            {"sleepInfo", "/v2/upload-data/sleep-info"}, {"sleepInfoBatch", "/v2/upload-data/sleep-info-batch"},
            {"sleepStatusBatch", "/v2/upload-data/sleep-status-batch"}, {"watchTrack", "/v2/upload-data/watch-track"},
            {"r08WatchTrack", "/v2/upload-data/r08-watch-track"}, {"kr02UploadTrack", "/v2/kr02/upload-watch-track"},
            {"kr02TrackTotal", "/v2/kr02/track-total"}, {"kr02TrackDetail", "/v2/kr02/track-detail"},
            {"kr02TrackByDay", "/v2/kr02/watch-track-by-day"}, {"secretProtocol", "/site/i18n-secret-protocol-v2"},
            {"registerProtocol", "/site/i18n-register-protocol-v2"}, {"userHelpIndex", "/manual/i18n-user-help-index-v2"},
            {"feedback", "/v2/setting/feedback"}, {"checkApkUpdate", "/v2/setting/check-apk-update"},
            {"huaweiPush", "/v2/android-push/upload-huawei-token"}, {"dialPlate", "/dial-plate/dial-list"},
            {"weatherInfoByDay", "/v2/weather/info-by-day"}, {"otaUpdate", "/ota/check-ota-update"},
            {"statisticSyncIns", "/statistic/phone-watch-func"},
            {"localPedomrBatch", "/v2/upload/batch-peodmr-local"}, {"localPedomrQuery", "/v2/query/batch-pedomr-local"},
            {"localTargetRateBatch", "/v2/upload/batch-target-rate-local"}, {"localTargetRateQuery", "/v2/query/batch-target-rate-local"},
            {"localHeartRateBatch", "/v2/upload/batch-heart-rate-local"}, {"localSleepInfoBatch", "/v2/upload/batch-sleep-info-local"},
            {"localSleepStatusBatch", "/v2/upload/batch-sleep-status-local"},
            {"localBloodPressureBatch", "/v2/upload/batch-blood-pressure-local"}, {"localBloodPressureQuery", "/v2/query/batch-blood-pressure-local"},
            {"localBloodOxygenBatch", "/v2/upload/batch-blood-oxygen-local"}, {"localBloodOxygenQuery", "/v2/query/batch-blood-oxygen-local"},
    };

    /** A request as the handlers see it. */
    static class Req {
        String method, path, host;
        Map<String, String> q = new HashMap<>(), headers = new HashMap<>();
        JsonObject info = new JsonObject();
        byte[] body;
        Tok tok;
        JsonObject user;
        ZoneId zone = ZoneId.systemDefault();

        String p(String k) { return q.get(k); }

        /** The request's own fields, without info. */
        JsonObject form() {
            JsonObject o = new JsonObject();
            q.forEach((k, v) -> { if (!k.equals("info")) o.addProperty(k, v); });
            return o;
        }

        String need(String k) {
            String v = q.get(k);
            if (v == null || v.isEmpty()) throw new Fail("400", "missing " + k);
            return v;
        }

        String devId() {
            String d = q.get("devId");
            return d != null ? d : str(info, "devId");
        }
    }

    /** An answer other than 200: the envelope's status and message, and data when the code reads it. */
    static class Fail extends RuntimeException {
        final String status; final JsonElement data;
        Fail(String status, String message) { this(status, message, null); }
        Fail(String status, String message, JsonElement data) { super(message); this.status = status; this.data = data; }
    }

    static class Tok { String userId, devId; }

    static class Code { String code; long issued; int tries; boolean checked; }

    interface Handler { Object handle(Req r) throws Exception; }

    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> open = new HashSet<>(), noUser = new HashSet<>();
    final Map<String, String> publicKeys = new HashMap<>();
    final Map<String, Tok> tokens = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> pendingForce = new HashMap<>();
    final Path dataDir, storeFile;
    final String aesKey;
    JsonObject db = new JsonObject();
    ServerSocket socket;

    public BackendServer(Path dataDir, Path storeFile, String aesKey) throws IOException {
        this.dataDir = dataDir; this.storeFile = storeFile; this.aesKey = aesKey;
        if (storeFile != null && Files.exists(storeFile))
            db = JsonParser.parseString(new String(Files.readAllBytes(storeFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"users", "emails", "third", "data"}) if (!db.has(k)) db.add(k, new JsonObject());
        for (String k : new String[]{"feedback", "logs"}) if (!db.has(k)) db.add(k, new JsonArray());
        if (!db.has("nextId")) db.addProperty("nextId", 10001);
        routesTable();
    }

    public static void main(String[] args) throws Exception {
        String port = args.length > 0 ? args[0] : System.getenv().getOrDefault("BACKEND_PORT", "0");
        String data = System.getenv().getOrDefault("BACKEND_DATA", "stubs/server/data");
        String store = System.getenv("BACKEND_STORE");
        BackendServer s = new BackendServer(Paths.get(data), store == null || store.isEmpty() ? null : Paths.get(store),
                System.getenv().getOrDefault("BACKEND_AES_KEY", ""));
        System.out.println("BackendServer listening on http://127.0.0.1:" + s.start(Integer.parseInt(port)));
    }

    /** Binds 127.0.0.1:port (0 = a free one), serves in the background and returns the port. */
    public int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try { Socket c = socket.accept(); pool.execute(() -> serve(c)); } catch (IOException e) { if (!socket.isClosed()) e.printStackTrace(); }
            }
            pool.shutdown();
        }, "backend-accept");
        accept.start();
        return socket.getLocalPort();
    }

    public void stop() throws IOException { socket.close(); }

    /** What the server keeps (users, uploads, feedback, logs) as JSON text. */
    public synchronized String stored() { return db.toString(); }

    // ------------------------------------------------------------------ HTTP

    void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            Req r = new Req();
            r.method = line.substring(0, a);
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            r.body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
            r.host = r.headers.getOrDefault("host", "127.0.0.1:" + socket.getLocalPort());
            int qi = target.indexOf('?');
            r.path = qi < 0 ? target : target.substring(0, qi);
            if (qi >= 0) parseQuery(target.substring(qi + 1), r.q);
            String ct = r.headers.getOrDefault("content-type", "");
            if (ct.startsWith("application/x-www-form-urlencoded")) parseQuery(new String(r.body, StandardCharsets.UTF_8), r.q);
            OutputStream out = s.getOutputStream();
            if (r.path.startsWith("/site/") || r.path.startsWith("/manual/")) { page(r, out); return; }
            if (r.path.startsWith("/files/")) { download(r, out); return; }
            JsonObject env = new JsonObject();
            int http = 200;
            try {
                Handler h = routes.get(r.path);
                if (h == null) { http = 404; throw new Fail("404", "no such endpoint " + r.path); }
                String info = r.q.get("info");
                if (info != null && info.startsWith("{")) r.info = JsonParser.parseString(info).getAsJsonObject();
                try { r.zone = ZoneOffset.ofHours(Integer.parseInt(str(r.info, "curZone").replace("+", ""))); } catch (Exception ignored) { }
                Object data;
                synchronized (this) {
                    authorize(r);
                    data = h.handle(r);
                }
                env.addProperty("status", "200");
                env.addProperty("message", "success");
                if (data != null) env.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (Fail f) {
                env.addProperty("status", f.status);
                env.addProperty("message", f.getMessage());
                if (f.data != null) env.add("data", f.data);
            } catch (Exception e) {
                e.printStackTrace();
                env.addProperty("status", "500");
                env.addProperty("message", String.valueOf(e));
            }
            send(out, http, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the client went away
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') b.write(ch);
        return ch == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    /** info is sent raw (maybe percent-encoded by a client), so it is only percent-decoded: its "+8" stays. */
    static void parseQuery(String s, Map<String, String> q) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), k.equals("info") ? URLDecoder.decode(v.replace("+", "%2B"), "UTF-8") : URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                q.put(k, v);
            }
        }
    }

    static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The help, privacy and agreement pages the WebView opens: data/<last path part>.html. */
    void page(Req r, OutputStream out) throws IOException {
        Path f = dataDir.resolve(r.path.substring(r.path.lastIndexOf('/') + 1) + ".html");
        if (Files.exists(f)) send(out, 200, "text/html; charset=utf-8", Files.readAllBytes(f));
        else send(out, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** Files the lists hand out (dial files and pictures): data/files/..., nothing outside it. */
    void download(Req r, OutputStream out) throws IOException {
        Path f = dataDir.resolve(r.path.substring(1)).normalize();
        if (f.startsWith(dataDir.resolve("files").normalize()) && Files.isRegularFile(f)) send(out, 200, "application/octet-stream", Files.readAllBytes(f));
        else send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ tokens and sessions

    /**
     * Token missing: 10014; token unknown: 20002 (both make the app fetch a new one and replay). A
     * user endpoint with a token bound to nobody: 12002. The user's session on another devId: 800
     * with that devId, which makes the app offer a forced log-in.
     */
    void authorize(Req r) {
        if (open.contains(r.path)) return;
        String t = r.headers.get("access-token");
        if (t == null || t.isEmpty()) throw new Fail("10014", "access token missing");
        r.tok = tokens.get(t);
        if (r.tok == null) throw new Fail("20002", "access token invalid");
        if (r.tok.userId != null) r.user = users().getAsJsonObject(r.tok.userId);
        if (noUser.contains(r.path)) return;
        if (r.user == null) throw new Fail("12002", "not logged in");
        String session = str(r.user, "session");
        if (session != null && !session.equals(r.tok.devId)) throw new Fail("800", "logged in on another device", loginDev(session));
    }

    static JsonObject loginDev(String devId) {
        JsonObject o = new JsonObject();
        o.addProperty("loginDevId", devId);
        return o;
    }

    /** A log-in: refused with 800 while the account's session is on another devId, else the session moves here. */
    JsonObject logIn(Req r, JsonObject user, String devId) {
        String session = str(user, "session");
        if (session != null && devId != null && !session.equals(devId)) {
            pendingForce.put(devId, str(user, "userId"));
            throw new Fail("800", "logged in on another device", loginDev(session));
        }
        return openSession(r, user, devId);
    }

    JsonObject openSession(Req r, JsonObject user, String devId) {
        user.addProperty("session", devId);
        r.tok.userId = str(user, "userId");
        r.tok.devId = devId;
        save();
        return userInfo(user);
    }

    /** The fields UserInfo reads; unset profile fields carry the app's own defaults (170 cm, 60 kg, male, 18 years). */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", str(u, "userId"));
        for (String k : new String[]{"nickname", "nationality", "avatar"}) if (u.has(k)) o.add(k, u.get(k));
        o.addProperty("stature", u.has("stature") ? str(u, "stature") : "170");
        o.addProperty("weight", u.has("weight") ? str(u, "weight") : "60");
        o.addProperty("gender", u.has("gender") ? str(u, "gender") : "0");
        o.addProperty("birthday", u.has("birthday") ? str(u, "birthday")
                : String.valueOf(LocalDate.now().minusYears(18).withDayOfYear(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        o.addProperty("isBind", u.has("isBind") ? u.get("isBind").getAsInt() : 0);
        return o;
    }

    JsonObject newUser() {
        String id = String.valueOf(db.get("nextId").getAsLong());
        db.addProperty("nextId", db.get("nextId").getAsLong() + 1);
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        u.addProperty("createdAt", System.currentTimeMillis() / 1000);
        users().add(id, u);
        return u;
    }

    JsonObject users() { return db.getAsJsonObject("users"); }

    JsonObject byEmail(String email) {
        JsonElement id = db.getAsJsonObject("emails").get(email.toLowerCase(Locale.ROOT));
        return id == null ? null : users().getAsJsonObject(id.getAsString());
    }

    // ------------------------------------------------------------------ codes and passwords

    /** Issues a 4-digit code (printed here: there is no mail), at most one a minute per address. */
    void issueCode(String type, String email, String failStatus) {
        Code old = codes.get(type + email);
        long now = System.currentTimeMillis();
        if (old != null && now - old.issued < CODE_RESEND_MS) throw new Fail(failStatus, "code sent less than a minute ago");
        Code c = new Code();
        c.code = String.format("%04d", RANDOM.nextInt(10000));
        c.issued = now;
        codes.put(type + email, c);
        System.out.println("[code] " + (type.equals("0") ? "register" : "reset") + " " + email + " " + c.code);
    }

    /** The live code of a type ("0" register, "1" reset) for an address, as printed; null if none. */
    public synchronized String issuedCode(String type, String email) {
        Code c = codes.get(type + email);
        return c == null ? null : c.code;
    }

    /** True when the code is the live one for this address; five wrong tries drop it. */
    boolean checkCode(String type, String email, String code, boolean consume) {
        Code c = codes.get(type + email);
        if (c == null || System.currentTimeMillis() - c.issued > CODE_VALID_MS) { codes.remove(type + email); return false; }
        if (!c.code.equals(code)) {
            if (++c.tries >= CODE_TRIES) codes.remove(type + email);
            return false;
        }
        c.checked = true;
        if (consume) codes.remove(type + email);
        return true;
    }

    static String hash(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** secretData = AESECB.Encrypt(json, key): AES/ECB/PKCS5Padding, key right-padded with '0' to 16 chars, Base64. */
    JsonObject decrypt(Req r) {
        try {
            StringBuilder k = new StringBuilder(aesKey);
            while (k.length() < 16) k.append('0');
            k.setLength(16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.toString().getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(r.need("secretData")));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8).trim()).getAsJsonObject();
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail("400", "secretData cannot be read: " + e.getMessage());
        }
    }

    JsonObject register(Req r, String email, String password, String devId) throws Exception {
        if (email == null || password == null) throw new Fail("400", "email and password required");
        if (byEmail(email) != null) throw new Fail("21001", "email already registered");
        Code c = codes.get("0" + email);
        if (c == null || !c.checked || System.currentTimeMillis() - c.issued > CODE_VALID_MS) throw new Fail("21005", "email not verified");
        codes.remove("0" + email);
        JsonObject u = newUser();
        u.addProperty("email", email);
        u.addProperty("password", hash(u.get("userId").getAsString() + password));
        u.addProperty("nickname", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        u.addProperty("regDevId", devId);
        db.getAsJsonObject("emails").addProperty(email.toLowerCase(Locale.ROOT), u.get("userId").getAsString());
        save();
        return null;
    }

    JsonObject login(Req r, String email, String password, String devId) throws Exception {
        JsonObject u = email == null ? null : byEmail(email);
        if (u == null) throw new Fail("21002", "account not found");
        if (password == null || !hash(str(u, "userId") + password).equals(str(u, "password"))) throw new Fail("21002", "wrong password");
        return logIn(r, u, devId != null ? devId : r.devId());
    }

    Object resetPassword(String email, String password, String captcha) throws Exception {
        JsonObject u = email == null ? null : byEmail(email);
        if (u == null) throw new Fail("21004", "account not found");
        if (password == null || !checkCode("1", email, captcha, true)) throw new Fail("21006", "code wrong or expired");
        u.addProperty("password", hash(str(u, "userId") + password));
        save();
        return null;
    }

    // ------------------------------------------------------------------ store

    /** The user's records of one kind. */
    JsonArray list(Req r, String kind) {
        JsonObject d = db.getAsJsonObject("data");
        String id = str(r.user, "userId");
        if (!d.has(id)) d.add(id, new JsonObject());
        JsonObject mine = d.getAsJsonObject(id);
        if (!mine.has(kind)) mine.add(kind, new JsonArray());
        return mine.getAsJsonArray(kind);
    }

    /** Stores the uploaded records; a record with the same key fields replaces the one stored before. */
    Object store(Req r, String kind, JsonArray items, String... key) {
        JsonArray l = list(r, kind);
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            for (int i = l.size() - 1; key.length > 0 && i >= 0; i--) {
                boolean same = true;
                for (String k : key) same &= Objects.equals(str(o, k), str(l.get(i).getAsJsonObject(), k));
                if (same) l.remove(i);
            }
            l.add(o);
        }
        save();
        return null;
    }

    JsonArray dataArray(Req r) {
        JsonElement e = JsonParser.parseString(r.need("data"));
        if (e.isJsonObject()) { JsonArray a = new JsonArray(); a.add(e); return a; }
        return e.getAsJsonArray();
    }

    /** Records of a kind with a time field in [from, to) seconds (ms fields are compared in ms), sorted by it. */
    List<JsonObject> between(Req r, String kind, String field, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(r, kind)) {
            long t = lng(e.getAsJsonObject(), field);
            if (t >= from && t < to) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparingLong(o -> lng(o, field)));
        return out;
    }

    void save() {
        if (storeFile == null) return;
        try {
            Files.write(storeFile, db.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String k) {
        try { return (long) Double.parseDouble(str(o, k)); } catch (Exception e) { return 0; }
    }

    /** A data file, with {host} standing for this server's own address. */
    JsonElement file(Req r, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8).replace("{host}", "http://" + r.host));
    }

    // ------------------------------------------------------------------ time helpers

    long dayStart(Req r, String date) { return LocalDate.parse(date).atStartOfDay(r.zone).toEpochSecond(); }

    /** A date "yyyy-MM-dd" or epoch seconds/milliseconds, as seconds. */
    long when(Req r, String v) {
        if (v.matches("\\d+")) { long n = Long.parseLong(v); return n > 100000000000L ? n / 1000 : n; }
        return dayStart(r, v.length() > 10 ? v.substring(0, 10) : v);
    }

    /** The end of a range given as a date (the whole day) or as epoch seconds/milliseconds. */
    long until(Req r, String v) { return v.matches("\\d+") ? when(r, v) + 1 : when(r, v) + 86400; }

    String hhmm(Req r, long sec) { return DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(sec).atZone(r.zone)); }

    String day(Req r, long sec) { return Instant.ofEpochSecond(sec).atZone(r.zone).toLocalDate().toString(); }

    // ------------------------------------------------------------------ steps, sleep, heart

    /** DailyStepsData as the app computes it from t_pedometer_total / t_pedometer_increment. */
    JsonObject daySteps(Req r, long start) {
        List<JsonObject> totals = between(r, "pedoTotal", "startTime", start, start + 86400);
        if (totals.isEmpty()) return null;
        JsonObject total = totals.get(totals.size() - 1), d = new JsonObject();
        d.addProperty("dist", lng(total, "dist") / 100);
        d.addProperty("cal", lng(total, "cal"));
        d.addProperty("cStep", lng(total, "step"));
        List<JsonObject> inc = between(r, "pedoInc", "startTime", start, start + 86400);
        d.addProperty("time", inc.isEmpty() ? 0 : (lng(inc.get(inc.size() - 1), "startTime") - lng(inc.get(0), "startTime")) / 60);
        JsonArray buckets = new JsonArray(), detail = new JsonArray();
        for (int i = 0; i < 49; i++) {
            long sum = 0, t = start + i * 1800L;
            for (JsonObject o : inc) if (t - lng(o, "startTime") >= 0 && t - lng(o, "startTime") < 1800) sum += lng(o, "step");
            buckets.add(stepPoint(String.format("%02d:%02d", i / 2, i % 2 * 30), sum));
        }
        for (JsonObject o : inc) detail.add(stepPoint(hhmm(r, lng(o, "startTime")), lng(o, "step")));
        d.add("stepData", buckets);
        d.add("stepDataList", detail);
        return d;
    }

    static JsonObject stepPoint(String iTime, long pNum) {
        JsonObject o = new JsonObject();
        o.addProperty("iTime", iTime);
        o.addProperty("pNum", pNum);
        return o;
    }

    boolean goalDay(Req r, long start) {
        for (JsonElement e : list(r, "targetRate")) if (day(r, start).equals(str(e.getAsJsonObject(), "date"))) return true;
        return false;
    }

    /** Week/month step summary over whole days [from, to): per-day steps, averages over the days, goal days. */
    JsonObject stepsSummary(Req r, long from, long to, boolean month) {
        JsonObject d = new JsonObject();
        JsonArray days = new JsonArray(), goals = new JsonArray();
        long sumStep = 0, sumDist = 0, sumCal = 0, sumTime = 0, n = 0, goal = 0;
        for (long t = from; t < to; t += 86400, n++) {
            JsonObject s = daySteps(r, t);
            JsonObject o = new JsonObject();
            o.addProperty("stepDay", day(r, t));
            o.addProperty("stepNum", s == null ? 0 : lng(s, "cStep"));
            days.add(o);
            if (s != null) { sumStep += lng(s, "cStep"); sumDist += lng(s, "dist"); sumCal += lng(s, "cal"); sumTime += lng(s, "time"); }
            if (goalDay(r, t)) { goal++; JsonObject g = new JsonObject(); g.addProperty("stepDay", t); goals.add(g); }
        }
        n = Math.max(n, 1);
        d.addProperty("avgDist", sumDist / n);
        d.addProperty("avgCal", sumCal / n);
        d.addProperty("avgTime", sumTime / n);
        d.addProperty("avgStep", sumStep / n);
        d.addProperty("sumStep", sumStep);
        d.addProperty("tDayNum", goal);
        if (month) d.add("tDayArr", goals); else d.add("stepData", days);
        return d;
    }

    /** DailySleeepData as the app computes it: t_sleep_info of the night 18:00 .. 12:00, else t_sleep_status. */
    JsonObject daySleep(Req r, long start, String watchType) {
        List<JsonObject> info = between(r, "sleepInfo", "startTime", start + 18 * 3600, start + 36 * 3600 + 1);
        if (watchType != null) info.removeIf(o -> !watchType.equals(str(o, "watchType")));
        JsonObject d = new JsonObject();
        JsonArray arr = new JsonArray();
        long dur = 0, awake = 0, light = 0, deep = 0;
        if (!info.isEmpty()) {
            for (int i = 0; i < info.size() - 1; i++) {
                long m = (lng(info.get(i + 1), "startTime") - lng(info.get(i), "startTime")) / 60;
                int q = (int) lng(info.get(i), "quality"), type = q == 0 || q == 1 ? q : 2;
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("duration", m);
                o.addProperty("rTime", lng(info.get(i), "startTime"));
                arr.add(o);
                dur += m;
                if (type == 0) awake += m; else if (type == 1) light += m; else deep += m;
            }
            d.addProperty("startSleep", lng(info.get(0), "startTime"));
            d.addProperty("endSleep", lng(info.get(info.size() - 1), "startTime"));
        } else {
            List<JsonObject> st = between(r, "sleepStatus", "startTime", start, start + 86400);
            if (st.isEmpty()) return null;
            JsonObject s = st.get(st.size() - 1);
            deep = lng(s, "deepDur"); light = lng(s, "lightDur"); awake = lng(s, "wakeDur"); dur = deep + light;
            d.addProperty("startSleep", lng(s, "startTime"));
            d.addProperty("endSleep", lng(s, "startTime") + dur * 60);
        }
        int sQuality = dur < 360 || (awake > deep && awake > light) ? 0 : deep > awake && deep > light ? 2 : light > deep && light > awake ? 1 : 0;
        long sleepAt = lng(d, "startSleep") - start;
        d.addProperty("sDuration", dur);
        d.addProperty("deepSleep", deep);
        d.addProperty("lightSleep", light);
        d.addProperty("awakeSleep", awake);
        d.addProperty("sQuality", sQuality);
        d.addProperty("tQuality", sleepAt <= 82800 ? (sleepAt > 75600 ? 1 : 2) : 0);
        d.add("qualityArr", arr);
        return d;
    }

    JsonObject heartPage(Req r, long from, long to) {
        List<JsonObject> hr = between(r, "heart", "startTime", from, to);
        if (!"1".equals(r.p("sort"))) Collections.reverse(hr);
        int size = r.p("cPage") == null ? PAGE : Math.max(1, Integer.parseInt(r.p("cPage")));
        int page = r.p("pPage") == null ? 1 : Math.max(1, Integer.parseInt(r.p("pPage")));
        JsonArray bpm = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hr.size(), page * size); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("rTime", lng(hr.get(i), "startTime"));
            o.addProperty("bpm", lng(hr.get(i), "bpm"));
            bpm.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("sPage", (hr.size() + size - 1) / size);
        d.addProperty("cPage", page);
        d.add("bpmData", bpm);
        return d;
    }

    // ------------------------------------------------------------------ sports

    /** The user's sports of one store kind and server model (null = any), newest first. */
    List<JsonObject> sports(Req r, String kind, Integer model) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(r, kind)) if (model == null || model == lng(e.getAsJsonObject(), "model")) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(lng(b, "startTime"), lng(a, "startTime")));
        return out;
    }

    /** {sportData:[SportsJsonData]} of [startTime, endTime day], older than lastTime when it is set. */
    JsonObject sportTotal(Req r, String kind, Integer model) {
        long from = when(r, r.need("startTime")), to = until(r, r.need("endTime"));
        long last = r.p("lastTime") == null ? 0 : Long.parseLong(r.p("lastTime"));
        JsonArray arr = new JsonArray();
        for (JsonObject s : sports(r, kind, model)) {
            long t = lng(s, "startTime");
            if (t < from || t >= to || (last > 0 && t >= last) || arr.size() >= PAGE) continue;
            JsonObject o = new JsonObject();
            o.addProperty("wId", str(s, "wId"));
            o.addProperty("rTime", t);
            o.addProperty("distance", lng(s, "distance"));
            o.addProperty("duration", lng(s, "duration"));
            o.addProperty("cal", lng(s, "cal"));
            o.addProperty("avgSpeed", num(s, "avgSpeed"));
            arr.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("sportData", arr);
        return d;
    }

    static double num(JsonObject o, String k) {
        try { return Double.parseDouble(str(o, k)); } catch (Exception e) { return 0; }
    }

    /** SportsDetailsData of one stored sport (WatchSportData). */
    JsonObject sportDetail(Req r, String kind) {
        String wId = r.need("wId");
        for (JsonObject s : sports(r, kind, null)) {
            if (!wId.equals(str(s, "wId"))) continue;
            JsonObject d = new JsonObject();
            d.addProperty("rTime", lng(s, "startTime"));
            d.addProperty("distance", lng(s, "distance"));
            d.addProperty("duration", lng(s, "duration"));
            d.addProperty("cal", lng(s, "cal"));
            d.addProperty("avgSpeed", num(s, "avgSpeed"));
            d.addProperty("avgPace", lng(s, "avgPace"));
            d.addProperty("avgStep", lng(s, "avgStep"));
            JsonArray track = new JsonArray(), heart = new JsonArray(), alt = new JsonArray();
            long step = 0, min = Long.MAX_VALUE, max = Long.MIN_VALUE, hMin = Long.MAX_VALUE, hMax = 0, hSum = 0;
            for (JsonElement e : arr(s, "trackArray")) track.add(point(e.getAsJsonObject(), null));
            for (JsonElement e : arr(s, "heartArray")) {
                long h = lng(e.getAsJsonObject(), "heart");
                JsonObject o = new JsonObject(); o.addProperty("heart", h); heart.add(o);
                hMin = Math.min(hMin, h); hMax = Math.max(hMax, h); hSum += h;
            }
            for (JsonElement e : arr(s, "altArray")) {
                long a = lng(e.getAsJsonObject(), "alt");
                JsonObject o = new JsonObject(); o.addProperty("alt", a); alt.add(o);
                min = Math.min(min, a); max = Math.max(max, a);
            }
            if (lng(s, "avgStep") > 0) step = lng(s, "avgStep") * lng(s, "duration") / 60;
            d.addProperty("altVaria", alt.size() == 0 ? 0 : max - min);
            d.addProperty("step", step);
            d.add("trackArray", track);
            d.add("heartArray", heart);
            d.add("altArray", alt);
            JsonObject hi = new JsonObject();
            hi.addProperty("avgHeart", heart.size() == 0 ? 0 : hSum / heart.size());
            hi.addProperty("maxHeart", hMax);
            hi.addProperty("minHeart", heart.size() == 0 ? 0 : hMin);
            hi.add("heartArray", heart);
            d.add("heartInfo", hi);
            return d;
        }
        throw new Fail("400", "no such sport " + wId);
    }

    static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static JsonObject point(JsonObject p, Long uploadTime) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", num(p, "lat"));
        o.addProperty("lng", num(p, "lng"));
        if (uploadTime != null) o.addProperty("uploadTime", uploadTime);
        return o;
    }

    /** [SportTrackJsonData] of the sports that started on ?date. */
    JsonArray tracksByDay(Req r, String kind, String date) {
        long from = dayStart(r, date);
        JsonArray out = new JsonArray();
        List<JsonObject> l = sports(r, kind, null);
        Collections.reverse(l);
        for (JsonObject s : l) {
            long t = lng(s, "startTime");
            if (t < from || t >= from + 86400) continue;
            JsonObject o = new JsonObject(), info = new JsonObject();
            JsonArray pts = new JsonArray();
            JsonArray track = arr(s, "trackArray");
            for (int i = 0; i < track.size(); i++)
                pts.add(point(track.get(i).getAsJsonObject(), t + (track.size() > 1 ? lng(s, "duration") * i / (track.size() - 1) : 0)));
            info.addProperty("type", 1); // a watch (GPS) track
            info.addProperty("startTime", t);
            info.addProperty("endTime", t + lng(s, "duration"));
            info.addProperty("time", lng(s, "duration"));
            info.addProperty("distance", lng(s, "distance"));
            info.addProperty("cal", lng(s, "cal"));
            info.addProperty("avgSpeed", num(s, "avgSpeed"));
            o.addProperty("sportStatus", lng(s, "model"));
            o.add("sportData", pts);
            o.add("sportInfo", info);
            out.add(o);
        }
        return out;
    }

    JsonElement newest(Req r, String kind, Integer model) {
        List<JsonObject> l = sports(r, kind, model);
        if (l.isEmpty()) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("rTime", lng(l.get(0), "startTime"));
        o.addProperty("dist", lng(l.get(0), "distance"));
        return o;
    }

    Object storeSport(Req r, String kind) {
        JsonArray items = dataArray(r);
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("wId", str(r.user, "userId") + "-" + kind + "-" + str(o, "startTime") + "-" + str(o, "model"));
        }
        return store(r, kind, items, "wId");
    }

    // ------------------------------------------------------------------ routes

    void route(String key, Handler h) {
        for (String[] p : PATHS) if (p[0].equals(key)) { routes.put(p[1], h); return; }
        routes.put(key, h);
    }

    void routesTable() {
        open.addAll(Arrays.asList("/v2/auth/public-key", "/v2/auth/access-token", "/v2/auth/entry-config", "/log/link-to-file"));
        noUser.addAll(Arrays.asList("/v2/user/bind-token", "/v2/user/check-email-register", "/v2/user/reg-email-captcha",
                "/v2/user/reset-email-captcha", "/v2/user/check-email-captcha", "/v2/user/local-register", "/v2/user/encrypt-local-register",
                "/v2/user/local-login", "/v2/user/encrypt-local-login", "/v2/user/third-login", "/v2/user/third-login-valid",
                "/v2/user/force-login", "/v2/user/reset-pwd", "/v2/user/encrypt-reset-pwd", "/v2/setting/feedback",
                "/v2/setting/check-apk-update", "/dial-plate/dial-list", "/ota/check-ota-update", "/v2/weather/info-by-day",
                "/statistic/phone-watch-func"));

        // --- token handshake and entry config
        route("/v2/auth/public-key", r -> {
            String key = randomHex(16), salt = randomHex(4);
            publicKeys.put(key, salt);
            JsonObject o = new JsonObject();
            o.addProperty("publicKey", key);
            o.addProperty("salt", salt);
            return o;
        });
        route("/v2/auth/access-token", r -> {
            String key = r.need("publicKey"), salt = publicKeys.remove(key);
            if (salt == null) throw new Fail("10015", "unknown public key");
            if (!md5(key + salt).equalsIgnoreCase(r.need("authKey"))) throw new Fail("10016", "authKey does not match");
            String token = randomHex(16);
            tokens.put(token, new Tok());
            JsonObject o = new JsonObject();
            o.addProperty("accessToken", token);
            return o;
        });
        route("/v2/user/bind-token", r -> {
            JsonObject u = users().getAsJsonObject(r.need("kwId"));
            if (u == null) throw new Fail("21002", "account not found");
            r.tok.userId = str(u, "userId");
            r.tok.devId = r.need("devId");
            if (!u.has("session")) { u.addProperty("session", r.tok.devId); save(); }
            return null;
        });
        route("/v2/auth/entry-config", r -> {
            JsonObject o = new JsonObject(), map = new JsonObject(), st = new JsonObject();
            o.addProperty("hostName", "http://" + r.host);
            o.addProperty("platform", "1");
            o.addProperty("version", "1.0");
            st.addProperty("appQrCode", "http://" + r.host + "/files/app_qr_code.png");
            o.add("configStatic", st);
            for (String[] p : PATHS) map.addProperty(p[0], p[1]);
            o.add("configMap", map);
            return o;
        });

        // --- accounts
        route("checkEmailRegister", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", byEmail(r.need("email")) != null ? "0" : "1");
            return o;
        });
        route("regCaptcha", r -> {
            String email = r.need("email");
            if (byEmail(email) != null) throw new Fail("21003", "email already registered");
            issueCode("0", email, "21003");
            return null;
        });
        route("resetCaptcha", r -> {
            String email = r.need("email");
            if (byEmail(email) == null) throw new Fail("21004", "email not registered");
            issueCode("1", email, "21004");
            return null;
        });
        route("checkEmailCaptcha", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", checkCode(r.need("type"), r.need("email"), r.need("captcha"), false) ? "0" : "1");
            return o;
        });
        route("localRegister", r -> {
            String email = r.need("email");
            if (!checkCode("0", email, r.need("captcha"), false)) throw new Fail("21005", "code wrong or expired");
            return register(r, email, r.need("password"), r.p("devId"));
        });
        route("encryptLocalRegister", r -> {
            JsonObject s = decrypt(r);
            return register(r, str(s, "email"), str(s, "password"), str(s, "devId"));
        });
        route("localLogin", r -> login(r, r.need("email"), r.need("password"), r.p("devId")));
        route("encryptLocalLogin", r -> {
            JsonObject s = decrypt(r);
            return login(r, str(s, "email"), str(s, "password"), str(s, "devId"));
        });
        route("resetPassword", r -> resetPassword(r.need("email"), r.need("password"), r.need("captcha")));
        route("encryptResetPwd", r -> {
            JsonObject s = decrypt(r);
            return resetPassword(str(s, "email"), str(s, "password"), str(s, "captcha"));
        });
        // channel 9 is the guest: uid = the device UUID
        route("thirdLogin", r -> {
            String key = r.need("channel") + ":" + r.need("uid");
            JsonElement id = db.getAsJsonObject("third").get(key);
            JsonObject u = id == null ? null : users().getAsJsonObject(id.getAsString());
            if (u == null) {
                u = newUser();
                u.addProperty("channel", r.p("channel"));
                db.getAsJsonObject("third").addProperty(key, str(u, "userId"));
            }
            return logIn(r, u, r.devId());
        });
        route("thirdLoginValid", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", db.getAsJsonObject("third").has(r.need("channel") + ":" + r.need("uid")) ? "0" : "1");
            return o;
        });
        // the form keys for userId and loginDevId are blank in the app, so only the last one ("" = loginDevId) arrives
        route("forceLogin", r -> {
            String devId = r.need("devId"), id = pendingForce.remove(devId);
            if (id == null && r.user != null) id = str(r.user, "userId");
            JsonObject u = id == null ? null : users().getAsJsonObject(id);
            if (u == null) throw new Fail("12002", "no log-in waiting for this device");
            String other = r.q.get("");
            if (other != null && !other.isEmpty() && !other.equals(str(u, "session"))) throw new Fail("400", "session moved again");
            return openSession(r, u, devId);
        });
        route("modifyUserInfo", r -> {
            for (String k : new String[]{"nationality", "nickname", "stature", "weight", "avatar", "gender", "birthday"})
                if (r.p(k) != null) r.user.addProperty(k, r.p(k));
            save();
            return null;
        });
        route("avatarUploadToken", r -> {
            String token = randomHex(16);
            r.user.addProperty("avatarUploadToken", token);
            save();
            JsonObject o = new JsonObject();
            o.addProperty("uploadToken", token);
            return o;
        });
        route("/v2/user/writeoff", r -> {
            String id = str(r.user, "userId");
            users().remove(id);
            db.getAsJsonObject("data").remove(id);
            for (String k : new String[]{"emails", "third"})
                db.getAsJsonObject(k).entrySet().removeIf(e -> e.getValue().getAsString().equals(id));
            for (Tok t : tokens.values()) if (id.equals(t.userId)) t.userId = null;
            save();
            return null;
        });

        // --- binding
        route("bindWatch", r -> {
            r.user.addProperty("isBind", 1);
            JsonObject w = new JsonObject();
            w.addProperty("watchType", str(r.info, "watchType"));
            w.addProperty("devId", r.tok.devId);
            w.addProperty("time", System.currentTimeMillis() / 1000);
            store(r, "watches", single(w), "watchType");
            return null;
        });
        route("isBindWatch", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", r.user.has("isBind") ? r.user.get("isBind").getAsInt() : 0);
            return o;
        });

        // --- uploads
        route("localPedomrBatch", r -> store(r, "1".equals(r.p("type")) ? "pedoInc" : "pedoTotal", dataArray(r), "startTime", "watchMac"));
        route("pedomrInfoBatch", r -> store(r, "1".equals(r.p("type")) ? "pedomrInc" : "pedomr", dataArray(r)));
        route("pedomrInfo", r -> store(r, "pedomr", single(r.form())));
        route("localHeartRateBatch", r -> store(r, "heart", dataArray(r), "startTime", "watchMac"));
        Handler legacyHeart = r -> {
            JsonArray a = dataArray(r);
            for (JsonElement e : a) e.getAsJsonObject().addProperty("type", r.path.contains("sing") ? 1 : 0);
            return store(r, "heart", a, "startTime");
        };
        route("singHeatRateBatch", legacyHeart);
        route("contHeatRateBatch", legacyHeart);
        route("singHeatRate", r -> store(r, "heart", single(r.form()), "startTime"));
        route("contHeatRate", r -> store(r, "heart", single(r.form()), "startTime"));
        route("localSleepInfoBatch", r -> store(r, "sleepInfo", dataArray(r), "startTime", "watchMac"));
        route("sleepInfoBatch", r -> store(r, "sleep", dataArray(r)));
        route("sleepInfo", r -> store(r, "sleep", single(r.form())));
        route("localSleepStatusBatch", r -> store(r, "sleepStatus", dataArray(r), "startTime", "watchMac"));
        route("sleepStatusBatch", r -> store(r, "sleepStatus", dataArray(r), "startTime"));
        route("localBloodPressureBatch", r -> store(r, "bloodPressure", dataArray(r), "startTime", "watchMac"));
        route("localBloodOxygenBatch", r -> store(r, "bloodOxygen", dataArray(r), "startTime", "watchMac"));
        route("localTargetRateBatch", r -> store(r, "targetRate", dataArray(r), "date"));
        route("targetRate", r -> store(r, "targetRate", single(r.form()), "date"));
        route("gpsInfo", r -> store(r, "gps", single(r.form()), "startTime"));
        route("gpsInfoBatch", r -> store(r, "gps", dataArray(r), "startTime"));
        route("watchTrack", r -> storeSport(r, "watchTrack"));
        route("r08WatchTrack", r -> storeSport(r, "r08Track"));
        route("kr02UploadTrack", r -> storeSport(r, "kr02Track"));
        route("huaweiPush", r -> store(r, "pushToken", dataArray(r)));
        route("statisticSyncIns", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("watchType", r.p("watchType"));
            o.addProperty("devInfo", r.p("devInfo"));
            String text = new String(Base64.getMimeDecoder().decode(r.need("data")), StandardCharsets.UTF_8);
            try { o.add("data", JsonParser.parseString(text)); } catch (JsonParseException e) { o.addProperty("data", text); }
            o.addProperty("time", System.currentTimeMillis() / 1000);
            if (r.user != null) store(r, "statistics", single(o));
            else { db.getAsJsonArray("logs").add(o); save(); }
            return null;
        });
        route("feedback", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("userId", str(r.user, "userId"));
            for (String k : new String[]{"type", "advanceInfo", "concatInfo"}) o.addProperty(k, r.p(k));
            o.addProperty("time", System.currentTimeMillis() / 1000);
            db.getAsJsonArray("feedback").add(o);
            save();
            System.out.println("[feedback] " + o);
            return null;
        });
        route("/log/link-to-file", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("time", System.currentTimeMillis() / 1000);
            o.addProperty("bytes", r.body.length);
            o.addProperty("content", new String(r.body, StandardCharsets.UTF_8));
            db.getAsJsonArray("logs").add(o);
            save();
            return null;
        });

        // --- queries
        route("localPedomrQuery", r -> toArray(between(r, "1".equals(r.p("type")) ? "pedoInc" : "pedoTotal", "startTime",
                when(r, r.need("startTime")), until(r, r.need("endTime")))));
        route("localBloodPressureQuery", r -> toArray(between(r, "bloodPressure", "startTime",
                when(r, r.need("startTime")) * 1000, (until(r, r.need("endTime"))) * 1000)));
        route("localBloodOxygenQuery", r -> toArray(between(r, "bloodOxygen", "startTime",
                when(r, r.need("startTime")) * 1000, (until(r, r.need("endTime"))) * 1000)));
        route("localTargetRateQuery", r -> list(r, "targetRate"));
        route("pedomrInfoByDay", r -> daySteps(r, dayStart(r, r.need("date"))));
        route("pedomrInfoByWeek", r -> stepsSummary(r, when(r, r.need("startTime")), until(r, r.need("endTime")), false));
        route("pedomrInfoByMonth", r -> {
            LocalDate m = LocalDate.parse(r.need("month") + "-01");
            return stepsSummary(r, m.atStartOfDay(r.zone).toEpochSecond(), m.plusMonths(1).atStartOfDay(r.zone).toEpochSecond(), true);
        });
        route("queryHeatRate", r -> heartPage(r, when(r, r.need("startTime")), until(r, r.need("endTime"))));
        route("heatRateLast", r -> {
            List<JsonObject> hr = between(r, "heart", "startTime", 0, Long.MAX_VALUE);
            long last = hr.isEmpty() ? 0 : dayStart(r, day(r, lng(hr.get(hr.size() - 1), "startTime")));
            return heartPage(r, last, last + 86400);
        });
        route("sleepInfoByDay", r -> daySleep(r, dayStart(r, r.need("date")), null));
        route("sleepInfoByDayExt", r -> daySleep(r, dayStart(r, r.need("date")), r.p("watchType")));
        route("sleepInfoByWeek", r -> {
            long from = when(r, r.need("startTime")), to = when(r, r.need("endTime"));
            JsonArray arr = new JsonArray();
            long start = 0, end = 0, dur = 0, n = 0;
            for (long t = from; t <= to; t += 86400) {
                JsonObject s = daySleep(r, t, null), o = new JsonObject();
                o.addProperty("rTime", t);
                for (String k : new String[]{"deepSleep", "lightSleep", "awakeSleep"}) o.addProperty(k, s == null ? 0 : lng(s, k));
                arr.add(o);
                if (s == null) continue;
                n++;
                start += clock(r, lng(s, "startSleep"));
                end += clock(r, lng(s, "endSleep"));
                dur += lng(s, "sDuration");
            }
            JsonObject d = new JsonObject();
            d.add("sleepArr", arr);
            d.addProperty("avgStart", n == 0 ? "-" : String.format("%02d:%02d", start / n / 3600 % 24, start / n / 60 % 60));
            d.addProperty("avgEnd", n == 0 ? "-" : String.format("%02d:%02d", end / n / 3600 % 24, end / n / 60 % 60));
            d.addProperty("avgDuration", n == 0 ? 0 : dur / n);
            return d;
        });
        route("sleepInfoByMonth", r -> {
            LocalDate m = LocalDate.parse(r.need("month") + "-01");
            JsonArray arr = new JsonArray();
            int[] num = new int[3];
            for (LocalDate d = m; d.isBefore(m.plusMonths(1)); d = d.plusDays(1)) {
                long t = d.atStartOfDay(r.zone).toEpochSecond();
                JsonObject s = daySleep(r, t, null);
                if (s == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rTime", t);
                o.addProperty("sQuality", lng(s, "sQuality"));
                arr.add(o);
                num[(int) lng(s, "sQuality")]++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("excelNum", num[2]);
            d.addProperty("fineNum", num[1]);
            d.addProperty("normalNum", num[0]);
            d.add("qualityArr", arr);
            return d;
        });
        for (Map.Entry<String, Integer> e : SPORT.entrySet()) {
            route(e.getKey() + "TrackTotal", r -> sportTotal(r, "watchTrack", e.getValue()));
            route(e.getKey() + "TrackDetail", r -> sportDetail(r, "watchTrack"));
        }
        route("r08RunTrackTotal", r -> sportTotal(r, "r08Track", null));
        route("r08RunTrackDetail", r -> sportDetail(r, "r08Track"));
        // ?type is the sport model itself (SportsListActivity sends 9 run, 12 cycle, 13 climb, 8 walk, 14 swim)
        route("kr02TrackTotal", r -> sportTotal(r, "kr02Track", r.p("type") == null ? null : Integer.valueOf(r.p("type"))));
        route("kr02TrackDetail", r -> sportDetail(r, "kr02Track"));
        route("watchTrackByDay", r -> tracksByDay(r, "watchTrack", r.need("date")));
        route("kr02TrackByDay", r -> tracksByDay(r, "kr02Track", r.need("date")));
        route("unionTrackByDay", r -> {
            JsonArray a = tracksByDay(r, "watchTrack", r.need("day"));
            a.addAll(tracksByDay(r, "kr02Track", r.p("day")));
            return a;
        });
        route("incGpsInfo", r -> {
            long from = when(r, r.need("startTime")), to = until(r, r.need("endTime"));
            long last = r.p("lastTime") == null ? 0 : Long.parseLong(r.p("lastTime"));
            return toArray(between(r, "gps", "startTime", Math.max(from, last + (last > 0 ? 1 : 0)), to));
        });
        route("phoneTrackTotalByDay", r -> {
            long from = dayStart(r, r.need("date"));
            JsonArray gps = new JsonArray();
            for (JsonObject g : between(r, "gps", "startTime", from, from + 86400)) gps.add(point(g, lng(g, "startTime")));
            JsonObject d = new JsonObject();
            d.addProperty("sportStatus", gps.size() > 0 ? 1 : 0);
            d.add("gpsData", gps);
            d.add("sportData", tracksByDay(r, "watchTrack", r.p("date")));
            return d;
        });
        route("healthInfo", r -> {
            Set<String> types = new HashSet<>(Arrays.asList(r.need("type").split(",")));
            JsonObject d = new JsonObject();
            long today = LocalDate.now(r.zone).atStartOfDay(r.zone).toEpochSecond();
            JsonObject steps = daySteps(r, today);
            d.addProperty("dayStep", steps == null ? 0 : lng(steps, "cStep"));
            if (types.contains("2") || types.contains("3")) {
                JsonArray maps = new JsonArray();
                long sum = 0;
                for (JsonObject o : between(r, "pedoInc", "startTime", today, today + 86400)) {
                    JsonObject m = new JsonObject();
                    sum += lng(o, "step");
                    m.addProperty("rTime", hhmm(r, lng(o, "startTime")));
                    m.addProperty("pNum", lng(o, "step"));
                    m.addProperty("rNum", sum);
                    maps.add(m);
                }
                d.add(types.contains("2") ? "stepHeatMaps" : "stepHeatMapc", maps);
            }
            List<JsonObject> hr = between(r, "heart", "startTime", 0, Long.MAX_VALUE);
            if (types.contains("4") && !hr.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("rTime", lng(hr.get(hr.size() - 1), "startTime"));
                o.addProperty("bpm", lng(hr.get(hr.size() - 1), "bpm"));
                d.add("newHr", o);
            }
            List<JsonObject> st = between(r, "sleepStatus", "startTime", 0, Long.MAX_VALUE);
            if (types.contains("5") && !st.isEmpty()) {
                JsonObject s = st.get(st.size() - 1), o = new JsonObject();
                o.addProperty("rTime", lng(s, "startTime"));
                o.addProperty("duration", lng(s, "deepDur") + lng(s, "lightDur"));
                d.add("newSleepi", o);
            }
            String[] names = {"newRuns", "newBicycle", "newMountain", "newWalk"};
            List<Integer> models = new ArrayList<>(SPORT.values());
            for (int i = 0; i < 4; i++) {
                if (types.contains(String.valueOf(6 + i))) d.add(names[i], newest(r, "watchTrack", models.get(i)));
                if (types.contains(String.valueOf(11 + i))) d.add(names[i], newest(r, "kr02Track", models.get(i)));
            }
            if (types.contains("15")) d.add("newSwim", newest(r, "kr02Track", 14));
            if (types.contains("10")) d.add("r08NewRuns", newest(r, "r08Track", null));
            return d;
        });

        // --- data files
        route("dialPlate", r -> file(r, "dials.json"));
        route("weatherInfoByDay", r -> {
            LocalDate date = LocalDate.parse(r.need("startTime"));
            String city = r.p("city"), code = r.p("code");
            JsonArray out = new JsonArray();
            for (JsonElement e : file(r, "weather.json").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!(city != null && city.equalsIgnoreCase(str(c, "city"))) && !(code != null && code.equalsIgnoreCase(str(c, "countryCode")))) continue;
                JsonArray days = c.getAsJsonArray("days");
                for (int i = 0; i < days.size(); i++) {
                    JsonObject d = days.get(i).getAsJsonObject(), w = new JsonObject();
                    for (String k : new String[]{"city", "country", "region", "countryCode"}) w.addProperty(k, str(c, k));
                    w.addProperty("date", date.plusDays(i).toString());
                    w.addProperty("code", str(d, "code"));
                    w.addProperty("cHigh", str(d, "cHigh"));
                    w.addProperty("cLow", str(d, "cLow"));
                    w.addProperty("fHigh", String.valueOf(Math.round(num(d, "cHigh") * 9 / 5 + 32)));
                    w.addProperty("fLow", String.valueOf(Math.round(num(d, "cLow") * 9 / 5 + 32)));
                    out.add(w);
                }
                break;
            }
            return out;
        });
        // the newest firmware for custom_id/product_id/platform_id that is newer than ?version; no data when none
        route("otaUpdate", r -> newer(file(r, "ota.json").getAsJsonArray(), r.need("version"), "version",
                "custom_id", r.p("custom_id"), "product_id", r.p("product_id"), "platform_id", r.p("platform_id")));
        route("checkApkUpdate", r -> newer(file(r, "apk.json").getAsJsonArray(),
                r.p("version") != null ? r.p("version") : r.p("appVersion") != null ? r.p("appVersion") : str(r.info, "appVer"),
                "version", "platform", String.valueOf(lng(r.info, "platform"))));
    }

    static JsonArray single(Object o) {
        JsonArray a = new JsonArray();
        a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
        return a;
    }

    static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** Seconds after the night's 18:00, so times past midnight average with those before. */
    long clock(Req r, long sec) {
        long s = Instant.ofEpochSecond(sec).atZone(r.zone).toLocalTime().toSecondOfDay();
        return s < 18 * 3600 ? s + 86400 : s;
    }

    /** The entry with the highest version above current among those matching the given field/value pairs. */
    static JsonObject newer(JsonArray entries, String current, String field, String... match) {
        JsonObject best = null;
        for (JsonElement e : entries) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; i < match.length; i += 2) ok &= match[i + 1] == null || !o.has(match[i]) || match[i + 1].equals(str(o, match[i]));
            if (ok && compareVersion(str(o, field), current) > 0 && (best == null || compareVersion(str(o, field), str(best, field)) > 0)) best = o;
        }
        return best;
    }

    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+"), y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
