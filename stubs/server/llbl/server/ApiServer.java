// Replacement of the app's server (stand-in, see README): the JDK's HttpServer on 127.0.0.1 answering
// POST /llbl/api/<name> in the JSON that the app reads, and serving images under /llbl/userfiles/.
package llbl.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiServer {
    /** The setting that pojo.UrlConfig reads for the server's address. */
    public static final String SETTING = "trafficpartner.server";
    private static ApiServer instance;

    public final Store store;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final Gson gson = new Gson();

    /** Starts the server once (port from -Dtrafficpartner.port, else a free one) and points the app at it. */
    public static synchronized ApiServer get() {
        if (instance == null) {
            try {
                instance = new ApiServer(Integer.getInteger("trafficpartner.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SETTING, instance.baseUrl());
        }
        return instance;
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store();
        LoginApi.register(this);
        RegisterApi.register(this);
        BeanApi.register(this);
        RedBeanApi.register(this);
        MallApi.register(this);
        AddressApi.register(this);
        ProfileApi.register(this);
        PurchaseApi.register(this);
        http.createContext("/llbl/api/", this::api);
        http.createContext("/llbl/userfiles/", this::file);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The absolute address of a file that the server serves, from its path under /llbl/. */
    public String url(String path) {
        return baseUrl() + "/llbl/" + path;
    }

    public void register(String name, Api api) {
        apis.put(name, api);
    }

    /** A reply from pairs of name and value. */
    public static Map<String, Object> reply(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/llbl/api/".length());
        Api api = apis.get(name);
        JsonObject out;
        if (api == null) {
            send(exchange, 404, "text/plain", ("no such call: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Request request = new Request(exchange, store);
            Object result;
            synchronized (store) {
                result = api.handle(request);
            }
            JsonElement tree = gson.toJsonTree(result == null ? reply() : result);
            out = tree.getAsJsonObject();
            if (!out.has("statusCode")) {
                out.addProperty("statusCode", "200");
            }
        } catch (Refusal refusal) {
            out = new JsonObject();
            out.addProperty("statusCode", "300");
            out.addProperty("message", refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new JsonObject();
            out.addProperty("statusCode", "500");
            out.addProperty("message", "服务器错误");
        }
        System.out.println("[server] " + name + " -> " + out);
        send(exchange, 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/llbl/".length());
        byte[] data = store.files.get(path);
        File onDisk = new File(Store.DATA_DIR, path.substring("userfiles/".length()));
        if (data == null && onDisk.isFile() && !path.contains("..")) {
            data = Files.readAllBytes(onDisk.toPath());
        }
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
