/*
 * Stand-in for the SDK's servers (passport, pay, log point and plugin download), which can't be
 * had here. It runs on 127.0.0.1 on a free port; point the code at it with the system property
 * nox.server (ApiRequestTask.SERVER_PROPERTY) set to url(). Accounts, tokens, codes, log entries
 * and the current plugin are kept in memory. Parameters come from the query or a form body.
 * Answers are JSON: {"code":N,"data":{...}}.
 */
package com.telvovex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class NoxServerStub {
    public static final int OK = 0, BAD_REQUEST_TOKEN = 100203, NO_USER = 100301, WRONG_CODE = 100303,
            BAD_ACCESS_TOKEN = 100401, TAKEN = 100402, CODE_TOO_SOON = 100904, ALREADY_BOUND = 100905,
            WRONG_PASSWORD = 100906;
    private static final long CODE_INTERVAL_MS = 60000;

    private static class Account {
        String uid, userName, password, telephone;
    }

    private final HttpServer server;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<>();
    private final List<String> requestTokens = new ArrayList<>();
    private final Map<String, Account> users = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final List<String> logEntries = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private byte[] plugin;
    private int nextUid = 10000;

    public NoxServerStub() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An app whose id and key authorize accepts. */
    public synchronized void registerApp(String appId, String appKey) {
        apps.put(appId, appKey);
    }

    /** The code last sent to a phone (the stand-in sends no SMS). */
    public synchronized String getValidateCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<String> getLogEntries() {
        return new ArrayList<>(logEntries);
    }

    /** Each request heard: "METHOD uri body". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The plugin file that the loader check offers. */
    public synchronized void setPlugin(byte[] plugin) {
        this.plugin = plugin;
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(parseQuery(body));
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            if (path.equals("/sdk/loader/file")) {
                send(ex, plugin == null ? new byte[0] : plugin, plugin == null ? 404 : 200);
                return;
            }
            JSONObject data = new JSONObject();
            int code = route(path, q, body, data);
            send(ex, new JSONObject().put("code", code).put("data", data).toString().getBytes("UTF-8"), 200);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, new byte[0], 500);
            } catch (Exception ignored) {
            }
        }
    }

    private int route(String path, Map<String, String> q, String body, JSONObject data) throws Exception {
        switch (path) {
            case "/sso/o2/authorize": {
                String key = apps.get(q.get("client_id"));
                if (key == null || !key.equals(q.get("client_secret"))) return BAD_REQUEST_TOKEN;
                String token = UUID.randomUUID().toString();
                requestTokens.add(token);
                data.put("requestToken", token)
                        .put("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
                return OK;
            }
            case "/ws/log/point":
                logEntries.add(body);
                return OK;
            case "/sdk/loader":
                if (plugin != null) data.put("version", md5(plugin));
                return plugin == null ? NO_USER : OK;
            case "/ws/account/userInfo": {
                Account a = byToken(q.get("access_token"));
                if (a == null || !a.uid.equals(q.get("uid"))) return BAD_ACCESS_TOKEN;
                putUser(data, a);
                return OK;
            }
            case "/ws/account/login/init": {
                JSONObject user = new JSONObject(body).optJSONObject("user");
                if (user == null || byToken(user.optString("accessToken")) == null) return BAD_ACCESS_TOKEN;
                data.put("uid", user.optString("uid"));
                return OK;
            }
            case "/ws/channel/token":
                if (body.isEmpty() && q.isEmpty()) return BAD_REQUEST_TOKEN;
                data.put("channelToken", md5((q + body).getBytes("UTF-8")));
                return OK;
            default:
        }
        if (!requestTokens.contains(q.get("request_token"))) return BAD_REQUEST_TOKEN;
        switch (path) {
            case "/sso/o2/experience": {
                Account a = create("guest" + nextUid, Long.toString(random.nextLong() & Long.MAX_VALUE, 36), null);
                putUser(data, a).put("password", a.password);
                return OK;
            }
            case "/sso/o2/accesstoken_v2": {
                Account a = users.get(q.get("username"));
                if (a == null) return NO_USER;
                if (!a.password.equals(decrypt(q.get("password")))) return WRONG_PASSWORD;
                putUser(data, a).put("accessToken", issueToken(a));
                return OK;
            }
            case "/sso/o2/accesstoken_super_sdk": {
                Account a = byUid(q.get("sub_uuid"));
                if (a == null) return NO_USER;
                putUser(data, a).put("accessToken", issueToken(a));
                return OK;
            }
            case "/sso/o2/register":
                return register(q.get("method"), q, data);
            default:
                return BAD_REQUEST_TOKEN;
        }
    }

    private int register(String method, Map<String, String> q, JSONObject data) throws Exception {
        String name = q.get("username");
        switch (String.valueOf(method)) {
            case "validate_id":
                return users.containsKey(name) ? TAKEN : OK;
            case "send_validatecode": {
                Long last = codeTimes.get(name);
                if (codes.containsKey(name) && System.currentTimeMillis() - last < CODE_INTERVAL_MS) return CODE_TOO_SOON;
                codes.put(name, String.format("%06d", random.nextInt(1000000)));
                codeTimes.put(name, System.currentTimeMillis());
                return OK;
            }
            case "register_user": {
                if (!takeCode(name, q.get("validatecode"))) return WRONG_CODE;
                if (users.containsKey(name) || byPhone(name) != null) return TAKEN;
                Account a = create(name, q.get("password"), name);
                putUser(data, a).put("accessToken", issueToken(a));
                return OK;
            }
            case "register_username": {
                if (name == null || users.containsKey(name)) return TAKEN;
                Account a = create(name, q.get("password"), null);
                putUser(data, a).put("accessToken", issueToken(a));
                return OK;
            }
            case "change_passwd": {
                Account a = byPhone(name);
                if (a == null) return NO_USER;
                if (!takeCode(name, q.get("validatecode"))) return WRONG_CODE;
                a.password = q.get("password");
                return OK;
            }
            case "modify_passwd": {
                Account a = byToken(q.get("access_token"));
                if (a == null || !a.uid.equals(q.get("uid"))) return BAD_ACCESS_TOKEN;
                if (!a.password.equals(q.get("oldPasswd"))) return WRONG_PASSWORD;
                a.password = q.get("newPasswd");
                return OK;
            }
            case "bind_mobile": {
                Account a = byToken(q.get("access_token"));
                if (a == null || !a.uid.equals(q.get("uid"))) return BAD_ACCESS_TOKEN;
                String phone = q.get("phone");
                if (a.telephone != null) return ALREADY_BOUND;
                if (byPhone(phone) != null) return TAKEN;
                if (!takeCode(phone, q.get("validatecode"))) return WRONG_CODE;
                a.telephone = phone;
                putUser(data, a);
                return OK;
            }
            default:
                return BAD_REQUEST_TOKEN;
        }
    }

    private Account create(String name, String password, String phone) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = name;
        a.password = password;
        a.telephone = phone;
        users.put(name, a);
        return a;
    }

    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private String issueToken(Account a) {
        String token = UUID.randomUUID().toString();
        accessTokens.put(token, a.uid);
        return token;
    }

    private Account byToken(String token) {
        return token == null ? null : byUid(accessTokens.get(token));
    }

    private Account byUid(String uid) {
        for (Account a : users.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : users.values()) if (phone != null && phone.equals(a.telephone)) return a;
        return null;
    }

    private static JSONObject putUser(JSONObject data, Account a) throws Exception {
        return data.put("uid", a.uid).put("userName", a.userName).putOpt("telephone", a.telephone);
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] bytes, int status) throws Exception {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
