/*
 * Builds section records from a DOM node. Each direct child element named prog becomes one
 * ItemInfo, filled from its name, desc, total and iconurl child elements. The records are stored
 * as a new EpgGuide.sections list, which replaces any earlier one.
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
public class ItemInfo {
	 public String name;
	 public String total;
	 public String desc;
	 public String iconUrl;
	
	 /**
	  * Each call installs a fresh list, so sections hold only this node's items. Text and comment
	  * children are skipped.
	  */
	 public static void parseItems(Node node) {
		
			EpgGuide.sections = new ArrayList<ItemInfo>();
			EpgGuide.sections.clear();
			
			NodeList mtitle_list = node.getChildNodes();
			
			int total = 0;

			for (int i = 0; i < mtitle_list.getLength(); i++) {
				
				Node tnode = mtitle_list.item(i);
				String tmptation = tnode.getNodeName();
				if ("#text".equals(tmptation)
						|| "#comment".equals(tmptation)) {
					continue;
				}
				if ("prog".equals(tmptation)) {
					total++;
				}
			}

			for (int i = 0; i < mtitle_list.getLength(); i++) {
				Node tnode = mtitle_list.item(i);

				String tmptation = tnode.getNodeName();
				if ("#text".equals(tmptation)
						|| "#comment".equals(tmptation)) {
					continue;
				}
				if ("prog".equals(tmptation)) {
					NodeList mtitle_item = tnode.getChildNodes();
					// A prog element with no child nodes adds no record.
					if (mtitle_item == null)
						continue;
					int mtitle_num = mtitle_item.getLength();
					if (mtitle_num <= 0)
						continue;
					ItemInfo item = new ItemInfo();
					for (int j = 0; j < mtitle_num; j++) {
						Node mnode = mtitle_item.item(j);
						if (mnode != null) {
							tmptation = mnode.getNodeName();
							if (!"#text".equals(tmptation)
									&& !"#comment".equals(tmptation)) {
								String value = null;
								try {
									// The value is the first child's node value, so
									// <desc>Hi</desc> gives Hi. An empty element leaves the value
									// null.
									Node cnode = mnode.getFirstChild();
									if (cnode != null)
										value = cnode.getNodeValue();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Tag names are matched ignoring case. Other tags are ignored, and
								// a repeated tag overwrites the earlier value.
								if ("name".equalsIgnoreCase(tmptation)) {
								    item.name = value;
									Logger.log("GGG", "name=" + item.name);
								} else  if ("desc".equalsIgnoreCase(tmptation)) {

									item.desc = value;
									Logger.log("GGG", "desc=" + item.desc);
								} else if ("total".equalsIgnoreCase(tmptation)) {
									item.total = value;
									Logger.log("GGG", "total=" + item.total);
								}else if ("iconurl".equalsIgnoreCase(tmptation)) {
									item.iconUrl = value;
									Logger.log("GGG", "iconurl=" + item.iconUrl);
								}		
							}

						}

					}
					// The item is added even when no child matched, leaving all four fields null.
					EpgGuide.sections.add(item);
					
				}

			}

		}

		
	}
