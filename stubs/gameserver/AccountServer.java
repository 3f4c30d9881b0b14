package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the game's account server (ChannelAndroid.masterUrl), on loopback. It answers
 * the form action "fb2long" with ret "0" and data {"access_token": "long-" + param2,
 * "expires_in": 5184000}; anything else, or no param2, with ret "-1".
 */
public class AccountServer {
    public static final int EXPIRES_IN = 5184000;

    /**
     * Starts the server on a free loopback port and returns its URL.
     */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.putIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            JSONObject answer = new JSONObject();
            try {
                String token = form.getOrDefault("param2", "");
                boolean ok = "fb2long".equals(form.get("action")) && !token.isEmpty();
                answer.put("ret", ok ? "0" : "-1");
                if (ok) {
                    answer.put("data", new JSONObject().put("access_token", "long-" + token).put("expires_in", EXPIRES_IN));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
