package statusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the instrument status server, which can't be had here: a JDK HTTP server on
 * 127.0.0.1 at an ephemeral port. Every request re-reads the JSON data file, so a run changes the
 * states between polls by rewriting it:
 * <pre>{"status": 503, "instruments": [{"id": 1, "password": "pw", "instrumentName": "LC", "instrumentState": "Running"}]}</pre>
 * "status", when given, is the HTTP status of every answer. Otherwise each credential gets its
 * record (without the password), or an entry with errors code 403 for a wrong password hash or 404
 * for an unknown id.
 */
public class StatusServer {
    private static final String SALT = "Clarity|@*#$%!|";
    private static final Pattern SINGLE_STATE = Pattern.compile("/rest/v1/instruments/([^/]+)/state");

    private final ObjectMapper mapper = new ObjectMapper();
    private final File dataFile;
    private final HttpServer server;

    public StatusServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/v1/instruments/", this::handle);
        server.start();
    }

    /**
     * Root URL to give the app, without a trailing slash.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonNode data = mapper.readTree(dataFile);
            int status = data.path("status").asInt(0);
            String path = exchange.getRequestURI().getPath();
            Matcher single = SINGLE_STATE.matcher(path);
            if (status != 0) {
                send(exchange, status, mapper.createObjectNode().put("status", status));
            } else if (path.equals("/rest/v1/instruments/list/state") && exchange.getRequestMethod().equals("POST")) {
                ArrayNode answer = mapper.createArrayNode();
                for (JsonNode credentials : mapper.readTree(exchange.getRequestBody())) {
                    answer.add(answer(data, credentials.path("id").asText(), credentials.path("password").asText()));
                }
                send(exchange, 200, answer);
            } else if (single.matches() && exchange.getRequestMethod().equals("GET")) {
                send(exchange, 200, answer(data, single.group(1), queryParameter(exchange, "password")));
            } else {
                send(exchange, 404, mapper.createObjectNode().put("status", 404));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, mapper.createObjectNode().put("error", String.valueOf(e)));
        }
    }

    private JsonNode answer(JsonNode data, String id, String passwordHash) {
        for (JsonNode record : data.path("instruments")) {
            if (record.path("id").asText().equals(id)) {
                if (!hash(record.path("password").asText()).equals(passwordHash)) {
                    return error(id, 403);
                }
                ObjectNode instrument = record.deepCopy();
                instrument.remove("password");
                return instrument;
            }
        }
        return error(id, 404);
    }

    private ObjectNode error(String id, int code) {
        ObjectNode instrument = mapper.createObjectNode().put("id", Integer.parseInt(id));
        instrument.putArray("errors").addObject().put("code", code);
        return instrument;
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /**
     * The app's password hash: MD5 of the salted password, re-hashed 1988 more times, as lowercase
     * hex.
     */
    static String hash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((SALT + password).getBytes());
            for (int i = 0; i < 1988; i++) {
                hash = digest.digest(hash);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
