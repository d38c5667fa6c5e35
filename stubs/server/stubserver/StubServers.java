/*
 * Each start method builds its own instance, so the app's mobiles and the RTC domains sit in
 * separate in-memory maps that last only as long as the process; both servers listen on loopback
 * alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Small replacements, on 127.0.0.1, for the two servers that can't be had here.
 * <ul>
 * <li>The app's server (see com.peltatix.live.utils.Api): form parameters in, JSON out, with code
 * 200 for success and a descrp. It keeps the superior's mobile that was set for each token.</li>
 * <li>The RTC service (HTTPS, see com.ksyun.media.rtc.kit.RTCClient): /auth?uid=..&amp;uniqname=..
 * answers a new token, the sip uid (uid + uniqname), the domain and the TURN fields;
 * /querydomain?sipuid=.. answers the domain of a sip uid that has authenticated, 404 otherwise.</li>
 * </ul>
 * Start: java stubs/server/stubserver/StubServers.java app [port, default 18080]
 * or: java stubs/server/stubserver/StubServers.java rtc KEYSTORE.p12 PASSWORD [port, default 6001]
 */
public class StubServers {
    public static final String TURN_PORT = "3478";

    private final Map<String, String> mSuperMobiles = new ConcurrentHashMap<>();
    private final Map<String, String> mSipDomains = new ConcurrentHashMap<>();

    public static HttpServer startApp(int port) throws IOException {
        StubServers app = new StubServers();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/user/getSuper", app::getSuper);
        server.createContext("/api/user/setSuper", app::setSuper);
        server.start();
        return server;
    }

    public static HttpServer startRtc(int port, String keystore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        StubServers rtc = new StubServers();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/auth", rtc::auth);
        server.createContext("/querydomain", rtc::queryDomain);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("rtc")) {
            int port = args.length > 3 ? Integer.parseInt(args[3]) : 6001;
            startRtc(port, args[1], args[2]);
            System.out.println("RTC service stand-in on https://127.0.0.1:" + port + "/");
        } else {
            int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
            startApp(port);
            System.out.println("app server stand-in on http://127.0.0.1:" + port + "/");
        }
    }

    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String uid = query.get("uid");
        if (uid == null || uid.isEmpty()) {
            answer(exchange, 400, "{\"error\":" + quote("no uid in the query") + "}");
            return;
        }
        String sipUid = uid + query.getOrDefault("uniqname", "");
        String domain = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        // The token is not stored but doubles as the TURN password; a repeat auth for one sip uid
        // replaces its domain.
        String token = UUID.randomUUID().toString();
        mSipDomains.put(sipUid, domain);
        answer(exchange, 200, "{\"token\":" + quote(token) + ",\"sip_uid\":" + quote(sipUid)
                + ",\"domain\":" + quote(domain) + ",\"turn_server\":" + quote(domain)
                + ",\"turn_port\":" + quote(TURN_PORT) + ",\"turn_user\":" + quote(uid)
                + ",\"turn_password\":" + quote(token) + "}");
    }

    private void queryDomain(HttpExchange exchange) throws IOException {
        String domain = mSipDomains.get(decode(exchange.getRequestURI().getRawQuery())
                .getOrDefault("sipuid", ""));
        if (domain == null) {
            answer(exchange, 404, "{\"error\":" + quote("unknown sip uid") + "}");
        } else {
            answer(exchange, 200, "{\"domain\":" + quote(domain) + "}");
        }
    }

    private void getSuper(HttpExchange exchange) throws IOException {
        String token = params(exchange).get("token");
        if (token == null || token.isEmpty()) {
            answer(exchange, "{\"code\":401,\"descrp\":" + quote("请先登录") + "}");
            return;
        }
        answer(exchange, "{\"code\":200,\"descrp\":" + quote("获取成功") + ",\"data\":{\"mobile\":"
                + quote(mSuperMobiles.getOrDefault(token, "")) + "}}");
    }

    private void setSuper(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String token = params.get("token");
        String mobile = params.get("mobile_num");
        if (token == null || token.isEmpty()) {
            answer(exchange, "{\"code\":401,\"descrp\":" + quote("请先登录") + "}");
        } else if (mobile == null || mobile.isEmpty()) {
            answer(exchange, "{\"code\":400,\"descrp\":" + quote("请填写上级手机号") + "}");
        } else {
            mSuperMobiles.put(token, mobile);
            answer(exchange, "{\"code\":200,\"descrp\":" + quote("设置成功") + "}");
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are dropped, and a repeated name keeps its last
            // value.
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * App answers always carry HTTP status 200; failures show only in the JSON code.
     */
    private static void answer(HttpExchange exchange, String json) throws IOException {
        answer(exchange, 200, json);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
