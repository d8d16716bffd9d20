/*
 * Stand-in for the customer's backend, on one localhost port:
 * - the settings service (client lookup by customer number, /subscribe/...), whose address the app
 *   reads from the system property transportapp.settings.url (set it to settingsUrl());
 * - the customer's server at the ClientUrl the lookup returns (baseUrl()): data.zip with data.db3
 *   built from data/seed.sql, orders, pool orders and messages from data/seed.json (dated from the
 *   day the server runs), and every upload endpoint. Uploads are kept as files in dataDir and
 *   logged one line each to stdout; every request line is listed in received.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sqlite.SQLiteDataSource;

public class BackendStub {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String STANDARD = "{\"Success\":true,\"ErrorCode\":0,\"ErrorMsg\":\"\"}";

    /** "METHOD /path" of every request, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Temp folder holding data.db3 and every upload body (NNN-<last path segment>). */
    public final File dataDir;

    private final HttpServer server;
    private final JSONArray clients, orders, pool, messages;
    private final Set<String> users = new HashSet<>();
    private final Map<String, String> registrations = new HashMap<>();
    private final Map<String, Long> changed = new HashMap<>();
    private final byte[] zip;
    private int uploads;

    /** Starts the server on a free port of 127.0.0.1 with the seed files in stubs/data. */
    public static BackendStub start() throws Exception {
        return new BackendStub(new File("stubs/data"));
    }

    private BackendStub(File seedDir) throws Exception {
        dataDir = Files.createTempDirectory("backend-stub").toFile();
        JSONObject seed = new JSONObject(read(new File(seedDir, "seed.json")));
        clients = seed.getJSONArray("clients");
        orders = seed.getJSONArray("orders");
        pool = seed.getJSONArray("pool");
        messages = seed.getJSONArray("messages");
        long now = System.currentTimeMillis();
        for (int i = 0; i < messages.length(); i++) {
            messages.getJSONObject(i).put("Created", now);
        }
        zip = buildZip(new File(seedDir, "seed.sql"));
        for (String registration : registrations.values()) {
            changed.put(registration, now);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Value for the system property transportapp.settings.url (ends with a slash). */
    public String settingsUrl() {
        return baseUrl() + "/subscribe/";
    }

    /** The customer's server, as the settings service returns it in ClientUrl (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        try (Stream<Path> files = Files.walk(dataDir.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String line = ex.getRequestMethod() + " " + path;
        byte[] body = ex.getRequestBody().readAllBytes();
        received.add(line);
        try {
            if (path.startsWith("/subscribe/auth/")) {
                settings(ex, client(path.substring("/subscribe/auth/".length())));
            } else if (path.equals("/subscribe/modules")) {
                settings(ex, baseUrl().equals(header(ex, "URL")) ? clients.getJSONObject(0) : null);
            } else if (path.startsWith("/download/file/")) {
                download(ex, path.endsWith(".zip"));
            } else if (path.equals("/download/getNewOrders")) {
                reply(ex, 200, JSON, ordersFor(header(ex, "VEHICLE")).toString());
            } else if (path.equals("/download/getPoolOrders")) {
                reply(ex, 200, JSON, poolOrders(header(ex, "POOL")).toString());
            } else if (path.equals("/upload/downloaddata")) {
                JSONObject query = new JSONObject(new String(body, StandardCharsets.UTF_8));
                long since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(query.getString("Timestamp")).getTime();
                Long last = changed.get(registrations.get(query.optString("Vehicle")));
                reply(ex, 200, JSON, new JSONObject().put("Download", last != null && last > since).toString());
            } else if (path.equals("/upload/message")) {
                int vehicle = new JSONObject(new String(body, StandardCharsets.UTF_8)).getInt("Vehicle");
                JSONArray open = new JSONArray();
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (message.getInt("Vehicle") == vehicle && !message.has("Answered")) {
                        open.put(message);
                    }
                }
                reply(ex, 200, JSON, open.toString());
            } else if (path.startsWith("/upload/")) {
                keep(line, path, body);
                String answer = STANDARD;
                if (path.equals("/upload/msgsave")) {
                    markAnswered(new JSONArray(new String(body, StandardCharsets.UTF_8)));
                } else if (path.equals("/upload/frompool")) {
                    answer = fromPool(header(ex, "VEHICLE"), new JSONArray(new String(body, StandardCharsets.UTF_8)));
                }
                reply(ex, 200, JSON, answer);
            } else {
                reply(ex, 404, "text/plain", "");
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", e.toString());
        }
    }

    private JSONObject client(String customerNumber) throws JSONException {
        for (int i = 0; i < clients.length(); i++) {
            if (clients.getJSONObject(i).getString("CustomerNumber").equals(customerNumber)) {
                return clients.getJSONObject(i);
            }
        }
        return null;
    }

    private void settings(HttpExchange ex, JSONObject client) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ClientSettings>"
                + "<ClientName>" + (client == null ? "" : client.optString("ClientName")) + "</ClientName>"
                + "<ClientUrl>" + (client == null ? "" : baseUrl()) + "</ClientUrl>"
                + "<CustomerLogo></CustomerLogo>"
                + "<ErrorMessage>" + (client == null ? "No client was found" : "") + "</ErrorMessage>"
                + "<Succes>" + (client != null) + "</Succes>"
                + "<Modules>" + (client == null ? "" : client.optString("Modules")) + "</Modules></ClientSettings>";
        reply(ex, 200, "application/xml; charset=utf-8", xml);
    }

    // 401 when AUTH names no user (the app checks the password itself against data.db3).
    // data.zip (ev 1, AUTH "user:password") whole; "data" (SettingsActivity, AUTH "user;password")
    // from DOWNLOADED_SIZE on, Content-Length 0 once that offset reaches the end.
    private void download(HttpExchange ex, boolean whole) throws IOException {
        String[] auth = String.valueOf(header(ex, "AUTH")).split("[:;]", 2);
        if (!users.contains(auth[0])) {
            reply(ex, 401, "text/plain", "");
            return;
        }
        String size = header(ex, "DOWNLOADED_SIZE");
        int from = whole || size == null ? 0 : (int) Math.min(zip.length, Long.parseLong(size));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("TOTAL_SIZE", String.valueOf(zip.length));
        ex.sendResponseHeaders(200, from == zip.length ? -1 : zip.length - from);
        if (from < zip.length) {
            ex.getResponseBody().write(zip, from, zip.length - from);
        }
        ex.close();
    }

    private JSONArray ordersFor(String registration) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("Vehicle").equals(registration)) {
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                day.add(Calendar.DAY_OF_MONTH, order.optInt("Day"));
                JSONObject copy = new JSONObject(order.toString());
                copy.remove("Vehicle");
                copy.remove("Day");
                copy.put("ScheduleDate", "/Date(" + day.getTimeInMillis() + "+0100)/");
                result.put(copy);
            }
        }
        return result;
    }

    private JSONArray poolOrders(String poolId) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < pool.length(); i++) {
            JSONObject entry = pool.getJSONObject(i);
            JSONObject order = entry.getJSONObject("Order");
            if (!entry.has("TakenBy") && (poolId == null || poolId.isEmpty() || poolId.equals(entry.getString("PoolId")))) {
                result.put(new JSONObject().put("Id", order.getInt("Key")).put("PoolId", entry.getInt("PoolId"))
                        .put("OrderNo", order.getString("OrderNo")).put("CustomerName", order.getString("CustomerName"))
                        .put("AddressName", order.getString("AddressName")).put("Address1", order.getString("Address1"))
                        .put("AddressZip", order.getString("AddressZip")).put("AddressCity", entry.getString("AddressCity"))
                        .put("Note", order.getJSONObject("job").getString("Note")));
            }
        }
        return result;
    }

    // Moves the pool orders [{"Id":...}] to the vehicle, unless another vehicle took one already.
    private String fromPool(String registration, JSONArray wanted) throws JSONException {
        List<JSONObject> moving = new ArrayList<>();
        for (int i = 0; i < wanted.length(); i++) {
            String id = wanted.getJSONObject(i).getString("Id");
            for (int j = 0; j < pool.length(); j++) {
                JSONObject entry = pool.getJSONObject(j);
                JSONObject order = entry.getJSONObject("Order");
                if (order.getString("Key").equals(id)) {
                    if (entry.has("TakenBy") && !entry.getString("TakenBy").equals(registration)) {
                        return new JSONObject().put("Success", false).put("ErrorCode", 308)
                                .put("ErrorMsg", order.getString("OrderNo")).toString();
                    }
                    moving.add(entry);
                }
            }
        }
        for (JSONObject entry : moving) {
            if (!entry.has("TakenBy")) {
                entry.put("TakenBy", registration);
                orders.put(new JSONObject(entry.getJSONObject("Order").toString())
                        .put("Vehicle", registration).put("Day", 0).put("FromPool", true));
                changed.put(registration, System.currentTimeMillis());
            }
        }
        return STANDARD;
    }

    private void markAnswered(JSONArray replies) throws JSONException {
        for (int i = 0; i < replies.length(); i++) {
            int id = replies.getJSONObject(i).getInt("MessageId");
            for (int j = 0; j < messages.length(); j++) {
                if (messages.getJSONObject(j).getInt("Id") == id) {
                    messages.getJSONObject(j).put("Answered", true);
                }
            }
        }
    }

    private void keep(String line, String path, byte[] body) throws IOException {
        String name = String.format("%03d-%s", ++uploads, path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_"));
        if (!name.contains(".")) {
            name += ".json";
        }
        Files.write(new File(dataDir, name).toPath(), body);
        System.out.println("[backend stub] " + line + " -> " + name + " (" + body.length + " bytes)");
    }

    // Runs seed.sql statement by statement into dataDir/data.db3 and zips it as the flat entry data.db3.
    private byte[] buildZip(File seedSql) throws Exception {
        File db = new File(dataDir, "data.db3");
        SQLiteDataSource source = new SQLiteDataSource();
        source.setUrl("jdbc:sqlite:" + db.getPath());
        try (Connection connection = source.getConnection(); Statement statement = connection.createStatement()) {
            for (String sql : read(seedSql).replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!sql.isBlank()) {
                    statement.executeUpdate(sql);
                }
            }
            try (ResultSet rows = statement.executeQuery("SELECT Id, RegistrationNumber FROM Vehicle")) {
                while (rows.next()) {
                    registrations.put(rows.getString(1), rows.getString(2));
                }
            }
            try (ResultSet rows = statement.executeQuery("SELECT UserName FROM Authentication")) {
                while (rows.next()) {
                    users.add(rows.getString(1));
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("data.db3"));
            out.write(Files.readAllBytes(db.toPath()));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
