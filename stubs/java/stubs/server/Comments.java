/*
 * Stand-in for the content server's program comments (part of the stub content server, see
 * ContentServer). WeiBoListRequest (name) answers the comments on the program of that name,
 * newest first; WeiBoCommentRequest (name, content) adds one under the session's user. Both need a
 * known session, else retcode 102. The comments start from stubs/data/comments.xml.
 */
package stubs.server;

import static stubs.server.Catalog.a;
import static stubs.server.Catalog.kids;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import stubs.server.ContentServer.Call;
import stubs.server.ContentServer.Reply;
import stubs.server.Services.Xml;

final class Comments {

    /** Program name (lower case) -> its comments, oldest first, each {user, time, content}. */
    private final Map<String, List<String[]>> byName = new ConcurrentHashMap<>();

    Comments(File dataDir) throws Exception {
        File f = new File(dataDir, "comments.xml");
        if (f.isFile()) {
            for (Element e : kids(Catalog.load(f), "comment")) {
                of(a(e, "prog")).add(new String[] {a(e, "user"), a(e, "time"), e.getTextContent().trim()});
            }
        }
    }

    private List<String[]> of(String name) {
        return byName.computeIfAbsent(name.trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>());
    }

    /** How many comments the program named name has. */
    int count(String name) {
        List<String[]> list = byName.getOrDefault(name.trim().toLowerCase(Locale.ROOT), new ArrayList<>());
        synchronized (list) {
            return list.size();
        }
    }

    boolean handles(Call c) {
        return "WeiBoListRequest".equals(c.root) || "WeiBoCommentRequest".equals(c.root);
    }

    Reply handle(Call c) {
        String root = c.root.replace("Request", "Response");
        Reply r = Services.noSession(c, root, "retcode");
        if (r != null) {
            return r;
        }
        if ("WeiBoCommentRequest".equals(c.root)) {
            List<String[]> list = of(c.p("name"));
            String text = c.p("content");
            if (text.isEmpty()) {
                return new Xml().o(root).e("retcode", 1).e("desc", "empty comment").c(root).reply();
            }
            synchronized (list) {
                list.add(new String[] {c.user, Services.now("yyyy-MM-dd HH:mm"), text});
                return new Xml().o(root).e("retcode", 0).e("commentNum", list.size()).c(root).reply();
            }
        }
        List<String[]> list = byName.getOrDefault(c.p("name").toLowerCase(Locale.ROOT), new ArrayList<>());
        Xml x = new Xml().o(root).e("retcode", 0);
        synchronized (list) {
            x.e("commentNum", list.size());
            for (int i = list.size() - 1; i >= 0; i--) {
                String[] m = list.get(i);
                x.o("comment").e("user", m[0]).e("time", m[1]).e("content", m[2]).c("comment");
            }
        }
        return x.c(root).reply();
    }
}
