// Stand-in for the report engine's servers (confme service, log store), as routes of the local server on 127.0.0.1.
package localserver;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the report engine's servers, on the local server: the confme service (POST /ali_t
 * gives log-store credentials, POST /ali_t_report takes an error report) and the log store
 * (POST /logstores/{name}/track stores logs, GET /logstores/{name}/logs gives them back).
 * It shares the cipher and signature of the native ReportEncrypt stand-in (stubs/native):
 * confme bodies are {"data": AES-256-GCM Base64}, and the query's "sign" must be the URL-safe
 * Base64 HMAC-SHA256 of path, et, device_id, imei, "", android_id, channel_name, version_name
 * and nonce_str, with et not past. The log store takes a batch only with credentials it issued,
 * unexpired, and a body signed with their secret.
 */
public final class ReportRoutes {
    private static final byte[] CIPHER_KEY = "report-engine-local-cipher-key-1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SIGN_KEY = "report-engine-local-signing-key1".getBytes(StandardCharsets.US_ASCII);
    /** How long issued credentials last, in seconds. */
    public static final long TOKEN_SECONDS = 3600;
    private static final Map<String, JSONObject> ISSUED = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> STORED = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private ReportRoutes() {
    }

    static void register() {
        LocalServer.route("/ali_t", request -> {
            JSONObject asked = confmeData(request);
            if (asked == null) {
                return LocalServer.Answer.json(401, "{\"code\":0,\"msg\":\"sign or data not valid\"}");
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject credentials = new JSONObject()
                    .put("access_key_id", "LTAI" + hex(8))
                    .put("access_key_secret", hex(15))
                    .put("token", hex(24))
                    .put("sls_type", asked.optString("sls_type"))
                    .put("current_time", now)
                    .put("token_expire_time", TOKEN_SECONDS);
            ISSUED.put(credentials.getString("access_key_id"), credentials);
            return LocalServer.Answer.json(200, new JSONObject().put("code", 1)
                    .put("data", encrypt(credentials.toString())).toString());
        });
        LocalServer.route("/ali_t_report", request -> {
            JSONObject report = confmeData(request);
            if (report == null) {
                return LocalServer.Answer.json(401, "{\"code\":0,\"msg\":\"sign or data not valid\"}");
            }
            return LocalServer.Answer.json(200, new JSONObject().put("code", 1)
                    .put("msg", "report " + report.optString("resultCode") + " taken").toString());
        });
        LocalServer.route("/logstores/", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 4) {
                return LocalServer.Answer.json(404, "{\"error\":\"no such log store path\"}");
            }
            List<JSONObject> store = STORED.computeIfAbsent(parts[2], name -> new ArrayList<>());
            if ("GET".equals(request.method) && "logs".equals(parts[3])) {
                synchronized (store) {
                    return LocalServer.Answer.json(200, new JSONArray(store).toString());
                }
            }
            String requestId = hex(12);
            LocalServer.Answer refused = logStoreRefusal(request);
            if (refused == null) {
                JSONArray logs = new JSONObject(request.body).getJSONArray("__logs__");
                synchronized (store) {
                    for (int i = 0; i < logs.length(); i++) {
                        store.add(logs.getJSONObject(i));
                    }
                }
                refused = LocalServer.Answer.json(200, "{\"stored\":" + logs.length() + "}");
            }
            refused.headers.put("x-log-requestid", requestId);
            return refused;
        });
    }

    /** The logs that a log store took so far, oldest first. */
    public static List<JSONObject> logs(String logstore) {
        List<JSONObject> store = STORED.computeIfAbsent(logstore, name -> new ArrayList<>());
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }

    /** The cipher of the native ReportEncrypt stand-in: Base64 of nonce, cipher text and tag. */
    public static String encrypt(String text) throws Exception {
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"), new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[12 + sealed.length];
        System.arraycopy(nonce, 0, out, 0, 12);
        System.arraycopy(sealed, 0, out, 12, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Reverses {@link #encrypt}; throws when the text was not made with the shared key. */
    public static String decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CIPHER_KEY, "AES"), new GCMParameterSpec(128, in, 0, 12));
        return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
    }

    /** Whether the request's "sign" is the shared signature of its query, and its et not past. */
    public static boolean signed(LocalServer.Request request) throws Exception {
        Map<String, String> q = request.query;
        String et = q.get("et");
        if (et == null || q.get("sign") == null || Long.parseLong(et) < System.currentTimeMillis() / 1000) {
            return false;
        }
        String channel = q.containsKey("channel_name") ? String.valueOf(q.get("channel_name")) : "";
        String joined = String.join("&", request.path, et, String.valueOf(q.get("device_id")),
                String.valueOf(q.get("imei")), "", String.valueOf(q.get("android_id")), channel,
                String.valueOf(q.get("version_name")), String.valueOf(q.get("nonce_str")));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
        String expected = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(mac.doFinal(joined.getBytes(StandardCharsets.UTF_8)));
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), q.get("sign").getBytes(StandardCharsets.US_ASCII));
    }

    /** The decrypted "data" of a signed confme request, or null. */
    private static JSONObject confmeData(LocalServer.Request request) {
        try {
            return signed(request) ? new JSONObject(decrypt(new JSONObject(request.body).getString("data"))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the log batch is well-formed and signed with live issued credentials, else the refusal. */
    private static LocalServer.Answer logStoreRefusal(LocalServer.Request request) throws Exception {
        String authorization = String.valueOf(request.header("Authorization"));
        if (!"POST".equals(request.method) || request.header("x-log-project") == null
                || !authorization.startsWith("LOG ") || !authorization.contains(":")) {
            return LocalServer.Answer.json(400, "{\"error\":\"not a signed POST of a project's logs\"}");
        }
        if (!new JSONObject(request.body).has("__logs__")) {
            return LocalServer.Answer.json(400, "{\"error\":\"no __logs__\"}");
        }
        String keyId = authorization.substring(4, authorization.lastIndexOf(':'));
        JSONObject issued = ISSUED.get(keyId);
        if (issued == null || !issued.getString("token").equals(request.header("x-acs-security-token"))
                || issued.getLong("current_time") + issued.getLong("token_expire_time") < System.currentTimeMillis() / 1000) {
            return LocalServer.Answer.json(401, "{\"error\":\"Unauthorized: unknown or expired credentials\"}");
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(issued.getString("access_key_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.encodeToString(mac.doFinal(request.body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        if (!expected.equals(authorization.substring(authorization.lastIndexOf(':') + 1))) {
            return LocalServer.Answer.json(401, "{\"error\":\"Unauthorized: signature does not match\"}");
        }
        return null;
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder out = new StringBuilder();
        for (byte b : random) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
