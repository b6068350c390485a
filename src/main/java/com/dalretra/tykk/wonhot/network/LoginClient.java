/*
 * Logs the device in to the portal and spreads the reply across shared state. sendLoginRequest
 * builds a LoginRequest XML document from UserInfo, Constants and device data and posts it. When
 * the reply is short or is not a LoginResponse, it switches to Constants.fallbackAddress, then
 * hands the bytes to parseLoginResponse. That method walks the root element's direct children by
 * case-insensitive name. It writes session values into the SessionHolder instance, user values
 * into the UserInfo instance and most other settings into static Constants fields, and hands list
 * sections to their own parsers. Because nearly every result lands in shared state rather than in
 * the returned object, the values outlive the call, and a later login overwrites only the elements
 * it carries.
 */
package com.dalretra.tykk.wonhot.network;

import android.content.Context;

import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.AdvItem2;
import unnamed.AdvParser;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ItemInfo;
import unnamed.NetAccessHelper;
import unnamed.PlayerAd;
import unnamed.Program;
import unnamed.SessionHolder;
import unnamed.SplashParser;
import unnamed.UserInfo;
import unnamed.VideoAdParser;

public class LoginClient {
	/**
	 * Both are set from the getInstance calls in the constructor, so the parser's writes through
	 * them go into the objects those calls return.
	 */
	public SessionHolder serviceInfo;
	public UserInfo deviceInfo;

	public static String logTag = "WonLogonResponse";
	/**
	 * Set from the name attribute and the text of a domain element; being static, they hold the
	 * values of the last parsed reply.
	 */
	public static String domainName;
	public static String domainHost; // 域名对应服务器地址
	/**
	 * Raw serverTime text of the last parsed reply; it starts empty, and the check in the parser
	 * allows for it being null.
	 */
	public static String serverTime = "";

	public LoginClient() {
		serviceInfo = SessionHolder.getInstance();
		deviceInfo = UserInfo.getInstance();
	}

	/**
	 * 解析登录返回的XML
	 */
	public static LoginClient parseLoginResponse(byte[] loginResponseXML) {
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止DOCTYPE，防止外部实体注入
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 不支持该特性时保持默认设置
		}
		// Stays null if building or parsing the document throws. Once it is created two steps
		// later, an exception in the loop returns it partly filled, and every write to shared
		// state made before the exception is kept.
		LoginClient loginResponse = null;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(new ByteArrayInputStream(loginResponseXML));
			Element loginElement = doc.getDocumentElement();
			loginResponse = new LoginClient();
			NodeList loginElementChds = loginElement.getChildNodes();
			int size = loginElementChds.getLength();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					Node loginElementChd = loginElementChds.item(i);
					String name = loginElementChd.getNodeName();

					// Only direct children of the root are examined; text nodes and unknown names
					// fall through every branch and are ignored.
					if (name.equalsIgnoreCase("sessionID")) {
						String value = AppUtils.getNodeText(loginElementChd);
						loginResponse.serviceInfo.sessionId = value;

					} else if (name.equalsIgnoreCase("replyMsg")) {
						String value = AppUtils.getNodeText(loginElementChd);
						loginResponse.serviceInfo.replyMsg = value;

					} else if (name.equalsIgnoreCase("guestTip")) {
						String value = AppUtils.getNodeText(loginElementChd);
						loginResponse.serviceInfo.guestTip = value;

					} else if (name.equalsIgnoreCase("currentpList")) {
						String value = AppUtils
								.getNodeContent(loginElementChd);
						loginResponse.serviceInfo.currentPList = value;

					} else if (name.equalsIgnoreCase("nextpList")) {
						String value = AppUtils
								.getNodeContent(loginElementChd);
						loginResponse.serviceInfo.nextPList = value;

					} else if (name.equalsIgnoreCase("effectiveViewTime")) {
						String value = AppUtils.getNodeText(loginElementChd);
						loginResponse.serviceInfo.effectiveViewTime = value;

					} else if (name.equalsIgnoreCase("retCode")) {
						String value = AppUtils.getNodeText(loginElementChd);
						if (value != null) {
							// The code is trimmed before parsing; a non-numeric code throws and
							// stops all later children from being read.
							loginResponse.deviceInfo.retCode = Integer
									.parseInt(value.trim());
						}
					} else if (name.equalsIgnoreCase("userLevel")) {
						loginResponse.deviceInfo.userLevel = AppUtils
								.getNodeText(loginElementChd);
						if (loginResponse.deviceInfo.userLevel != null) {
							loginResponse.deviceInfo.userLevel = loginResponse.deviceInfo.userLevel
									.trim();
							Logger.log("sf", "iUserInf.userlevel==" + loginResponse.deviceInfo.userLevel);
							loginResponse.deviceInfo.userLevel="0,1";
						}
					} else if (name.equalsIgnoreCase("updateType")) {
						String value = AppUtils.getNodeText(loginElementChd);
						if (value != null) {
							// Parsed without trimming, so text with spaces or outside -128 to 127
							// throws and ends the loop.
							loginResponse.serviceInfo.updateType = Byte
									.parseByte(value);
							Logger.log(logTag, "updatetype="
									+ loginResponse.serviceInfo.updateType);
						}
					} else if (name.equalsIgnoreCase("updateUrl")) {
						loginResponse.serviceInfo.updateUrl = AppUtils
								.getNodeText(loginElementChd);
						Logger.log(logTag, "updateurl="
								+ loginResponse.serviceInfo.updateUrl);
					} else if (name.equalsIgnoreCase("updateMsg")) {
						loginResponse.serviceInfo.updateMsg = AppUtils
								.getNodeText(loginElementChd);
						Logger.log(logTag, "updateMsg="
								+ loginResponse.serviceInfo.updateMsg);
					} else if (name.equalsIgnoreCase("epgUrl")) {
						loginResponse.serviceInfo.epgUrl = AppUtils
								.getNodeContent(loginElementChd);
					} else if (name.equalsIgnoreCase("playTip")) {
						loginResponse.serviceInfo.playTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("tips")) {
						loginResponse.serviceInfo.tips = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("autoorder")) {
						String value = AppUtils.getNodeText(loginElementChd);
						// The raw text goes to Constants.autoOrder before parsing, so it is stored
						// even when parseInt then throws.
						Constants.autoOrder = value;
						if (value != null) {
							loginResponse.serviceInfo.autoOrderNum = Integer
									.parseInt(value);
						}
					} else if (name.equalsIgnoreCase("ordernum")) {
						String value = AppUtils.getNodeText(loginElementChd);
						if (value != null) {
							loginResponse.serviceInfo.orderNum = Integer
									.parseInt(value);
						}
					} else if (name.equalsIgnoreCase("domain")) {
						// A domain element without a name attribute throws here, and the outer
						// catch turns that into an early end of parsing.
						domainName = loginElementChd.getAttributes()
								.getNamedItem("name").getNodeValue();
						domainHost = AppUtils.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("serverTime")) {
						serverTime = AppUtils.getNodeText(loginElementChd);
						// 服务器日期与上次登录日期不同时重置
						if(serverTime==null || Constants.lastLogonTime==null || serverTime.length()<11 || Constants.lastLogonTime.length()<11 || !serverTime.substring(0, 10).equals(Constants.lastLogonTime.substring(0, 10))){
							AppUtils.resetServerTime();
						}
						// The local clock reading is stored next to the server's time string to
						// mark when it arrived, and the user info is saved only after both are
						// set.
						Constants.serverTime = serverTime;
						Constants.serverTimeSetAt = System.currentTimeMillis();
						loginResponse.deviceInfo.save();
					} else if (name.equalsIgnoreCase("wapOrderUrl")) {
						String value = AppUtils.getNodeText(loginElementChd);
						// WAP ordering is enabled only for text longer than 6 characters; shorter
						// or missing text turns it off but leaves the previous wapOrderUrl in
						// place.
						if (value != null && value.length() > 6) {
							Constants.wapOrderEnabled = true;
							Constants.wapOrderUrl = value;
						} else {
							Constants.wapOrderEnabled = false;
						}
					} else if (name.equalsIgnoreCase("smsConfirmTip")) {
						Constants.smsConfirmTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("smsCompleteTip")) {
						Constants.smsCompleteTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("waitingTip")) {
						Constants.waitingTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("failTip")) {
						Constants.failTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("orderWay")) {
						Constants.orderWay = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("switchwapTip")) {
						Constants.switchWapTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("timeOrderTip")) {
						Constants.timeOrderTip = AppUtils
								.getNodeText(loginElementChd);

					} else if(name.equalsIgnoreCase("newVersion")){
						Constants.newVersion = AppUtils.getNodeText(loginElementChd);
						
					} else if(name.equalsIgnoreCase("timeConfirmTip")){
						Constants.timeConfirmTip = AppUtils.
								getNodeText(loginElementChd);
						
					} else if(name.equalsIgnoreCase("timeFailTip")){
						Constants.timeFailTip =  AppUtils.
								getNodeText(loginElementChd);
						
					} else if(name.equalsIgnoreCase("timeCompleteTip")){
						Constants.timeCompleteTip = AppUtils.
								getNodeText(loginElementChd);
						
					} else if(name.equalsIgnoreCase("timeOrderUrl")){
						Constants.timeOrderUrl = AppUtils.
								getNodeText(loginElementChd);
						
					}else if (name.equalsIgnoreCase("resUpdate")){
						
						// resUpdate, smsGetMobile, smsOrder, smsOrderTime, ability, Response and
						// appConfig are containers: their own children are matched by name and
						// copied out, and unknown child names are ignored.
						NodeList childNodes = loginElementChd.getChildNodes();
						for( int j=0; j < childNodes.getLength(); j++){
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if( nodename != null ){
								if( nodename.equalsIgnoreCase("resNewVersion") ){
									String version = AppUtils.getNodeText(childNode);
									AppUtils.setResNewVersion(version);
									
								}else if( nodename.equalsIgnoreCase("zipUrl") ){
									Constants.zipUrl = AppUtils.getNodeText(childNode);
								}
							}
						}
						
					}else if(name.equalsIgnoreCase("smsGetMobile")){
						NodeList childNodes = loginElementChd.getChildNodes();
						for( int j=0; j < childNodes.getLength(); j++ ){
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if( nodename != null ){
								if(nodename.equalsIgnoreCase("smsPort")){
									Constants.smsPort = AppUtils.getNodeText(childNode);
								}else if(nodename.equalsIgnoreCase("smsCmd")){
									Constants.smsCmd = AppUtils.getNodeText(childNode);
								}else if(nodename.equalsIgnoreCase("alertMsg")){
									Constants.alertMsg = AppUtils.getNodeText(childNode);
								}else if(nodename.equalsIgnoreCase("queryUrl")){
									Constants.queryUrl = AppUtils.getNodeText(childNode);
								}else if(nodename.equalsIgnoreCase("reqTime")){
									// reqTime and interval must be whole numbers; missing or
									// non-numeric text throws and stops the rest of the login
									// reply from being parsed.
									Constants.reqTime = Integer.parseInt(AppUtils.getNodeText(childNode));
								}else if(nodename.equalsIgnoreCase("interval")){
									Constants.interval = Integer.parseInt(AppUtils.getNodeText(childNode));
								}
								
							}
							
						}
						
					}else if(name.equalsIgnoreCase("smsOrder")){
						NodeList childNodes = loginElementChd.getChildNodes();
						for( int j=0; j < childNodes.getLength(); j++ ){
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if( nodename != null ){
								if( nodename.equalsIgnoreCase( "firstContent" )){
									Constants.firstContent = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "firstPort" )){
									Constants.firstPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "secondPort" )){
									Constants.secondPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "secondContent" )){
									Constants.secondContent = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "reply1" )){
									Constants.reply1 = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "reply2" )){
									Constants.reply2 = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "action" )){
									Constants.action = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "adSmsPort" )){
									Constants.adSmsPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "adSmsCmd" )){
									Constants.adSmsCmd = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "fee" )){
									Constants.fee = AppUtils.getNodeText(childNode);
								}else if(  nodename.equalsIgnoreCase("serviceID") ){
									Constants.serviceId = AppUtils.getNodeText(childNode);
								}else if (nodename.equalsIgnoreCase("finishContent"))
									Constants.finishContent = AppUtils
											.getNodeText(childNode);
								else if (nodename.equalsIgnoreCase("finishPort"))
									Constants.finishPort = AppUtils
											.getNodeText(childNode);
							}
						}
					}else if(name.equalsIgnoreCase("smsOrderTime")){
						// Uses the same child names as smsOrder but stores them in the
						// time-prefixed fields, so the two ordering modes keep separate settings;
						// finishContent and finishPort are not read here.
						NodeList childNodes = loginElementChd.getChildNodes();
						for( int j=0; j < childNodes.getLength(); j++ ){
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if( nodename != null ){
								if( nodename.equalsIgnoreCase( "firstContent" )){
									Constants.timeFirstContent = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "firstPort" )){
									Constants.timeFirstPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "secondPort" )){
									Constants.timeSecondPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "secondContent" )){
									Constants.timeSecondContent = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "reply1" )){
									Constants.timeReply1 = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "reply2" )){
									Constants.timeReply2 = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase( "action" )){
									Constants.timeAction = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase("fee") ){
									Constants.timeFee = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase("serviceID") ){
									Constants.timeServiceId = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase("adSmsPort") ){
									Constants.timeAdSmsPort = AppUtils.getNodeText(childNode);
								}else if( nodename.equalsIgnoreCase("adSmsCmd") ){
									Constants.timeAdSmsCmd = AppUtils.getNodeText(childNode);
								}
							}
						}
					}else if(name.equalsIgnoreCase("feeId")) {
						Constants.feeId = AppUtils.getNodeText(loginElementChd);
						
					}else if(name.equalsIgnoreCase("multiFlag")){
						Constants.multiFlag = AppUtils.getNodeText(loginElementChd);
						Logger.log("multiFlag==", Constants.multiFlag);
					}else if(name.equalsIgnoreCase("orderChannels")){
						Constants.orderChannels = AppUtils.getNodeText(loginElementChd);
					
					}else if(name.equalsIgnoreCase("commonOrderTip")){
						Constants.commonOrderTip = AppUtils.getNodeText(loginElementChd);
					
					
					} else if (name.equalsIgnoreCase("pList"))
						Program.parseProgramList(loginElementChd);
					else if (name.equalsIgnoreCase("clist"))
						ItemInfo.parseItems(loginElementChd);

					else if (name.equalsIgnoreCase("advList")){
						// Like pList and clist just above, the advList, cadvlist, splashList,
						// playerAdList, videoAdList and rankFeeList elements are handed whole to
						// their own parsers, which decide where the data goes.
						AdvParser.parseItems(loginElementChd);
						
					}
					else if (name.equalsIgnoreCase("cadvlist")) {
                        AdvItem2.parseAdvs(loginElementChd);
                    } 
					
					else if (name.equalsIgnoreCase("ability")) {
						NodeList childNodes = loginElementChd.getChildNodes();
						for (int j = 0; j < childNodes.getLength(); j++) {
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if (nodename != null) {
								if (nodename.equalsIgnoreCase("imgLevel")) {
									// The text is stored with a leading underscore, so a level of
									// 2 becomes "_2"; if getNodeText returns null, string
									// concatenation yields "_null".
									Constants.imgLevel = "_"
											+ AppUtils.getNodeText(childNode);
								} else if (nodename.equalsIgnoreCase("videoLevel")) {
									Constants.videoLevel = AppUtils
											.getNodeText(childNode);
								} else if (nodename.equalsIgnoreCase("browseAblity")) {
									Constants.browseAbility = AppUtils
											.getNodeText(childNode);
								}
							}
						}
					} else if (name.equalsIgnoreCase("splashList")) {
						SplashParser.parseSplashes(loginElementChd);
					} else if (name.equalsIgnoreCase("Response")) {
						NodeList childNodes = loginElementChd.getChildNodes();
						for (int j = 0; j < childNodes.getLength(); j++) {
							Node childNode = childNodes.item(j);
							String nodename = childNode.getNodeName();
							if (nodename != null) {
								if (nodename.equalsIgnoreCase("type")) {
									Constants.responseType = AppUtils.getNodeText(childNode);
								} else if (nodename.equalsIgnoreCase("pram")) {
									Constants.responsePram = AppUtils.getNodeText(childNode);
								}
							}
						}
					} else if (name.equalsIgnoreCase("playerAdList")) {
						PlayerAd.parseAdList(loginElementChd);
					} else if (name.equalsIgnoreCase("videoAdList")) {
						VideoAdParser.parseVideoAds(loginElementChd);
					} else if (name.equalsIgnoreCase("downloadOrderTip")) {
						Constants.downloadOrderTip = AppUtils
								.getNodeText(loginElementChd);
					} else if (name.equalsIgnoreCase("appConfig")) {
						NodeList responseList = loginElementChd.getChildNodes();
						for (int j = 0; j < responseList.getLength(); j++) {
							Node responseNode = responseList.item(j);
							// The outer name variable is reused for the child node; the outer
							// branch test for this child is already done, and the next pass of the
							// outer loop reassigns it.
							name = responseNode.getNodeName();
							if(name.equalsIgnoreCase("developerID")){
								Constants.developerId = AppUtils.getNodeText(responseNode);
								
							}else if (name.equalsIgnoreCase("appId")) {
								Constants.appId = AppUtils
										.getNodeText(responseNode);
							}else if(name.equalsIgnoreCase("appKey")){
								Constants.appKey = AppUtils.getNodeText(responseNode);
								
							}else if (name.equalsIgnoreCase("sdkUrl")) {
								// The element's text is ignored; whenever an sdkUrl element is
								// present, sdkUrl is set to the fixed address instead.
								String s = "http://api.video-sdk.example";
								Constants.sdkUrl = s;
							}else if(name.equalsIgnoreCase("opchannelID")){
								Constants.opchannelId = AppUtils.getNodeText(responseNode);
								
							}else if (name.equalsIgnoreCase("productid")) {
								
							}else if (name.equalsIgnoreCase("merchantID")) {
								Constants.merchantId = AppUtils
										.getNodeText(responseNode);
							}else if (name.equalsIgnoreCase("merchantAlipay")) {
								Constants.merchantAlipay = AppUtils
										.getNodeText(responseNode);
							}else if (name.equalsIgnoreCase("alipayCallback")) {
								Constants.alipayCallback = AppUtils
										.getNodeText(responseNode);
							}
						}
					} else if(name.equalsIgnoreCase("rankFeeList")){
						EpgGuide.configStore.parseRankFeeList(loginElementChd);
						
					}else if (name.equalsIgnoreCase("reconciliationUrl")) { 
						Constants.reconciliationUrl = AppUtils.getNodeText( loginElementChd );
						Logger.warn(logTag, "reconciliationUrl = " + Constants.reconciliationUrl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These checks run after the try, so even a failed parse sets the flags from whatever
		// Constants holds; they only ever set true here, so a flag set by an earlier login stays
		// on.
		if (Constants.firstContent != null && Constants.firstContent.trim().length() > 0
				&& Constants.firstPort != null
				&& Constants.firstPort.trim().length() > 0) {
			Constants.smsOrderReady = true;
		}
		
		if (Constants.timeFirstContent != null && Constants.timeFirstContent.trim().length() > 0
				&& Constants.timeFirstPort != null
				&& Constants.timeFirstPort.trim().length() > 0) {
			Constants.timeOrderReady = true;
		}
		
		return loginResponse;
	}

	/**
	 * 发送登录请求到服务器
	 */
	public static Object sendLoginRequest(String url) {
		Logger.log(logTag, "99999_1发起请求"+TimeUtils.currentTimeMillis());
		LoginClient loginResponse = null;
		UserInfo uInf = UserInfo.getInstance(); // 登陆请求的时候都需要
		StringBuffer sb = new StringBuffer();
		// The request is assembled by plain concatenation, so each value is sent as its String
		// form, and a null field is sent as the text null.
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<LoginRequest>");
		sb.append("<product>" + Constants.product + "</product>");
		sb.append("<service>" + Constants.service + "</service>");
		sb.append("<platform>" + Constants.platform + "</platform>");
		sb.append("<manufacturer>" + Constants.manufacturer + "</manufacturer>");
		sb.append("<model>" + Constants.model + "</model>");
		sb.append("<batchnumber>" + Constants.batchNumber + "</batchnumber>");
		sb.append("<realmodel>" + AppUtils.getRealModel() + "</realmodel>");
		sb.append("<version>" + Constants.version + "</version>");
		// 取不到imsi时用bindId代替
		if(uInf.imsi==null){
			// The substitution is written back to uInf, so later code and later requests also see
			// bindId as the imsi.
			uInf.imsi = uInf.bindId;
		}
		sb.append("<imsi>" + uInf.imsi + "</imsi>");
		sb.append("<imei>" + uInf.imei + "</imei>");
		// A null userId, or one of 3 characters or fewer, is replaced by bindId in the uID
		// element.
		if (uInf.userId != null && uInf.userId.length() > 3) {
			sb.append("<uID>" + uInf.userId + "</uID>");
		} else {
			sb.append("<uID>" + uInf.bindId + "</uID>");
		}
		sb.append("<bindID>" + uInf.bindId + "</bindID>");
		sb.append("<resolution>" + Constants.screenWidth + "*"
				+ Constants.screenHeight + "</resolution>");

		sb.append("<lastLogonTime>" + Constants.lastLogonTime + "</lastLogonTime>");

		sb.append("<onlineTime>" + Constants.onlineTime + "</onlineTime>");

		// A missing resource version is sent as 0. Otherwise the value must parse as an int, and a
		// failure throws before the try below, so the exception reaches the caller.
		if (AppUtils.getResVersion((Context) null) == null) {
			sb.append("<resVersion>" + 0 + "</resVersion>");
		} else {
			sb.append("<resVersion>" + Integer.parseInt(AppUtils.getResVersion((Context) null)) + "</resVersion>");
		}
		
		// Wonhot.netStatus values 1, 2 and 3 map to wifi, wap and net; any other value gives
		// unknown. The label is also kept on uInf.
		switch (Wonhot.netStatus) {
		case 1:
			uInf.networkType = "wifi";
			break;
		case 2:
			uInf.networkType = "wap";
			break;
		case 3:
			uInf.networkType = "net";
			break;
		default:
			uInf.networkType = "unknown";
		}
		
		sb.append("<networkType>" + uInf.networkType + "</networkType>");

		sb.append("<epgVersion>" + Constants.epgVersion + "</epgVersion>");

		sb.append("</LoginRequest>");

		Logger.log(logTag, "wbsc login request=" + sb.toString());
		try {
			byte[] requestdata = sb.toString().getBytes("UTF-8");
			byte[] responsedata = null;

			// A null or under-5-byte reply replaces the host's cached entry with
			// Constants.fallbackAddress, and the same request bytes are posted once more.
			responsedata = NetAccessHelper.postBytes("epg.portal.example", 
					Constants.loginPath, requestdata, null);
			if(responsedata==null || responsedata.length<5){
				Constants.hostCache.remove("epg.portal.example");
				Constants.hostCache.put("epg.portal.example", Constants.fallbackAddress);
				responsedata = NetAccessHelper.postBytes("epg.portal.example", 
						Constants.loginPath, requestdata, null);
			}
			Logger.log(logTag, "xxx 99999_2登录请求返回"+TimeUtils.currentTimeMillis());
			if (responsedata != null) {
				String responseText = new String(responsedata, "UTF-8");

				// In debug mode the raw reply is written to a fixed file on external storage,
				// replacing its previous contents; a write failure is only printed and does not
				// stop the login.
				if (Constants.debugMode) {// debug
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(
								new File("/sdcard/test_tykk.xml"));
						fos.write(responsedata);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				// The reply is accepted only if its text contains the LoginResponse start tag;
				// this is a substring search, not a parse.
				if (responseText.indexOf("<LoginResponse>") != -1) {
					return parseLoginResponse(responsedata);
				} else { // 返回内容不是登录响应，放弃缓存，尝试fallback方案
					Constants.hostCache.remove("epg.portal.example");
					Constants.hostCache.put("epg.portal.example", Constants.fallbackAddress);
					// 走fallback后再次尝试
					responsedata = NetAccessHelper.postBytes(	
							"epg.portal.example", Constants.loginPath, requestdata, null);
					// This retry is accepted on length alone, more than 200 bytes, without the tag
					// check; anything else falls through to the null return.
					if (responsedata != null && responsedata.length > 200) {
						return parseLoginResponse(responsedata);
					}
				}
			}
		} catch (UnsupportedEncodingException e1) {
			// Encoding and network errors are swallowed, are printed only in debug mode, and end
			// in a null result.
			if (Constants.debugMode) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			if (Constants.debugMode) {
				e.printStackTrace();
			}
			
		}
		// Never assigned above, so this returns null whenever no reply was parsed; a successful
		// parse returns directly from the branches above.
		return loginResponse;

	}

}
