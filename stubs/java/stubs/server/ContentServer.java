/*
 * Stand-in for the app's content server (EPG portal, service API, statistics and billing hosts),
 * which can't be had: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver only) that
 * answers each request the app's code makes from the made-up catalogue under stubs/data, in the
 * formats the app's parsers read. start() sets the system property tykk.server, which
 * unnamed.Constants.resolveHost returns for every host the app names.
 *
 * Routing: the one routing table is in stubs/data/service.xml. A POST whose body (plain, gzip or
 * zlib) is XML goes by the body's root element (SessionRequest, LoginRequest, ProgSearchRequest,
 * VoteRequest, ...; an empty body counts as "#empty", the push poll); anything else by path: the
 * app's fixed paths (Constants) and the pages this server hands out, whose URLs point back here:
 * epg/epg.xml (channellist + dynchannellist), epg/home.xml?page= (the home page, type "sy"),
 * epg/channel.xml?id=|engname=&sub=&page=|key=, wbsc/spi/channelList.jsp?channelId=&typeIds=&page= (a channel's
 * programs as its type filter narrows them),
 * epg/group.xml?id=, epg/prog.xml?id= (detail record with episodes, playSources, items,
 * recommendList), epg/topic.xml?id=, epg/menu.xml, epg/search.xml?key=&page=, epg/hotkeys.xml,
 * epg/apps.xml?page=, epg/push.xml, media/PROG/EPISODE.m3u8 (and -sd.m3u8) and files/... (images, the channel icons zip, update.apk,
 * video, the vendor's about and help pages), android/about-*.html, help.asp and android/duty.asp
 * (those pages). Records are elements named as the fields the app's parsers read. Answers are gzip when
 * the request accepts it; they carry the retCode header (content pages: 102 for a missing or
 * unknown sessionID, so the app gets a new session; 1 for an unknown item); POST services answer
 * retcode 102 in the body instead. Sessions come from SessionRequest and LoginRequest (user = uID,
 * else bindID, else imsi) and travel in the sessionID header; a login from a SIM (imsi other than
 * the bindID) that no ActiveRequest has bound a number to answers retCode 1, so the app asks for
 * activation. WeiBoListRequest and WeiBoCommentRequest (program comments) go to Comments.
 *
 * Billing stand-in (JSON answers): a <parmeter> body whose <method> is login, authenticate,
 * checkAuth, auth, subscribe (order, pay), query, unsubscribe, logout or changePassword
 * (HttpClient2, HttpUtils), or the same as
 * sdk/login, sdk/auth, sdk/order, sdk/pay, sdk/query, sdk/unsubscribe with parameters by query,
 * form or JSON; the user comes from the token login gave (token or imsi parameter, or cookie),
 * else from the account the request names. x.htm answers the payment plug-in's update check. It answers unpaid: auth gives code
 * 136 and an order stays unpaid unless the test's own call setPaid(userId, productId) was made.
 *
 * API: start(port) (0 = free port), port(), stop(), requests() (every request received: method,
 * path, decoded body, sessionID), setPaid(userId, productId), main(args): start on args[0]
 * (default 8765) and keep running. Data directory: system property tykk.server.data, else
 * stubs/data under the working directory.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ContentServer {

    /** One request as received: method, path with query, decoded body and the sessionID header. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        public final String sessionId;

        Request(String method, String path, String body, String sessionId) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.sessionId = sessionId;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** A request on its way through a handler. */
    static final class Call {
        String method;
        String path;
        String root;
        Element doc;
        Map<String, String> params = new LinkedHashMap<>();
        String sessionId;
        String user;
        String cookie;
        String base;
        Element route;

        String p(String key) {
            String v = params.get(key.toLowerCase(Locale.ROOT));
            return v == null ? "" : v.trim();
        }

        int page(String key) {
            try {
                return Math.max(1, Integer.parseInt(p(key)));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    /** What a handler answers. */
    static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Reply xml(String text) {
            return new Reply("text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(String text) {
            return new Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String what) {
            Reply r = new Reply("text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
            r.status = 404;
            return r.header("retCode", "1");
        }
    }

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** userId + '\n' + productId of every purchase a test declared paid; shared by all instances. */
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Catalog data;
    final Services services;
    final Comments comments;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** sessionID -> user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();

    private ContentServer(int port, File dataDir) throws Exception {
        data = new Catalog(dataDir);
        services = new Services(this);
        comments = new Comments(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public static ContentServer start(int port) throws IOException {
        String dir = System.getProperty("tykk.server.data");
        File f = dir != null ? new File(dir) : new File("stubs/data");
        if (dir == null && !f.isDirectory()) {
            f = new File("../stubs/data");
        }
        try {
            ContentServer s = new ContentServer(port, f.getAbsoluteFile());
            System.setProperty("tykk.server", "127.0.0.1:" + s.port());
            return s;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot read the stub data in " + f.getAbsolutePath(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        PAID.clear();
        if (("127.0.0.1:" + port()).equals(System.getProperty("tykk.server"))) {
            System.clearProperty("tykk.server");
        }
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Billing stand-in: marks productId (id or code) as paid for userId. Only tests call this. */
    public static void setPaid(String userId, String productId) {
        PAID.add(userId + "\n" + productId);
    }

    static boolean isPaid(String userId, Element product) {
        return product != null && (PAID.contains(userId + "\n" + Catalog.a(product, "id"))
                || PAID.contains(userId + "\n" + Catalog.a(product, "code")));
    }

    static void clearPaid(String userId, Element product) {
        PAID.remove(userId + "\n" + Catalog.a(product, "id"));
        PAID.remove(userId + "\n" + Catalog.a(product, "code"));
    }

    public static void main(String[] args) throws Exception {
        ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("ContentServer listening on 127.0.0.1:" + s.port() + " (data " + s.data.dir + ")");
        Thread.currentThread().join();
    }

    String newSession(String user) {
        String id = "S" + Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(sessions.size());
        sessions.put(id, user);
        return id;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            r.status = 500;
        }
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        byte[] body = r.body;
        if (enc != null && enc.toLowerCase(Locale.ROOT).contains("gzip") && r.type.startsWith("text/xml")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
                gz.write(body);
            }
            body = bo.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) {
                os.write(body);
            }
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        Call c = new Call();
        c.method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        c.path = URLDecoder.decode(raw.startsWith("/") ? raw.substring(1) : raw, "UTF-8");
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query, c.params);
        byte[] bytes = inflate(readAll(ex.getRequestBody()));
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        if (body.startsWith("\uFEFF")) {
            body = body.substring(1);
        }
        c.sessionId = ex.getRequestHeaders().getFirst("sessionID");
        received.add(new Request(c.method, "/" + c.path + (query == null ? "" : "?" + query), body, c.sessionId));
        c.user = c.sessionId == null ? null : sessions.get(c.sessionId);
        c.cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (ex.getRequestHeaders().getFirst("Range") != null) {
            c.params.put("#range", ex.getRequestHeaders().getFirst("Range"));
        }
        c.base = "http://127.0.0.1:" + port();
        if (body.startsWith("<")) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            c.doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            c.root = c.doc.getNodeName();
            leaves(c.doc, c.params);
        } else if (body.startsWith("{")) {
            Matcher m = JSON_PAIR.matcher(body);
            while (m.find()) {
                c.params.put(m.group(1).toLowerCase(Locale.ROOT), m.group(3) != null ? m.group(3) : m.group(4));
            }
        } else if (body.contains("=")) {
            parseForm(body, c.params);
        } else if (body.isEmpty() && "POST".equals(c.method)) {
            c.root = "#empty";
        }
        if (comments.handles(c)) {
            return comments.handle(c);
        }
        c.route = route(c);
        if (c.route == null) {
            return Reply.notFound(c.path);
        }
        return services.handler(Catalog.a(c.route, "handler")).handle(c);
    }

    /** The routing table in service.xml: by body root element (and method) first, then exact path, then path prefix. */
    private Element route(Call c) {
        List<Element> routes = data.svcAll("route");
        if (c.root != null) {
            for (Element r : routes) {
                String m = Catalog.a(r, "method");
                if (c.root.equals(Catalog.a(r, "root")) && (m.isEmpty() || m.equalsIgnoreCase(c.p("method")))) {
                    return r;
                }
            }
        }
        Element prefix = null;
        for (Element r : routes) {
            String p = Catalog.a(r, "path");
            if (p.isEmpty()) {
                continue;
            }
            if (p.equals(c.path)) {
                return r;
            }
            if (p.endsWith("/") && c.path.startsWith(p) && (prefix == null || p.length() > Catalog.a(prefix, "path").length())) {
                prefix = r;
            }
        }
        return prefix;
    }

    private static final Pattern JSON_PAIR = Pattern.compile("\"([A-Za-z0-9_]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|([-+0-9.eE]+|true|false))");

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8").toLowerCase(Locale.ROOT),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Text of every leaf element, by lower-case name. */
    private static void leaves(Element e, Map<String, String> into) {
        NodeList nl = e.getChildNodes();
        boolean leaf = true;
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element) {
                leaf = false;
                leaves((Element) n, into);
            }
        }
        if (leaf) {
            into.putIfAbsent(e.getNodeName().toLowerCase(Locale.ROOT), e.getTextContent());
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** Bodies come plain, gzip (HttpUtils.postXml) or zlib-compressed; returns the plain bytes. */
    static byte[] inflate(byte[] b) {
        try {
            if (b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
                return readAll(new GZIPInputStream(new ByteArrayInputStream(b)));
            }
            if (b.length > 2 && (b[0] & 0x0f) == 8 && (((b[0] & 0xff) << 8) | (b[1] & 0xff)) % 31 == 0) {
                return readAll(new InflaterInputStream(new ByteArrayInputStream(b)));
            }
        } catch (IOException e) {
            // not compressed after all
        }
        return b;
    }

    /** Serves a file under stubs/data/files, with byte ranges for resumed downloads. */
    Reply file(Call c, String name) throws IOException {
        File root = new File(data.dir, "files").getCanonicalFile();
        File f = new File(root, name).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            return Reply.notFound(name);
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String n = f.getName();
        String type = n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".png") ? "image/png" : n.endsWith(".apk") ? "application/vnd.android.package-archive"
                : n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : n.endsWith(".ts") ? "video/mp2t" : "application/octet-stream";
        Reply r = new Reply(type, all).header("Accept-Ranges", "bytes");
        String range = c.params.get("#range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            int from = (int) Math.min(Long.parseLong(m.group(1)), all.length);
            int to = m.group(2).isEmpty() ? all.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), all.length - 1L);
            if (from >= all.length || to < from) {
                r.body = new byte[0];
                r.status = 416;
                return r.header("Content-Range", "bytes */" + all.length);
            }
            r.body = java.util.Arrays.copyOfRange(all, from, to + 1);
            r.status = 206;
            r.header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        return r;
    }
}
