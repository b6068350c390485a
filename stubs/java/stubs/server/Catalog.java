/*
 * Stand-in for the content server's database (part of the stub content server, see ContentServer):
 * reads the made-up catalogue and service data under stubs/data and answers look-ups on them.
 */
package stubs.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Catalog {
    final File dir;
    final Element catalog;
    final Element service;

    Catalog(File dir) throws Exception {
        this.dir = dir;
        this.catalog = load(new File(dir, "catalog.xml"));
        this.service = load(new File(dir, "service.xml"));
    }

    static Element load(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(f).getDocumentElement();
    }

    /** Direct child elements of parent named tag (all child elements when tag is null). */
    static List<Element> kids(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    static Element byId(List<Element> list, String id) {
        for (Element e : list) {
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    static String a(Element e, String name) {
        return e == null ? "" : e.getAttribute(name);
    }

    static int num(Element e, String name, int def) {
        try {
            return Integer.parseInt(a(e, name).trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    Element svc(String tag) {
        List<Element> l = kids(service, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    List<Element> svcAll(String tag) {
        return kids(service, tag);
    }

    List<Element> groups() {
        return kids(catalog, "group");
    }

    List<Element> channels() {
        List<Element> out = new ArrayList<>();
        for (Element g : groups()) {
            out.addAll(kids(g, "channel"));
        }
        return out;
    }

    Element channel(String id) {
        return byId(channels(), id);
    }

    /** Finds a channel by id, English name or name. */
    Element channelByKey(String key) {
        for (Element c : channels()) {
            if (key.equals(a(c, "id")) || key.equalsIgnoreCase(a(c, "engname")) || key.equals(a(c, "name"))) {
                return c;
            }
        }
        return null;
    }

    List<Element> progs() {
        return kids(catalog, "prog");
    }

    Element prog(String id) {
        return byId(progs(), id);
    }

    /** Programs of a channel (all channels when null), optionally of one sub-channel, best ranked first. */
    List<Element> progsOf(String channelId, String subId) {
        List<Element> out = new ArrayList<>();
        for (Element p : progs()) {
            if ((channelId == null || a(p, "channel").equals(channelId))
                    && (subId == null || subId.isEmpty() || a(p, "sub").equals(subId))) {
                out.add(p);
            }
        }
        out.sort(BY_RANK);
        return out;
    }

    List<Element> progsOfGroup(Element group) {
        List<Element> out = new ArrayList<>();
        for (Element c : kids(group, "channel")) {
            out.addAll(progsOf(a(c, "id"), null));
        }
        out.sort(BY_RANK);
        return out;
    }

    static final Comparator<Element> BY_RANK = (x, y) -> num(y, "rank", 0) - num(x, "rank", 0);
    static final Comparator<Element> BY_DATE = (x, y) -> a(y, "date").compareTo(a(x, "date"));

    Element channelOf(Element prog) {
        return channel(a(prog, "channel"));
    }

    Element groupOf(Element channel) {
        Node n = channel.getParentNode();
        return n instanceof Element ? (Element) n : null;
    }

    /** The product that sells a program: its own product attribute, else its channel's; null when free. */
    Element productOf(Element prog) {
        String id = prog.hasAttribute("product") ? a(prog, "product") : a(channelOf(prog), "product");
        return id.isEmpty() ? null : byId(svcAll("product"), id);
    }

    Element product(String key) {
        for (Element p : svcAll("product")) {
            if (key.equals(a(p, "id")) || key.equalsIgnoreCase(a(p, "code"))) {
                return p;
            }
        }
        return null;
    }

    List<Element> topics() {
        return kids(catalog, "topic");
    }

    /** Text of an element's direct children named tag. */
    static List<String> texts(Element e, String tag) {
        List<String> out = new ArrayList<>();
        for (Element k : kids(e, tag)) {
            out.add(k.getTextContent().trim());
        }
        return out;
    }
}
