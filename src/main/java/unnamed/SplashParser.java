package unnamed;

import android.content.ContentValues;

import com.dalretra.app.App;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.DatabaseManager;
import com.dalretra.tykk.wonhot.tools.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stores the splashList of the login answer in the splashlist table, where BgImageCache finds the
 * picture to show. Each child element is one splash:
 * &lt;splash&gt;&lt;id&gt;..&lt;/id&gt;&lt;pic&gt;..&lt;/pic&gt;&lt;bgcolor&gt;..&lt;/bgcolor&gt;
 * &lt;lockstarttime&gt;..&lt;/lockstarttime&gt;&lt;lockendtime&gt;..&lt;/lockendtime&gt;&lt;/splash&gt;,
 * times in seconds. A splash with a known id replaces the stored one.
 */
public class SplashParser {

	public static void parseSplashes(Node root) {
		DatabaseManager db = DatabaseManager.getInstance(App.getInstance());
		String firstPic = null;
		NodeList splashes = root.getChildNodes();
		for (int i = 0; i < splashes.getLength(); i++) {
			Node splash = splashes.item(i);
			if (splash.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put("lockstarttime", 0L);
			cv.put("lockendtime", 0L);
			NodeList fields = splash.getChildNodes();
			for (int j = 0; j < fields.getLength(); j++) {
				Node field = fields.item(j);
				String name = field.getNodeName();
				String value = AppUtils.getNodeText(field);
				if (value == null) {
					continue;
				}
				value = value.trim();
				if ("id".equalsIgnoreCase(name)) {
					cv.put("_id", parseLong(value));
				} else if ("pic".equalsIgnoreCase(name)) {
					cv.put("pic", value);
				} else if ("bgcolor".equalsIgnoreCase(name)) {
					cv.put("bgcolor", value);
				} else if ("lockstarttime".equalsIgnoreCase(name)) {
					cv.put("lockstarttime", parseLong(value));
				} else if ("lockendtime".equalsIgnoreCase(name)) {
					cv.put("lockendtime", parseLong(value));
				}
			}
			if (firstPic == null) {
				firstPic = cv.getAsString("pic");
			}
			Logger.info("SplashParser", "splash " + cv);
			if (cv.containsKey("_id") && db.isSplashExists(cv.getAsString("_id"))) {
				db.updateSplash(cv);
			} else {
				db.insertSplash(cv);
			}
		}
		// the picture EpgMessageHandler checks before it loads the splash
		if (firstPic != null) {
			Constants.splashPicUrl = firstPic;
		}
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
