package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.FeeItem;
import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * 订单查询相关接口
 */
public class FeeDetailApi {

	/**
	 * Posts the fee detail request up to twice and returns the parsed list. It returns null if the
	 * last parsed response was not well-formed XML, and an empty list if no usable response
	 * arrived.
	 */
	public static ArrayList fetchFeeDetails(String feeId, String progId, String progType, String channelId) {
		
		ArrayList ret = new ArrayList();
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<WonProgFeeDetailRequest>");
		buffer.append("<feeId>" + feeId + "</feeId>");
		buffer.append("<progId>" + progId + "</progId>");
		buffer.append("<progType>" + progType + "</progType>");
		buffer.append("<channelId>" + channelId + "</channelId>");
		buffer.append("</WonProgFeeDetailRequest>");
		Logger.log("WonOrderList", "param=" + buffer.toString());
		
		// A second attempt happens only when the first gives no response, a short response, no
		// response tag, or an empty list. sessionId is read again on each pass, so a session
		// refreshed by the parser is used on the retry.
		for (int i = 0;i < 2;i ++) {
			try {
				byte[] res_byte = NetAccessHelper.postBytes("api.host.example", Constants.orderListPath, buffer.toString().getBytes("UTF-8"), SessionHolder.getInstance().sessionId);
				
				// A response under 5 bytes is treated as no response.
				if (res_byte != null && res_byte.length >= 5) {
					if (res_byte != null) {
						String wonOrdersRes = new String(res_byte, "UTF-8");
						
						Logger.log("WonOrderList", "res==" + (wonOrdersRes));
						
						// This check is a case-sensitive substring match, while the parser below
						// matches tag names case-insensitively.
						if (wonOrdersRes.indexOf("<WonProgFeeDetailResponse>") != -1) {
							ret = FeeDetailApi.parseFeeDetails(res_byte);
							
							if (ret != null && ret.size() > 0) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception or error stops the retries and returns whatever ret holds at that
				// point.
				break;
			} catch (Throwable tw) {
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns null if parsing fails before the list is created. Otherwise it returns a list that
	 * may be empty or hold only the items read before a failure.
	 */
	public static ArrayList parseFeeDetails(byte[] xmlStream) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			// With this feature on, a response carrying a DOCTYPE fails to parse. Parsers that
			// reject the feature keep their defaults.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// 解析器不支持该特性时保持默认设置
		}
        
        ArrayList feeDetailList = null;
        
        try {
            DocumentBuilder builder = dbFactory.newDocumentBuilder();
            Document doc = builder.parse(new ByteArrayInputStream(xmlStream));
            
            Element root = doc.getDocumentElement();
            feeDetailList = new ArrayList();
            
            NodeList root_nodes = root.getChildNodes();
            int root_child_count = root_nodes.getLength();
            
            if (root_child_count <= 0) {
            	return feeDetailList;
            }
            for (int i = 0; i < root_child_count; i++) {
            	Node node = root_nodes.item(i);
            	
            	String node_name = node.getNodeName();
            	
            	// Children are visited in document order. A rejecting retcode ends parsing but
            	// keeps any items already collected from a feeDetailList that came before it.
            	if (node_name.equalsIgnoreCase("retcode")) {
            		String ret = AppUtils.getNodeText(node);
            		
            		// A null retcode or any code outside this set ends parsing. The listed codes
            		// let parsing continue.
            		if (ret == null || !(
        						ret.equalsIgnoreCase("0") 
        						|| ret.equalsIgnoreCase("102")// 会话过期
        						|| ret.equalsIgnoreCase("1005")
        						|| ret.equalsIgnoreCase("1006")
        						|| ret.equalsIgnoreCase("1007")
        						|| ret.equalsIgnoreCase("1012"))) {
            			return feeDetailList;
        			}
        			
        			// Code 102 replaces the shared session id. It returns the list as it stands,
        			// usually empty, so the caller's loop tries again with the new session.
        			if (ret.equalsIgnoreCase("102")) {
        				SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
        				return feeDetailList;
        			}
            	} else if (node_name.equalsIgnoreCase("feeDetailList")) {
            		NodeList feeDetailList_nodes = node.getChildNodes();
            		int feeDetailList_child_count = feeDetailList_nodes.getLength();
            		
            		for (int j = 0;j < feeDetailList_child_count;j ++) {
            			Node feeDetailList_node = feeDetailList_nodes.item(j);
            			
            			String feeDetailList_node_name = feeDetailList_node.getNodeName();
            			
            			// A FeeItem is built for every child, including text nodes, but only
            			// feeDetail elements are added.
            			if (feeDetailList_node_name != null) {
            				FeeItem feeDetail_item = new FeeItem();
            				if (feeDetailList_node_name.equalsIgnoreCase("feeDetail")) {
            				
	            				NodeList plan_nodes = feeDetailList_node.getChildNodes();
	            				int plan_child_count = plan_nodes.getLength();
	            				// Unknown child tags are ignored. If a tag repeats, the last value
	            				// wins.
	            				for (int k = 0;k < plan_child_count;k ++) {
	            					Node plan_node = plan_nodes.item(k);
	            					String plan_node_name = plan_node.getNodeName();
	            					
	            					if (plan_node_name != null) {
	            						
	            						if (plan_node_name.equalsIgnoreCase("detailType")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								// A non-numeric value throws and ends all parsing
	            								// through the outer catch. Items added before it are
	            								// kept.
	            								feeDetail_item.type = Integer.parseInt(temp);
	            								Logger.log("WonOrderList", feeDetail_item.type + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("secondDetailType")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.secondDetailType = Integer.parseInt(temp);
	            								Logger.log("WonOrderList", feeDetail_item.secondDetailType + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("orderTip")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.orderTip = temp;
	            								Logger.log("WonOrderList", feeDetail_item.orderTip + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("waitingTip")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.waitingTip = temp;
	            								Logger.log("WonOrderList", feeDetail_item.waitingTip + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("confirmTip")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.confirmTip = temp;
	            								Logger.log("WonOrderList", feeDetail_item.confirmTip + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("completeTip")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.successTip = temp;
	            								Logger.log("WonOrderList", feeDetail_item.successTip + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("failTip")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.failTip = temp;
	            								Logger.log("WonOrderList", feeDetail_item.failTip + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("fee")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.price = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("serviceId")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.serviceCode = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("firstContent")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.firstContent = temp;
	            								Logger.log("WonOrderList", feeDetail_item.firstContent + "");
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("firstSmsIns")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.firstSmsIns = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("keySmsInsTwo")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.keySmsInsTwo = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("twoKeyContent")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.twoKeyContent = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("reply1")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.reply1 = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("reply2")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.reply2 = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("action")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.action = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("adSmsPort")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.adSmsPort = temp;
	            							}
	            						}
	            						
	            						else if (plan_node_name.equalsIgnoreCase("adSmsCmd")) {
	            							String temp = AppUtils.getNodeText(plan_node);
	            							if (temp != null) {
	            								feeDetail_item.adSmsCmd = temp;
	            							}
	            						}
	            						
	            					}
	            				}
	            				
	            				// The item is added even when none of its children matched a known
	            				// tag.
	            				feeDetailList.add(feeDetail_item);
            				}
            			}
            		}
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feeDetailList;
	}
}
