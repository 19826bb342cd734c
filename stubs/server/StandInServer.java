/* Stand-in for two servers that can't be had here, on one HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver): the channel's auth server (ZmSdkWrapper_sdk.AUTH_URL, path
 * /authserver/auth, reached by pointing http.proxyHost and http.proxyPort at it) and the game
 * server's purchase check (any other path: the order's callbackUrl). */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** Starts the server at a free port; its port is server.getAddress().getPort(). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            byte[] answer = (path.equals("/authserver/auth") ? auth(body) : verify(body)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Device self-auth: the posted Base64 JSON's sdk.uid gets status "0", a sign and a time. */
    static String auth(String body) {
        try {
            JSONObject login = new JSONObject(new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8));
            String uid = login.getJSONObject("sdk").getString("uid");
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject userdata = new JSONObject().put("uid", uid).put("t", t)
                    .put("sign", Integer.toHexString((uid + t).hashCode()));
            return new JSONObject().put("status", "0").put("userdata", userdata).toString();
        } catch (IllegalArgumentException | JSONException e) {
            return "{\"status\":\"1\",\"msg\":\"bad login data\"}";
        }
    }

    /** The game server's purchase check: a cpparam that is not empty succeeds. */
    static String verify(String body) {
        return body.matches("(.*&)?cpparam=[^&]+.*") ? "{\"result\":\"success\"}" : "{\"result\":\"fail\"}";
    }
}
