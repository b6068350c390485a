package unnamed;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * One place a movie can be played from, an entry of a detail page's playSources list
 * (see ProgramInfo).
 */
public class PlaySource implements Serializable {
	public String sourceId;
	public String sourceName;
	public String sourceType;
	public String sourceCode;
	public String sourceFormat;
	public String sourceRate;
	public String sourceTime;
	public String sourceUrl;

	/** Reads the record the parser stands on; null when it cannot be read. */
	public static PlaySource parse(XmlPullParser parser) {
		PlaySource source = new PlaySource();
		try {
			XmlFields.read(parser, source, null);
		} catch (Exception e) {
			Logger.warn("PlaySource", "parse " + e);
			return null;
		}
		return source;
	}
}
