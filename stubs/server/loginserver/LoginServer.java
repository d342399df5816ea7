/*
 * Stand-in for the login server (a sign-in service, not rebuilt): a small HTTP server on
 * localhost that answers the app's requests from its in-memory state. Run: java stubs/server/loginserver/LoginServer.java
 * Accounts are kept by phone; passwords and phones come RSA-encrypted with the app's public key.
 * SMS codes are printed to the log, as there is no phone here.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;

public class LoginServer {
    public static final int PORT = 18080;
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgCISeZLLSN93pXltb9W8nQMPVcsRngU8Ydm+QrlAmuwmV0drvUSLvkHAgCj2YBqH2cle4ts5SGAWzJitzU4O0AjDvuiBWS8oZ/mQQeOfsTUnL2ThnND6uF9VmQChm4lNnLU/ddiV1taq4rReVW/B+qfFgAEzo49InFrqiELYUv0w7F0y5QLQyQSGBVIjEMKR3kcTbxX+SDDmWRnDpdntU8K8bPfHSTLvKRToStJoBrA8SXZ83liJaatsGJcet5SdlyXLn4m/I+ZqjvxnZRvSXf8irUIOyfNU6hovTIuvvEtV7zsWTe3EI2sppjektdj0O5ObXO4uSQ470YhTrFgK07w2RWn58YZBZa17pdhwBODNUk3rX14tlMXYauCXPC2arrawtinJEMQGTQUycpQT72mYAexaY+nQO0Rtn3aUsZVqSvC/2OTQa5haIZisj5kVxfGVWKWYm7tyjA0S+XigAOVeemfcA07e5lLyFZTZAl9mg0WfUni4glaE1tIr6EJ5mzRFXnbMBqRrJqOWN1v3SoONwFzKjXrrVT9NpveA5Lv2KdrxqhAD/iRSBLjYbKqIgBcOZybRHMBtUEvIpz0IlEXBfPNJd1F4Ek5FsMyPT8eTtsFs++BZxYRcjFdioYx+wdDqvut9KpRfG+nxM9vQ57mlfZzJviMI3mUuvlyJmU9Q27oBV6C7vsYAYwiMgayidcw8DmGG4Q4RuKDlxvqNV/nrkBBxGWjxiclWlQ92VkCaRbCsswf7lDio9HaJMliOaqyyWaJ9wCMFIZvhlcGe6p1vWBuCDytG73+Oa==";
    private static final int PWD_ERROR_VALID_COUNT = 3;
    private static final String CALLBACK = "https://m.login.example/uc.login?"; // the app's login callback
    public static final Map<String, String[]> accounts = new ConcurrentHashMap<>(); // phone -> uid, password
    public static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    public static final Map<String, String> sessions = new ConcurrentHashMap<>(); // sid -> user
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // phone or uid -> code
    public static final Map<String, String> resetSigns = new ConcurrentHashMap<>();
    public static final Set<String> verifying = ConcurrentHashMap.newKeySet(); // phones whose login asks for an SMS check
    public static final Map<String, String> codes = new ConcurrentHashMap<>(); // code or access token -> user
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", LoginServer::handle);
        server.start();
        System.out.println("login server on http://localhost:" + PORT + "/");
    }

    private static String id(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String session(String user) {
        String sid = id("s");
        sessions.put(sid, user);
        return sid;
    }

    private static String json(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            String v = kv[i + 1];
            b.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":")
                    .append(v.startsWith("{") || v.startsWith("[") || v.equals("true") || v.equals("false") ? v : '"' + v + '"');
        }
        return b.append('}').toString();
    }

    private static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), "UTF-8");
        } catch (Exception e) {
            // Any decryption failure gives an empty string, so a bad ciphertext then matches only
            // an account whose stored password is empty.
            return "";
        }
    }

    private static boolean captchaOk(Map<String, String> p) {
        String code = p.get("vcodeId") == null ? null : captchas.get(p.get("vcodeId"));
        return code != null && code.equalsIgnoreCase(p.getOrDefault("vcode", ""));
    }

    private static boolean smsOk(String key, String code) {
        return code != null && code.equals(smsCodes.get(key));
    }

    private static String sendSms(String key) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key, code);
        System.out.println("SMS to " + key + ": " + code);
        return json("returnId", "00", "message", "ok");
    }

    private static String ok(String sid) {
        return json("errorCode", "0000", "errorMsg", "", "sid", sid);
    }

    private static String error(String code, String msg) {
        return json("errorCode", code, "errorMsg", msg);
    }

    /** A page that sends the browser on to url. */
    private static String page(String url) {
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body><a href=\""
                + url + "\">" + url + "</a></body></html>";
    }

    static String answer(String path, Map<String, String> p) {
        String phone = p.get("phone");
        switch (path) {
            case "deviceLogin":
                return p.get("deviceId") == null ? error("0001", "no device") : ok(session("device:" + p.get("deviceId")));
            case "requestServerInfo":
                String user = sessions.get(p.getOrDefault("sid", ""));
                // The ssoKey is a new random id on each call and is not tied to the session that
                // asked for it.
                return user == null ? json("code", "1001") : json("code", "0000", "configs", json("ssoKey", id("k")));
            case "guestLogin":
                return answer("requestServerInfo", Map.of("sid", session(id("guest:"))));
            case "wxLogin":
                return p.get("code") == null || p.get("appId") == null ? error("40029", "微信授权失败")
                        : ok(session("wx:" + p.get("code")));
            case "channelLogin":
                return page(CALLBACK + "sid=" + session(p.getOrDefault("channel", "") + ":" + id("u")));
            case "verify":
                // The verify page checks nothing in this stub: it always sends the browser to
                // CALLBACK with errorCode 30032.
                return page(CALLBACK + "errorCode=30032");
            case "logout":
                // Logout in this stub ignores every parameter and always answers success, and the
                // sid stays in sessions, where it keeps working.
                return json("errorCode", "0000");
            case "requestChannels":
                // The channel list in this stub is fixed: qq and weibo, both pointing at the local
                // /icon image.
                return json("errorCode", "0000", "channels", "[" + json("channel", "qq", "name", "QQ", "path", "http://localhost:" + PORT + "/icon")
                        + "," + json("channel", "weibo", "name", "微博", "path", "http://localhost:" + PORT + "/icon") + "]");
            case "requestVcode":
                String vcodeId = id("v");
                captchas.put(vcodeId, String.format("%04d", random.nextInt(10000)));
                return json("vcodeId", vcodeId, "vcodeImage", Base64.getEncoder().encodeToString(Captcha.png(captchas.get(vcodeId))));
            case "verifyVcode":
                return json("errorCode", "0000", "valid", String.valueOf(captchaOk(p)));
            case "login":
                String[] account = accounts.get(p.getOrDefault("account", ""));
                int failed = failures.getOrDefault(p.getOrDefault("account", ""), 0);
                if (failed >= PWD_ERROR_VALID_COUNT && !captchaOk(p)) return error("0052", "验证码错误");
                if (account == null || !account[1].equals(decrypt(p.getOrDefault("password", "")))) {
                    failures.put(p.getOrDefault("account", ""), failed + 1);
                    return json("errorCode", "0002", "errorMsg", "账号或密码错误", "loginErrorCount", String.valueOf(failed + 1),
                            "pwdErrorValidCount", String.valueOf(PWD_ERROR_VALID_COUNT));
                }
                failures.remove(p.get("account"));
                // Only phones in verifying get the SMS-check branch, and nothing in this file adds
                // to that set, so a correct password otherwise signs in at once.
                if (!verifying.contains(p.get("account"))) return ok(session(account[0]));
                String code = id("c");
                codes.put(code, account[0]);
                return json("errorCode", "30030", "errorMsg", "", "sid", "", "url", "http://localhost:" + PORT + "/verify", "code", code);
            case "getAccessToken":
                String coded = codes.remove(p.getOrDefault("code", ""));
                if (coded == null) return error("30031", "授权码无效");
                String token = id("t");
                codes.put(token, coded);
                return json("errorCode", "0000", "access_token", token);
            case "getSidByAccessToken":
                String holder = codes.get(p.getOrDefault("access_token", ""));
                return holder == null ? error("30031", "授权码无效") : json("errorCode", "0000", "result", json("session_id", session(holder)));
            case "requestOtp":
                return !captchaOk(p) ? json("returnId", "0052", "message", "验证码错误")
                        : phone == null || !phone.matches("\\d{11}") ? json("returnId", "0001", "message", "手机号错误") : sendSms(phone);
            case "sendOtp":
                return !captchaOk(p) ? json("returnId", "0052", "message", "验证码错误") : sendSms(p.getOrDefault("uid", ""));
            case "checkAccountExists":
                return json("errorCode", "0000", "exist", String.valueOf(accounts.containsKey(decrypt(phone == null ? "" : phone))));
            case "checkLogin":
                return accounts.containsKey(phone == null ? "" : phone) ? error("0000", "已注册") : error("0049", "未注册");
            case "register":
            case "upgrade":
                if (phone == null || accounts.containsKey(phone)) return error("0088", "该手机号已注册");
                if (!smsOk(phone, p.get("smsCode"))) return error("0065", "短信验证码错误");
                String uid = id("u");
                accounts.put(phone, new String[]{uid, p.get("password") == null ? "" : decrypt(p.get("password"))});
                return ok(session(uid));
            case "otpLogin":
                if (!smsOk(phone == null ? "" : phone, p.get("smsCode"))) return error("0065", "短信验证码错误");
                return accounts.containsKey(phone) ? ok(session(accounts.get(phone)[0])) : error("0003", "账号不存在");
            case "checkAccount":
                String[] found = accounts.get(p.getOrDefault("account", ""));
                if (found == null) return error("0003", "账号不存在");
                String mobile = p.get("account");
                return json("errorCode", "0000", "resetType", "mobile", "mobileNoStr", mobile.substring(0, 3) + "****" + mobile.substring(7),
                        "user", json("uid", found[0], "mobileNo", mobile));
            case "verifyOtp":
                return smsOk(p.getOrDefault("uid", ""), p.get("smsCode")) ? json("returnId", "00", "message", "ok")
                        : json("returnId", "0065", "message", "短信验证码错误");
            case "getResetSign":
                if (!smsCodes.containsKey(p.getOrDefault("uid", ""))) return error("0004", "请先验证手机");
                String sign = id("g");
                resetSigns.put(p.get("uid"), sign);
                return json("errorCode", "0000", "uid", p.get("uid"), "sign", sign);
            case "resetPassword":
                if (resetSigns.remove(p.getOrDefault("uid", "")) == null) return error("0004", "请先验证手机");
                for (String[] a : accounts.values()) {
                    if (a[0].equals(p.get("uid"))) a[1] = decrypt(p.getOrDefault("password", ""));
                }
                return json("errorCode", "0000");
            default:
                return null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.equals("icon") || path.equals("game.apk")) {
            // The icon and game.apk paths are not real files here: both return a PNG that Captcha
            // draws from the path text.
            reply = Captcha.png(path);
            type = "application/octet-stream";
        } else if (path.startsWith("hall/")) {
            // Any hall/ page is a placeholder that shows only its own path.
            reply = ("<html><body>" + path + "</body></html>").getBytes("UTF-8");
            type = "text/html";
        } else {
            String answer = answer(path, params);
            reply = (answer == null ? "{}" : answer).getBytes("UTF-8");
            status = answer == null ? 404 : 200;
            if (answer != null && answer.startsWith("<html>")) type = "text/html";
        }
        String text = new String(reply, "UTF-8");
        System.out.println(path + " " + params.keySet() + " -> " + text.substring(0, Math.min(120, text.length())));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Draws a code in a 3x5 pixel font, scaled up, as a PNG. */
    static class Captcha {
        private static final int[] DIGITS = {075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

        static byte[] png(String text) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16 * Math.max(1, text.length()), 24,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(java.awt.Color.BLACK);
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                int glyph = Character.isDigit(c) ? DIGITS[c - '0'] : 077777;
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 3; col++) {
                        if ((glyph >> (3 * (4 - row) + (2 - col)) & 1) == 1) g.fillRect(i * 16 + 2 + col * 4, 2 + row * 4, 4, 4);
                    }
                }
            }
            try {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
