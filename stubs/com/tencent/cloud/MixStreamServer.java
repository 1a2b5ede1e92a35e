/*
 * Every request gets HTTP 200 with a JSON body. A request that passes the checks gets code 0 and
 * merge_code 0; otherwise it gets code 4000, merge_code -1, and the first failing check as its
 * message. Only JSON bodies are kept in received, and they are kept before the checks run, so
 * requests that fail a check still appear there.
 */
package com.tencent.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud mix-stream API server, on 127.0.0.1. Runs reach it through the JVM's
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), so the plug-in's own URL
 * stays. It checks the form of each request and keeps those it received; it mixes nothing.
 */
public class MixStreamServer {

    /** One request as received: its query and its JSON body. */
    public static class Received {
        public final String query;
        public final JSONObject body;

        Received(String query, JSONObject body) {
            this.query = query;
            this.body = body;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MixStreamServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject answer = new JSONObject();
        try {
            String error = null;
            JSONObject body = null;
            try {
                body = new JSONObject(read(exchange.getRequestBody()));
            } catch (Exception e) {
                error = "body is not JSON";
            }
            if (body != null) {
                received.add(new Received(query, body));
                error = check(query, body);
            }
            answer.put("code", error == null ? 0 : 4000);
            answer.put("message", error == null ? "Success" : error);
            answer.put("merge_code", error == null ? 0 : -1);
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String check(String query, JSONObject body) {
        for (String key : new String[]{"appid", "t", "sign"}) {
            if (query == null || !("&" + query).contains("&" + key + "=")) {
                return "missing " + key + " in the query";
            }
        }
        JSONObject command = body.optJSONObject("interface");
        if (command == null || !"Mix_StreamV2".equals(command.optString("interfaceName"))) {
            return "interface.interfaceName is not Mix_StreamV2";
        }
        JSONObject para = command.optJSONObject("para");
        String name = para == null ? "" : para.optString("interface");
        if (!name.equals("mix_streamv2.start_mix_stream_advanced") && !name.equals("mix_streamv2.cancel_mix_stream")) {
            return "unknown interface.para.interface: " + name;
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
