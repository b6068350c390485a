/*
 * Builds banner records from a DOM node. Each direct child element named prog becomes one
 * AdvItem2, filled from its name, desc, total and iconurl child elements. The records are stored
 * as a new EpgGuide.banners list, which replaces any earlier one.
 */
package unnamed;

import java.util.ArrayList;

import com.dalretra.tykk.wonhot.tools.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 某一项 
 *
 */
public class AdvItem2 {
	 public String name;
	 public String total;
	 public String desc;
	 public String iconUrl;
	
	 /**
	  * Each call installs a fresh list, so banners hold only this node's items. Text and comment
	  * children are skipped.
	  */
	 public static void parseAdvs(Node node) {
		
			EpgGuide.banners = new ArrayList<AdvItem2>();
			EpgGuide.banners.clear();
			
			NodeList children = node.getChildNodes();
			int total = 0;

			for (int i = 0; i < children.getLength(); i++) {
				Node tnode = children.item(i);
				String nodeName = tnode.getNodeName();
				if ("#text".equals(nodeName)
						|| "#comment".equals(nodeName)) {
					continue;
				}
				if ("prog".equals(nodeName)) {
					total++;
				}
			}

			for (int i = 0; i < children.getLength(); i++) {
				Node tnode = children.item(i);

				String nodeName = tnode.getNodeName();
				if ("#text".equals(nodeName)
						|| "#comment".equals(nodeName)) {
					continue;
				}
				if ("prog".equals(nodeName)) {
					NodeList fields = tnode.getChildNodes();
					// A prog element with no child nodes adds no record.
					if (fields == null)
						continue;
					int fieldCount = fields.getLength();
					if (fieldCount <= 0)
						continue;
					AdvItem2 item = new AdvItem2();
					for (int j = 0; j < fieldCount; j++) {
						Node mnode = fields.item(j);
						if (mnode != null) {
							nodeName = mnode.getNodeName();
							if (!"#text".equals(nodeName)
									&& !"#comment".equals(nodeName)) {
								String value = null;
								try {
									// The value is the first child's node value, so
									// <name>Foo</name> gives Foo. An empty element leaves the
									// value null.
									Node cnode = mnode.getFirstChild();
									if (cnode != null)
										value = cnode.getNodeValue();
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Tag names are matched ignoring case. Other tags are ignored, and
								// a repeated tag overwrites the earlier value.
								if ("name".equalsIgnoreCase(nodeName)) {
								    item.name = value;
									Logger.log("GGG", "adv name=" + item.name);
								} else  if ("desc".equalsIgnoreCase(nodeName)) {

									item.desc = value;
									Logger.log("GGG", "adv desc=" + item.desc);
								} else if ("total".equalsIgnoreCase(nodeName)) {
									item.total = value;
									Logger.log("GGG", "adv total=" + item.total);
								}else if ("iconurl".equalsIgnoreCase(nodeName)) {
									item.iconUrl = value;
									Logger.log("GGG", "adv iconurl=" + item.iconUrl);
								}		
							}

						}

					}
					// The item is added even when none of its children matched, in which case all
					// four fields stay null.
					EpgGuide.banners.add(item);
					
				}

			}

		}
       
		
	}
