/*
 * Models one program entry and builds it from XML in two ways. parseProgram reads one prog element
 * from a pull parser, and parseProgramList reads every prog child of a DOM node into the shared
 * EpgGuide.programs list. Both copy each child tag's text into the matching field, compare tag
 * names case-insensitively except for hint in parseProgram, and ignore unknown tags. The tag sets
 * differ: only parseProgramList fills wapUrl, and only parseProgram reads action, icon and
 * iconurl.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

public class Program {
    public String id = "";
    /**
     * Stays 0 when no plevel tag is present.
     */
    public int pLevel;
    public String name = "";
    public String date = "";
    public String icon = "";
    public String iconUrl = "";
    public String url = "";
    /**
     * Unlike most string fields, webUrl, wapUrl, rank and the uninitialized video fields start as
     * null.
     */
    public String webUrl = null;
    public String wapUrl = null;
    public String action = "";
    public String desc = "";
    public String description = "";
    public String hint = "";
    public String progType = "";
    public String picPostUrl = "";
    public String picIconUrl = "";
    public String video;
    public String template = "";
    public String hdVideo;// 高清视频URL
    public String iphoneHdVideo = "";
    public String iphoneMdVideo = "";
    public String tivcHdVideo;
    public String rank = null;

    /**
     * Neither parser sets this; it starts false.
     */
    public boolean selected = false;

    // filled for the home page's programs from its channel page (see EpgMenuActivity)
    public String title;
    public String actor;
    public String tag;
    public String source;
    public String channel;
    public String label;
    public String remark;
    public String updateTime;

    /**
     * Expects the parser to be on the prog start tag. The first next() moves inside it, and
     * reading stops at the prog end tag or at end of document.
     */
    public static Program parseProgram(XmlPullParser xpp) {
        Program prog = new Program();

        try {
            String tagName = null;

            int eventType = xpp.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagName = xpp.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Clearing the tag on every end tag stops the whitespace text between elements
                    // from overwriting the field set last.
                    tagName = null;
                    if ("prog".equalsIgnoreCase(xpp.getName())) {
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    if (("id".equalsIgnoreCase(tagName))) {
                        prog.id = xpp.getText();
                    } else if (("plevel".equalsIgnoreCase(tagName))) {
                        // A non-numeric plevel throws NumberFormatException, which the catch below
                        // handles, ending the parse early with the fields set so far.
                        prog.pLevel =Integer.parseInt(xpp.getText());
                    } else if (("name".equalsIgnoreCase(tagName))) {
                        prog.name = xpp.getText();
                    } else if (("date".equalsIgnoreCase(tagName))) {
                        prog.date = xpp.getText();
                    } else if (("hint".equals(tagName))) {
                        // hint is the one tag this method compares case-sensitively.
                        prog.hint = xpp.getText();
                    } else if (("progType".equalsIgnoreCase(tagName))) {
                        prog.progType = xpp.getText();
                    } else if (("picPostUrl".equalsIgnoreCase(tagName))) {
                        prog.picPostUrl = xpp.getText();
                    } else if (("picIconUrl".equalsIgnoreCase(tagName))) {
                        prog.picIconUrl = xpp.getText();
                    }
                    else if (("video".equalsIgnoreCase(tagName))) {
                        prog.video = xpp.getText();
                    } else if (("hdvideo".equalsIgnoreCase(tagName))) {
                        prog.hdVideo = xpp.getText();
                    } else if (("icon".equalsIgnoreCase(tagName))) {
                        prog.icon = xpp.getText();
                    } else if (("iconurl".equalsIgnoreCase(tagName))) {
                        prog.iconUrl = xpp.getText();
                    } else if (("url".equalsIgnoreCase(tagName))) {
                        prog.url = xpp.getText();
                    } else if (("iphoneHdVideo".equalsIgnoreCase(tagName))) {
                        prog.iphoneHdVideo = xpp
                                .getText();
                    } else if (("iphoneMdVideo".equalsIgnoreCase(tagName))) {
                        prog.iphoneMdVideo = xpp
                                .getText();
                    } else if (("weburl".equalsIgnoreCase(tagName))) {
                        prog.webUrl = xpp.getText();
                    } else if (("action".equalsIgnoreCase(tagName))) {
                        prog.action = xpp.getText();
                    } else if (("desc".equalsIgnoreCase(tagName))) {
                        prog.desc = xpp.getText();
                    } else if (("tivcHdVideo".equalsIgnoreCase(tagName))) {
                        prog.tivcHdVideo = xpp
                                .getText();
                    } else if (("temple".equalsIgnoreCase(tagName))) {
                        // Fills template from an element named temple.
                        prog.template = xpp.getText();
                    }else if (("rank".equalsIgnoreCase(tagName))) {

                        prog.rank = xpp.getText();

                    } else {
                        // The text of unrecognized tags is read and discarded.
                        String value = xpp.getText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never null: even after an exception, the partly filled Program is returned.
        return prog;

    }
    /**
     * 解析节目列表，结果保存在 EpgGuide.programs
     *
     * @param n
     */
    public static void parseProgramList(Node n) {
        Program prog = null;
        // Replaces the shared list with a new one before filling it, so a reference held from
        // before keeps the old programs.
        EpgGuide.programs = new ArrayList();
        EpgGuide.programs.clear();

        NodeList nodes = n.getChildNodes();
        String nodename = "";
        int size = 0;
        // This first pass only counts prog children for the log line; the second pass does the
        // work.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node temp = nodes.item(i);
            nodename = temp.getNodeName();
            if ("#text".equals(nodename) || "#comment".equals(nodename))
                continue;
            if ("prog".equals(nodename)) {
                size++;
            }
        }
        Logger.info("HotSub", "sub len=" + size);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node temp = nodes.item(i);
            nodename = temp.getNodeName();
            if ("#text".equals(nodename) || "#comment".equals(nodename))
                continue;
            if ("prog".equals(nodename)) {
                NodeList programs1 = temp.getChildNodes();
                if(programs1 == null){
                    continue;
                }
                int num = programs1.getLength();
                // A prog element with no child nodes adds nothing, while one containing only
                // whitespace still adds a Program with default values.
                if (num > 0) {
                    prog = new Program();
                    for (int j = 0; j < num; j++) {
                        Node temp1 = programs1.item(j);
                        if(temp1 == null){
                            continue;
                        }
                        nodename = temp1.getNodeName();
                        if ("#text".equals(nodename)
                                || "#comment".equals(nodename))
                            continue;
                        String value = null;
                        try {
                            // value is the first child's node value, normally the element's text.
                            // An empty element gives null, which overwrites the field's default
                            // empty string.
                            Node t = temp1.getFirstChild();
                            if (t != null) {
                                value = t.getNodeValue();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.info("HotSub", "nodename tagname=" + nodename
                                + " ,get11value=" + value);
                        if ("id".equalsIgnoreCase(nodename)) {
                            prog.id = value;
                        } else if ("pLevel".equalsIgnoreCase(nodename)) {
                            // Nothing catches parseInt here, unlike in parseProgram. An empty or
                            // non-numeric pLevel throws out of the method, leaving
                            // EpgGuide.programs holding only the programs added before it.
                            prog.pLevel =Integer.parseInt(value);
                        } else if ("name".equalsIgnoreCase(nodename)) {
                            prog.name = value;
                        } else if ("date".equalsIgnoreCase(nodename)) {
                            prog.date = value;
                        } else if ("desc".equalsIgnoreCase(nodename)) {
                            prog.desc = value;
                        } else if ("hint".equalsIgnoreCase(nodename)) {
                            prog.hint = value;
                        } else if ("progType".equalsIgnoreCase(nodename)) {
                            prog.progType = value;
                        } else if ("picPostUrl".equalsIgnoreCase(nodename)) {
                            prog.picPostUrl = value;
                        } else if ("picIconUrl".equalsIgnoreCase(nodename)) {
                            prog.picIconUrl = value;
                        } else if ("url".equalsIgnoreCase(nodename)) {
                            prog.url = value;
                        } else if ("webUrl".equalsIgnoreCase(nodename)) {
                            prog.webUrl = value;
                        } else if ("wapUrl".equalsIgnoreCase(nodename)) {
                            prog.wapUrl = value;
                        } else if ("temple".equalsIgnoreCase(nodename)) {
                            prog.template = value;
                        } else if ("hdVideo".equalsIgnoreCase(nodename)) {
                            prog.hdVideo = value;
                        } else if ("iphoneHdVideo"
                                .equalsIgnoreCase(nodename)) {
                            prog.iphoneHdVideo = value;
                        } else if ("iphoneMdVideo"
                                .equalsIgnoreCase(nodename)) {
                            prog.iphoneMdVideo = value;
                        } else if ("tivcHdVideo"
                                .equalsIgnoreCase(nodename)) {
                            prog.tivcHdVideo = value;
                        } else if ("video".equalsIgnoreCase(nodename)) {
                            prog.video = value;
                        }else if ("rank".equalsIgnoreCase(nodename)) {

                            prog.rank = value;

                        }
                    }
                    // Each program is added after all its children are read, so the list keeps
                    // document order.
                    EpgGuide.programs.add(prog);
                }
            }
        }
    }

}
