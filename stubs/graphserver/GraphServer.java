/*
 * Stand-in replacement for the Graph API (graph.facebook.com), the video pages
 * (facebook.com/OWNER/videos/ID, which carry hd_src) and the picture host (*.fbcdn.net/p/WxH/,
 * plain PNGs), used by the tests and the start command. One HTTPS server on 127.0.0.1:443
 * dispatches on the Host header. Answers are computed from the request and the data file
 * (stubs/graphserver/graph-data.json, or system property graph.data); the TLS key comes from the
 * PKCS12 keystore named by system property graph.keystore (password changeit, alias graph).
 */
package graphserver;

import com.sun.net.httpserver.*;
import java.awt.image.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.json.*;

public final class GraphServer {
    private static final String RUNNING = "graphserver.reload", G = "https://graph.facebook.com/";
    private static final java.nio.charset.Charset UTF = java.nio.charset.StandardCharsets.UTF_8;
    private static Map<String, JSONObject> users, tokens, pages, posts, videos;
    private static JSONObject migrated;
    private static List<JSONObject> comments;
    private static int seq;

    private static final class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    private interface Render { JSONObject of(JSONObject o) throws Exception; }

    /** Starts the server once per JVM (a system property marks it, across class loaders). */
    public static synchronized void start() {
        if (System.getProperties().get(RUNNING) != null) return;
        try {
            load();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("graph.keystore"))) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", GraphServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "graph-server"); t.setDaemon(true); return t; }));
            Thread t = new Thread(s::start); // its dispatcher thread inherits the daemon flag
            t.setDaemon(true);
            t.start();
            t.join();
            System.getProperties().put(RUNNING, (Runnable) GraphServer::load);
        } catch (Exception e) {
            throw new IllegalStateException("graph server could not start", e);
        }
    }

    /** Reloads the data file into the running server (or into this class if none runs). */
    public static void reset() {
        Object r = System.getProperties().get(RUNNING);
        if (r instanceof Runnable) ((Runnable) r).run(); else load();
    }

    private static synchronized void load() {
        try {
            JSONObject d = new JSONObject(Files.readString(Path.of(System.getProperty("graph.data", "stubs/graphserver/graph-data.json"))));
            users = index(d, "users", "id"); tokens = index(d, "users", "token"); pages = index(d, "pages", "id");
            videos = index(d, "videos", "id");
            posts = new LinkedHashMap<>();
            for (JSONObject p : expand(d.getJSONArray("posts"))) posts.put(p.getString("page") + "_" + p.getString("id"), p);
            migrated = d.getJSONObject("migrated");
            comments = expand(d.getJSONArray("comments"));
            seq = 9000;
        } catch (Exception e) {
            throw new IllegalStateException("graph data could not be read", e);
        }
    }

    private static Map<String, JSONObject> index(JSONObject d, String list, String key) throws Exception {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (JSONObject o : expand(d.getJSONArray(list))) m.put(o.getString(key), o);
        return m;
    }

    /** An entry with "n" (first number "k", default 1) stands for n entries: strings formatted with k and a count down to 1. */
    private static List<JSONObject> expand(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            int n = o.optInt("n", 1), k0 = o.optInt("k", 1);
            for (int k = k0; k < k0 + n; k++) {
                JSONObject c = new JSONObject();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object v = o.get(key);
                    if (!key.equals("n") && !key.equals("k")) c.put(key, v instanceof String && o.has("n") ? String.format(Locale.ROOT, (String) v, k, k0 + n - k) : v);
                }
                out.add(c);
            }
        }
        return out;
    }

    private static JSONObject o(Object... kv) throws Exception {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    // ------------------------------------------------------------------------------------ HTTP

    private static void handle(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Matcher m = Pattern.compile("^/p/(\\d+)x(\\d+)/").matcher(path);
            if (host.endsWith("fbcdn.net") && m.find()) {
                type = "image/png";
                body = png(Math.min(4096, Integer.parseInt(m.group(1))), Math.min(4096, Integer.parseInt(m.group(2))), path.hashCode());
            } else if (host.matches("(www\\.)?facebook\\.com")) {
                type = "text/html; charset=UTF-8";
                String html = videoPage(path);
                if (html == null) { status = 404; html = "<html><body>This content isn't available</body></html>"; }
                body = html.getBytes(UTF);
            } else if (!host.equals("graph.facebook.com")) {
                status = 404; type = "text/plain"; body = "not found".getBytes(UTF);
            } else {
                Map<String, String> q = params(ex.getRequestURI().getRawQuery());
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF)));
                JSONObject r;
                try {
                    synchronized (GraphServer.class) { r = graph(ex.getRequestMethod(), path, q); }
                } catch (Err e) {
                    status = 400;
                    // The error object carries only message, type and code, without the fbtrace_id
                    // that the Graph API adds to its errors.
                    r = o("error", o("message", e.getMessage(), "type", e.code == 190 ? "OAuthException" : "GraphMethodException", "code", e.code));
                }
                body = r.toString().getBytes(UTF);
            }
        } catch (Throwable e) {
            status = 500; type = "text/plain"; body = String.valueOf(e).getBytes(UTF);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF));
        }
        return m;
    }

    private static byte[] png(int w, int h, int seed) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0x404040 + (seed & 0x7f7f7f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** /OWNER/videos/ID of a post or video: hd_src quoted with escaped slashes (null without HD, after sd_src with sdfirst), or unquoted. */
    private static synchronized String videoPage(String path) throws Exception {
        String[] s = path.split("/");
        if (s.length != 4 || !s[2].equals("videos")) return null;
        JSONObject v = posts.containsKey(s[1] + "_" + s[3]) ? posts.get(s[1] + "_" + s[3]) : videos.get(s[3]);
        if (v == null || !v.getString("page").equals(s[1])) return null;
        String hd = v.optInt("hd", 1) == 1 ? "\"https://video.xx.fbcdn.net/v/" + s[1] + "_" + s[3] + "_hd.mp4\"" : "null", sd = "\"" + source(v) + "\"";
        String js = v.optInt("plain") == 1 ? "hd_src:" + hd + ",sd_src:" + sd
                : (v.optInt("sdfirst") == 1 ? "\"sd_src\":" + sd + ",\"hd_src\":" + hd : "\"hd_src\":" + hd + ",\"sd_src\":" + sd).replace("/", "\\/");
        return "<!DOCTYPE html><html><head><title>" + v.getString("title") + "</title></head><body>"
                + "<script>var videoData={\"video_id\":\"" + s[3] + "\"," + js + "};</script></body></html>";
    }

    // ------------------------------------------------------------------------------- Graph API

    private static JSONObject graph(String method, String path, Map<String, String> q) throws Exception {
        JSONObject me = tokens.get(q.get("access_token"));
        if (me == null) throw new Err(190, "Invalid OAuth access token.");
        String how = (method.equals("POST") ? q.getOrDefault("method", method) : method).toLowerCase(Locale.ROOT); // the method override rides on a POST
        String[] s = path.replaceAll("^/+|/+$", "").split("/");
        String id = s[0].equals("me") ? me.getString("id") : s[0], edge = s.length > 1 ? s[1] : "";
        if (s.length > 2) throw new Err(100, "Unknown path components: /" + s[2]);
        if (id.isEmpty()) {
            String[] ids = q.getOrDefault("ids", "").split(",");
            for (String i : ids) moved(i);
            JSONObject r = new JSONObject();
            for (String i : ids) try { if (!i.isEmpty()) r.put(i, node(i, q, me)); } catch (Err ignored) { }
            return r;
        }
        moved(id);
        Map<String, String[]> f = fields(q.get("fields"));
        List<JSONObject> l = new ArrayList<>();
        if (id.equals("search") && edge.isEmpty()) {
            if (!"page".equals(q.getOrDefault("type", "page"))) throw new Err(100, "(#100) Unsupported type");
            for (JSONObject p : pages.values()) if (p.getString("name").toLowerCase(Locale.ROOT).contains(q.getOrDefault("q", "").toLowerCase(Locale.ROOT))) l.add(p);
            return list(l, p -> page(p, f.isEmpty() ? fields("id,name") : f), q, path);
        }
        if (edge.isEmpty()) {
            if (!how.equals("delete")) return node(id, q, me);
            JSONObject c = comment(id);
            if (c == null) throw new Err(100, "(#100) Unsupported delete request.");
            if (!c.getString("from").equals(me.getString("id"))) throw new Err(200, "(#200) Permissions error");
            comments.removeIf(x -> x.optString("id").equals(id) || x.optString("on").equals(id));
            return o("success", true);
        }
        if (edge.equals("likes") && users.containsKey(id)) {
            JSONArray a = users.get(id).getJSONArray("likes");
            for (int i = 0; i < a.length(); i++) if (pages.containsKey(a.getString(i))) l.add(pages.get(a.getString(i)));
            return list(l, p -> page(p, f.isEmpty() ? fields("id,name") : f), q, path);
        }
        boolean isPost = edge.equals("posts");
        if ((isPost || edge.equals("videos")) && pages.containsKey(id)) {
            for (JSONObject v : (isPost ? posts : videos).values()) if (v.getString("page").equals(id)) l.add(v);
            return list(l, v -> item(v, isPost, f.isEmpty() ? fields(isPost ? "id,message,created_time" : "id,description,created_time") : f, me), q, path);
        }
        String key = target(id);
        if (!edge.equals("comments") || key == null) throw new Err(100, "(#100) Tried accessing nonexisting field (" + edge + ")");
        if (!how.equals("post")) return list(on(key), c -> comment(c, f, me), q, path);
        String msg = q.getOrDefault("message", "").trim();
        if (msg.isEmpty()) throw new Err(100, "(#100) Missing message or attachment");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String cid = (comment(key) != null ? key.split("_")[0] : key.substring(key.indexOf('_') + 1)) + "_" + ++seq;
        // New comments go to the head of the list, so they are listed before older ones; the Graph
        // API's default comment order is chronological, oldest first.
        comments.add(0, o("id", cid, "on", key, "from", me.getString("id"), "text", msg, "t", df.format(new Date(System.currentTimeMillis())), "likes", 0));
        return o("id", cid);
    }

    private static void moved(String id) throws Exception {
        if (migrated.has(id)) throw new Err(21, "Page ID " + id + " was migrated to page ID " + migrated.getString(id) + ".");
    }

    /** GET /ID: a user, page, comment, post (only as PAGE_POSTID) or video (VIDEOID or PAGE_VIDEOID). */
    private static JSONObject node(String id, Map<String, String> q, JSONObject me) throws Exception {
        Map<String, String[]> f = fields(q.get("fields"));
        boolean none = f.isEmpty();
        String key = target(id);
        JSONObject r;
        if (users.containsKey(id)) r = user(users.get(id), none ? fields("id,name") : f);
        else if (pages.containsKey(id)) r = page(pages.get(id), none ? fields("id,name") : f);
        else if (key == null) throw new Err(100, "(#100) Object with ID '" + id + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation");
        else if (comment(key) != null) r = comment(comment(key), f, me);
        else r = item(posts.containsKey(key) ? posts.get(key) : videos.get(key), posts.containsKey(key), none ? fields("id,created_time") : f, me);
        return r.put("id", id);
    }

    /** The key comments hang on: a comment id, a post's PAGE_POSTID, or a video's bare id. */
    private static String target(String id) throws Exception {
        if (comment(id) != null || posts.containsKey(id) || videos.containsKey(id)) return id;
        int i = id.indexOf('_');
        JSONObject v = i < 0 ? null : videos.get(id.substring(i + 1));
        return v != null && v.getString("page").equals(id.substring(0, i)) ? id.substring(i + 1) : null;
    }

    private static JSONObject comment(String id) {
        for (JSONObject c : comments) if (c.optString("id").equals(id)) return c;
        return null;
    }

    private static List<JSONObject> on(String key) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : comments) if (c.optString("on").equals(key)) l.add(c);
        return l;
    }

    /** A top-level list: its next link repeats the request with limit and after=offset. */
    private static JSONObject list(List<JSONObject> all, Render r, Map<String, String> q, String path) throws Exception {
        Map<String, String> next = new LinkedHashMap<>(q);
        next.remove("method");
        return slice(all, r, num(q.get("limit"), 25), num(q.get("after"), 0), G + path.replaceAll("^/+", ""), next);
    }

    private static JSONObject slice(List<JSONObject> all, Render r, int limit, int after, String base, Map<String, String> next) throws Exception {
        JSONArray data = new JSONArray();
        int end = Math.min(all.size(), after + limit);
        for (int i = after; i < end; i++) data.put(r.of(all.get(i)));
        // Cursors here are plain list offsets written in decimal, whereas the Graph API hands out
        // opaque encoded cursor strings.
        JSONObject paging = end > after ? o("cursors", o("before", "" + after, "after", "" + end)) : new JSONObject();
        if (end < all.size()) {
            next.put("limit", "" + limit);
            next.put("after", "" + end);
            StringJoiner j = new StringJoiner("&", base + "?", "");
            for (Map.Entry<String, String> e : next.entrySet()) j.add(URLEncoder.encode(e.getKey(), UTF) + "=" + URLEncoder.encode(e.getValue(), UTF));
            paging.put("next", j.toString());
        }
        return o("data", data, "paging", paging);
    }

    private static int num(String s, int def) {
        try { return s == null ? def : Math.max(0, Integer.parseInt(s.trim())); } catch (NumberFormatException e) { return def; }
    }

    /** Parses a fields list into name -> {inner fields or null, modifiers such as .limit(0)}. */
    private static Map<String, String[]> fields(String s) {
        Map<String, String[]> m = new LinkedHashMap<>();
        int depth = 0, start = 0;
        for (int i = 0; s != null && i <= s.length(); i++) {
            char ch = i < s.length() ? s.charAt(i) : ',';
            if (ch == '{' || ch == '(') depth++;
            else if (ch == '}' || ch == ')') depth--;
            else if (ch == ',' && depth == 0) {
                String t = s.substring(start, i).trim(), inner = null;
                start = i + 1;
                int b = t.indexOf('{'), e = t.lastIndexOf('}');
                if (b >= 0 && e > b) { inner = t.substring(b + 1, e); t = t.substring(0, b) + t.substring(e + 1); }
                String name = t.split("[.(]")[0];
                if (!name.isEmpty()) m.put(name, new String[] {inner, t.substring(name.length())});
            }
        }
        return m;
    }

    private static String img(String size, String name) { return "https://scontent.xx.fbcdn.net/p/" + size + "/" + name + ".png"; }

    private static JSONObject pic(String url) throws Exception { return o("data", o("url", url)); }

    private static String source(JSONObject v) throws Exception {
        return v.optString("src", "https://video.xx.fbcdn.net/v/" + v.getString("page") + "_" + v.getString("id") + "_sd.mp4");
    }

    /**
     * The data array is always empty here and only the summary total is filled, whereas the Graph
     * API lists the likers in data.
     */
    private static JSONObject likes(JSONObject x) throws Exception { return o("data", new JSONArray(), "summary", o("total_count", x.getLong("likes"))); }

    private static JSONObject user(JSONObject u, Map<String, String[]> f) throws Exception {
        JSONObject r = new JSONObject();
        String id = u.getString("id");
        for (String k : f.keySet()) {
            if (k.equals("id") || k.equals("name")) r.put(k, u.getString(k));
            if (k.equals("picture")) r.put(k, pic(img("200x200", "user_" + id)));
            if (k.equals("cover")) r.put(k, o("source", img("851x315", "cover_" + id)));
        }
        return r;
    }

    private static JSONObject page(JSONObject p, Map<String, String[]> f) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : f.keySet()) {
            if (k.matches("id|name|about|category")) r.put(k, p.getString(k));
            if (k.matches("likes|fan_count")) r.put(k, p.getLong("likes"));
            if (k.equals("picture")) r.put(k, pic(img("200x200", "page_" + p.getString("id"))));
        }
        return r;
    }

    /** A post (id PAGE_POSTID, name, message, full_picture) or a video (bare id, title, description, thumbnails). */
    private static JSONObject item(JSONObject v, boolean isPost, Map<String, String[]> f, JSONObject me) throws Exception {
        JSONObject r = new JSONObject();
        String page = v.getString("page"), id = (isPost ? page + "_" : "") + v.getString("id"), src = source(v);
        String size = v.optString("size", "1280x720"), pic = img(size, (isPost ? "post_" : "video_") + v.getString("id"));
        for (Map.Entry<String, String[]> e : f.entrySet()) {
            String k = e.getKey();
            if (k.equals("id")) r.put(k, id);
            if (k.equals(isPost ? "name" : "title")) r.put(k, v.getString("title"));
            if (k.equals(isPost ? "message" : "description")) r.put(k, v.getString("text"));
            if (k.equals("source") && !src.isEmpty()) r.put(k, src);
            if (k.equals("picture") || isPost && k.equals("full_picture")) r.put(k, pic);
            if (k.equals("thumbnails") && !isPost) {
                String[] wh = size.split("x");
                r.put(k, o("data", new JSONArray().put(o("uri", pic, "width", Integer.parseInt(wh[0]), "height", Integer.parseInt(wh[1])))));
            }
            if (k.matches("created_time|updated_time")) r.put(k, v.getString("t"));
            if (k.equals("parent_id") && v.has("parent")) r.put(k, v.getString("parent"));
            if (k.equals("from")) r.put(k, o("id", page, "name", pages.get(page).getString("name")));
            if (k.equals("comments")) r.put(k, nested(id, isPost ? id : v.getString("id"), e.getValue(), me));
            if (k.equals("likes")) r.put(k, likes(v));
        }
        return r;
    }

    private static JSONObject comment(JSONObject c, Map<String, String[]> f, JSONObject me) throws Exception {
        if (f.isEmpty()) f = fields("created_time,from,message,id");
        JSONObject r = new JSONObject();
        String id = c.getString("id");
        for (Map.Entry<String, String[]> e : f.entrySet()) {
            String k = e.getKey(), im = c.optString("img");
            if (k.equals("id")) r.put(k, id);
            if (k.equals("message")) r.put(k, c.getString("text"));
            if (k.equals("created_time")) r.put(k, c.getString("t"));
            if (k.equals("from")) r.put(k, user(users.get(c.getString("from")), fields(e.getValue()[0] == null ? "id,name" : e.getValue()[0])));
            if (k.equals("likes")) r.put(k, likes(c));
            if (k.equals("like_count")) r.put(k, c.getLong("likes"));
            if (k.equals("comment_count")) r.put(k, on(id).size());
            if (k.equals("comments")) r.put(k, nested(id, id, e.getValue(), me));
            if (k.equals("attachment") && !im.isEmpty()) r.put(k, o("type", "photo", "url", im, "media", o("image", o("src", im))));
        }
        return r;
    }

    /** A comments field inside a node or list item: data up to its .limit(N) (default 25), paging, summary. */
    private static JSONObject nested(String id, String key, String[] spec, JSONObject me) throws Exception {
        // Only the limit modifier is read here; others such as order(...) and filter(...) are
        // ignored, though the Graph API applies them.
        Matcher m = Pattern.compile("limit\\((\\d+)\\)").matcher(spec[1]);
        int limit = m.find() ? Integer.parseInt(m.group(1)) : 25;
        List<JSONObject> all = on(key);
        Map<String, String[]> f = fields(spec[0]);
        Map<String, String> next = new LinkedHashMap<>();
        if (spec[0] != null) next.put("fields", spec[0]);
        next.put("access_token", me.getString("token"));
        JSONObject r = limit == 0 ? o("data", new JSONArray()) : slice(all, c -> comment(c, f, me), limit, 0, G + id + "/comments", next);
        // The summary is always added here, whereas the Graph API includes it only when
        // .summary(true) is asked for.
        return r.put("summary", o("total_count", all.size()));
    }
}
