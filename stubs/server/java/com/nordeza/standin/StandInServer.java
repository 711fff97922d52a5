// Stand-in for the app's server: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson)
// that answers the app's addresses from its data file and in-memory users. Tests start it in-process
// (StandInServer.start(0)); main() runs it alone.
package com.nordeza.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> SECRET_PARAMS = Set.of("password", "pwd", "re_password", "secret");

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final StandInData data;
    private final Accounts accounts;
    private final Courses courses;
    private final Study study;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        data = StandInData.load(baseUrl);
        accounts = new Accounts(data);
        courses = new Courses(data, accounts, baseUrl);
        study = new Study(data, accounts);
        String update = System.getProperty("gkenglishhear.standin.update", "");
        if (!update.isEmpty()) setUpdate(true, "force".equals(update));

        routes.put("api/passport/login", accounts::login);
        routes.put("api/passport/reg", accounts::register);
        routes.put("api/passport/findPwd", accounts::findPassword);
        routes.put("api/passport/logout", accounts::logout);
        routes.put("api/sms/sendVCodeToMobile", accounts::sendSmsCode);
        routes.put("sms/sendCode", accounts::sendSmsCodeWithPicture);
        routes.put("api/user/destoryUser", accounts::destroyUser);
        routes.put("api/user/usedDevices", accounts::usedDevices);
        routes.put("api/login/qq", accounts::qqLogin);
        routes.put("api/weixin/login", accounts::weixinLogin);
        routes.put("api/weixin/skip", accounts::weixinLogin);
        routes.put("api/user/registerOrBindOldAccount", accounts::registerOrBind);
        routes.put("api/login/device", accounts::deviceAccounts);
        routes.put("sns/oauth2/access_token", accounts::weixinToken);
        routes.put("sns/userinfo", accounts::weixinUserInfo);
        routes.put("api/advice/index", accounts::advice);
        routes.put("api/course/list", courses::list);
        routes.put("api/course/categoryChildAll", courses::categories);
        routes.put("api/course/getVersionCourses", courses::versionCourses);
        routes.put("api/course/getResource", courses::resource);
        routes.put("api/course/code", courses::code);
        routes.put("api/home/myCard", courses::myCards);
        routes.put("api/getkouyufloat", courses::kouyuFloat);
        routes.put("api/appVersion/checkUpdate", courses::checkUpdate);
        routes.put("api/system/config", courses::systemConfig);
        routes.put("kouyu/g31k/", study::graphql);
        routes.put("kouyu/g31k", study::graphql);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- accessors for tests ----

    /** The last SMS code made for the mobile (by either SMS address), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return accounts.lastSmsCode(mobile);
    }

    /** The picture code the last sms/sendCode reply showed for the mobile, or null. */
    public synchronized String lastPictureCode(String mobile) {
        return accounts.lastPictureCode(mobile);
    }

    public synchronized boolean userExists(String mobile) {
        return accounts.byMobile(mobile) != null;
    }

    /** Minutes the user studied today (operationUpStudyTime adds one each). */
    public synchronized int studyMinutes(String mobile) {
        return study.minutesToday(accounts.byMobile(mobile));
    }

    /** Makes appVersion/checkUpdate offer an update (forced or not; forced only on the listed Android versions, if any), or none. */
    public synchronized void setUpdate(boolean update, boolean force, String... forceVersions) {
        courses.setUpdate(update, force, forceVersions);
    }

    /** Paths asked so far, relative to the base address (e.g. "api/passport/login"), in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    // ---- HTTP ----

    /** One request: path relative to the base address, query and form parameters, headers, JSON body. */
    static final class Req {
        final String path;
        final Map<String, String> params;
        final Map<String, List<String>> headers;
        final JsonObject json;

        Req(String path, Map<String, String> params, Map<String, List<String>> headers, JsonObject json) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.json = json;
        }

        /** The parameter, or "" when absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The header (any case), or "" when absent. */
        String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return "";
        }
    }

    /** Thrown where a token is sent that the server does not know; answered with status 503. */
    static final class Expired extends RuntimeException {
        Expired() {
            super("登录已过期", null, false, false);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            JsonObject json = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                json = JsonParser.parseString(body).getAsJsonObject();
            } else if (!body.isEmpty()) {
                parseForm(body, params);
            }
            requests.add(path);
            log(ex.getRequestMethod(), path, params, json);

            if (path.startsWith("files/")) {
                Placeholders.serveFile(ex, path.substring("files/".length()));
            } else if (path.startsWith("h5/") || path.startsWith("web/")) {
                String page = path.substring(path.indexOf('/') + 1);
                send(ex, 200, "text/html; charset=utf-8", Placeholders.page(data.pages.getOrDefault(page, page), path));
            } else {
                Function<Req, Object> route = path.startsWith("api/recordCourse/one/") ? courses::detail : routes.get(path);
                Object reply;
                if (route == null) {
                    reply = obj("status", 404, "msg", "接口不存在: " + path);
                } else {
                    synchronized (this) {
                        try {
                            reply = route.apply(new Req(path, params, ex.getRequestHeaders(), json));
                        } catch (Expired e) {
                            reply = obj("status", 503, "msg", e.getMessage());
                        }
                    }
                }
                send(ex, route == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(obj("status", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(key, value, (a, b) -> a + "," + b);
        }
    }

    private static void log(String method, String path, Map<String, String> params, JsonObject json) {
        Map<String, String> shown = new LinkedHashMap<>(params);
        shown.replaceAll((k, v) -> SECRET_PARAMS.contains(k) ? "***" : v);
        String op = json != null && json.has("operationName") ? " operationName=" + json.get("operationName") : "";
        System.out.println("[stand-in] " + method + " /" + path + (shown.isEmpty() ? "" : " " + shown) + op);
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The app's usual reply: {status, msg, data}. */
    static Map<String, Object> reply(int status, String msg, Object data) {
        return obj("status", status, "msg", msg, "data", data);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer server = start(port);
        List<String> mobiles = new ArrayList<>();
        for (StandInData.User user : server.data.users) mobiles.add(user.mobile);
        System.out.println("Stand-in server at " + server.baseUrl() + "; seeded accounts " + mobiles
                + " (passwords in standin-data.json); SMS codes print here.");
    }
}
