/* Stand-in for two servers that can't be had here, on 127.0.0.1 (the JDK's com.sun.net.httpserver):
 * the channel's auth server (ZmSdkWrapper_sdk.AUTH_URL, path /authserver/auth, over TLS behind a
 * proxy that tunnels CONNECT to it, reached by pointing https.proxyHost and https.proxyPort at it)
 * and the game server's purchase check (any other path: the order's callbackUrl). */
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** Starts the server at a free port; its port is server.getAddress().getPort(). */
    public static HttpServer start() throws IOException {
        return serve(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** Starts the server over TLS, with the JVM's javax.net.ssl key store, behind a proxy at a free
     * port that tunnels each CONNECT to it; closing the proxy stops both. */
    public static ServerSocket startTls() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        serve(https);
        ServerSocket proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try (proxy) {
                while (true) {
                    Socket client = proxy.accept();
                    BufferedReader head = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    for (String line = head.readLine(); line != null && !line.isEmpty(); line = head.readLine()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                    pipe(client.getInputStream(), server.getOutputStream());
                    pipe(server.getInputStream(), client.getOutputStream());
                }
            } catch (IOException e) {
                https.stop(0);
            }
        });
        return proxy;
    }

    private static void pipe(InputStream in, OutputStream out) {
        daemon(() -> {
            try (in; out) {
                in.transferTo(out);
            } catch (IOException e) {
                // the other side closed
            }
        });
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    private static HttpServer serve(HttpServer server) {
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
