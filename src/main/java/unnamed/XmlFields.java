package unnamed;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * Reads the plain XML records of the content server into the public fields of the data classes.
 * A record is an element whose child elements are named as the fields (case is ignored where no
 * field has the exact name):
 * <pre>
 * &lt;prog&gt;&lt;id&gt;12&lt;/id&gt;&lt;title&gt;News&lt;/title&gt;&lt;needsOrder&gt;1&lt;/needsOrder&gt;
 *   &lt;episodes&gt;&lt;item&gt;...&lt;/item&gt;&lt;item&gt;...&lt;/item&gt;&lt;/episodes&gt;&lt;/prog&gt;
 * </pre>
 * String fields take the text, int and long fields its number, boolean fields "1" or "true".
 * A list field takes one entry per child element, each read by the record's Entries. Elements
 * that name no field are skipped with all they hold.
 */
public final class XmlFields {

	/** Reads one list entry; the parser stands on the entry's start tag and must be left on its end tag. */
	public interface Entries {
		Object read(String list, XmlPullParser parser) throws Exception;
	}

	private XmlFields() {
	}

	/**
	 * Fills target from the element the parser stands on and leaves the parser on its end tag.
	 */
	public static void read(XmlPullParser parser, Object target, Entries entries) throws Exception {
		int depth = parser.getDepth();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				Field field = find(target.getClass(), name);
				if (field == null) {
					skip(parser);
				} else if (List.class.isAssignableFrom(field.getType())) {
					field.set(target, readList(parser, name, entries));
				} else {
					set(field, target, text(parser));
				}
			}
			event = parser.next();
		}
	}

	/** The entries of the list element the parser stands on; the parser ends on its end tag. */
	public static ArrayList readList(XmlPullParser parser, String list, Entries entries) throws Exception {
		ArrayList result = new ArrayList();
		int depth = parser.getDepth();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.START_TAG) {
				Object entry = entries != null ? entries.read(list, parser) : null;
				if (entry != null) {
					result.add(entry);
				} else if (parser.getEventType() == XmlPullParser.START_TAG) {
					skip(parser);
				}
			}
			event = parser.next();
		}
		return result;
	}

	/** A parser standing on the root element of xml, or null when there is none. */
	public static XmlPullParser open(String xml) throws Exception {
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(xml.trim()));
		int event = parser.getEventType();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
			event = parser.next();
		}
		return event == XmlPullParser.START_TAG ? parser : null;
	}

	/** The text of a server answer: gzip bodies are unzipped, others read as UTF-8. */
	public static String decode(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			byte[] unzipped = AppUtils.decompress(data);
			return new String(unzipped != null ? unzipped : data, "UTF-8").trim();
		} catch (Exception e) {
			Logger.warn("XmlFields", "decode " + e);
			return null;
		}
	}

	/** The text content of the element the parser stands on, nested markup left out. */
	private static String text(XmlPullParser parser) throws Exception {
		StringBuilder sb = new StringBuilder();
		int depth = parser.getDepth();
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT
				&& !(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
				sb.append(parser.getText());
			}
			event = parser.next();
		}
		return sb.toString().trim();
	}

	private static void skip(XmlPullParser parser) throws Exception {
		text(parser);
	}

	/** The field named name, or else one whose name differs only in case. */
	private static Field find(Class type, String name) {
		Field match = null;
		for (Field f : type.getFields()) {
			if (Modifier.isFinal(f.getModifiers())) {
				continue;
			}
			if (f.getName().equals(name)) {
				return f;
			}
			if (match == null && f.getName().equalsIgnoreCase(name)) {
				match = f;
			}
		}
		return match;
	}

	private static void set(Field field, Object target, String value) throws IllegalAccessException {
		Class type = field.getType();
		if (type == String.class) {
			field.set(target, value);
		} else if (type == boolean.class) {
			field.setBoolean(target, "1".equals(value) || "true".equalsIgnoreCase(value));
		} else if (type == int.class || type == long.class) {
			try {
				if (type == int.class) {
					field.setInt(target, Integer.parseInt(value));
				} else {
					field.setLong(target, Long.parseLong(value));
				}
			} catch (NumberFormatException e) {
				// a value that is no number leaves the field as it was
			}
		}
	}
}
