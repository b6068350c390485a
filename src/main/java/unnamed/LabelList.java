/*
 * Collects the item elements of a labels block from a pull parser into a list, handing each one to
 * AppListBean.parseItem.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.dalretra.tykk.wonhot.tools.Logger;

public class LabelList implements ImageResult ,Serializable{

	public ArrayList items;

	/**
	 * Starts from the parser's current event without advancing, and stops at an end tag named
	 * lables or at end of document. Each item start tag goes to AppListBean.parseItem, and
	 * non-null results are kept. Errors are printed and the items read so far are returned, so
	 * neither the result nor its list is null.
	 */
	public static LabelList parseLabels(XmlPullParser xpp) {
		LabelList labels = new LabelList();
		labels.items = new ArrayList();

		try {
			int eventType = xpp.getEventType();
			String tagName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
					Logger.info("Lables", "lables tagName===" + tagName);
					if ("item".equalsIgnoreCase(tagName)) {

						tagName = xpp.getName();
						AppListBean item = AppListBean.parseItem(xpp);
						Logger.info("Lables", "lables tagName=====" + tagName
								+ ",item:" + item);
						if (item != null) {
							labels.items.add(item);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("lables".equalsIgnoreCase(xpp.getName())) {
						break;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return labels;
	}

	/**
	 * Required by ImageResult; it does nothing here.
	 */
	@Override
	public void setName(String labels) {
	}
}
