/*
 * Every request under /oa/ goes to one handler, which sends files/ paths to serveFile and all
 * other paths to answer. answer reads the body and then, holding the backend lock, checks the
 * token header and sends multipart uploads to the byte-level parser and JSON bodies to
 * Backend.call. It deep-copies the result before the lock is released and rewrites stored file
 * paths into absolute URLs. Backend errors and unexpected exceptions become the envelope's code
 * and returnMsg, while the HTTP status stays 200.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's REST backend (replaces the server behind HttpUrlConfig.BASE_URL, which cannot be had here):
 * serves every HttpUrlConfig endpoint under /oa/ on 127.0.0.1 with the JDK's HTTP server, answering the
 * {code, returnMsg, result} envelope the client parses. Data the app cannot create comes from seed.json beside this
 * class; uploads and seeded files live in a temp dir and are served by GET under /oa/files/. SMS codes and visitor
 * invitations are printed to the console instead of being sent. State is in memory, fresh for every start.
 */
public final class StubServer {

    private static final String PREFIX = "/oa/";
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "cs/mobile/worker/login", "cs/mobile/worker/addWorkerPswd", "cs/mobile/worker/restWorkerPswd",
            "cs/mobile/worker/sendMsg", "mobile/cs/visitor/getWorkerToken"));
    private static final String UPLOAD_ONE = "mobile/sys/upload/uploadFileName";
    private static final String UPLOAD_MANY = "mobile/sys/upload/uploadFilesName";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final File filesDir;

    private StubServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found beside StubServer on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        filesDir = Files.createTempDirectory("stubserver-files").toFile();
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] bytes = f.has("color")
                    ? png(Integer.parseInt(f.get("color").getAsString().substring(1), 16))
                    : f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            Files.write(new File(filesDir, f.get("name").getAsString()).toPath(), bytes);
        }
        backend = new Backend(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = ex.getRequestURI().getPath().substring(PREFIX.length());
                    if (path.startsWith("files/")) {
                        serveFile(ex, path.substring("files/".length()));
                    } else {
                        answer(ex, path);
                    }
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh copy of the seed data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = filesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        filesDir.delete();
    }

    /** The last SMS verification code "sent" to that phone (as printed on the console), or null. */
    public String lastSmsCode(String phone) {
        synchronized (backend) {
            return backend.lastSms.get(phone);
        }
    }

    /** The last visitor invitation text "sent" to that phone (as printed on the console; it holds the url), or null. */
    public String lastInvite(String phone) {
        synchronized (backend) {
            return backend.lastInvites.get(phone);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 11008);
        System.out.println("StubServer listening on http://127.0.0.1:" + server.port() + PREFIX);
    }

    // ---------------------------------------------------------------- API

    private void answer(HttpExchange ex, String path) throws IOException {
        int code = 200;
        String msg = "ok";
        JsonElement result = JsonNull.INSTANCE;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (backend) {
                Integer me = backend.workerIdByToken(ex.getRequestHeaders().getFirst("token"));
                if (!OPEN_PATHS.contains(path) && me == null) {
                    throw new Backend.ApiError(401, "token invalid");
                }
                if (path.equals(UPLOAD_ONE) || path.equals(UPLOAD_MANY)) {
                    JsonArray stored = upload(body, ex.getRequestHeaders().getFirst("Content-Type"));
                    result = path.equals(UPLOAD_ONE) ? stored.get(0) : stored;
                } else {
                    JsonElement json;
                    try {
                        json = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    } catch (JsonParseException e) {
                        json = JsonNull.INSTANCE;
                    }
                    if (!json.isJsonObject()) {
                        throw new Backend.ApiError(500, "请求格式错误");
                    }
                    result = backend.call(path, json.getAsJsonObject(), me);
                }
                result = result.deepCopy();
            }
        } catch (Backend.ApiError e) {
            code = e.code;
            msg = e.getMessage();
            result = JsonNull.INSTANCE;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            code = 500;
            msg = "服务器内部错误：" + e;
            result = JsonNull.INSTANCE;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        absolutize(result, "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("returnMsg", msg);
        envelope.add("result", result);
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Stored file urls are kept as /oa/files/...; replies carry them absolute, for the host the client used. */
    private static void absolutize(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith(PREFIX + "files/")) {
                    entry.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolutize(v, base);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                absolutize(item, base);
            }
        }
    }

    // ---------------------------------------------------------------- files

    /** Stores every file part of a multipart body; returns [{name, url}] in the order sent. */
    private JsonArray upload(byte[] body, String contentType) throws IOException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Backend.ApiError(500, "请使用multipart上传文件");
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        JsonArray stored = new JsonArray();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            String name = filename(headers);
            if (name != null) {
                int dot = name.lastIndexOf('.');
                String ext = dot >= 0 && dot < name.length() - 1 && name.substring(dot + 1).matches("[A-Za-z0-9]{1,10}")
                        ? name.substring(dot).toLowerCase() : ".dat";
                String storedName = UUID.randomUUID().toString().replace("-", "") + ext;
                try (OutputStream out = new FileOutputStream(new File(filesDir, storedName))) {
                    out.write(body, split + headerEnd.length, next - 2 - (split + headerEnd.length)); // content ends before CRLF
                }
                JsonObject file = new JsonObject();
                file.addProperty("name", dot > 0 ? name.substring(0, dot) : name); // the app adds the url's extension itself
                file.addProperty("url", PREFIX + "files/" + storedName);
                stored.add(file);
            }
            pos = next;
        }
        if (stored.size() == 0) {
            throw new Backend.ApiError(500, "未收到文件");
        }
        return stored;
    }

    private static String filename(String headers) {
        for (String line : headers.split("\r\n")) {
            int at = line.indexOf("filename=\"");
            if (line.toLowerCase().startsWith("content-disposition:") && at >= 0) {
                String name = line.substring(at + "filename=\"".length());
                name = name.substring(0, name.indexOf('"') < 0 ? name.length() : name.indexOf('"'));
                return name.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File file = new File(filesDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".txt") ? "text/plain;charset=UTF-8" : URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** A 48x48 PNG of one colour (seeded photos), written by hand so that no AWT is needed. */
    private static byte[] png(int rgb) throws IOException {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- plumbing

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
