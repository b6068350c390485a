/*
 * Stand-in for the content server's services (part of the stub content server, see ContentServer):
 * one handler per route of stubs/data/service.xml, each building its answer from the catalogue and
 * the request, plus the state the server keeps (sessions' users, orders, votes, searches, logs).
 */
package stubs.server;

import static stubs.server.Catalog.a;
import static stubs.server.Catalog.kids;
import static stubs.server.Catalog.num;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import stubs.server.ContentServer.Call;
import stubs.server.ContentServer.Handler;
import stubs.server.ContentServer.Reply;

final class Services {
    static final int PAGE = 3;
    /** Programs per page of a program list: one sub-channel's (a group's "more") or a filtered one. */
    static final int LIST_PAGE = 2;
    static final int SEARCH_PAGE = 5;
    static final int APP_PAGE = 3;
    /** Programs per page of the home page (the login's pList is its first page). */
    static final int HOME_PAGE = 6;

    /** An order held by the billing stand-in. */
    static final class Order {
        String id;
        String user;
        Element product;
        String contentId;
        long start;
        boolean paid;
        boolean unsubscribed;
    }

    private final ContentServer server;
    private final Catalog data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Integer> searches = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private final Set<String> voted = ConcurrentHashMap.newKeySet();
    private final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> msisdns = new ConcurrentHashMap<>();
    private final Map<String, Integer> clientIndexes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> pushed = new ConcurrentHashMap<>();
    private final Map<String, List<String>> records = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    Services(ContentServer server) {
        this.server = server;
        this.data = server.data;
        handlers.put("session", this::session); handlers.put("login", this::login);
        handlers.put("checkUpdate", this::checkUpdate); handlers.put("userPhone", this::userPhone);
        handlers.put("smsMobile", this::smsMobile); handlers.put("activate", this::activate);
        handlers.put("userInfo", this::userInfo); handlers.put("progOptLog", this::progOptLog);
        handlers.put("clientLog", this::clientLog); handlers.put("media", this::media); handlers.put("file", this::file);
        handlers.put("epg", inSession(this::epg)); handlers.put("home", inSession(this::home));
        handlers.put("menu", inSession(this::menu)); handlers.put("channel", inSession(this::channel));
        handlers.put("group", inSession(this::group)); handlers.put("prog", inSession(this::prog));
        handlers.put("topic", inSession(this::topic)); handlers.put("hotKeys", inSession(this::hotKeys));
        handlers.put("apps", inSession(this::apps)); handlers.put("channelList", inSession(this::channelList));
        handlers.put("search", inSession(this::search, "ProgSearchResponse", "retCode"));
        handlers.put("push", inSession(this::push, "PushMessageResponse", "retCode"));
        handlers.put("voteList", inSession(this::voteList, "GetvoteitemResponse", "retcode"));
        handlers.put("vote", inSession(this::vote, "VoteResponse", "retcode"));
        handlers.put("commentNum", inSession(this::commentNum, "WeiBoNumResponse", "retcode"));
        handlers.put("feeDetail", inSession(this::feeDetail, "WonProgFeeDetailResponse", "retcode"));
        handlers.put("orderLog", inSession(this::orderLog, "TykkOrderLogResponse", "retcode"));
        handlers.put("subscription", inSession(this::subscription, "SubscriptionResponse", "retcode"));
        handlers.put("callMobile", inSession(this::callMobile, "CallMobileResponse", "retcode"));
        handlers.put("sdkLogin", this::sdkLogin); handlers.put("sdkCheck", this::sdkCheck);
        handlers.put("sdkAuth", this::sdkAuth); handlers.put("sdkOrder", this::sdkOrder);
        handlers.put("sdkQuery", this::sdkQuery); handlers.put("sdkUnsubscribe", this::sdkUnsubscribe);
        handlers.put("pluginUpdate", this::pluginUpdate); handlers.put("sdkLogout", this::sdkLogout);
        handlers.put("sdkPassword", this::sdkPassword);
        for (Element v : data.svcAll("vote")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Element item : kids(v, "item")) {
                counts.put(a(item, "id"), num(item, "nums", 0));
            }
            votes.put(a(v, "id"), counts);
        }
    }

    Handler handler(String name) {
        Handler h = handlers.get(name);
        if (h == null) {
            throw new IllegalStateException("service.xml routes to unknown handler " + name);
        }
        return h;
    }

    /** XML writer. */
    static final class Xml {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        Xml o(String tag) {
            sb.append('<').append(tag).append('>');
            return this;
        }

        /** Opens tag with attributes given as name, value pairs. */
        Xml oa(String tag, Object... attrs) {
            sb.append('<').append(tag);
            for (int i = 0; i < attrs.length; i += 2) {
                sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
            }
            sb.append('>');
            return this;
        }

        Xml c(String tag) {
            sb.append("</").append(tag).append('>');
            return this;
        }

        Xml e(String tag, Object v) {
            return o(tag).t(v).c(tag);
        }

        Xml t(Object v) {
            sb.append(esc(v));
            return this;
        }

        static String esc(Object v) {
            return String.valueOf(v == null ? "" : v).replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;");
        }

        Reply reply() {
            return Reply.xml(sb.toString()).header("retCode", "0");
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    String img(Call c, String path) {
        return path.isEmpty() ? "" : c.base + "/files/" + path;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    /** GET content needs a known session: otherwise the retCode header 102 makes the app get a new one. */
    static Reply noSession(Call c) {
        return c.user != null ? null : Reply.xml("<error>session</error>").header("retCode", "102");
    }

    /** Answer of a POST service when the session is missing or unknown: retcode 102 in the body. */
    static Reply noSession(Call c, String root, String codeTag) {
        return c.user != null ? null : new Xml().o(root).e(codeTag, 102).e("desc", "session expired").c(root).reply();
    }

    /** h for a known session only; other calls get noSession(c). */
    static Handler inSession(Handler h) {
        return c -> c.user != null ? h.handle(c) : noSession(c);
    }

    /** h for a known session only; other calls get noSession(c, root, codeTag). */
    static Handler inSession(Handler h, String root, String codeTag) {
        return c -> c.user != null ? h.handle(c) : noSession(c, root, codeTag);
    }

    /** The user a login or session request names: uID unless absent or short, then bindID, then imsi. */
    static String userFrom(Call c) {
        for (String k : new String[] {"uid", "bindid", "imsi", "imei"}) {
            String v = c.p(k);
            if (v.length() > 3 && !v.equals("null")) {
                return v;
            }
        }
        return "guest";
    }

    /** ProgramInfo type codes the app dispatches on: 0 video on demand, 1 live, 2 text, 3 pictures. */
    static String typeCode(Element p) {
        switch (a(p, "type")) {
            case "text": return "2";
            case "pic": return "3";
            default: return "1".equals(a(p, "live")) ? "1" : "0";
        }
    }

    String playUrl(Call c, Element p, int episode) {
        if ("1".equals(a(p, "live"))) {
            return c.base + "/files/video/sample.m3u8";
        }
        return kids(p, "episode").isEmpty() ? "" : c.base + "/media/" + a(p, "id") + "/" + episode + ".m3u8";
    }

    /** The standard-definition copy of a play address: media/PROG/EPISODE-sd.m3u8; a live stream has one. */
    static String sdUrl(Element p, String play) {
        return "1".equals(a(p, "live")) ? play : play.replace(".m3u8", "-sd.m3u8");
    }

    /** A program's credits line: author, region and language, those it has. */
    static String info(Element p) {
        return java.util.stream.Stream.of(a(p, "author"), a(p, "region"), a(p, "language"))
                .filter(v -> !v.isEmpty()).collect(java.util.stream.Collectors.joining(" · "));
    }

    String progUrl(Call c, Element p) {
        return c.base + "/epg/prog.xml?id=" + a(p, "id");
    }

    String channelUrl(Call c, Element ch, String sub, int page) {
        return c.base + "/epg/channel.xml?id=" + a(ch, "id") + (sub == null || sub.isEmpty() ? "" : "&sub=" + sub)
                + (page > 1 ? "&page=" + page : "");
    }

    /**
     * One program record: child elements named as the fields of the app's program classes (the
     * EPG's ProgramInfo2, the login's Program, and ProgramInfo, which reads fields by name).
     */
    void progItem(Xml x, Call c, Element p, String tag) {
        progItem(x, c, p, tag, true);
    }

    /** As above; a list entry of a program with episodes also names its download address and link. */
    void progItem(Xml x, Call c, Element p, String tag, boolean listEntry) {
        Element ch = data.channelOf(p);
        Element product = data.productOf(p);
        String icon = img(c, a(p, "icon"));
        String poster = img(c, a(p, "poster"));
        String play = playUrl(c, p, 1);
        int episodes = kids(p, "episode").size();
        String sub = p.hasAttribute("subtype") ? a(p, "subtype") : episodes > 1 ? "1" : "0";
        x.o(tag).e("id", a(p, "id")).e("progId", a(p, "id")).e("programId", a(p, "id")).e("plevel", product == null ? 0 : 1).e("name", a(p, "name"))
                .e("title", a(p, "name")).e("type", typeCode(p)).e("subType", sub)
                .e("subscribeType", "1".equals(sub) ? "2" : "0")
                .e("progType", typeCode(p)).e("date", a(p, "date")).e("publishTime", a(p, "date"))
                .e("desc", a(p, "desc")).e("description", a(p, "desc")).e("summary", a(p, "desc"))
                .e("hint", a(p, "author")).e("actor", a(p, "author")).e("source", a(p, "author"))
                .e("rank", a(p, "rank")).e("count", a(p, "comments")).e("icon", icon).e("iconurl", icon)
                .e("thumbUrl", icon).e("picIconUrl", icon).e("progpicurl", poster).e("picPostUrl", poster)
                .e("picViewUrl", poster).e("imageUrl", poster).e("postUrl", poster)
                .e("url", progUrl(c, p)).e("detailUrl", progUrl(c, p)).e("islive", "1".equals(a(p, "live")) ? 1 : 0)
                .e("channelId", a(ch, "id")).e("channelName", a(ch, "name"))
                .e("subChannelId", a(p, "sub")).e("region", a(p, "region")).e("episodeCount", episodes)
                .e("price", product == null ? "0" : a(product, "price"))
                .e("productCode", product == null ? "" : a(product, "code"))
                .e("needsOrder", product != null && !ContentServer.isPaid(c.user, product) ? 1 : 0);
        x.e("displayName", a(p, "name")).e("detailText", a(p, "desc")).e("infoText", info(p));
        if (listEntry && !"1".equals(a(p, "live")) && episodes > 0) {
            x.e("downloadUrl", progUrl(c, p)).e("linkId", a(p, "id"));
        }
        if (!play.isEmpty()) {
            x.e("playUrl", play).e("video", play).e("hdVideo", play).e("hdUrl", play).e("sdUrl", sdUrl(p, play));
            if ("1".equals(a(p, "live"))) {
                x.e("liveurl", play);
            }
        }
        x.c(tag);
    }

    /**
     * One channel in the EPG channel format (ChannelInfo's tags). A channel page (standalone) also
     * holds the record ChannelInfo2 takes by field name: title (a sub-channel's page: its name),
     * channelId, totalPages and the lists programs, groups (one per sub-channel), advItems (topic
     * adverts too when the topic shows a program of the channel), adItems and, for the whole
     * channel, the type filter's rows typeNames and typeIds.
     * Those lists come first, so that the channel's own fields, read after them, win in
     * ChannelInfo's tag-by-tag reading.
     */
    void channelItem(Xml x, Call c, Element ch, String sub, int page, boolean withProgs, boolean standalone) {
        List<Element> progs = data.progsOf(a(ch, "id"), sub);
        int size = sub == null || sub.isEmpty() ? PAGE : LIST_PAGE;
        int pages = Math.max(1, (progs.size() + size - 1) / size);
        page = Math.min(page, pages);
        List<Element> shown = progs.subList((page - 1) * size, Math.min(progs.size(), page * size));
        Element product = data.productOf(firstOr(progs, ch));
        x.o("channel");
        if (standalone) {
            progList(x, c, "programs", shown);
            x.o("groups");
            for (Element s : sub == null || sub.isEmpty() ? kids(ch, "sub") : new ArrayList<Element>()) {
                group(x, c, a(s, "name"), a(s, "id"), a(ch, "icon"), channelUrl(c, ch, a(s, "id"), 1),
                        data.progsOf(a(ch, "id"), a(s, "id")));
            }
            x.c("groups").o("advItems");
            for (Element adv : data.svcAll("adv")) {
                if (progs.contains(data.prog(a(adv, "target"))) || "topic".equals(a(adv, "type"))
                        && !Collections.disjoint(progs, topicProgs(Catalog.byId(data.topics(), a(adv, "target"))))) {
                    advItem(x, c, adv);
                }
            }
            x.c("advItems");
            progList(x, c, "adItems", progs);
            if (sub == null || sub.isEmpty()) {
                typeLabels(x, c, ch, progs);
            }
            x.e("title", sub == null || sub.isEmpty() ? a(ch, "name") : a(Catalog.byId(kids(ch, "sub"), sub), "name"))
                    .e("channelId", a(ch, "id")).e("totalPages", pages);
        }
        x.e("id", a(ch, "id")).e("name", a(ch, "name")).e("engname", a(ch, "engname"))
                .e("type", a(ch, "type")).e("desc", a(ch, "desc")).e("auth", product == null ? 0 : 1)
                .e("channelxmlurl", channelUrl(c, ch, sub, 1)).e("url", channelUrl(c, ch, sub, 1))
                .e("channeliconurl", a(ch, "key")).e("iconurl", img(c, a(ch, "icon")))
                .e("picurl", img(c, a(ch, "pic"))).e("total", pages).e("curr", page)
                .e("count", progs.size()).e("pos", data.channels().indexOf(ch) + 1);
        if (page > 1) {
            x.e("lasturl", channelUrl(c, ch, sub, page - 1));
        }
        if (page < pages) {
            x.e("nexturl", channelUrl(c, ch, sub, page + 1));
        }
        x.o("sublist");
        for (Element s : kids(ch, "sub")) {
            String url = channelUrl(c, ch, a(s, "id"), 1);
            x.o("sub").e("id", a(s, "id")).e("name", a(s, "name")).e("label", a(s, "name")).e("tagValue", url)
                    .e("url", url).e("iconurl", img(c, a(ch, "icon")))
                    .e("count", data.progsOf(a(ch, "id"), a(s, "id")).size()).c("sub");
        }
        x.c("sublist");
        if (withProgs) {
            progList(x, c, "proglist", shown);
            if (!standalone) {
                // the rows that the home tab's channel tab lists under its sub-categories
                progList(x, c, "plist", shown);
            }
        }
        x.c("channel");
    }

    /** The programs of a topic's parts (none for no topic). */
    List<Element> topicProgs(Element topic) {
        List<Element> out = new ArrayList<>();
        for (Element part : topic == null ? new ArrayList<Element>() : kids(topic, "part")) {
            out.addAll(partProgs(part));
        }
        return out;
    }

    /** The programs a topic part lists by id, those that exist. */
    List<Element> partProgs(Element part) {
        List<Element> out = new ArrayList<>();
        for (String id : a(part, "progs").trim().split("\\s+")) {
            if (data.prog(id) != null) {
                out.add(data.prog(id));
            }
        }
        return out;
    }

    /**
     * The label rows of a channel's type filter: typeNames, the top row, lists the channel's
     * programs in another order (idName: the list's address); typeIds holds one &lt;lables&gt; row
     * each of its sub-channels and of its programs' regions, whose ids (s + sub-channel id, r +
     * region) the list (channelList) filters by.
     */
    void typeLabels(Xml x, Call c, Element ch, List<Element> progs) {
        String list = c.base + "/wbsc/spi/channelList.jsp?channelId=" + a(ch, "id") + "&typeIds=";
        x.o("typeNames").o("item").e("name", "Top rated").e("idName", list + "orank").c("item")
                .o("item").e("name", "Newest").e("idName", list + "odate").c("item").c("typeNames").o("typeIds").o("lables");
        for (Element s : kids(ch, "sub")) {
            x.o("item").e("id", "s" + a(s, "id")).e("name", a(s, "name")).c("item");
        }
        x.c("lables").o("lables");
        List<String> regions = new ArrayList<>();
        for (Element p : progs) {
            if (!a(p, "region").isEmpty() && !regions.contains(a(p, "region"))) {
                regions.add(a(p, "region"));
                x.o("item").e("id", "r" + a(p, "region")).e("name", a(p, "region")).c("item");
            }
        }
        x.c("lables").c("typeIds");
    }

    /**
     * A channel's programs filtered by the type filter (a Category page): ?channelId=, typeIds=
     * (ids joined by commas: s + sub-channel id and r + region narrow the list, any of each kind;
     * odate orders it newest first, else best ranked first) and page=. icon carries the typeIds
     * that further pages are asked with.
     */
    Reply channelList(Call c) {
        Element ch = data.channelByKey(c.p("channelid"));
        if (ch == null) {
            return Reply.notFound("channel " + c.p("channelid"));
        }
        List<String> subs = new ArrayList<>();
        List<String> regions = new ArrayList<>();
        StringBuilder key = new StringBuilder();
        boolean newest = false;
        for (String id : c.p("typeids").split(",")) {
            id = id.trim();
            if (id.length() > 1) {
                key.append(id).append(',');
                if (id.startsWith("s") || id.startsWith("r")) {
                    (id.startsWith("s") ? subs : regions).add(id.substring(1));
                }
                newest |= id.equals("odate");
            }
        }
        List<Element> progs = new ArrayList<>();
        for (Element p : data.progsOf(a(ch, "id"), null)) {
            if ((subs.isEmpty() || subs.contains(a(p, "sub"))) && (regions.isEmpty() || regions.contains(a(p, "region")))) {
                progs.add(p);
            }
        }
        if (newest) {
            progs.sort(Catalog.BY_DATE);
        }
        int pages = Math.max(1, (progs.size() + LIST_PAGE - 1) / LIST_PAGE);
        int page = Math.min(c.page("page"), pages);
        Xml x = new Xml().o("list").e("id", a(ch, "id")).e("title", a(ch, "name")).e("type", a(ch, "type"))
                .e("url", c.base + "/wbsc/spi/channelList.jsp?channelId=" + a(ch, "id") + "&typeIds=" + key + "&page=" + page)
                .e("icon", key).e("totalPages", pages);
        progList(x, c, "items", progs.subList((page - 1) * LIST_PAGE, Math.min(progs.size(), page * LIST_PAGE)));
        return x.c("list").reply();
    }

    void progList(Xml x, Call c, String tag, List<Element> progs) {
        x.o(tag);
        for (Element p : progs) {
            progItem(x, c, p, "prog");
        }
        x.c(tag);
    }

    /** A group of programs (ChannelGroup's fields): its first three programs and where the rest are. */
    void group(Xml x, Call c, String name, String subId, String icon, String moreUrl, List<Element> progs) {
        x.o("group").e("groupName", name).e("subChannelId", subId).e("iconUrl", img(c, icon)).e("moreUrl", moreUrl);
        progList(x, c, "programs", progs.subList(0, Math.min(3, progs.size())));
        x.c("group");
    }

    /** An advert (AdvItem3's fields): type "detail" opens a program, "topic" a topic page, "list" a channel's list. */
    void advItem(Xml x, Call c, Element adv) {
        boolean topic = "topic".equals(a(adv, "type"));
        boolean list = "list".equals(a(adv, "type"));
        Element target = topic ? Catalog.byId(data.topics(), a(adv, "target"))
                : list ? data.channel(a(adv, "target")) : data.prog(a(adv, "target"));
        x.o("item").e("text", a(adv, "text")).e("picUrl", img(c, a(adv, "pic")))
                .e("url", topic ? c.base + "/epg/topic.xml?id=" + a(target, "id") : list ? channelUrl(c, target, null, 1) : progUrl(c, target))
                .e("type", topic ? "topic" : list ? "list" : "detail").e("temple", a(target, "name")).e("template", a(target, "name"))
                .c("item");
    }

    static Element firstOr(List<Element> l, Element fallback) {
        return l.isEmpty() ? fallback : l.get(0);
    }

    // ---- session and login ---------------------------------------------------------------------

    Reply session(Call c) {
        String sid = server.newSession(userFrom(c));
        return new Xml().o("SessionResponse").e("retcode", 0).e("sessionID", sid).c("SessionResponse").reply();
    }

    Reply login(Call c) {
        String user = userFrom(c);
        String sid = server.newSession(user);
        Element cfg = data.svc("login");
        Element ver = data.svc("version");
        boolean older = olderThan(c.p("version"), a(ver, "latest"));
        // A SIM (imsi other than the bindID) needs activation until a number is bound to it.
        boolean unknownSim = !c.p("imsi").equals(c.p("bindid")) && !msisdns.containsKey(c.p("imsi"));
        Xml x = new Xml().o("LoginResponse").e("retCode", unknownSim ? 1 : 0).e("sessionID", sid).e("replyMsg", a(cfg, "replyMsg"))
                .e("userLevel", a(cfg, "userLevel")).e("guestTip", a(cfg, "guestTip")).e("tips", a(cfg, "tips"))
                .e("playTip", a(cfg, "playTip")).e("serverTime", now("yyyy-MM-dd HH:mm:ss"))
                .e("epgUrl", c.base + "/epg/epg.xml").e("reconciliationUrl", c.base + "/wbsc")
                .e("updateType", older ? num(ver, "type", 1) : 0)
                .e("newVersion", a(ver, "latest"));
        if (older) {
            x.e("updateUrl", c.base + "/files/" + a(ver, "file")).e("updateMsg", a(ver, "msg"));
        }
        Element icons = data.svc("icons");
        if (olderThan(c.p("resVersion"), a(icons, "version"))) {
            x.o("resUpdate").e("resNewVersion", a(icons, "version")).e("zipUrl", c.base + "/files/" + a(icons, "file")).c("resUpdate");
        }
        int paid = 0;
        for (Element product : data.svcAll("product")) {
            paid += ContentServer.isPaid(user, product) ? 1 : 0;
        }
        StringBuilder paidChannels = new StringBuilder();
        for (Element ch : data.channels()) {
            if (!a(ch, "product").isEmpty()) {
                paidChannels.append(paidChannels.length() > 0 ? "," : "").append(a(ch, "id"));
            }
        }
        x.e("autoorder", num(cfg, "autoorder", 0)).e("ordernum", paid).e("multiFlag", a(cfg, "multiFlag")).e("feeId", a(cfg, "feeId"))
                .e("orderChannels", paidChannels).e("commonOrderTip", a(cfg, "commonOrderTip"))
                .oa("domain", "name", "epg.portal.example").t(c.base.substring("http://".length())).c("domain")
                .o("ability").e("imgLevel", a(cfg, "imgLevel")).e("videoLevel", a(cfg, "videoLevel"))
                .e("browseAblity", a(cfg, "browseAbility")).c("ability")
                .o("smsGetMobile").e("smsPort", a(cfg, "smsPort")).e("smsCmd", a(cfg, "smsCmd"))
                .e("alertMsg", a(cfg, "alertMsg")).e("queryUrl", c.base + "/sms/mobile")
                .e("reqTime", num(cfg, "reqTime", 60)).e("interval", num(cfg, "interval", 10)).c("smsGetMobile")
                .o("appConfig").e("developerID", a(cfg, "developerID")).e("appId", a(cfg, "appId"))
                .e("appKey", a(cfg, "appKey")).e("opchannelID", a(cfg, "opchannelID"))
                .e("merchantID", a(cfg, "merchantID")).c("appConfig");
        x.o("pList");
        List<Element> best = data.progsOf(null, null);
        for (Element p : best.subList(0, Math.min(HOME_PAGE, best.size()))) {
            progItem(x, c, p, "prog");
        }
        x.c("pList").e("currentpList", c.base + "/epg/home.xml");
        if (best.size() > HOME_PAGE) {
            x.e("nextpList", c.base + "/epg/home.xml?page=2");
        }
        x.o("clist");
        for (Element ch : data.channels()) {
            x.o("prog").e("name", a(ch, "name")).e("desc", a(ch, "desc"))
                    .e("total", data.progsOf(a(ch, "id"), null).size()).e("iconurl", img(c, a(ch, "icon"))).c("prog");
        }
        x.c("clist").o("advList");
        for (Element adv : data.svcAll("adv")) {
            advItem(x, c, adv);
        }
        x.c("advList").o("cadvlist");
        for (Element t : data.topics()) {
            x.o("prog").e("name", a(t, "name")).e("desc", a(t, "desc")).e("total", kids(t, "part").size())
                    .e("iconurl", img(c, a(t, "pic"))).c("prog");
        }
        x.c("cadvlist").o("playerAdList");
        for (Element ad : data.svcAll("playerAd")) {
            x.o("playerAd").e("showRule", a(ad, "showRule")).e("picUrl", img(c, a(ad, "pic")))
                    .e("url", progUrl(c, data.prog(a(ad, "target")))).e("desc", a(ad, "desc"))
                    .e("showTime", a(ad, "showTime")).c("playerAd");
        }
        x.c("playerAdList").o("splashList");
        for (Element s : data.svcAll("splash")) {
            x.o("splash").e("id", a(s, "id")).e("pic", img(c, a(s, "pic"))).e("bgcolor", a(s, "bgcolor"))
                    .e("lockstarttime", a(s, "lockstarttime")).e("lockendtime", a(s, "lockendtime")).c("splash");
        }
        x.c("splashList").o("rankFeeList");
        Map<String, List<Element>> byRank = new LinkedHashMap<>();
        for (Element product : data.svcAll("product")) {
            byRank.computeIfAbsent(a(product, "rank"), k -> new ArrayList<>()).add(product);
        }
        for (Map.Entry<String, List<Element>> rank : byRank.entrySet()) {
            x.o("rankFee").e("rank", rank.getKey()).e("feeTip", a(cfg, "commonOrderTip")).o("feeCodeList");
            for (Element product : rank.getValue()) {
                x.o("FeeCode").e("id", a(product, "id")).e("code", a(product, "code")).e("name", a(product, "name"))
                        .e("price", a(product, "price")).e("type", a(product, "type")).c("FeeCode");
            }
            x.c("feeCodeList").c("rankFee");
        }
        return x.c("rankFeeList").c("LoginResponse").reply();
    }

    /** True when version a (dotted numbers) is older than b; an unreadable version is not older. */
    static boolean olderThan(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int u = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
                int v = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
                if (u != v) {
                    return u < v;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    Reply checkUpdate(Call c) {
        Element ver = data.svc("version");
        boolean older = olderThan(c.p("version"), a(ver, "latest"));
        Xml x = new Xml().o("CheckUpdateResponse").e("retcode", 0).e("version", a(ver, "latest"))
                .e("updatetype", older ? num(ver, "type", 1) : 0);
        if (older) {
            x.e("updateurl", c.base + "/files/" + a(ver, "file")).e("updateMsg", a(ver, "msg"));
        }
        return x.c("CheckUpdateResponse").reply();
    }

    // ---- catalogue pages -----------------------------------------------------------------------

    Reply epg(Call c) {
        Element home = kids(data.catalog, "home").get(0);
        Xml x = new Xml().o("epg").e("pwd", a(data.svc("login"), "pwd"))
                .oa("channellist", "count", data.channels().size() + 1);
        x.o("channel").e("id", a(home, "id")).e("name", a(home, "name")).e("channeliconurl", a(home, "key"))
                .e("url", c.base + "/epg/home.xml").e("total", 1).e("curr", 1).c("channel");
        for (Element ch : data.channels()) {
            channelItem(x, c, ch, null, 1, true, false);
        }
        x.c("channellist").oa("dynchannellist", "count", data.groups().size());
        for (Element g : data.groups()) {
            List<Element> progs = data.progsOfGroup(g);
            x.o("channel").e("id", a(g, "id")).e("name", a(g, "name")).e("pos", num(g, "pos", 0))
                    .e("url", c.base + "/epg/group.xml?id=" + a(g, "id"))
                    .e("channeliconurl", a(g, "key")).e("total", 1).e("curr", 1).o("sublist");
            for (Element ch : kids(g, "channel")) {
                String url = channelUrl(c, ch, null, 1);
                x.o("sub").e("id", a(ch, "id")).e("name", a(ch, "name")).e("label", a(ch, "name")).e("tagValue", url)
                        .e("url", url).e("iconurl", img(c, a(ch, "icon"))).c("sub");
            }
            x.c("sublist").o("toplist");
            for (Element p : progs.subList(0, Math.min(3, progs.size()))) {
                progItem(x, c, p, "prog");
            }
            x.c("toplist").o("plist");
            List<Element> newest = new ArrayList<>(progs);
            newest.sort(Catalog.BY_DATE);
            for (Element p : newest.subList(0, Math.min(PAGE, newest.size()))) {
                progItem(x, c, p, "prog");
            }
            x.c("plist").c("channel");
        }
        return x.c("dynchannellist").c("epg").reply();
    }

    /**
     * The home page (a ChannelInfo2 of type "sy"), ?page=: the adverts and one page of all
     * programs, best ranked first, with the address of the next page while there is one.
     */
    Reply home(Call c) {
        List<Element> progs = data.progsOf(null, null);
        int pages = Math.max(1, (progs.size() + HOME_PAGE - 1) / HOME_PAGE);
        int page = Math.min(c.page("page"), pages);
        Xml x = new Xml().o("channel").e("type", "sy").e("channelId", "sy").e("title", "Home");
        progList(x, c, "programs", progs.subList((page - 1) * HOME_PAGE, Math.min(progs.size(), page * HOME_PAGE)));
        x.o("advItems");
        for (Element adv : data.svcAll("adv")) {
            advItem(x, c, adv);
        }
        x.c("advItems").e("url", c.base + "/epg/home.xml" + (page > 1 ? "?page=" + page : ""));
        if (page < pages) {
            x.e("nextUrl", c.base + "/epg/home.xml?page=" + (page + 1));
        }
        return x.c("channel").reply();
    }

    /** The channel menu: one ChannelInfo2 record per channel, the url of its page included. */
    Reply menu(Call c) {
        Xml x = new Xml().o("menu").e("resultCode", 0).o("menus");
        for (Element ch : data.channels()) {
            x.o("channel").e("channelId", a(ch, "id")).e("name", a(ch, "name")).e("title", a(ch, "name"))
                    .e("engName", a(ch, "engname")).e("type", a(ch, "type")).e("url", channelUrl(c, ch, null, 1))
                    .e("menuTag", a(data.groupOf(ch), "name")).c("channel");
        }
        return x.c("menus").c("menu").reply();
    }

    /** A channel page: ?id= (or engname= / code=), optional sub= and page=. */
    Reply channel(Call c) {
        String key = !c.p("id").isEmpty() ? c.p("id") : !c.p("engname").isEmpty() ? c.p("engname") : c.p("code");
        Element ch = data.channelByKey(key);
        if (ch == null) {
            return Reply.notFound("channel " + key);
        }
        Xml x = new Xml();
        channelItem(x, c, ch, c.p("sub"), c.page(c.p("page").isEmpty() ? "key" : "page"), true, true);
        return x.reply();
    }

    /** A channel group, as a channel page whose groups and sub-channels are the group's channels. */
    Reply group(Call c) {
        Element g = Catalog.byId(data.groups(), c.p("id"));
        if (g == null) {
            return Reply.notFound("group " + c.p("id"));
        }
        List<Element> progs = data.progsOfGroup(g);
        int pages = Math.max(1, (progs.size() + PAGE - 1) / PAGE);
        int page = Math.min(c.page(c.p("page").isEmpty() ? "key" : "page"), pages);
        String url = c.base + "/epg/group.xml?id=" + a(g, "id");
        List<Element> shown = progs.subList((page - 1) * PAGE, Math.min(progs.size(), page * PAGE));
        Xml x = new Xml().o("channel");
        progList(x, c, "programs", shown);
        x.o("groups");
        for (Element ch : kids(g, "channel")) {
            group(x, c, a(ch, "name"), a(ch, "id"), a(ch, "icon"), channelUrl(c, ch, null, 1), data.progsOf(a(ch, "id"), null));
        }
        x.c("groups").e("title", a(g, "name")).e("icon", img(c, a(firstOr(kids(g, "channel"), g), "icon")))
                .e("channelId", a(g, "id")).e("totalPages", pages).e("id", a(g, "id")).e("name", a(g, "name"))
                .e("pos", num(g, "pos", 0)).e("url", url).e("total", pages).e("curr", page).e("count", progs.size());
        if (page > 1) {
            x.e("lasturl", url + "&page=" + (page - 1));
        }
        if (page < pages) {
            x.e("nexturl", url + "&page=" + (page + 1));
        }
        x.o("sublist");
        for (Element ch : kids(g, "channel")) {
            String chUrl = channelUrl(c, ch, null, 1);
            x.o("sub").e("id", a(ch, "id")).e("name", a(ch, "name")).e("label", a(ch, "name")).e("tagValue", chUrl)
                    .e("url", chUrl).e("iconurl", img(c, a(ch, "icon"))).c("sub");
        }
        x.c("sublist");
        progList(x, c, "proglist", shown);
        return x.c("channel").reply();
    }

    /**
     * Program detail: the program record, then its text, and the lists episodes, playSources,
     * items (pictures) and recommendList (other programs of the channel).
     */
    Reply prog(Call c) {
        Element p = data.prog(c.p("id"));
        if (p == null) {
            return Reply.notFound("prog " + c.p("id"));
        }
        Xml x = new Xml();
        progItem(x, c, p, "prog", false);
        x.sb.setLength(x.sb.length() - "</prog>".length());
        String text = String.join("\n", Catalog.texts(p, "content"));
        x.e("detail", text.isEmpty() ? a(p, "desc") : text).e("commentNum", server.comments.count(a(p, "name")))
                .e("commentFlag", 1);
        for (Element v : data.svcAll("vote")) {
            if (a(v, "prog").equals(a(p, "id"))) {
                x.e("voteId", a(v, "id"));
            }
        }
        x.o("episodes");
        for (Element ep : kids(p, "episode")) {
            String play = playUrl(c, p, num(ep, "n", 1));
            if ("1".equals(a(p, "live"))) {
                x.o("prog").e("id", a(p, "id") + "-" + a(ep, "n")).e("name", a(ep, "name")).e("islive", 1)
                        .e("liveurl", play).c("prog");
                continue;
            }
            x.o("item").e("id", a(p, "id") + "-" + a(ep, "n")).e("contentId", a(ep, "n")).e("index", a(ep, "n")).e("name", a(ep, "name"))
                    .e("title", a(ep, "name")).e("duration", a(ep, "duration")).e("url", play).e("playUrl", play)
                    .e("backupUrl", sdUrl(p, play)).c("item");
        }
        x.c("episodes").o("playList");
        for (Element ep : "1".equals(a(p, "live")) ? new ArrayList<Element>() : kids(p, "episode")) {
            String play = playUrl(c, p, num(ep, "n", 1));
            x.o("item").e("title", a(p, "name") + a(ep, "name")).e("hdUrl", play).e("bqUrl", sdUrl(p, play)).c("item");
        }
        x.c("playList").o("playSources");
        if (!playUrl(c, p, 1).isEmpty()) {
            x.o("source").e("sourceId", "1").e("sourceName", "Stub server").e("sourceType", "m3u8")
                    .e("sourceFormat", "hls").e("sourceUrl", playUrl(c, p, 1)).c("source");
        }
        x.c("playSources").o("items");
        // one section per picture (one with none for a text without); the first carries the whole body
        List<String> contents = Catalog.texts(p, "content");
        List<Element> images = kids(p, "image");
        for (int i = 0; i < Math.max(images.size(), contents.isEmpty() ? 0 : 1); i++) {
            Element im = i < images.size() ? images.get(i) : null;
            x.o("item").e("name", a(im, "text")).e("desc", a(im, "text")).e("caption", a(im, "text"))
                    .e("description", i == 0 ? String.join("\n", contents) : "");
            if (im != null) {
                x.e("url", img(c, a(im, "src"))).e("imageUrl", img(c, a(im, "src"))).e("icon", img(c, a(im, "src")));
            }
            x.c("item");
        }
        x.c("items");
        Element product = data.productOf(p);
        if (product != null) {
            x.o("product").e("id", a(product, "id")).e("code", a(product, "code")).e("name", a(product, "name"))
                    .e("price", a(product, "price")).e("type", a(product, "type")).c("product");
        }
        x.o("recommendList");
        for (Element o : data.progsOf(a(p, "channel"), null)) {
            if (o != p) {
                progItem(x, c, o, "prog");
            }
        }
        return x.c("recommendList").c("prog").reply();
    }

    /** A topic page (TopicInfo's fields): its parts as program groups. */
    Reply topic(Call c) {
        Element t = Catalog.byId(data.topics(), c.p("id"));
        if (t == null) {
            return Reply.notFound("topic " + c.p("id"));
        }
        Xml x = new Xml().o("topic").e("id", a(t, "id")).e("title", a(t, "name")).e("description", a(t, "desc"))
                .e("imageUrl", img(c, a(t, "pic"))).e("listType", 1).o("groups");
        for (Element part : kids(t, "part")) {
            x.o("group").e("groupName", a(part, "name")).e("iconUrl", img(c, a(t, "pic")));
            progList(x, c, "programs", partProgs(part));
            x.c("group");
        }
        return x.c("groups").c("topic").reply();
    }

    // ---- search, hot keys, recommended apps, push ----------------------------------------------

    /** Keyword search over names, keywords, descriptions, authors and channel names, best ranked first. */
    Reply search(Call c) {
        String key = c.p("key").toLowerCase(Locale.ROOT);
        List<Element> hits = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Element p : data.progsOf(null, null)) {
                String text = (a(p, "name") + " " + a(p, "keywords") + " " + a(p, "desc") + " " + a(p, "author") + " "
                        + a(data.channelOf(p), "name")).toLowerCase(Locale.ROOT);
                if (text.contains(key)) {
                    hits.add(p);
                }
            }
        }
        if (!hits.isEmpty() && key.length() > 1) {
            searches.merge(key, 1, Integer::sum);
        }
        int pages = Math.max(1, (hits.size() + SEARCH_PAGE - 1) / SEARCH_PAGE);
        int page = Math.min(c.page("page"), pages);
        Xml x = new Xml().o("ProgSearchResponse").e("retCode", 0).e("totalPage", pages).e("currentPage", page)
                .e("total", hits.size()).e("desc", hits.size() + " results for \"" + c.p("key") + "\"").o("progList");
        for (Element p : hits.subList((page - 1) * SEARCH_PAGE, Math.min(hits.size(), page * SEARCH_PAGE))) {
            progItem(x, c, p, "prog");
        }
        return x.c("progList").c("ProgSearchResponse").reply();
    }

    /** Hot search keys: the data's keys by weight plus how often each was searched here. */
    Reply hotKeys(Call c) {
        Map<String, Integer> score = new LinkedHashMap<>();
        for (Element k : data.svcAll("hotkey")) {
            score.put(k.getTextContent().trim(), num(k, "weight", 0));
        }
        searches.forEach((k, n) -> score.merge(k, n, Integer::sum));
        List<Map.Entry<String, Integer>> keys = new ArrayList<>(score.entrySet());
        keys.sort((u, v) -> v.getValue() - u.getValue());
        Xml x = new Xml().o("ItemListResponse").e("retcode", 0).o("itemList");
        for (Map.Entry<String, Integer> k : keys.subList(0, Math.min(10, keys.size()))) {
            x.e("item", k.getKey());
        }
        return x.c("itemList").c("ItemListResponse").reply();
    }

    Reply apps(Call c) {
        List<Element> apps = data.svcAll("app");
        int pages = Math.max(1, (apps.size() + APP_PAGE - 1) / APP_PAGE);
        int page = Math.min(c.page("page"), pages);
        String url = c.base + "/epg/apps.xml?page=";
        Xml x = new Xml().o("recommend").e("retcode", 0).e("desc", "Page " + page + " of " + pages).o("softList");
        for (Element app : apps.subList((page - 1) * APP_PAGE, Math.min(apps.size(), page * APP_PAGE))) {
            x.o("soft").e("id", a(app, "id")).e("name", a(app, "name")).e("desc", a(app, "desc"))
                    .e("size", a(app, "size")).e("url", c.base + "/files/" + a(app, "file") + "?app=" + a(app, "id"))
                    .e("downloadUrl", c.base + "/files/" + a(app, "file") + "?app=" + a(app, "id"))
                    .e("ico", img(c, a(app, "icon"))).c("soft");
        }
        x.c("softList");
        if (page > 1) {
            x.e("preUrl", url + (page - 1));
        }
        if (page < pages) {
            x.e("nextUrl", url + (page + 1));
        }
        return x.c("recommend").reply();
    }

    /** The next push message this user has not had yet; no message when all were delivered. */
    Reply push(Call c) {
        Set<String> had = pushed.computeIfAbsent(c.user, k -> ConcurrentHashMap.newKeySet());
        Xml x = new Xml().o("PushMessageResponse").e("retCode", 0);
        for (Element m : data.svcAll("push")) {
            if (had.add(a(m, "id"))) {
                x.e("id", a(m, "id")).e("title", a(m, "title")).e("content", a(m, "content"))
                        .e("url", progUrl(c, data.prog(a(m, "prog")))).e("type", a(m, "type"));
                break;
            }
        }
        return x.c("PushMessageResponse").reply();
    }

    // ---- votes, comments, fees, users, logs ----------------------------------------------------

    Reply voteList(Call c) {
        List<Element> found = new ArrayList<>();
        for (Element v : data.svcAll("vote")) {
            if (a(v, "prog").equals(c.p("cntid")) || a(v, "id").equals(c.p("cntid"))) {
                found.add(v);
            }
        }
        Xml x = new Xml().o("GetvoteitemResponse").e("retcode", 0).oa("VoteList", "count", found.size());
        for (Element v : found) {
            Map<String, Integer> counts = votes.get(a(v, "id"));
            x.o("Vote").e("Id", a(v, "id")).e("Name", a(v, "name")).e("Type", a(v, "type"))
                    .e("DisplayResult", a(v, "display")).e("ItemCount", kids(v, "item").size());
            synchronized (votes) {
                for (Element item : kids(v, "item")) {
                    x.o("Item").e("Id", a(item, "id")).e("Name", a(item, "name")).e("Nums", counts.get(a(item, "id"))).c("Item");
                }
            }
            x.c("Vote");
        }
        return x.c("VoteList").c("GetvoteitemResponse").reply();
    }

    /** One vote per number and vote. */
    Reply vote(Call c) {
        Element v = Catalog.byId(data.svcAll("vote"), c.p("voteid"));
        Element item = v == null ? null : Catalog.byId(kids(v, "item"), c.p("id"));
        int code;
        String tips;
        if (item == null) {
            code = 1;
            tips = "No such vote.";
        } else if (!voted.add(a(v, "id") + "\n" + c.p("msisdn"))) {
            code = 2;
            tips = "You have already voted.";
        } else {
            int n;
            synchronized (votes) {
                n = votes.get(a(v, "id")).merge(a(item, "id"), 1, Integer::sum);
            }
            code = 0;
            tips = "Thank you! " + a(item, "name") + " now has " + n + " votes.";
        }
        return new Xml().o("VoteResponse").e("retcode", code).e("tips", tips).c("VoteResponse").reply();
    }

    Reply commentNum(Call c) {
        int n = server.comments.count(c.p("name"));
        return new Xml().o("WeiBoNumResponse").e("retcode", 0).e("desc", c.p("name")).e("commentNum", n)
                .c("WeiBoNumResponse").reply();
    }

    /** The fee plans that sell a program (or a channel's programs), for ordering. */
    Reply feeDetail(Call c) {
        List<Element> products = new ArrayList<>();
        Element p = data.prog(c.p("progid"));
        Element ch = data.channel(c.p("channelid"));
        Element byFee = data.product(c.p("feeid"));
        Element sold = p != null ? data.productOf(p) : byFee != null ? byFee
                : ch != null ? data.product(a(ch, "product")) : null;
        if (sold != null) {
            products.add(sold);
        }
        Xml x = new Xml().o("WonProgFeeDetailResponse").e("retcode", 0).o("feeDetailList");
        for (Element pr : products) {
            x.o("feeDetail").e("detailType", a(pr, "type")).e("secondDetailType", 0).e("orderTip", a(pr, "tip"))
                    .e("waitingTip", "Waiting for the payment to be confirmed.")
                    .e("confirmTip", "Buy " + a(pr, "name") + " for " + a(pr, "price") + "?")
                    .e("completeTip", a(pr, "name") + " is now yours.").e("failTip", "The payment did not go through.")
                    .e("fee", a(pr, "price")).e("serviceId", a(pr, "code")).c("feeDetail");
        }
        return x.c("feeDetailList").c("WonProgFeeDetailResponse").reply();
    }

    Reply orderLog(Call c) {
        int n = record(c.user + "/orders", "order " + c.p("feetype") + " " + c.p("channelid") + " " + c.p("progid"));
        return new Xml().o("TykkOrderLogResponse").e("retcode", 0).e("desc", n + " order records").c("TykkOrderLogResponse").reply();
    }

    /** The user's orders, newest first, at most querys of them. */
    Reply subscription(Call c) {
        int max;
        try {
            max = Integer.parseInt(c.p("querys"));
        } catch (NumberFormatException e) {
            max = 10;
        }
        Xml x = new Xml().o("SubscriptionResponse").e("retcode", 0).o("itemList");
        List<Order> mine = ordersOf(c.user);
        Collections.reverse(mine);
        for (Order o : mine.subList(0, Math.min(Math.max(max, 0), mine.size()))) {
            x.o("item").e("id", o.id).e("name", a(o.product, "name"))
                    .e("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(o.start)))
                    .e("type", a(o.product, "type")).e("seqNumber", a(o.product, "code"))
                    .e("message", status(o)).e("url", o.contentId.isEmpty() ? "" : c.base + "/epg/prog.xml?id=" + o.contentId)
                    .c("item");
        }
        return x.c("itemList").c("SubscriptionResponse").reply();
    }

    Reply activate(Call c) {
        String msisdn = c.p("msisdn");
        boolean ok = msisdn.matches("1\\d{10}");
        if (ok) {
            msisdns.put(c.p("uid").isEmpty() ? msisdn : c.p("uid"), msisdn);
            msisdns.put(c.p("imsi"), msisdn);
            if (c.user != null) {
                msisdns.put(c.user, msisdn);
            }
        }
        return new Xml().o("ActiveResponse").e("retcode", ok ? 0 : 1).e("userlevel", ok ? 1 : 0)
                .e("desc", ok ? "Number " + msisdn + " is bound." : "Not a mobile number: " + msisdn).c("ActiveResponse").reply();
    }

    /** The number bound to the session's user (activation), if any. */
    Reply userPhone(Call c) {
        String phone = c.user == null ? null : msisdns.get(c.user);
        if (phone == null) {
            phone = msisdns.get(c.p("weiboid"));
        }
        return new Xml().o("UserPhoneResponse").e("retcode", phone == null ? 1 : 0).e("desc", phone)
                .c("UserPhoneResponse").reply();
    }

    /** Number look-up after the confirmation SMS; known only for users who bound a number. */
    Reply smsMobile(Call c) {
        String phone = c.user == null ? null : msisdns.get(c.user);
        if (phone == null) {
            phone = msisdns.get(c.p("transid"));
        }
        return new Xml().o("SMSMobileResponse").e("retcode", phone == null ? 1 : 0).e("msisdn", phone)
                .c("SMSMobileResponse").reply();
    }

    /** The caller's number: the one bound to the session's user by activation. */
    Reply callMobile(Call c) {
        String phone = msisdns.get(c.user);
        return new Xml().o("CallMobileResponse").e("retcode", phone == null ? 1 : 0)
                .e("desc", phone == null ? "No number bound yet." : "ok").e("mobile", phone).c("CallMobileResponse").reply();
    }

    Reply userInfo(Call c) {
        String id = c.p("tykkuserid");
        int index = clientIndexes.computeIfAbsent(id, k -> clientIndexes.size() + 1);
        return new Xml().o("TykkUserInfoResponse").e("retCode", 0).e("desc", "user " + id).e("clientIndex", index)
                .c("TykkUserInfoResponse").reply();
    }

    /** Play and download records the app reports. */
    Reply progOptLog(Call c) {
        String user = c.user != null ? c.user : "anonymous";
        int n = 0;
        for (Element opt : c.doc == null ? new ArrayList<Element>() : elements(c.doc, "progOpt")) {
            n = record(user + "/plays", "prog " + text(opt, "progID") + " " + text(opt, "optBeginTime") + "-" + text(opt, "optEndTime"));
        }
        return new Xml().o("ProgOptLogResponse").e("retCode", 0).e("desc", n + " records").c("ProgOptLogResponse").reply();
    }

    /** Login, order and SDK logs the app uploads. */
    Reply clientLog(Call c) {
        String who = !c.p("id").isEmpty() ? c.p("id") : !c.p("token").isEmpty() ? c.p("token") : "anonymous";
        int n = record(who + "/logs", c.path + " " + c.params);
        return new Xml().o("result").e("status", 0).e("msg", n + " logs").c("result").reply();
    }

    int record(String user, String line) {
        List<String> l = records.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>()));
        l.add(line);
        return l.size();
    }

    static List<Element> elements(Element root, String tag) {
        List<Element> out = new ArrayList<>();
        org.w3c.dom.NodeList nl = root.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            out.add((Element) nl.item(i));
        }
        return out;
    }

    static String text(Element e, String tag) {
        List<Element> l = elements(e, tag);
        return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
    }

    // ---- files and media -----------------------------------------------------------------------

    Reply file(Call c) throws Exception {
        String name = a(c.route, "file");
        return server.file(c, name.isEmpty() ? c.path.substring("files/".length()) : name);
    }

    /**
     * media/PROG/EPISODE.m3u8 (and its SD copy EPISODE-sd.m3u8): a playlist of the episode's length
     * in 10 s segments (at most 6); none for an episode marked withdrawn.
     */
    Reply media(Call c) {
        String[] parts = c.path.split("/");
        Element p = parts.length == 3 ? data.prog(parts[1]) : null;
        Element ep = null;
        if (p != null) {
            for (Element e : kids(p, "episode")) {
                if (((a(e, "n") + ".m3u8").equals(parts[2]) || (a(e, "n") + "-sd.m3u8").equals(parts[2]))
                        && !"1".equals(a(e, "withdrawn"))) {
                    ep = e;
                }
            }
        }
        if (ep == null) {
            return Reply.notFound(c.path);
        }
        int segments = Math.max(1, Math.min(6, num(ep, "duration", 10) / 10));
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments; i++) {
            sb.append("#EXTINF:10.0,\n").append(c.base).append("/files/video/clip.ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return new Reply("application/vnd.apple.mpegurl", sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- billing stand-in (JSON) ---------------------------------------------------------------

    static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            sb.append(i > 0 ? "," : "").append('"').append(pairs[i]).append("\":");
            Object v = pairs[i + 1];
            sb.append(v instanceof Raw ? ((Raw) v).s : "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return sb.append('}').toString();
    }

    /** JSON that goes in as it is. */
    static final class Raw {
        final String s;

        Raw(String s) {
            this.s = s;
        }
    }

    /**
     * The billing user: the one whose token (from login) the request carries as token or imsi
     * parameter or as cookie; else, if named, the account (at login also the appId it signs in with).
     */
    String sdkUser(Call c, boolean login) {
        String cookie = c.cookie != null && c.cookie.contains("sdktoken=") ? c.cookie.replaceAll(".*sdktoken=([^;]*).*", "$1") : "";
        for (String token : new String[] {c.p("token"), c.p("imsi"), cookie}) {
            if (tokens.containsKey(token)) {
                return tokens.get(token);
            }
        }
        for (String k : new String[] {"uid", "account", "user", "phone", "msisdn", "imsi", login ? "appid" : "uid"}) {
            if (!c.p(k).isEmpty() && !c.p(k).equals("null")) {
                return c.p(k);
            }
        }
        return null;
    }

    String sdkUser(Call c) {
        return sdkUser(c, false);
    }

    /**
     * The product a billing call names: by product id or code, else the product of the program it
     * names. Auth names the program in "mode" (id, name or product code; "1" is the account check).
     */
    Element sdkProduct(Call c) {
        for (String k : new String[] {"productid", "product", "productcode", "contentid", "mode"}) {
            Element p = data.product(c.p(k));
            if (p == null && sdkProg(c.p(k)) != null) {
                p = data.productOf(sdkProg(c.p(k)));
            }
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** A program by id or by name. */
    Element sdkProg(String key) {
        Element p = data.prog(key);
        if (p == null && !key.isEmpty()) {
            for (Element q : data.progs()) {
                if (a(q, "name").equals(key)) {
                    return q;
                }
            }
        }
        return p;
    }

    Reply sdkLogin(Call c) {
        String user = sdkUser(c, true);
        if (user == null) {
            return Reply.json(json("code", "1", "msg", "No account given."));
        }
        String token = "tok" + Integer.toHexString(user.hashCode()) + Long.toHexString(System.nanoTime() & 0xffffff);
        tokens.put(token, user);
        return Reply.json(json("code", "0", "msg", "ok", "token", token, "uid", user,
                "phoneStatus", msisdns.containsKey(user) || user.matches("1\\d{10}") ? "1" : "0"))
                .header("Set-Cookie", "sdktoken=" + token + "; Path=/");
    }

    /** Whether a token is signed in: {"code":"0","info":{"uid":..,"phoneStatus":..}}. */
    Reply sdkCheck(Call c) {
        String user = tokens.get(c.p("token"));
        if (user == null) {
            return Reply.json(json("code", "1", "msg", "Not signed in."));
        }
        return Reply.json(json("code", "0", "msg", "ok", "info", new Raw(json("uid", user,
                "phoneStatus", msisdns.containsKey(user) || user.matches("1\\d{10}") ? "1" : "0"))));
    }

    /** Authorisation: code 0 when the user paid for the product (or it is free), else 136 (order needed). */
    Reply sdkAuth(Call c) {
        String user = sdkUser(c);
        Element product = sdkProduct(c);
        if (user == null) {
            return Reply.json(json("code", "-1", "msg", "Not signed in."));
        }
        boolean free = sdkProg(c.p("contentid")) != null || sdkProg(c.p("mode")) != null;
        boolean ok = product == null ? free : ContentServer.isPaid(user, product);
        String products = product == null ? "[]" : "[" + json("productId", a(product, "id"), "productName", a(product, "name"),
                "purchaseType", purchaseType(product), "price", a(product, "price")) + "]";
        return Reply.json(json("code", ok ? "0" : "136", "msg", ok ? "Authorised." : "This needs an order.",
                "Products", new Raw(products)));
    }

    /** An order: recorded, and answered unpaid unless the test declared this purchase paid. */
    Reply sdkOrder(Call c) {
        String user = sdkUser(c);
        Element product = sdkProduct(c);
        if (user == null || product == null) {
            return Reply.json(json("code", "1", "msg", user == null ? "Not signed in." : "No such product."));
        }
        boolean paid = ContentServer.isPaid(user, product);
        Order o = addOrder(user, product, data.prog(c.p("contentid")) != null ? c.p("contentid") : "", paid);
        return Reply.json(json("code", paid ? "0" : "136", "msg", paid ? "Order complete." : "Payment not completed; the order is unpaid.",
                "orderId", o.id));
    }

    /** Records an order made now. */
    Order addOrder(String user, Element product, String contentId, boolean paid) {
        Order o = new Order();
        o.id = "O" + (orders.size() + 1);
        o.user = user;
        o.product = product;
        o.contentId = contentId;
        o.start = System.currentTimeMillis();
        o.paid = paid;
        orders.add(o);
        return o;
    }

    List<Order> ordersOf(String user) {
        List<Order> out = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders) {
                if (o.user.equals(user)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** An order is paid when it was paid as it was made, or stands for a purchase setPaid declared. */
    String status(Order o) {
        return o.unsubscribed ? "unsubscribed" : o.paid ? "paid" : "unpaid";
    }

    /** The purchase type the order list reads: "0" monthly (service.xml type 1), "1" per view (type 2). */
    static String purchaseType(Element product) {
        return "1".equals(a(product, "type")) ? "0" : "1";
    }

    /** The user's subscriptions: paid orders, and those since unsubscribed; setPaid alone counts as one. */
    Reply sdkQuery(Call c) {
        String user = sdkUser(c);
        if (user == null) {
            return Reply.json(json("code", "-1", "msg", "Not signed in."));
        }
        List<Order> subs = new ArrayList<>();
        for (Order o : ordersOf(user)) {
            if (!"unpaid".equals(status(o))) {
                subs.add(o);
            }
        }
        for (Element product : data.svcAll("product")) {
            boolean listed = false;
            for (Order o : subs) {
                listed |= o.product == product && !o.unsubscribed;
            }
            if (!listed && ContentServer.isPaid(user, product)) {
                subs.add(addOrder(user, product, "", true));
            }
        }
        StringBuilder info = new StringBuilder("[");
        for (Order o : subs) {
            info.append(info.length() > 1 ? "," : "").append(json("productName", a(o.product, "name"),
                    "productId", a(o.product, "id"), "subId", o.id, "unsubscribed", o.unsubscribed ? "1" : "0",
                    "pstart", String.valueOf(o.start), "pend", String.valueOf(o.start + 30L * 86400000L),
                    "fee", String.valueOf(Math.round(Double.parseDouble(a(o.product, "price")) * 100)),
                    "purchaseType", purchaseType(o.product), "contentID", o.contentId, "payMode", "0"));
        }
        return Reply.json(json("code", "0", "msg", subs.size() + " subscriptions", "info", new Raw(info + "]")));
    }

    Reply sdkUnsubscribe(Call c) {
        String user = sdkUser(c);
        Element product = sdkProduct(c);
        boolean done = false;
        if (user != null && product != null && ContentServer.isPaid(user, product)) {
            for (Order o : ordersOf(user)) {
                if (o.product == product && o.paid) {
                    o.unsubscribed = true;
                }
            }
            ContentServer.clearPaid(user, product);
            done = true;
        }
        return Reply.json(json("code", done ? "0" : "1", "msg", done ? "Unsubscribed." : "No such subscription."));
    }

    /** Sign-out: the token stops naming its user. */
    Reply sdkLogout(Call c) {
        boolean known = tokens.remove(c.p("token")) != null;
        return Reply.json(json("code", known ? "0" : "1", "msg", known ? "Logged out." : "Not signed in."));
    }

    /** Password change of a signed-in account: the new password goes to the account by SMS. */
    Reply sdkPassword(Call c) {
        boolean known = tokens.containsKey(c.p("token"));
        return Reply.json(json("code", known ? "0" : "1", "msg", known ? "A new password is on its way by SMS." : "Not signed in."));
    }

    /** The payment plug-in's update check: {"action":"update","data":{"version":...}}. */
    Reply pluginUpdate(Call c) {
        Element plugin = data.svc("plugin");
        boolean older = olderThan(c.p("version"), a(plugin, "version"));
        return Reply.json(json("needUpdate", older ? "true" : "false", "newVersion", a(plugin, "version"),
                "updateUrl", older ? c.base + "/files/" + a(plugin, "file") : ""));
    }
}
