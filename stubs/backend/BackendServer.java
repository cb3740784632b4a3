// Stand-in for the app's backend server: a small in-memory replacement answering every path of net.HttpRequests.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One process, one in-memory {@link #store}. Each path is the name of an HttpRequests method; the
 * arguments come as form (or multipart) parameters plus uid and token of the logged-in user. Every
 * answer is {"success":…,"message":…, payload fields}. Also serves uploaded files at files/NAME
 * and the post page at find/getfounddetail?blog_id=N.
 */
public class BackendServer {
    /** The data; test code may read or change rows directly. */
    public final Store store = new Store();
    final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private Path files;

    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Seeds the service account and two banners. */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.files = Files.createTempDirectory("backend-files");
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        Accounts.register(s);
        Posts.register(s);
        Orders.register(s);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops serving and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        try (java.util.stream.Stream<Path> l = Files.list(files)) {
            for (Path f : (Iterable<Path>) l::iterator) Files.delete(f);
            Files.delete(files);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    /** A path anyone may call. */
    void pub(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path about the logged-in user: refused without a valid uid and token. */
    void my(String path, Handler h) {
        routes.put(path, r -> r.me == null ? fail("请先登录") : h.handle(r));
    }

    // ---- HTTP

    static class Req {
        final Map<String, String> p = new HashMap<>();
        JSONObject me;
        String fileName;
        byte[] fileBytes;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        }

        int page() {
            return Math.max(1, i("page"));
        }

        int myId() {
            return me.getIntValue("id");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type, r);
            else form(new String(body, StandardCharsets.UTF_8), r);

            if (path.startsWith("files/")) {
                Path f = files.resolve(path.substring(6)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            if (path.equals("find/getfounddetail")) {
                String html;
                synchronized (store) {
                    html = Posts.html(this, r.i("blog_id"));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            JSONObject out;
            synchronized (store) {
                JSONObject u = store.get("users", r.i("uid"));
                r.me = u != null && !r.s("token").isEmpty() && r.s("token").equals(u.getString("token")) ? u : null;
                out = h == null ? fail("未知接口 " + path) : h.handle(r);
            }
            send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private static void form(String text, Req r) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            r.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile(" name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts become parameters; the (one) file part is kept in r.fileName / r.fileBytes. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = NAME.matcher(headers), file = FILENAME.matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                r.fileName = file.group(1);
                r.fileBytes = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Keeps an uploaded file and returns its address on this server. */
    String saveFile(String name, byte[] bytes) throws IOException {
        String safe = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(files.resolve(safe), bytes);
        return url() + "files/" + safe;
    }

    // ---- answers and small helpers shared by the handlers

    static JSONObject ok(String message) {
        return new JSONObject(true).fluentPut("success", true).fluentPut("message", message);
    }

    static JSONObject fail(String message) {
        return new JSONObject(true).fluentPut("success", false).fluentPut("message", message);
    }

    /** Page n (1-based) of 10 rows. */
    static <T> List<T> page(List<T> l, int n) {
        int from = Math.min(l.size(), (n - 1) * 10);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }

    static <T> List<T> newest(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String str(JSONObject row, String key) {
        String v = row.getString(key);
        return v == null ? "" : v;
    }

    /** "2024-1-5" or "2024-01-05" (a time after it is ignored); null if not a date. */
    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between two points; NaN if one is missing. */
    static double distance(double lat1, double lng1, String lat2, String lng2) {
        try {
            double la = Math.toRadians(Double.parseDouble(lat2)), lo = Math.toRadians(Double.parseDouble(lng2));
            double a = Math.toRadians(lat1), b = Math.toRadians(lng1);
            double h = Math.pow(Math.sin((la - a) / 2), 2) + Math.cos(a) * Math.cos(la) * Math.pow(Math.sin((lo - b) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
