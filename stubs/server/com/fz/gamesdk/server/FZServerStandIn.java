/*
 * Stand-in for the FZ SDK server, which can't be had here: a loopback HTTP server (JDK HttpServer)
 * that answers the SDK's requests from what each one carries. A good answer is
 * {"err":"0","msg":"","data":...}, its data XXTEA-encrypted and Base64-encoded with the request's
 * randKey header; a request without a field it needs, or with a token it did not issue, gets
 * {"err":"1","msg":...}. Every request is kept in requests as "path body".
 */
package com.fz.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FZServerStandIn {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Share of users, by the last two digits of their id, that report play time. */
    public volatile int onlineUpPercent = 100;
    public volatile int latestVersionCode = 2;
    public volatile String latestVersionName = "1.1.0";

    private final HttpServer server;
    private final Map<String, String> userIds = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int nextUserId = 10001;
    private int nextOrder = 1;

    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private FZServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static FZServerStandIn start() throws IOException {
        return new FZServerStandIn();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The body of the last request to path, or null. */
    public String lastBody(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith(path + " ")) {
                    return requests.get(i).substring(path.length() + 1);
                }
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(path + " " + body);
        String key = exchange.getRequestHeaders().getFirst("randKey");
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            String data = answer(path, request).toString();
            reply.put("err", "0");
            reply.put("msg", "");
            reply.put("data", key == null ? data : org.xxtea.XXTEA.encryptToBase64String(data, key));
        } catch (Refusal e) {
            put(reply, "err", "1");
            put(reply, "msg", e.getMessage());
        } catch (Exception e) {
            put(reply, "err", "1");
            put(reply, "msg", "server error: " + e);
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/sdk/channel/login": {
                String otherUserId = need(request, "otherUserId");
                need(request, "gameId");
                need(request, "channelCode");
                need(request, "otherToken");
                String userId = userIds.get(otherUserId);
                if (userId == null) {
                    userId = String.valueOf(nextUserId++);
                    userIds.put(otherUserId, userId);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, userId);
                data.put("userId", userId);
                data.put("token", token);
                data.put("online_up_percent", String.valueOf(onlineUpPercent));
                break;
            }
            case "/sdk/channel/createorder": {
                String userId = user(request);
                String gameOrderId = need(request, "gameOrderId");
                String money = need(request, "money");
                String pName = need(request, "pName");
                String orderId = "FZ" + (100000 + nextOrder++);
                String fen = String.valueOf(Math.round(Double.parseDouble(money) * 100));
                JSONObject orderData = new JSONObject();
                orderData.put("orderId", orderId);
                orderData.put("gameOrderId", gameOrderId);
                orderData.put("money", money);
                orderData.put("extInfo", request.optString("extInfo"));
                JSONObject orderInfo = new JSONObject();
                orderInfo.put("orderid", orderId);
                orderInfo.put("prodName", pName);
                orderInfo.put("money", fen);
                orderInfo.put("notifyUrl", url() + "/sdk/channel/notify");
                orderInfo.put("order_sign", md5(orderId + userId + fen));
                data.put("order_data", orderData);
                data.put("order_info", orderInfo);
                break;
            }
            case "/sdk/channel/setarea":
                user(request);
                need(request, "roleId");
                break;
            case "/sdk/channel/online":
                user(request);
                need(request, "onlineTime");
                need(request, "timeSlot");
                break;
            case "/sdk/basic/gversion": {
                need(request, "gameId");
                int versionCode = Integer.parseInt(need(request, "versionCode"));
                data.put("update_need", versionCode < latestVersionCode ? "1" : "0");
                data.put("version_last", latestVersionName);
                data.put("version_des", "版本 " + latestVersionName);
                data.put("download_url", url() + "/download/" + latestVersionCode + ".apk");
                break;
            }
            case "/sdk/basic/logerror":
                need(request, "error");
                break;
            default:
                throw new Refusal("unknown path " + path);
        }
        return data;
    }

    private String user(JSONObject request) throws Refusal {
        String userId = tokens.get(request.optString("token"));
        if (userId == null) {
            throw new Refusal("token invalid");
        }
        return userId;
    }

    private static String need(JSONObject request, String field) throws Refusal {
        String value = request.optString(field, "");
        if (value.length() == 0) {
            throw new Refusal(field + " missing");
        }
        return value;
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The whole stream as UTF-8 text. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        return bytes.toString("UTF-8");
    }
}
