/*
 * A stand-in for the IAM server, which cannot be had here: it lets the library's calls run
 * against this machine. One user counts as signed in; codes and tokens live in memory. It serves
 * over HTTPS with the self-signed key in stubs/iam-stub.p12 (password changeit), which is also the
 * client's trust store.
 *
 * java stubs/IamServerStub.java PORT USER APPID:SECRET [APPID:SECRET ...]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IamServerStub {

    private static final char[] PASSWORD = "changeit".toCharArray();

    /** A pair of tokens issued to one app. */
    private static class Grant {
        final String appId;
        final String accessToken = UUID.randomUUID().toString();
        final String refreshToken = UUID.randomUUID().toString();

        Grant(String appId) {
            this.appId = appId;
        }
    }

    private final String user;
    /** appId to secret. */
    private final Map<String, String> secrets = new HashMap<>();
    /** live code to the appId it was issued to. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();

    private IamServerStub(String user, String... apps) {
        this.user = user;
        for (String app : apps) {
            String[] appIdAndSecret = app.split(":", 2);
            secrets.put(appIdAndSecret[0], appIdAndSecret[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), args[1], Arrays.copyOfRange(args, 2, args.length));
        System.out.println("IAM stand-in listening on port " + server.getAddress().getPort());
    }

    /** Starts on the loopback address; port 0 takes a free one. Each app is APPID:SECRET. */
    public static HttpsServer start(int port, String user, String... apps) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/iam-stub.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", new IamServerStub(user, apps)::handle);
        server.start();
        return server;
    }

    /** Runs on the server's one dispatcher thread, so the maps need no locking. */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/uas/api/v1/web/authorize/authCode".equals(path)) {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (!secrets.containsKey(query.get("appId"))) {
                send(exchange, 400, "unknown appId");
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, query.get("appId"));
            exchange.getResponseHeaders().set("Location", query.get("callbackUrl") + "?code=" + code
                    + "&state=" + URLEncoder.encode(String.valueOf(query.get("state")), "UTF-8"));
            send(exchange, 302, "");
            return;
        }
        Map<String, String> form = parse(new BufferedReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine());
        String appId = form.get("appId");
        switch (path) {
            case "/uas/api/v1/token":
                String secret = secrets.get(appId);
                if (secret == null || !secret.equals(form.get("secret"))) {
                    send(exchange, 200, refuse("4001", "unknown appId or wrong secret"));
                } else if (!appId.equals(codes.get(form.get("code")))) {
                    send(exchange, 200, refuse("4002", "code is not live for this app"));
                } else {
                    codes.remove(form.get("code"));
                    send(exchange, 200, issue(appId));
                }
                return;
            case "/uas/api/v1/token/personInfo":
                Grant grant = accessTokens.get(form.get("access_token"));
                if (grant == null || !grant.appId.equals(appId)) {
                    send(exchange, 200, refuse("4003", "access token is not live for this app"));
                } else {
                    send(exchange, 200, "{\"success\":true,\"info\":{\"userName\":" + quote(user)
                            + ",\"appId\":" + quote(appId) + "}}");
                }
                return;
            case "/uas/api/v1/token/refresh":
            case "/uas/api/v1/token/revoke":
                grant = refreshTokens.get(form.get("refresh_token"));
                if (grant == null || !grant.appId.equals(appId)) {
                    send(exchange, 200, refuse("4004", "refresh token is not live for this app"));
                    return;
                }
                accessTokens.remove(grant.accessToken);
                refreshTokens.remove(grant.refreshToken);
                send(exchange, 200, path.endsWith("refresh") ? issue(appId) : "{\"success\":true,\"info\":{}}");
                return;
            default:
                send(exchange, 404, "");
        }
    }

    private String issue(String appId) {
        Grant grant = new Grant(appId);
        accessTokens.put(grant.accessToken, grant);
        refreshTokens.put(grant.refreshToken, grant);
        return "{\"success\":true,\"info\":{\"accessToken\":" + quote(grant.accessToken)
                + ",\"refreshToken\":" + quote(grant.refreshToken) + "}}";
    }

    private static String refuse(String errCode, String errMsg) {
        return "{\"success\":false,\"info\":{\"errCode\":" + quote(errCode) + ",\"errMsg\":" + quote(errMsg) + "}}";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A query or form body: name=value pairs joined by &, URL-encoded. */
    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : String.valueOf(encoded).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
