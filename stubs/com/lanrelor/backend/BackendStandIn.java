/*
 * Stand-in for the SDK's backend server (outside code, not part of the app). Plain Java: the JDK's
 * HttpServer on 127.0.0.1, protobuf's CodedInputStream to read the RequestMsg envelope, Gson for JSON,
 * so it runs outside Android too. Orders always stay unpaid unless a test sets orderQueryAnswer.
 * Run: java com.lanrelor.backend.BackendStandIn [port]   (default 18620)
 */
package com.lanrelor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStandIn {
    // Must match "signKey" in src/main/assets/reunion_sdk_config.json
    private static final String DEFAULT_SIGN_KEY = "bydrqpb-sign-key";
    private static final Map<Integer, BackendStandIn> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final List<String> authorLogs = Collections.synchronizedList(new ArrayList<>());
    // null = the default unpaid answer; a test may set a full JSON answer (e.g. orderStatus 1)
    public volatile String orderQueryAnswer;
    public volatile String signKey = DEFAULT_SIGN_KEY;

    private final HttpServer server;
    private final int port;
    private final AtomicInteger counter = new AtomicInteger();

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        server.createContext("/api/request", ex -> {
            String answer;
            try {
                answer = handleRequest(ex.getRequestBody().readAllBytes());
            } catch (RuntimeException | IOException e) {
                answer = "{\"ret\":1003,\"msg\":\"bad request: " + e.getClass().getSimpleName() + "\"}";
            }
            reply(ex, "application/json", answer);
        });
        server.createContext("/jdauthor/config", ex -> {
            ex.getRequestBody().readAllBytes();
            reply(ex, "application/json", "{\"code\":\"0\",\"desc\":\"ok\",\"success\":true,\"data\":{\"needLog\":true,\"logLevel\":0}}");
        });
        server.createContext("/jdauthor/log", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            authorLogs.add(body);
            System.out.println("[backend] author log " + body);
            reply(ex, "application/json", "{\"code\":\"0\",\"success\":true}");
        });
        // 页面 (隐私协议、个人中心、微信 H5 支付页) 供 WebView 打开
        server.createContext("/page/", ex -> reply(ex, "text/html", page(ex)));
        server.createContext("/h5pay/", ex -> reply(ex, "text/html", page(ex)));
    }

    /** Binds 127.0.0.1:port; returns the server already running on that port in this JVM if any. */
    public static synchronized BackendStandIn start(int port) {
        BackendStandIn running = RUNNING.get(port);
        if (running != null) return running;
        try {
            BackendStandIn backend = new BackendStandIn(port);
            backend.server.start();
            RUNNING.put(backend.port, backend);
            System.out.println("[backend] listening on http://127.0.0.1:" + backend.port);
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot bind 127.0.0.1:" + port, e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18620);
    }

    private String handleRequest(byte[] body) throws IOException {
        // 按字段号读出信封: 1 msgType .. 17 sandboxFlag (见 ProtoRequest)
        Map<Integer, Object> f = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(body);
        int tag;
        while ((tag = in.readTag()) != 0) {
            int wireType = WireFormat.getTagWireType(tag);
            if (wireType == WireFormat.WIRETYPE_VARINT) {
                f.put(WireFormat.getTagFieldNumber(tag), in.readInt64());
            } else if (wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                f.put(WireFormat.getTagFieldNumber(tag), in.readBytes().toStringUtf8());
            } else {
                in.skipField(tag);
            }
        }
        int msgType = (int) num(f, 1);
        JsonObject funcMsg = f.get(14) == null ? new JsonObject() : JsonParser.parseString((String) f.get(14)).getAsJsonObject();

        // 与 SignUtil 相同: 按 key 排序, 空值不参与; proto 中 openId/openToken 的 "" 即为空
        Map<String, String> params = new TreeMap<>();
        params.put("msgType", String.valueOf(msgType));
        putStr(params, "appId", f.get(2));
        params.put("channelId", String.valueOf((int) num(f, 3)));
        params.put("secondaryChannelId", f.get(4) == null ? "0" : String.valueOf(Integer.parseInt((String) f.get(4))));
        if (!"".equals(f.get(5))) putStr(params, "openId", f.get(5));
        if (!"".equals(f.get(6))) putStr(params, "openToken", f.get(6));
        putStr(params, "appVersion", f.get(7));
        putStr(params, "reunionSdkVersion", f.get(8));
        putStr(params, "channelSdkVersion", f.get(9));
        params.put("timestamp", String.valueOf(num(f, 10)));
        putStr(params, "pckName", f.get(16));
        putStr(params, "pckSignature", f.get(11));
        for (Map.Entry<String, JsonElement> e : funcMsg.entrySet()) {
            if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(signKey);
        if (!md5(text.toString()).equalsIgnoreCase(String.valueOf(f.get(12)))) {
            return "{\"ret\":1001,\"msg\":\"sign error\"}";
        }

        Map<String, Object> data = new LinkedHashMap<>();
        switch (msgType) {
            case 101: // 登录
                data.put("openId", "u" + (100000 + counter.incrementAndGet()));
                data.put("openToken", UUID.randomUUID().toString().replace("-", ""));
                data.put("authCode", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                data.put("adultFlag", 1);
                data.put("paidOrders", new ArrayList<String>());
                break;
            case 201: // 下单
                String orderNo = "P" + counter.incrementAndGet();
                int payCode = funcMsg.has("payCode") ? funcMsg.get("payCode").getAsInt() : 0;
                data.put("platformOrderNo", orderNo);
                data.put("appOrderNo", str(funcMsg, "appOrderNo"));
                data.put("infullType", payCode);
                data.put("amount", funcMsg.has("amount") ? funcMsg.get("amount").getAsInt() : 0);
                data.put("infullData", infullData(payCode, orderNo));
                break;
            case 292: // 订单查询: 不付款, 订单一直未支付
                String answer = orderQueryAnswer;
                if (answer != null) return answer;
                data.put("appOrderNo", str(funcMsg, "appOrderNo"));
                data.put("orderStatus", 0);
                break;
            case 301: // 事件上报
                String line = str(funcMsg, "eventName") + " " + funcMsg;
                events.add(line);
                System.out.println("[backend] event " + line);
                break;
            default:
                return "{\"ret\":1002,\"msg\":\"unknown msgType " + msgType + "\"}";
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return GSON.toJson(answer);
    }

    private String infullData(int payCode, String orderNo) {
        switch (payCode) {
            case 64:
            case 80012: // 扫码支付的二维码内容
                return "qrpay://" + orderNo;
            case 80293: // 微信 H5 页面
                return "http://127.0.0.1:" + port + "/h5pay/" + orderNo;
            case 80297: // 京东支付
                Map<String, String> jd = new LinkedHashMap<>();
                jd.put("merchant", "m100");
                jd.put("orderId", orderNo);
                jd.put("sign", md5("merchant=m100&orderId=" + orderNo + "&key=" + signKey));
                return GSON.toJson(jd);
            default:
                return "order_str=" + orderNo;
        }
    }

    private static long num(Map<Integer, Object> f, int no) {
        Object v = f.get(no);
        return v instanceof Long ? (Long) v : 0L;
    }

    private static void putStr(Map<String, String> params, String key, Object value) {
        if (value != null) params.put(key, (String) value);
    }

    private static String str(JsonObject json, String key) {
        JsonElement v = json.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String page(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return "<html><head><title>" + path + "</title></head><body><h3>" + path + "</h3></body></html>";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
