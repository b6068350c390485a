/*
 * Models one player advertisement and builds the list of them from a DOM node into the shared
 * EpgGuide.history. parseAdList replaces that list on every call, then turns each direct child
 * named playerAd into one PlayerAd, filling its fields from matching child tags.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlayerAd {
	
	// 展示规则
	public String showRule;
	
	// 广告图片url
	public String picUrl;
	
	// 点击动作url
	public String url;
	
	// 广告描述
	public String desc;
	
	// 广告播放时间
	public String showTime;
	
	/**
	 * 解析播放器广告列表
	 */
	public static void parseAdList(Node node){		
		// A fresh list each call, so anything still holding the previous EpgGuide.history keeps
		// the old ads.
		EpgGuide.history = new ArrayList<PlayerAd>();
		EpgGuide.history.clear();
		NodeList plist = node.getChildNodes();
		Logger.info("PlayerAdList","plist length="+plist.getLength());
		int progCount = 0;
		for(int i=0; i<plist.getLength(); i++){
			Node advert = plist.item(i);
			String tagname = advert.getNodeName();
			Logger.info("PlayerAdList","nodename 1 tagname="+tagname);
			if("text".equalsIgnoreCase(tagname)){				
				continue;
			}else if("comment".equalsIgnoreCase(tagname)){
				;
			}else if("prog".equalsIgnoreCase(tagname)){
				// 节目
				progCount ++;
			}
		}
		for(int i=0; i<plist.getLength(); i++){
			Node advert = plist.item(i);
			String tagname = advert.getNodeName();
			Logger.info("PlayerAdList","nodename 2 tagname="+tagname);
			if("text".equalsIgnoreCase(tagname)){
				continue;
			}else if("comment".equalsIgnoreCase(tagname)){
				continue;
			}else if("playerAd".equals(tagname)){
				// ad模块
				NodeList adv = advert.getChildNodes();
				// Only children named exactly playerAd, case-sensitive, reach here, unlike the
				// case-insensitive field tags below.
				if(adv != null){
					int adv_size = adv.getLength();
					// An element with at least one child yields an ad even when none of its tags
					// match, leaving all fields null.
					if(adv_size > 0){
						PlayerAd playadv = new PlayerAd();
						for(int k=0; k<adv_size; k++){
							Node addv = adv.item(k);
							if(addv != null){
								String addv_tagname = addv.getNodeName();
								Logger.info("PlayerAdList","nodename 3 tagname="+addv_tagname);
								if("text".equalsIgnoreCase(addv_tagname)){
								}else if("comment".equalsIgnoreCase(addv_tagname)){
								}else{
									String value = null;
									if(addv != null){
										// A failure reading the text leaves value null, and a
										// matching tag then sets its field to null.
										try {
											value = AdvParser.getNodeText(addv);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									Logger.info("PlayerAdList","nodename 4 tagname="+addv_tagname+" ,get11value="+value);
									// Unknown tags are skipped, and a repeated tag overwrites the
									// earlier value.
									if("showRule".equalsIgnoreCase(addv_tagname)){
										playadv.showRule = value;
										Logger.info("PlayerAdList","playadvsub.showRule="+playadv.showRule);
									}else if("picUrl".equalsIgnoreCase(addv_tagname)){
										playadv.picUrl = value;
										Logger.info("PlayerAdList","playadvsub.adUrl="+playadv.picUrl);
									}else if("url".equalsIgnoreCase(addv_tagname)){
										playadv.url = value;
										Logger.info("PlayerAdList","playadvsub.url="+playadv.url);
									}else if("desc".equalsIgnoreCase(addv_tagname)){
										playadv.desc = value;
										Logger.info("PlayerAdList","adDescription="+playadv.desc);
									}else if("showTime".equalsIgnoreCase(addv_tagname)){
										playadv.showTime = value;
										Logger.info("PlayerAdList","adShowTime="+playadv.showTime);
									}
								}
							}
						}
						EpgGuide.history.add(playadv);
					}
				}
			}
		}
	}

}
