/*
 * Downloads the EPG document, parses it into shared static channel arrays, and reorders those
 * channels from saved preferences. loadEpg splits SessionHolder's epgUrl into host and path,
 * fetches the bytes through NetAccessHelper, and decompresses them when AppUtils.decompress
 * returns a buffer. It then passes the UTF-8 text to parseEpg. parseEpg writes channels,
 * dynChannels and password into static fields rather than into the EpgGuide it returns, so every
 * caller sees the result of the last parse. restoreChannelOrder must run after parseEpg has filled
 * channels, because it builds myChannels from them and from the stored order.
 */
package unnamed;

import android.content.Context;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpgGuide {
    /**
     * Set by parseEpg from the text of a pwd element; left unchanged when the document has none.
     */
    public static String password; // 密码

    /**
     * Channels in the user's order with disabled ones removed, built by restoreChannelOrder; it is
     * the same array as channels when no order is stored.
     */
    public static ChannelInfo myChannels[];
    /**
     * Replaced on each parseEpg from the channellist element; slots beyond the channels actually
     * parsed stay null.
     */
    public static ChannelInfo channels[]; // 频道列表
    /**
     * Filled from the dynchannellist element; restoreChannelOrder adjusts only its first entry.
     */
    public static ChannelInfo dynChannels[];
    public static ChannelInfo currentChannel; // 当前频道

    /**
     * Replaced wholesale by Program.parseProgramList, so a reference to an older list goes stale.
     */
    public static ArrayList programs = new ArrayList(); // 节目列表

    public static ArrayList sections = new ArrayList();
    public static ArrayList categories = new ArrayList();
    public static ArrayList banners = new ArrayList();
    public static ArrayList tabs = new ArrayList();
    public static ArrayList history = new ArrayList();
    public static ArrayList rankedPrograms = new ArrayList();

    public static ConfigStore configStore = new ConfigStore();
    public static boolean loaded;

    public static List labels = new ArrayList();

    /**
     * 读取EPG菜单信息
     */
    public static EpgGuide loadEpg() {
        // Stays null, and is returned as null, when the URL is missing or cannot be split, when
        // the download returns nothing, or when the text is empty.
        EpgGuide epg = null;
        SessionHolder iSysInf = SessionHolder.getInstance();
        Logger.info("EpgMenu", "getEpgFromWeb start iSysInf.epgurl:"
                + iSysInf.epgUrl);
        // A URL that is blank or one character long is treated as absent.
        if (iSysInf.epgUrl != null && iSysInf.epgUrl.trim().length() > 1) {
            String strEpgHost = "", strEpgFile = "";
            boolean isMobi = false;
            // Tries the suffixes .mobi/, .com/, .tv/ and .cn/ in that order. The first match sets
            // index to its position and httpIndex to its length, and isMobi becomes true for any
            // of the four matches.
            int httpIndex = ".mobi/".length();
            int index = iSysInf.epgUrl.indexOf(".mobi/");
            if (index < 0) {
                isMobi = false;
                httpIndex = ".com/".length();
                index = iSysInf.epgUrl.indexOf(".com/");
                if (index < 0) {
                    isMobi = false;
                    httpIndex = ".tv/".length();
                    index = iSysInf.epgUrl.indexOf(".tv/");
                    if (index < 0) {
                        httpIndex = ".cn/".length();
                        index = iSysInf.epgUrl.indexOf(".cn/");
                        if (index < 0) {
                            isMobi = false;
                        } else {
                            isMobi = true;
                        }
                    } else {
                        isMobi = true;
                    }
                } else {
                    isMobi = true;
                }
            } else {
                isMobi = true;
            }

            if (isMobi) {
                strEpgHost = iSysInf.epgUrl.substring("http://".length(),
                        index + httpIndex - 1);
                strEpgFile = iSysInf.epgUrl.substring(index + httpIndex,
                        iSysInf.epgUrl.length());

            } else {
                // Without a known suffix, the host is everything after the scheme up to the first
                // slash; a URL with no such slash makes the method return null.
                String strTmpEpgHost = iSysInf.epgUrl.substring(
                        "http://".length(), iSysInf.epgUrl.length());
                int nIndexOf = strTmpEpgHost.indexOf("/");
                if (-1 != nIndexOf) {
                    strEpgHost = strTmpEpgHost.substring(0, nIndexOf);
                    strEpgFile = strTmpEpgHost.substring(nIndexOf + 1,
                            strTmpEpgHost.length());
                } else {
                    strEpgHost = null;
                    strEpgFile = null;
                }

                if (strEpgHost == null || strEpgFile == null) {
                    return epg;
                }
            }
            Logger.info("EpgMenu", "Epg Host=" + strEpgHost + "Epg Path="
                    + strEpgFile);

            byte[] bytEpg = null;
            bytEpg = NetAccessHelper.requestBytesWithDefaultSession(strEpgHost,
                    strEpgFile);
            // A null response skips parsing entirely, so epg stays null.
            if (bytEpg != null) {
                String strEpg = "";
                try {
                    // A null result from decompress means the bytes are used as they came, so
                    // uncompressed responses also work.
                    byte[] Buf = AppUtils.decompress(bytEpg);
                    if (Buf != null) {
                        strEpg = new String(Buf, "UTF-8");
                    } else {
                        strEpg = new String(bytEpg, "UTF-8");
                    }
                    if (strEpg != null) {
                        strEpg = strEpg.trim();
                    }
                } catch (Exception e) {
                    // On a decoding error strEpg stays empty, and parseEpg then returns null for
                    // the empty text.
                    Logger.error("ERR", "2 EpgMenu ERR:" + e.toString());
                }

                epg = parseEpg(strEpg);
            }
            Logger.info("CCC", "getEpgFromWeb end");
        }
        return epg;
    }

    /**
     * 解析EPG的XML内容，填充频道列表
     *
     * @param strEpg
     * @return       解析得到的EpgGuide对象，内容为空时返回null
     */
    private static EpgGuide parseEpg(String strEpg) {
        EpgGuide epg = null;

        InputStreamReader is = null;
        ByteArrayInputStream bs = null;

        // Non-empty text always yields a new EpgGuide, even if parsing fails midway; the instance
        // holds nothing itself, and the results are in the static fields.
        if (strEpg != null && strEpg.length() > 0) {
            epg = new EpgGuide();

            try {
                bs = new ByteArrayInputStream(strEpg.getBytes("UTF-8"));
                is = new InputStreamReader(bs, "UTF-8");

                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(is);
                // Advances past START_DOCUMENT so the loop starts on the root element.
                xpp.next();

                int eventType = xpp.getEventType();
                String tagName = null;

                int channelIndex = 0;

                int dynChannelIndex = 0;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xpp.getName();
                        // Only the first attribute named count is read. A missing or non-numeric
                        // count leaves 0, which creates an empty array, so every channel in this
                        // list is dropped.
                        if ("channellist".equalsIgnoreCase(tagName)) { // 普通频道
                            int channelCount = 0;

                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                if (!"count".equals(xpp.getAttributeName(i))) {
                                    continue;
                                }

                                String sCount = xpp.getAttributeValue(i);
                                if (sCount != null && sCount.length() > 0) {
                                    try {
                                        channelCount = Integer
                                                .parseInt(sCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }

                            if (channels != null) {
                                channels.clone();
                                channels = null;
                            }

                            // The size is count clamped to zero at the bottom and to the text
                            // length at the top; count=12 in a 5000-character document gives 12
                            // slots, and count=-3 gives 0.
                            channels = new ChannelInfo[Math.max(0,
                                    Math.min(channelCount, strEpg.length()))];

                            // Consumes the whole list here, so the outer loop never sees its
                            // channel elements; this loop ends at the list's end tag or at end of
                            // document.
                            channel: while (true) {
                                eventType = xpp.next();
                                if (eventType == XmlPullParser.END_DOCUMENT) {
                                    break channel;
                                }

                                if (eventType == XmlPullParser.START_TAG) {
                                    tagName = xpp.getName();
                                    if ("channel".equalsIgnoreCase(tagName)) {

                                        ChannelInfo channel = ChannelInfo
                                                .parseChannel(xpp);
                                        // Channels past the array's length, and channels the
                                        // parser returns as null, are discarded.
                                        if (channel != null
                                                && channelIndex < channels.length) {
                                            channels[channelIndex] = channel;
                                            channelIndex++;
                                        }
                                    }
                                } else if (eventType == XmlPullParser.END_TAG) { // 遇到EndTag跳到下一个节点
                                    // Because tagName is cleared here, the dynchannellist check
                                    // below does not match after the list closes.
                                    tagName = null;
                                    if ("channellist".equalsIgnoreCase(xpp
                                            .getName())) {
                                        break channel;
                                    }
                                }
                            }

                        }

                        // This is a plain if rather than an else-if, and it is reached with
                        // tagName still holding the start tag's name when the element is not a
                        // channellist.
                        if ("dynchannellist".equalsIgnoreCase(tagName)) { // 动态频道
                            int dynChannelCount = 0;
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                if (!"count".equals(xpp.getAttributeName(i))) {
                                    continue;
                                }

                                String sCount = xpp.getAttributeValue(i);
                                if (sCount != null && sCount.length() > 0) {
                                    try {
                                        dynChannelCount = Integer
                                                .parseInt(sCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }

                            if (dynChannels != null) {
                                dynChannels.clone();
                                dynChannels = null;
                            }

                            dynChannels = new ChannelInfo[Math.max(0,
                                    Math.min(dynChannelCount, strEpg.length()))];

                            dynChannel: while (true) {
                                eventType = xpp.next();
                                if (eventType == XmlPullParser.END_DOCUMENT) {
                                    break dynChannel;
                                }

                                if (eventType == XmlPullParser.START_TAG) {
                                    tagName = xpp.getName();
                                    if ("channel".equalsIgnoreCase(tagName)) {
                                        // Dynamic channels are parsed with parseChannelTop and the
                                        // flag true instead of with parseChannel.
                                        ChannelInfo dynChannel = ChannelInfo
                                                .parseChannelTop(xpp, true);
                                        if (dynChannel != null
                                                && dynChannelIndex < dynChannels.length) {
                                            dynChannels[dynChannelIndex] = dynChannel;
                                            dynChannelIndex++;
                                        }
                                    }
                                } else if (eventType == XmlPullParser.END_TAG) { // 遇到EndTag跳到下一个节点
                                    tagName = null;
                                    if ("dynchannellist".equalsIgnoreCase(xpp
                                            .getName())) {
                                        break dynChannel;
                                    }
                                }
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Resetting the tag name on every end tag keeps the whitespace between
                        // elements from overwriting password.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Text is matched against the most recent start tag outside the two lists,
                        // so only text directly inside pwd is taken.
                        if ("pwd".equals(tagName)) {
                            password = xpp.getText();
                        }
                    }
                    eventType = xpp.next();
                }

                is.close();
            } catch (Exception e) {
                // Any parse error is printed, and the channels read so far stay in place.
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (bs != null)
                        bs.close();
                } catch (IOException exp) {

                }
            }

        } else {
            Logger.info("EpgMenu", "buildEPGByXml ==null");
        }

        return epg;
    }

    /**
     * 根据已经保存的channel前后顺序重新构建频道列表
     */
    public static void restoreChannelOrder(Context context) {
        // Requires parseEpg to have filled channels; with none there is nothing to order, and
        // myChannels is left untouched.
        if (channels == null || channels.length == 0) {
            return;
        }

        final String STR_SEPARATOR = ";";
        final String SEPARATOR = ":";

        String store = null;
        // 读取已保存的频道顺序
        store = context.getSharedPreferences("WONHOT_PREF", Context.MODE_PRIVATE).getString("PREF_KEY_CHANNEL", null);
        // The stored value is a semicolon-separated list of id:flag pairs, where flag 1 means
        // enabled. Every entry must contain the colon, because prop[1] is read without a check.
        if (store != null) {
            // This local array of stored entries shadows the static channels field, which is why
            // the static field is written as EpgGuide.channels below.
            String[] channels = store.split(STR_SEPARATOR);
            List v = new ArrayList();
            for (int j = 0; j < channels.length; j++) {
                String[] prop = channels[j].split(SEPARATOR);
                // The first dynamic channel takes position j + 2 from the first matching entry, so
                // a match at entry 0 gives pos 2, and a flag of 0 disables it. Only dynChannels[0]
                // is examined.
                if (dynChannels != null && dynChannels.length > 0 && dynChannels[0] != null) {
                    if (prop[0].equals(dynChannels[0].channelId)) {
                        dynChannels[0].pos = j + 2;
                        if (prop[1].equals("0")) {
                            dynChannels[0].enabled = false;
                        }
                        break;
                    }
                }
            }
            // For each stored entry, in stored order, the first channel with that id that has not
            // yet been claimed is taken. Enabled channels go into v in that order, and disabled
            // ones are left out.
            for (String item : channels) {
                String[] prop = item.split(SEPARATOR);
                for (ChannelInfo chnl : EpgGuide.channels) {
                    // 已排序过的频道跳过
                    if (chnl == null || chnl.hasMore)
                        continue;

                    if (!prop[0].equals(chnl.channelId)) {
                        continue;
                    }

                    // hasMore serves as a visited mark, which assumes it is false on entry; a
                    // channel that is already true is skipped here and later reset instead of
                    // appended.
                    chnl.hasMore = true; // 用来判断这个频道是否已经排序过
                    if ("1".equals(prop[1])) {
                        v.add(chnl);
                        chnl.enabled = true;
                    } else {
                        chnl.enabled = false;
                    }
                    break;

                }
            }

            // 将没有存储的频道加入到末尾
            for (ChannelInfo chnl : EpgGuide.channels) {
                if (chnl == null) {
                    continue;
                }
                // Channels with no stored entry are appended in their parsed order, and the mark
                // is cleared on the rest so the next call starts fresh. For stored a:1;b:0;c:1 and
                // channels a, b, c, d, the result is a, c, d, with b disabled.
                if (!chnl.hasMore) {
                    v.add(chnl);
                } else {
                    chnl.hasMore = false;
                }
            }
            myChannels = null;
            // Copies v into a fresh array sized exactly to the kept channels.
            myChannels = new ChannelInfo[v.size()];
            for (int i = 0; i < myChannels.length; i++) {
                myChannels[i] = (ChannelInfo) v.get(i);
            }
            Logger.info("EpgMenu", "my channel length: " + myChannels.length);
            v.clear();
        } else {
            // With nothing stored, myChannels refers to the same array as channels, so changes to
            // its entries show through both fields.
            myChannels = channels;
        }
    }

}
