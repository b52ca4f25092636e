/*
 * Stand-in for the store's backend server, which can't be had: a small HTTP server (JDK
 * com.sun.net.httpserver + Gson) that serves the endpoints of AppmakerstoreApi and the JSON-RPC
 * "register" call of DeviceRegister on 127.0.0.1. Everything comes from a JSON data file (see
 * stubs/server/sample-data.json) and lives in memory: app content, credentials and status, users,
 * the take-away catalogue with carts and orders (TakeAway), stamp cards (Stamps), programmes and
 * push registrations.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Pattern TAKE_AWAY = Pattern.compile("/api/v1/take_away/(\\d+)/(items|next_category|cart|cart/fast)");
    private static final Pattern REORDER = Pattern.compile("/api/v1/take_away/(\\d+)/orders/(\\d+)/reorder");
    private static final Pattern PROGRAMS = Pattern.compile("/api/v1/programs/(\\d+)");

    private final JsonObject mData;
    private final TakeAway mTakeAway;
    private final Stamps mStamps;
    /** The folder whose files GET /images/<name> serves. */
    private final File mFilesDir;
    private final List<JsonObject> mUsers = new ArrayList<>();
    /** One push registration per udid (per registration id when there is no udid). */
    private final Map<String, Map<String, String>> mRegistrations = new LinkedHashMap<>();

    private boolean mBlocked;
    private boolean mProtection;
    private boolean mCanRegister;
    private String mLastAuthorization;
    /** "METHOD /path?query" of every request so far. */
    private final List<String> mRequests = new ArrayList<>();

    private HttpServer mServer;
    private ExecutorService mExecutor;

    /**
     * Loads the data file; its keys: content, blocked, content_error, credentials, status, users,
     * take_away, orders, stamps, programs, files_dir (default "files", relative to the data file).
     */
    public StandInServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mBlocked = bool(mData, "blocked", false);
        JsonObject status = obj(mData, "status");
        mProtection = bool(status, "protection", false);
        mCanRegister = bool(status, "can_register", false);
        JsonArray users = arr(mData, "users");
        for (JsonElement user : users) {
            mUsers.add(user.getAsJsonObject());
        }
        mTakeAway = new TakeAway(obj(mData, "take_away"), arr(mData, "orders"));
        mStamps = new Stamps(obj(mData, "stamps"));
        File filesDir = new File(str(mData, "files_dir", "files"));
        mFilesDir = filesDir.isAbsolute() ? filesDir : new File(dataFile.getAbsoluteFile().getParentFile(), filesDir.getPath());
    }

    /**
     * Binds 127.0.0.1 on the port (0 = a free one) and returns the port.
     */
    public synchronized int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return getPort();
    }

    public synchronized int getPort() {
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    // Switches for tests; the data file says the same with "blocked" and "status".

    public synchronized void setBlocked(boolean blocked) {
        mBlocked = blocked;
    }

    public synchronized void setCanRegister(boolean canRegister) {
        mCanRegister = canRegister;
    }

    /**
     * The Authorization header of the last request (null when it had none).
     */
    public synchronized String getLastAuthorization() {
        return mLastAuthorization;
    }

    /**
     * The requests so far, each "METHOD /path?query".
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    /**
     * The push registrations, each with registration_id, viewuid and udid.
     */
    public synchronized List<Map<String, String>> getRegistrations() {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> registration : mRegistrations.values()) {
            result.add(new HashMap<>(registration));
        }
        return result;
    }

    /**
     * The answers of create_and_clear so far, each "issued" or the refusal's text.
     */
    public synchronized List<String> getStampAnswers() {
        return mStamps.answers();
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (serveFile(exchange)) {
            return;
        }
        Answer answer;
        try {
            String body = readBody(exchange.getRequestBody());
            synchronized (this) {
                mLastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
                mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        parseForm(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (RuntimeException e) {
            answer = Answer.error(500, "server_error", String.valueOf(e));
        }
        byte[] bytes = answer.body.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * GET /images/<name>: the bytes of that file in the files folder; false when there is none.
     */
    private boolean serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith("/images/")) return false;
        String name = path.substring("/images/".length());
        File file = new File(mFilesDir, name);
        if (name.contains("/") || !file.isFile()) return false;
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private Answer route(String method, String path, Map<String, String> query, String body, String contentType) {
        boolean get = "GET".equals(method);
        boolean post = "POST".equals(method);
        Map<String, String> form = post && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))
                ? parseForm(body) : new HashMap<String, String>();
        Matcher m;
        if ("/api/v1/app/content".equals(path) && get) {
            return content();
        } else if ("/api/v1/app/credentials".equals(path) && get) {
            return credentials();
        } else if ("/api/v1/app/status".equals(path) && get) {
            return Answer.ok(status());
        } else if ("/api/v1/users/login".equals(path) && post) {
            return login(form);
        } else if ("/api/v1/users/register".equals(path) && post) {
            return register(form);
        } else if ("/api/v1/take_away/orders".equals(path) && get) {
            return mTakeAway.orders(query.get("period"));
        } else if ((m = TAKE_AWAY.matcher(path)).matches()) {
            long gadgetId = Long.parseLong(m.group(1));
            switch (m.group(2)) {
                case "items":
                    if (get) return mTakeAway.items(gadgetId, query);
                    break;
                case "next_category":
                    if (get) return mTakeAway.nextCategory(gadgetId, query);
                    break;
                case "cart":
                    if (get) return mTakeAway.cart(gadgetId);
                    break;
                case "cart/fast":
                    if (post) return mTakeAway.fast(gadgetId, form);
                    break;
            }
            return Answer.error(405, "method_not_allowed", method + " " + path + " is not allowed");
        } else if ((m = REORDER.matcher(path)).matches() && post) {
            return mTakeAway.reorder(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
        } else if ("/api/v1/stamps/create_and_clear".equals(path) && post) {
            return mStamps.createAndClear(form, tokenOf(mLastAuthorization));
        } else if ((m = PROGRAMS.matcher(path)).matches() && get) {
            JsonArray programs = arr(obj(mData, "programs"), m.group(1));
            return Answer.ok(programs);
        } else if ("/pm_api/gcm_registration".equals(path) && post) {
            return jsonRpc(body);
        }
        return Answer.error(404, "not_found", "No route for " + method + " " + path);
    }

    private Answer content() {
        if (mBlocked) {
            return Answer.error(403, "app_blocked", "The app is blocked");
        }
        if (mData.has("content_error")) {
            JsonObject error = mData.getAsJsonObject("content_error");
            return Answer.error(error.has("status") ? error.get("status").getAsInt() : 500,
                    str(error, "code", "content_error"), str(error, "message", "Content error"));
        }
        return Answer.ok(obj(mData, "content"));
    }

    private Answer credentials() {
        JsonObject credentials = new JsonObject();
        JsonObject data = obj(mData, "credentials");
        JsonObject content = obj(mData, "content");
        credentials.addProperty("api_key", str(data, "api_key", str(content, "viewuid", "")));
        credentials.addProperty("name", str(data, "name", str(content, "name", "")));
        return Answer.ok(credentials);
    }

    private JsonObject status() {
        JsonObject status = new JsonObject();
        status.addProperty("protection", mProtection);
        status.addProperty("can_register", mCanRegister);
        status.addProperty("status", mBlocked ? "blocked" : str(obj(mData, "status"), "status", "active"));
        return status;
    }

    private Answer login(Map<String, String> form) {
        String email = form.get("email");
        String password = form.get("password");
        for (JsonObject user : mUsers) {
            if (str(user, "email", "").equalsIgnoreCase(String.valueOf(email))
                    && str(user, "password", "").equals(password)) {
                return Answer.ok(token(str(user, "token", "")));
            }
        }
        return Answer.error(401, "invalid_credentials", "Invalid email or password");
    }

    private Answer register(Map<String, String> form) {
        if (!mCanRegister) {
            return Answer.error(403, "registration_disabled", "Registration is not allowed");
        }
        String name = form.get("name");
        String email = form.get("email");
        String password = form.get("password");
        if (isEmpty(name) || isEmpty(email) || isEmpty(password)) {
            return Answer.error(422, "invalid_record", "Name, email and password are required");
        }
        for (JsonObject user : mUsers) {
            if (str(user, "email", "").equalsIgnoreCase(email)) {
                return Answer.error(422, "invalid_record", "Email has already been taken");
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        mUsers.add(user);
        return Answer.ok(token(str(user, "token", "")));
    }

    private static JsonObject token(String token) {
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    /**
     * JSON-RPC 2.0 "register" with params [{"registration_id", "viewuid", "udid"}], the shape
     * DeviceRegister sends.
     */
    private Answer jsonRpc(String body) {
        JsonObject request;
        try {
            request = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return Answer.ok(rpcError(null, -32700, "Parse error"));
        }
        JsonElement id = request.get("id");
        if (!"register".equals(str(request, "method", null))) {
            return Answer.ok(rpcError(id, -32601, "Method not found"));
        }
        JsonElement params = request.get("params");
        params = params != null && params.isJsonArray() && params.getAsJsonArray().size() == 1
                ? params.getAsJsonArray().get(0) : null;
        if (params == null || !params.isJsonObject() || isEmpty(str(params.getAsJsonObject(), "registration_id", null))) {
            return Answer.ok(rpcError(id, -32602, "Invalid params"));
        }
        JsonObject p = params.getAsJsonObject();
        Map<String, String> registration = new HashMap<>();
        registration.put("registration_id", str(p, "registration_id", null));
        registration.put("viewuid", str(p, "viewuid", null));
        registration.put("udid", str(p, "udid", null));
        String udid = registration.get("udid");
        mRegistrations.put(udid != null ? udid : "reg:" + registration.get("registration_id"), registration);
        JsonObject result = new JsonObject();
        result.addProperty("status", "ok");
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("result", result);
        answer.add("id", id);
        return Answer.ok(answer);
    }

    private static JsonObject rpcError(JsonElement id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("jsonrpc", "2.0");
        answer.add("error", error);
        answer.add("id", id);
        return answer;
    }

    /** "Token token=abc" gives "abc". */
    private static String tokenOf(String authorization) {
        if (authorization == null) return null;
        int i = authorization.indexOf("token=");
        String token = i >= 0 ? authorization.substring(i + "token=".length()).trim() : null;
        return isEmpty(token) ? null : token;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return result;
    }

    // Small JSON helpers shared by the package.

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject parent, String key) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject parent, String key, String def) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    static boolean bool(JsonObject parent, String key, boolean def) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : def;
    }

    static double num(JsonObject parent, String key, double def) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsDouble() : def;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * An HTTP status with its JSON body.
     */
    static class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        static Answer ok(JsonElement body) {
            return new Answer(200, body);
        }

        /**
         * {"error":{"code","message","details":{"base":[message]}}}
         */
        static Answer error(int status, String code, String message) {
            JsonArray base = new JsonArray();
            base.add(new JsonPrimitive(message));
            JsonObject details = new JsonObject();
            details.add("base", base);
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            error.add("details", details);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Answer(status, body);
        }
    }

    /**
     * Arguments: the data file and the port (default 0 = a free one).
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <data.json> [port]");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Stand-in server on http://127.0.0.1:" + port);
    }
}
