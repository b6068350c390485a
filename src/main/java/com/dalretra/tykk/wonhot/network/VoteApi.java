package com.dalretra.tykk.wonhot.network;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.UserInfo;
import unnamed.SessionHolder;

/**
 * 数据实体 
 *
 */
public class VoteApi {
	/**
	 * Defaults to 1, so a response with no retcode is not taken as success.
	 */
	public int		retCode = 1;
	public String	tips;
	
	/**
	 * Uses a fixed number when Constants.testMode is false. Otherwise it uses the user's phone,
	 * falling back to backupPhone when that is null.
	 */
	public static VoteApi vote(String voteId, String id) {
		
		VoteApi ret = new VoteApi();
		// testMode 为 false 时使用固定的电话号码
		String msisdn = UserInfo.getInstance().phone;
		if ( Constants.testMode == false) {
			msisdn = "13800000000";
		}
		
		if (msisdn == null) {
			msisdn = UserInfo.getInstance().backupPhone;
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		buffer.append("<VoteRequest>");
		buffer.append("<Msisdn>" + msisdn + "</Msisdn>");
		buffer.append("<VoteId>" + voteId + "</VoteId>");
		buffer.append("<Id>" + id + "</Id>");
		buffer.append("</VoteRequest>");
				try {
					Logger.log("WonVoteResponse", "xml=" + buffer.toString());
					// Up to two posts. Code 0 stops, 102 refreshes the session first, and any
					// other code also tries again.
					for (int i = 0;i < 2;i ++) {
						byte[] res_byte = NetAccessHelper.postBytes("api.host.example", Constants.votePath, buffer.toString().getBytes("UTF-8"), SessionHolder.getInstance().sessionId);
						
						if (res_byte != null) {
							// ret is replaced on each response, so a final response that fails to
							// parse makes the result null.
							ret = VoteApi.parseVoteResponse(res_byte);
							Logger.log("WonVoteResponse", "xml=" + new String(res_byte, "utf-8"));
							
							if (ret != null) {
								if (ret.retCode == 102) {
									SessionHolder.getInstance().sessionId = SessionRequest.requestSession(null);
								} else if (ret.retCode == 0){
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		return ret;
	}
	
	/**
	 * 解析投票返回数据
	 * @param xmlStream
	 * @return
	 */
	public static VoteApi parseVoteResponse(byte[] xmlStream) {
		
		// Returns null if the XML cannot be parsed. Otherwise retCode stays 1 unless a retcode
		// element is found.
		VoteApi ret = null;
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// 解析器不支持该特性时保持默认设置
		}

		try {
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(xmlStream));

			// 文档根元素
			Element root = doc.getDocumentElement();
			
			ret = new VoteApi();
			
			// 获取root节点集合
			NodeList root_nodes = root.getChildNodes();

			int root_node_count = root_nodes.getLength();
			
			if (root_node_count <= 0) {
				return ret;
			}
			
			for (int i = 0; i < root_node_count; i++) {
				Node n = root_nodes.item(i);

				String nodeName = n.getNodeName();

				if (nodeName.equalsIgnoreCase("retcode")) {
					// A non-numeric retcode throws. The catch below then returns the object with
					// retCode still 1.
					ret.retCode = Integer.parseInt(AppUtils.getNodeText(n));
					
				} 
				else if (nodeName.equalsIgnoreCase("tips")) {
					ret.tips = AppUtils.getNodeText(n);
				}
				
			}

		} catch (Exception e) {
			Logger.log("XmlBuildServiceList err", ""+e);
		}
		
		return ret;
	}
	
}
