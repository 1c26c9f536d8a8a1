package com.fz.gamesdk.extend;

import com.fz.gamesdk.server.FZServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A loopback server that gives whatever reply a test sets: raw text, or err, msg and data with
 * data encrypted by the request's randKey as the protocol has it.
 */
public class ReplyServer {
    public volatile String raw;
    public volatile String err = "0";
    public volatile String msg = "";
    public volatile String data;
    public volatile String lastBody;
    public volatile String lastKey;
    public volatile String lastContentType;
    private final HttpServer server;

    public ReplyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastBody = FZServerStandIn.read(exchange.getRequestBody());
            lastKey = exchange.getRequestHeaders().getFirst("randKey");
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String reply = raw;
            if (reply == null) {
                String d = data == null ? "" : ",\"data\":\"" + (lastKey == null ? data.replace("\"", "\\\"")
                        : org.xxtea.XXTEA.encryptToBase64String(data, lastKey)) + "\"";
                reply = "{\"err\":\"" + err + "\",\"msg\":\"" + msg + "\"" + d + "}";
            }
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
