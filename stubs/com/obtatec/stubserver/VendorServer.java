package com.obtatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor's game servers (outside code, not rebuilt): HTTP on 127.0.0.1:80 and
 * HTTPS on 127.0.0.1:443, same handlers, routed by path (the host is ignored). The code keeps its
 * URLs; {@code -Djdk.net.hosts.file=stubs/hosts} points their host names here. Replies are computed
 * from the request and the data file in system property {@code vendor.server.data} (default
 * {@code stubs/vendor-server.properties}). TLS uses the keystore in {@code javax.net.ssl.keyStore},
 * else {@code javax.net.ssl.trustStore}, with its password property.
 */
public final class VendorServer {
    private static HttpServer sHttp;
    private static HttpsServer sHttps;
    private static ExecutorService sExecutor;
    private static Properties sData;

    /** Starts both servers on daemon threads; does nothing when they already run. */
    public static synchronized void start() throws Exception {
        if (sHttp != null) {
            return;
        }
        sData = loadData(System.getProperty("vendor.server.data", "stubs/vendor-server.properties"));
        SSLContext ssl = sslContext();
        sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "vendor-server");
                t.setDaemon(true);
                return t;
            }
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        try {
            sHttp = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            sHttps = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            sHttps.setHttpsConfigurator(new HttpsConfigurator(ssl));
            sHttp.createContext("/", handler);
            sHttps.createContext("/", handler);
            sHttp.setExecutor(sExecutor);
            sHttps.setExecutor(sExecutor);
            sHttp.start();
            sHttps.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
    }

    public static synchronized void stop() {
        if (sHttp != null) {
            sHttp.stop(0);
        }
        if (sHttps != null) {
            sHttps.stop(0);
        }
        if (sExecutor != null) {
            sExecutor.shutdownNow();
        }
        sHttp = null;
        sHttps = null;
        sExecutor = null;
    }

    /** Manual run: starts the servers and waits until the process is killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("VendorServer listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static Properties loadData(String path) throws IOException {
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.keyStore");
        String password = System.getProperty("javax.net.ssl.keyStorePassword");
        if (path == null) {
            path = System.getProperty("javax.net.ssl.trustStore");
            password = System.getProperty("javax.net.ssl.trustStorePassword");
        }
        if (path == null) {
            throw new IllegalStateException("no keystore: set javax.net.ssl.keyStore or trustStore");
        }
        char[] pass = password == null ? new char[0] : password.toCharArray();
        KeyStore store = KeyStore.getInstance(new File(path), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> p = params(ex);
            boolean get = "GET".equals(method);
            boolean post = "POST".equals(method);
            if ("/Api/User/realnameSingleCheck".equals(path) && (get || post)) {
                json(ex, realNameCheck(p.get("packageName")));
            } else if ("/Api/User/realname".equals(path) && post) {
                json(ex, realNameCommit(p));
            } else if ("/Api/Sdk_Guardian/getGuardian".equals(path) && post) {
                String pkg = p.get("packageName");
                JSONObject data = new JSONObject()
                        .put("status", flag("guardian." + pkg + ".on") ? "open" : "close")
                        .put("timeInterval", number("guardian." + pkg + ".minutes"));
                json(ex, reply(true, null).put("data", data));
            } else if ("/Api/Sdk_Drainage/getDrainageSet".equals(path) && post) {
                json(ex, drainage(p.containsKey("packageName") ? p.get("packageName") : p.get("client_pkg")));
            } else if ("/Api/Sdk_Floatconfig/getFloatconfig".equals(path) && get) {
                JSONObject data = new JSONObject().put("visible", flag("float." + p.get("gameId")));
                json(ex, reply(true, null).put("data", data));
            } else if ("/Api/Sdk_Upgrade/check".equals(path) && get) {
                json(ex, upgrade(p.get("packageName"), Integer.parseInt(p.get("versionCode").trim())));
            } else if ("/Api/Unionlogin/Unionlogin".equals(path) && post) {
                json(ex, unionLogin(p));
            } else if ("/Api/Sdk_Game/gamehallDownload".equals(path) && get) {
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"gamehall.apk\"");
                send(ex, 200, "application/vnd.android.package-archive", gameHallApk(ex));
            } else if ("/game/Sdk_Ident/index".equals(path) && get) {
                html(ex, identPage(p.get("uname")));
            } else if (("/Client/About/auth".equals(path) || "/index/detail".equals(path)
                    || "/index.html".equals(path)) && get) {
                String query = ex.getRequestURI().getQuery();
                html(ex, "<h1>" + escape(path) + "</h1><p>" + escape(query) + "</p>");
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("not found: " + method + " " + path)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject realNameCheck(String pkg) throws JSONException {
        String key = "realname." + pkg + ".";
        JSONObject data = new JSONObject();
        data.put("showRealname", number(key + "show"));
        data.put("isForce", flag(key + "force"));
        String tip = "<html><head><meta charset=\"utf-8\"></head><body><p>"
                + sData.getProperty(key + "tip", "") + "</p></body></html>";
        data.put("contentTip", Base64.getEncoder().encodeToString(tip.getBytes(StandardCharsets.UTF_8)));
        data.put("isThirdPart", number(key + "thirdPart"));
        return reply(true, null).put("data", data);
    }

    /**
     * Accepts a name of 2-16 Han characters, "·" or "/" (the characters the SDK's form accepts) and
     * an 18-character ID with a valid check digit.
     */
    private static JSONObject realNameCommit(Map<String, String> p) throws JSONException {
        String name = p.get("name");
        String id = p.get("idNumber");
        if (name == null || !name.matches("[\\p{IsHan}·/]{2,16}")) {
            return reply(false, sData.getProperty("commit.msg.name"));
        }
        if (id == null || !validId(id)) {
            return reply(false, sData.getProperty("commit.msg.id"));
        }
        return reply(true, sData.getProperty("commit.msg.ok"));
    }

    /** ISO 7064 MOD 11-2 over the first 17 digits; the 18th is the check character (X = 10). */
    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum = (sum + (id.charAt(i) - '0')) * 2 % 11;
        }
        int check = (12 - sum % 11) % 11;
        return Character.toUpperCase(id.charAt(17)) == (check == 10 ? 'X' : (char) ('0' + check));
    }

    private static JSONObject drainage(String pkg) throws JSONException {
        String key = "quit." + pkg + ".";
        if (sData.getProperty(key + "type") == null) {
            return reply(true, null);
        }
        JSONObject data = new JSONObject();
        for (String field : new String[] {"type", "content", "text", "id", "packageName", "gameId"}) {
            data.put(field, sData.getProperty(key + field, ""));
        }
        return reply(true, null).put("data", data);
    }

    /** An upgrade when versionCode is below the latest; forced when it is also below the minimum. */
    private static JSONObject upgrade(String pkg, int versionCode) throws JSONException {
        String key = "upgrade." + pkg + ".";
        if (versionCode >= number(key + "version")) {
            return reply(true, null);
        }
        JSONObject data = new JSONObject().put("version", number(key + "version"))
                .put("upgrademode", versionCode < number(key + "minVersion") ? "force" : "normal");
        for (String field : new String[] {"displayVersion", "releaseNote", "productName", "size"}) {
            data.put(field, sData.getProperty(key + field, ""));
        }
        return reply(true, null).put("data", data);
    }

    private static JSONObject unionLogin(Map<String, String> p) throws JSONException {
        for (String field : sData.getProperty("unionlogin.required", "").trim().split("\\s*,\\s*")) {
            if (!field.isEmpty() && (p.get(field) == null || p.get(field).isEmpty())) {
                return reply(false, "missing field: " + field);
            }
        }
        return reply(true, "ok");
    }

    /** The data file's gamehall.file if named, else a small zip holding the request line. */
    private static byte[] gameHallApk(HttpExchange ex) throws IOException {
        String file = sData.getProperty("gamehall.file", "");
        if (!file.isEmpty()) {
            return Files.readAllBytes(new File(file).toPath());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("request.txt"));
            zip.write((ex.getRequestMethod() + " " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String identPage(String uname) {
        return "<h1>Hello, " + escape(uname) + "</h1>"
                + "<form onsubmit=\"return false\">"
                + "<p><label>Name <input id=\"name\" name=\"name\"></label></p>"
                + "<p><label>ID <input id=\"idNumber\" name=\"idNumber\" maxlength=\"18\"></label></p>"
                + "<button id=\"submit\" type=\"button\" onclick=\"window.gamehall.onEvent("
                + "'gamehall.realNameCheck', JSON.stringify({action:'success'}))\">Submit</button>"
                + "</form>";
    }

    /** Every JSON reply carries the sign DataRequester.isRequestSuccess looks for. */
    private static JSONObject reply(boolean success, String msg) throws JSONException {
        JSONObject reply = new JSONObject().put("source", "GameSDK").put("success", success);
        return msg == null ? reply : reply.put("msg", msg);
    }

    private static boolean flag(String key) {
        return Boolean.parseBoolean(sData.getProperty(key, "false").trim());
    }

    private static int number(String key) {
        return Integer.parseInt(sData.getProperty(key, "0").trim());
    }

    /** Query parameters, then body parameters (form-encoded, or a JSON object). */
    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> params = new HashMap<String, String>();
        addForm(params, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } else {
            addForm(params, body);
        }
        return params;
    }

    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
