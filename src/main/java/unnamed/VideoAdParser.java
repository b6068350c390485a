package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds EpgGuide.rankedPrograms, the video adverts of the login answer, from the child elements
 * of videoAdList: &lt;videoAd&gt;&lt;picUrl&gt;..&lt;/picUrl&gt;&lt;/videoAd&gt;.
 */
public class VideoAdParser {

	public static void parseVideoAds(Node root) {
		ArrayList ads = new ArrayList();
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node ad = list.item(i);
			if (ad.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			RankedProgram item = new RankedProgram();
			NodeList fields = ad.getChildNodes();
			for (int j = 0; j < fields.getLength(); j++) {
				Node field = fields.item(j);
				if ("picUrl".equalsIgnoreCase(field.getNodeName())) {
					item.picUrl = AdvParser.getNodeText(field);
				}
			}
			ads.add(item);
		}
		Logger.info("VideoAdParser", "video ads: " + ads.size());
		EpgGuide.rankedPrograms = ads;
	}
}
