// Stand-in for the school's server (www.school-app.example and www.school-portal.example), reached
// through the JVM's proxy settings. It answers from the JSON files in stubs/server/data and from
// what was uploaded to it, and serves any stored file by its path.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolServer {
    /** One multipart upload: its fields, its files by part name, and the comments on a class circle post. */
    public static class Upload {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, List<File>> files = new LinkedHashMap<>();
        private final List<String> comments = new ArrayList<>();
        private String path;
        private String id;
        private String time;
    }

    private final HttpServer server;
    private final File data = new File("stubs/server/data");
    private final File store;
    private final List<String> requests = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();

    private SchoolServer() throws IOException {
        store = Files.createTempDirectory("school-server").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts a server on a free port and points the JVM's http proxy settings at it. */
    public static SchoolServer start() {
        try {
            SchoolServer s = new SchoolServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request so far as "METHOD absoluteURI", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The uploads kept for a path such as "app/classCircle/publish", oldest first. */
    public synchronized List<Upload> uploads(String path) {
        List<Upload> found = new ArrayList<>();
        for (Upload u : uploads) {
            if (u.path.equals(path)) {
                found.add(u);
            }
        }
        return found;
    }

    private void answer(HttpExchange ex) throws IOException {
        // every request comes through the proxy, with its host
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + uri);
        }
        String path = uri.getPath().substring(1);

        // Parameters from the query and from a form or multipart body; file parts apart.
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, List<String[]>> parts = new LinkedHashMap<>();
        form(uri.getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), p, parts);
        } else {
            form(new String(body, ISO_8859_1), p);
        }
        // Uploads: the field and the file part each needs, and what the field is called in a refusal.
        String[] needs = path.equals("app/classCircle/publish") ? new String[]{"content", "files", "内容"}
                : path.equals("app/parents/parenting/publish") ? new String[]{"description", "files", "描述"}
                : path.equals("app/parents/face/upload.action") ? new String[]{"personId", "file", "人员"} : null;

        String json = null;
        if (path.equals("app/queryPics.action")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> pic : where("pics.json", "type", p.get("type"))) {
                rows.add(pic.get("path"));
            }
            json = ok("rows", rows);
        } else if (host.equals("www.school-portal.example")) {
            // the portal answers only the pictures and files
        } else if (path.equals("app/notice/showlist.action")) {
            List<Map<String, Object>> rows = where("notices.json", "kindergartenId", p.get("kindergartenId"));
            for (Map<String, Object> notice : rows) {
                notice.remove("kindergartenId");
            }
            int size = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : rows.size();
            int from = Math.min(rows.size(), p.containsKey("page") ? (Integer.parseInt(p.get("page")) - 1) * size : 0);
            json = ok("rows", rows.subList(from, Math.min(rows.size(), from + size)));
        } else if (path.equals("app/parents/queryAppHomeActions.action")) {
            json = ok("data", read("actions.json"));
        } else if (path.equals("app/parents/login.action")) {
            List<Map<String, Object>> users = where("users.json", "phone", p.get("phone"));
            if (users.isEmpty()) {
                json = refuse("手机号未注册");
            } else if (!users.get(0).remove("password").equals(p.get("password"))) {
                json = refuse("密码错误");
            } else {
                users.get(0).remove("phone");
                json = ok("data", users.get(0));
            }
        } else if (path.equals("app/version/queryNewest.action")) {
            json = ok("data", read("version.json"));
        } else if (path.equals("app/parents/kindergartens.action")) {
            json = ok("rows", where("kindergartens.json", "userId", p.get("userId")));
        } else if (path.equals("app/parents/bill/list.action")) {
            json = ok("rows", where("bills.json", "userId", p.get("userId")));
        } else if (needs != null) {
            if (p.get(needs[0]) == null || p.get(needs[0]).isEmpty()) {
                json = refuse(needs[2] + "不能为空");
            } else if (!parts.containsKey(needs[1])) {
                json = refuse("没有上传文件");
            } else {
                json = keep(path, p, parts);
            }
        } else if (path.equals("app/classCircle/comment.action")) {
            json = refuse("没有这条动态");
            for (Upload u : uploads("app/classCircle/publish")) {
                if (u.id.equals(p.get("id"))) {
                    u.comments.add(p.get("content"));
                    json = ok("data", u.id);
                }
            }
        } else if (path.equals("app/classCircle/list.action")) {
            List<Object> rows = new ArrayList<>();
            for (Upload u : uploads("app/classCircle/publish")) {
                String ids = String.valueOf(u.fields.get("kindergartenIds"));
                if (Arrays.asList(ids.split(",")).contains(p.get("kindergartenId"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", u.id);
                    for (String key : new String[]{"userId", "content", "type", "isComments"}) {
                        row.put(key, u.fields.get(key));
                    }
                    List<Object> files = new ArrayList<>();
                    for (File f : u.files.get("files")) {
                        files.add("upload/" + u.id + "/" + f.getName());
                    }
                    row.put("files", files);
                    row.put("comments", u.comments);
                    row.put("time", u.time);
                    rows.add(0, row);
                }
            }
            json = ok("rows", rows);
        }

        if (json != null) {
            send(ex, "application/json;charset=utf-8", json.getBytes(UTF_8));
            return;
        }
        // Any stored file by its path: the uploads first, then the data folder.
        for (File f : new File[]{new File(store, path), new File(data, path)}) {
            if (f.isFile()) {
                String mime = URLConnection.guessContentTypeFromName(f.getName());
                send(ex, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(f.toPath()));
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
    }

    /** Saves the files of an upload under store/upload/N/ and keeps the upload for its path. */
    private synchronized String keep(String path, Map<String, String> fields, Map<String, List<String[]>> parts)
            throws IOException {
        Upload u = new Upload();
        u.path = path;
        u.id = String.valueOf(uploads.size() + 1);
        u.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        u.fields.putAll(fields);
        File dir = new File(store, "upload/" + u.id);
        dir.mkdirs();
        for (Map.Entry<String, List<String[]>> e : parts.entrySet()) {
            List<File> files = new ArrayList<>();
            for (String[] part : e.getValue()) {
                // numbered, so that two parts with the same file name both stay
                File f = new File(dir, (dir.list().length + 1) + "-" + part[0]);
                Files.write(f.toPath(), part[1].getBytes(ISO_8859_1));
                files.add(f);
            }
            u.files.put(e.getKey(), files);
        }
        uploads.add(u);
        return ok("data", u.id);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
    }

    /** Splits a multipart body read as ISO-8859-1: fields into p, files into parts as {name, content}. */
    private static void multipart(String body, String boundary, Map<String, String> p, Map<String, List<String[]>> parts) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, Math.max(head, 0)));
            if (head < 0 || !name.find()) {
                continue; // the preamble and the closing "--"
            }
            // the content ends with the CRLF before the next boundary
            String content = part.substring(head + 4, part.length() - 2);
            if (file.find()) {
                if (!parts.containsKey(name.group(1))) {
                    parts.put(name.group(1), new ArrayList<String[]>());
                }
                parts.get(name.group(1)).add(new String[]{file.group(1), content});
            } else {
                p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }

    private Object read(String name) throws IOException {
        return new Json(new String(Files.readAllBytes(new File(data, name).toPath()), UTF_8)).value();
    }

    /** The objects of a data file's list whose key has the given value. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> where(String name, String key, String value) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : (List<Map<String, Object>>) read(name)) {
            if (item.get(key).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /** {"resCode":"1","rows":[...]} or {"resCode":"1","data":...} */
    private static String ok(String key, Object value) {
        return "{\"resCode\":\"1\",\"" + key + "\":" + json(value) + "}";
    }

    private static String refuse(String message) {
        return "{\"resCode\":\"0\",\"resMsg\":" + json(message) + "}";
    }

    /** Writes maps, lists, strings and plain values as JSON text. */
    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(json(item));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        if (!(o instanceof String)) {
            return String.valueOf(o);
        }
        for (char c : ((String) o).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
        }
        return "\"" + b + "\"";
    }

    /** Reads the data files' JSON: objects as LinkedHashMaps, arrays as Lists, strings. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            char c = peek();
            i++;
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                while ((c = s.charAt(i++)) != '"') {
                    // the data files escape only '"', '\\' and '/', which stand for themselves
                    b.append(c == '\\' ? s.charAt(i++) : c);
                }
                return b.toString();
            }
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            while (peek() != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    map.put((String) value(), value());
                } else {
                    list.add(value());
                }
            }
            i++;
            return c == '{' ? map : list;
        }

        /** Skips blanks, ',' and ':' and gives the next char without taking it. */
        private char peek() {
            while (" \r\n\t,:".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
