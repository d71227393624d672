package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain stand-in for the channel's API server (the sign-in and billing service's server that the
 * channel SDK's protocols post to). Listens at the address of ccpay.api.url in
 * src/main/assets/ccpay_api.properties (127.0.0.1). A request is
 * POST ?action=a[,b...]&sign=s with the form field data = {a: {params}, b: {params}}; the sign
 * must be what ProtocolBase / ProtocolCompositeBase compute from those params. The answer is
 * {a: {"isSuccess": true, "results": ...} or {"isSuccess": false, "msg": ...}, ...}, computed
 * from the request. Every request is kept in REQUESTS as {"action", "data"}.
 * Alone: java -cp target/classes:<android-all jar> server.ChannelApiServer
 */
public class ChannelApiServer {

    public static final String SETTING = "src/main/assets/ccpay_api.properties";

    /**
     * Each request received, as {"action": the URL's action, "data": the posted data}.
     */
    public static final List<JSONObject> REQUESTS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static HttpServer server;
    private static final AtomicInteger orderCount = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("ChannelApiServer listening at " + apiUrl());
    }

    /**
     * Starts the server once; a port already bound (by an earlier start in this JVM) counts as
     * running.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        URI uri = new URI(apiUrl());
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            s.createContext(uri.getPath(), ChannelApiServer::handle);
            s.start();
            server = s;
        } catch (BindException alreadyRunning) {
            // another class loader of this JVM serves it
        }
    }

    private static String apiUrl() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(SETTING)) {
            properties.load(in);
        }
        return properties.getProperty("ccpay.api.url").trim();
    }

    private static void handle(HttpExchange exchange) {
        try {
            String action = "", sign = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("action")) action = URLDecoder.decode(kv[1], "UTF-8");
                if (kv.length == 2 && kv[0].equals("sign")) sign = URLDecoder.decode(kv[1], "UTF-8");
            }
            JSONObject data = new JSONObject();
            for (String pair : readBody(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("data")) data = new JSONObject(URLDecoder.decode(kv[1], "UTF-8"));
            }
            REQUESTS.add(new JSONObject().put("action", action).put("data", data));

            String[] actions = action.split(",");
            StringBuilder tokens = new StringBuilder();
            for (String name : actions) {
                if (tokens.length() > 0) tokens.append("&");
                tokens.append(token(data.optJSONObject(name)));
            }
            // One protocol signs with its token, several with the MD5 of their tokens joined by "&".
            boolean signed = actions.length == 1 ? sign.equals(tokens.toString()) : sign.equals(md5(tokens.toString()));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");

            JSONObject answer = new JSONObject();
            for (String name : actions) {
                JSONObject params = data.optJSONObject(name);
                JSONObject entry;
                if (!signed || params == null) {
                    entry = fail("sign error");
                } else {
                    entry = answer(name, params, exchange.getRequestHeaders().getFirst("package"), base);
                }
                answer.put(name, entry);
            }
            send(exchange, 200, answer.toString());
        } catch (Exception e) {
            try {
                send(exchange, 500, String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static JSONObject answer(String action, JSONObject p, String pkg, String base) throws Exception {
        switch (action) {
            case "v3.ccsdk.syncLogin": {
                String partnerUserId = p.optString("partnerUserId");
                if (partnerUserId.isEmpty() || p.optString("partnerUserToken").isEmpty()) {
                    return fail("partnerUserId and partnerUserToken are required");
                }
                String userId = md5(p.optString("partnerCode") + ":" + partnerUserId).substring(0, 16);
                return ok(new JSONObject()
                        .put("user_id", userId)
                        .put("authorization_token", md5(userId + p.optString("partnerUserToken") + System.nanoTime()))
                        .put("username", p.optString("partnerCode") + "_" + partnerUserId)
                        .put("display_name", partnerUserId)
                        .put("phone", "")
                        .put("partnerUserId", partnerUserId));
            }
            case "v3.ccsdk.createBuyOrder": {
                double amount;
                try {
                    amount = Double.parseDouble(p.optString("customAmount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (p.optString("productId").isEmpty() || amount <= 0) {
                    return fail("productId and a positive customAmount are required");
                }
                String orderId = "CC" + System.currentTimeMillis() + orderCount.incrementAndGet();
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                String orderAmount = String.format(java.util.Locale.US, "%.2f", amount);
                JSONObject order = new JSONObject()
                        .put("packageTitle", p.optString("packageId"))
                        .put("productId", p.optString("productId"))
                        .put("productTitle", p.optString("productName", p.optString("productId")))
                        .put("orderAmount", orderAmount)
                        .put("transactionNo", p.optString("cpTransactionNo"))
                        .put("extension", p.optString("partnerExt"))
                        .put("partnerUserId", p.optString("partnerUserId"))
                        .put("payResultNotifyUrl", base + "/ccpay/notify/" + orderId)
                        .put("orderID", orderId)
                        .put("ts", ts)
                        .put("signature", md5(orderId + "&" + orderAmount + "&" + ts));
                return ok(new JSONObject().put("orderInfo", order));
            }
            case "v3.config.nginxCacheLoad":
                return ok(new JSONObject()
                        .put("H5_BASE", base + "/ccpay/h5/purchase/#")
                        .put("USER_ANTI_ADDICT_SYSTEM", base + "/ccpay/h5/prevent-fatigue.html")
                        .put("USER_PARENT_2_SUPERVISE", base + "/ccpay/h5/family-controls.html")
                        .put("CONTACT_US_URL", base + "/ccpay/h5/contact.html")
                        .put("USER_PRIVACY_URL", base + "/ccpay/h5/privacy.html"));
            case "v3.commonservice.getSdkLogOutAdv":
                if (pkg == null || pkg.isEmpty()) {
                    return fail("no package header");
                }
                return ok(new JSONObject()
                        .put("title", pkg)
                        .put("imageUrl", base + "/ccpay/adv/" + pkg + ".png")
                        .put("linkUrl", base + "/ccpay/adv/" + pkg));
            case "reportLog.developGame.uploadUserPlayLog":
                return ok(new JSONObject()
                        .put("play_time", p.optLong("play_time"))
                        .put("crash_flag", p.optInt("crash_flag")));
            default:
                return fail("unknown action " + action);
        }
    }

    private static JSONObject ok(JSONObject results) throws Exception {
        return new JSONObject().put("isSuccess", true).put("results", results);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("isSuccess", false).put("msg", msg);
    }

    /**
     * The sign rule of ProtocolBase: MD5 of "key=value" pairs in key order joined with "&".
     */
    private static String token(JSONObject params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<String>(toList(params.keys()))) {
            if (sb.length() > 0) sb.append("&");
            sb.append(key).append("=").append(params.opt(key));
        }
        return md5(sb.toString());
    }

    private static List<String> toList(java.util.Iterator<String> keys) {
        List<String> list = new ArrayList<String>();
        while (keys.hasNext()) list.add(keys.next());
        return list;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) bos.write(buffer, 0, count);
        }
        return bos.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
