/*
 * Routes every request by path prefix. Paths under /api/ go through a fixed route table: the sign
 * is checked, the caller is identified, and the handler runs one at a time under the Store
 * monitor. Paths under /__admin/ shift the shared clock offset, and other paths serve generated
 * media and pages. A handler returns plain data or a Reply, while an ApiError becomes a nonzero
 * code; either way the answer is wrapped as {code, msg, data}. The constructor fills the route
 * table before the HTTP server starts.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement: a small HTTP server on 127.0.0.1 that answers every endpoint the app
 * calls (the app's base URL is https://api.example; the start command points it here with
 * -Dwalker.baseUrl=http://127.0.0.1:PORT). State lives in memory (Store) and every answer is
 * computed from it and the request, in the app's envelope {code, msg, data}.
 *
 * <p>Identity: "Authorization: Bearer TOKEN" names a user (token from /api/auth/weixin); without it
 * the caller is the visitor of its device_id. Every /api/ request must carry the app's sign, made
 * as the signer stand-in (stubs/java/com/prinotec/nativeutils/HBNativeUtils) makes it: the base
 * parameters app_id, channel_id, device_id, os and version as key=value pairs sorted by key and
 * joined by '&', then "&key=" + SALT; the lowercase hex SHA-256 of that (UTF-8).
 * -Dstubserver.checkSign=false turns the check off.
 *
 * <p>Also served: /static/NAME.png (pictures), /music/ID.wav (silent song placeholders),
 * /download/NAME.apk (the upgrade package), /news/ID and /share (small pages). Clock hooks for
 * tests: POST /__admin/advance?seconds=N, POST /__admin/advanceDay[?days=N], GET /__admin/time
 * (or the methods advanceSeconds/advanceDays); -Dstubserver.clockOffsetSeconds=N starts shifted.
 *
 * <p>Run alone: java -cp CLASSES:gson.jar stubserver.StubServer [PORT] (default 8080, or
 * -Dstubserver.port). In-process: StubServer.start(0), then getPort(), getBaseUrl(), stop().
 */
public final class StubServer {

    /** Who may call a route: anyone (OPEN), a user or a visitor (ANY), users only (USER), a live token only (SESSION). */
    enum Auth { OPEN, ANY, USER, SESSION }

    interface Handler {
        Object handle(Call c);
    }

    private static final class Route {
        final Auth auth;
        /** Callers read the data as an array, so a refusal carries [] instead of {}. */
        final boolean array;
        final Handler handler;

        Route(Auth auth, boolean array, Handler handler) {
            this.auth = auth;
            this.array = array;
            this.handler = handler;
        }
    }

    private static final String[] SIGNED_KEYS = {"app_id", "channel_id", "device_id", "os", "version"};
    /** The signer's secret, the same as HBNativeUtils.SALT. */
    private static final String SIGN_SALT = "walker-sign-v1";

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final boolean checkSign = !"false".equals(System.getProperty("stubserver.checkSign"));
    private final boolean quiet = Boolean.getBoolean("stubserver.quiet");
    private final TaskCatalog tasks;
    private final Users users;
    private final Games games;
    private final Cash cash;
    private final HttpServer http;
    private final ExecutorService workers;

    private StubServer(int port) throws IOException {
        tasks = new TaskCatalog(store);
        users = new Users(store, tasks);
        games = new Games(store, tasks, Data.songs());
        // The catalog is created before Games, so its link to Games is set here, once both exist.
        tasks.games = games;
        cash = new Cash(store, tasks, Data.news());
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080);
        StubServer server = start(port);
        System.out.println("[stubserver] listening on " + server.getBaseUrl());
    }

    /** Starts a server with fresh state on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** Moves the server clock on (cool-downs, countdowns). */
    public void advanceSeconds(long seconds) {
        synchronized (store) {
            store.offsetMillis += seconds * 1000L;
        }
    }

    /** Moves the server clock on by whole days (daily resets, match settlement). */
    public void advanceDays(int days) {
        advanceSeconds(days * 86400L);
    }

    /** The server clock, in epoch milliseconds. */
    public long now() {
        synchronized (store) {
            return store.now();
        }
    }

    /** The sign the app's stand-in signer makes for these base parameters. */
    public static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (String key : SIGNED_KEYS) {
            if (params.containsKey(key)) {
                text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
            }
        }
        return Users.sha256Hex(text.append("&key=").append(SIGN_SALT).toString());
    }

    private void route(String path, Auth auth, Handler handler) {
        routes.put(path, new Route(auth, false, handler));
    }

    private void arrayRoute(String path, Auth auth, Handler handler) {
        routes.put(path, new Route(auth, true, handler));
    }

    private void routes() {
        // login, user, settings
        route("/api/check-login-status", Auth.SESSION, users::checkLoginStatus);
        route("/api/auth/weixin", Auth.OPEN, users::login);
        route("/api/user/bound-weixin", Auth.USER, users::bind);
        route("/api/user/force-bound-weixin", Auth.USER, users::forceBind);
        route("/api/userinfo", Auth.ANY, users::userInfo);
        route("/api/taskVisitor/userinfo", Auth.ANY, users::userInfo);
        route("/api/ads/walkAdsConfigByAuth", Auth.ANY, users::adsConfig);
        route("/api/ads/walkAdsConfig", Auth.ANY, users::adsConfig);
        route("/api/user/adsSwitch", Auth.ANY, users::adsSwitch);
        route("/api/taskVisitor/adsSwitch", Auth.ANY, users::adsSwitch);
        route("/api/app/wechatAppId", Auth.OPEN, users::weixinAppId);
        route("/api/wechatAppIdByAuth", Auth.OPEN, users::weixinAppId);
        route("/api/user/destroy", Auth.USER, users::destroy);
        route("/api/feedback/create", Auth.ANY, users::feedback);
        route("/api/send-inviter-code", Auth.USER, users::sendInviteCode);
        route("/api/guard/saveByAuth", Auth.ANY, users::guard);
        route("/api/guard/save", Auth.ANY, users::guard);
        route("/api/reportPushToken", Auth.ANY, users::pushToken);
        route("/api/ads/reportClick", Auth.OPEN, users::adReport);
        route("/api/ads/reportView", Auth.OPEN, users::adReport);
        route("/api/user/share", Auth.ANY, users::share);
        route("/api/user/shareNoLogin", Auth.ANY, users::share);
        // coins and tasks
        route("/api/user/coins", Auth.ANY, tasks::coinsInfo);
        route("/api/taskVisitor/userCoins", Auth.ANY, tasks::coinsInfo);
        route("/api/task/get-sign-task-list", Auth.ANY, tasks::checkList);
        route("/api/taskVisitor/getSignTaskList", Auth.ANY, tasks::checkList);
        route("/api/sign/create", Auth.ANY, tasks::signCreate);
        route("/api/taskVisitor/signCreate", Auth.ANY, tasks::signCreate);
        arrayRoute("/api/task/list", Auth.ANY, tasks::taskList);
        arrayRoute("/api/taskVisitor/list", Auth.ANY, tasks::taskList);
        arrayRoute("/api/task/sport-list", Auth.ANY, tasks::sportList);
        arrayRoute("/api/taskVisitor/sportList", Auth.ANY, tasks::sportList);
        route("/api/task/get-active-coin-list", Auth.ANY, tasks::randomCoins);
        route("/api/taskVisitor/getActiveCoinList", Auth.ANY, tasks::randomCoins);
        route("/api/task/fetch-coin", Auth.ANY, tasks::fetchCoin);
        route("/api/taskVisitor/fetchCoin", Auth.ANY, tasks::fetchCoin);
        route("/api/task/done", Auth.ANY, tasks::taskDone);
        route("/api/taskVisitor/done", Auth.ANY, tasks::taskDone);
        route("/api/isRedPackageFetched", Auth.ANY, tasks::isRedPackageFetched);
        // luck draw
        route("/api/task/prizeList", Auth.ANY, games::prizeList);
        route("/api/task/prizeListByAuth", Auth.ANY, games::prizeList);
        route("/api/task/fetchPrize", Auth.ANY, games::fetchPrize);
        route("/api/task/fetchPrizeByAuth", Auth.ANY, games::fetchPrize);
        arrayRoute("/api/task/prizeLamp", Auth.OPEN, games::prizeLamp);
        route("/api/task/prizeWatchVideo", Auth.ANY, games::prizeWatchVideo);
        // matches
        route("/api/user/challenge", Auth.ANY, games::matchInfo);
        route("/api/taskVisitor/challenge", Auth.ANY, games::matchInfo);
        route("/api/user/signUpChallenge", Auth.USER, games::joinMatch);
        route("/api/user/reportSteps", Auth.ANY, games::reportSteps);
        route("/api/user/challengeList", Auth.USER, games::challengeList);
        route("/api/user/fetchChallengeCoins", Auth.USER, games::fetchChallengeCoins);
        // music
        route("/api/music/queryOne", Auth.ANY, games::queryOne);
        route("/api/music/commitByAuth", Auth.ANY, games::commit);
        route("/api/music/commit", Auth.ANY, games::commit);
        route("/api/music/revive", Auth.ANY, games::revive);
        // news, withdraw, upgrade
        route("/api/news/list", Auth.OPEN, cash::newsList);
        route("/api/cash-config", Auth.ANY, cash::cashConfig);
        route("/api/taskVisitor/cashConfig", Auth.ANY, cash::cashConfig);
        route("/api/pay", Auth.USER, cash::pay);
        arrayRoute("/api/pay/history", Auth.USER, cash::payHistory);
        route("/api/upgrade", Auth.OPEN, cash::upgrade);
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        int status = 500;
        String note = "";
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            // A body with no Content-Type is also read as a form, while other bodies are read and
            // then ignored. Query pairs are parsed first, so a query field beats the same field in
            // the body.
            if (body.length > 0 && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host);
            if (path.startsWith("/api/")) {
                Route route = routes.get(path);
                Object[] answer = api(route, new Call(store, path, params, base), ex.getRequestHeaders().getFirst("Authorization"));
                // An unknown /api/ path gets HTTP 404 with a JSON envelope whose code is 404.
                // Every known route answers HTTP 200, even when the envelope code reports an
                // error.
                status = route == null ? 404 : 200;
                note = "code=" + answer[0] + " " + answer[2];
                send(ex, status, "application/json; charset=utf-8",
                        gson.toJson(new Obj().with("code", answer[0]).with("msg", answer[1]).with("data", answer[3])).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/__admin/")) {
                status = 200;
                send(ex, status, "application/json; charset=utf-8", gson.toJson(admin(path, params)).getBytes(StandardCharsets.UTF_8));
            } else {
                status = file(ex, path, params, base);
            }
        } catch (Exception e) {
            note = e.toString();
            try {
                send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
            if (!quiet) {
                System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path + " " + status + " " + note);
            }
        }
    }

    /** Answers an API call: {code, msg, caller, data}. */
    private Object[] api(Route route, Call c, String authorization) {
        if (route == null) {
            return new Object[]{404, "接口不存在", "", new Obj()};
        }
        synchronized (store) {
            try {
                // The sign check runs before identification, so a bad sign is reported even for a
                // caller whose token has expired.
                if (checkSign && !sign(c.params).equalsIgnoreCase(c.str("sign"))) {
                    throw new ApiError(ApiError.BAD_SIGN, "签名错误");
                }
                identify(c, route.auth, authorization);
                Object out = route.handler.handle(c);
                String who = c.user != null ? "user " + c.user.id : c.account != null ? c.account.name : "";
                if (out instanceof Reply) {
                    return new Object[]{0, ((Reply) out).msg, who, ((Reply) out).data};
                }
                return new Object[]{0, "success", who, out};
            } catch (ApiError e) {
                Object data = e.data != null ? e.data : route.array ? new ArrayList<>() : new Obj();
                return new Object[]{e.code, e.getMessage(), c.user != null ? "user " + c.user.id : c.deviceId(), data};
            }
        }
    }

    private void identify(Call c, Auth auth, String authorization) {
        // A stale or destroyed token is refused on every route except OPEN ones, where the caller
        // falls back to having no identity. On ANY routes a valid token takes precedence over
        // device_id.
        String token = authorization == null ? "" : authorization.replaceFirst("^Bearer\\s*", "").trim();
        if (!token.isEmpty()) {
            Store.User user = store.usersByToken.get(token);
            if (user != null && !user.destroyed) {
                c.user = user;
                c.account = user.account;
                return;
            }
            if (auth != Auth.OPEN) {
                throw new ApiError(ApiError.SHOULD_LOGOUT, "登录已失效，请重新登录");
            }
        }
        switch (auth) {
            case SESSION:
                throw new ApiError(ApiError.SHOULD_LOGOUT, "登录已失效，请重新登录");
            case USER:
                throw new ApiError(ApiError.LOGIN_REQUIRED, "请先登录");
            case ANY:
                if (c.deviceId().isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "缺少设备标识 device_id");
                }
                c.account = store.visitor(c.deviceId());
                break;
            default:
                break;
        }
    }

    private Obj admin(String path, Map<String, String> params) {
        synchronized (store) {
            try {
                switch (path) {
                    case "/__admin/advance":
                        store.offsetMillis += Long.parseLong(params.getOrDefault("seconds", "0")) * 1000L;
                        break;
                    case "/__admin/advanceDay":
                        store.offsetMillis += Long.parseLong(params.getOrDefault("days", "1")) * 86400000L;
                        break;
                    case "/__admin/time":
                        break;
                    default:
                        return new Obj().with("code", 404).with("msg", "unknown admin hook").with("data", new Obj());
                }
            } catch (NumberFormatException e) {
                return new Obj().with("code", ApiError.BAD_PARAMETER).with("msg", e.getMessage()).with("data", new Obj());
            }
            return new Obj().with("code", 0).with("msg", "success").with("data", new Obj()
                    .with("now", store.now()).with("date", store.today().toString()).with("offsetSeconds", store.offsetMillis / 1000));
        }
    }

    /** Pictures, songs, the APK and the two pages. */
    private int file(HttpExchange ex, String path, Map<String, String> params, String base) throws IOException {
        if (path.startsWith("/static/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", Media.png(path.substring(8, path.length() - 4), 96));
            return 200;
        }
        if (path.matches("/music/\\d+\\.wav")) {
            send(ex, 200, "audio/wav", Media.silentWav(1000));
            return 200;
        }
        if (path.matches("/download/[\\w.-]+\\.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", Media.apk(cash.LATEST_VERSION));
            return 200;
        }
        if (path.matches("/news/\\d+")) {
            Data.News n;
            synchronized (store) {
                n = cash.newsItem(Integer.parseInt(path.substring(6)));
                if (n != null) {
                    store.newsViews.merge(String.valueOf(n.id), 1, Integer::sum);
                }
            }
            if (n != null) {
                StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                        .append(escape(n.title)).append("</title></head><body><h1>").append(escape(n.title))
                        .append("</h1><p>").append(escape(n.src)).append(" ").append(escape(n.time)).append("</p>");
                for (String para : n.content.split("\n")) {
                    html.append("<p>").append(escape(para)).append("</p>");
                }
                send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return 200;
            }
        }
        if (path.equals("/share")) {
            String code = params.getOrDefault("code", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>走路赚金币</title></head><body><h1>走路也能赚钱</h1>"
                    + (code.isEmpty() ? "" : "<p>下载后填写邀请码 <b>" + escape(code) + "</b>，一起领金币</p>")
                    + "<img src=\"" + base + "/static/share.png\"></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return 200;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        return 404;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        // A length of -1 tells HttpServer there is no body. Passing 0 would instead announce a
        // chunked body of unknown length.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a query string or form body; the first value of a name wins (the caller's own fields come first). */
    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // A pair without '=', such as "flag", maps the name to an empty value.
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(key, value);
        }
    }
}
