/*
 * Holds one channel read from XML: scalar fields, program lists and sub entries. parseChannel and
 * parseChannelTop walk an XmlPullParser from its current position. They store text events in the
 * field named by the last start tag, and hand each nested list element to the ProgramInfo2,
 * ChannelTab or Program parsers. Both stop at the closing channel tag. loadChannel takes page
 * bytes from PageCache or the network, decodes and decompresses them, and parses them with
 * parseChannel. It saves network bytes to the cache only when the result has programs or subs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Decompressor;
import com.dalretra.tykk.wonhot.tools.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**  频道信息  一个频道包含若干项节目**/
public class ChannelInfo {
	public String channelId;
	public String name;
	public String engName;
	public String channelXmlUrl;
	public String channelIconUrl;
	public String picUrl;
	/**
	 * total, curr and pos are filled with Integer.parseInt from the element text.
	 */
	public int total;
	public int curr;
	public String url;
	public String lastUrl;
	public String nextUrl;
	
	public  String startSendTag;
	public  String endSendTag;
	public boolean enabled = true;
	public int count = 0;
	/**
	 * Stays null unless a proglist element (parseChannel) or a plist element (parseChannelTop) was
	 * seen.
	 */
	public ArrayList <ProgramInfo2> progs;
	/**
	 * May hold ChannelTab entries from sublist and, in parseChannel, Program entries from plist.
	 */
	public ArrayList subs;
	/**
	 * Filled only by parseChannelTop, with ProgramInfo2 entries from toplist.
	 */
	public ArrayList tops;
	public String auth;
	public boolean hasMore;
	public int pos;
	public String action;
	
	/**
	 * Reads events until the closing channel tag or the end of the document. currentTag keeps the
	 * last start tag so that the next TEXT event lands in the matching field. Any end tag clears
	 * it, so text after a closing tag is not assigned. id, channeliconurl and action match
	 * ignoring case; the other tags must match exactly.
	 */
	public static ChannelInfo parseChannel(XmlPullParser parser){
		ChannelInfo info = new ChannelInfo();
		info.subs = new ArrayList();
		
		int event;
		String currentTag = null;
		
		String tagName;
		try{
			
			event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				
					switch (event) {
					case XmlPullParser.START_TAG:
						currentTag = parser.getName();
						Logger.log("HotSub1", "tagName proglist 234=" + currentTag);
						
						// The nested loop consumes the whole proglist, calling
						// ProgramInfo2.parseProgram while positioned on each prog start tag. Its
						// break leaves only the inner loop, and the outer loop then steps past the
						// closing proglist tag.
						if("proglist".equalsIgnoreCase(currentTag)) {

							info.progs = new ArrayList<ProgramInfo2>();

							event = parser.next();
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("prog".equalsIgnoreCase(tagName)) {
										ProgramInfo2 prog = ProgramInfo2.parseProgram(parser);
										if(prog!=null) {
											info.progs.add(prog);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("proglist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;

								}
								event =parser.next();
							}

						}  else if ("sublist".equalsIgnoreCase(currentTag)) {
							

							// 子分类列表
							event = parser.next();
							// Each sub element becomes a ChannelTab added to subs. A null result
							// is dropped.
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("sub".equalsIgnoreCase(tagName)) {
										ChannelTab sub = ChannelTab.parseTab(parser);
										if (sub != null) {
											info.subs.add(sub);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("sublist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;
								}
								event = parser.next();
							}
						}
						else if("plist".equalsIgnoreCase(currentTag)){
							
							event = parser.next();
							// Under plist, prog elements are parsed as Program and added to subs,
							// not progs, so subs can mix ChannelTab and Program objects.
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("prog".equalsIgnoreCase(tagName)) {
										Program prog = Program.parseProgram(parser);
										if(prog!=null) {
											info.subs.add(prog);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("plist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;

								}
								event =parser.next();
							}
						}
						
						break;
					case XmlPullParser.END_TAG:
						// Only the closing channel tag ends parsing. Other end tags just clear
						// currentTag.
						if("channel".equalsIgnoreCase(parser.getName()))
							return info;
						else currentTag = null;
						break;

					case XmlPullParser.TEXT:
						if ("id".equalsIgnoreCase(currentTag)) {
							
							info.channelId = parser.getText();
							
						} else if ("name".equals(currentTag)) {
							info.name = parser.getText();
						} else if ("engname".equals(currentTag)) {
							info.engName=parser.getText();
						}else if ("auth".equals(currentTag)) {
							info.auth=parser.getText();
						}else if ("channelxmlurl".equals(currentTag)) {
							info.channelXmlUrl=parser.getText();
						}else if ("total".equals(currentTag)) {
							// Non-numeric text here throws NumberFormatException. The catch below
							// then ends parsing and the partly filled info is returned.
							info.total = Integer.parseInt(parser.getText());
						}else if ("curr".equals(currentTag)) {
							info.curr = Integer.parseInt(parser.getText());
						}else if ("picurl".equals(currentTag)) {
							info.picUrl = parser.getText();
						}else if ("channeliconurl".equalsIgnoreCase(currentTag)) {
							info.channelIconUrl = parser.getText();
						}else if ("action".equalsIgnoreCase(currentTag)) {
							info.action = parser.getText();
						
						}
						else if ("lasturl".equals(currentTag)) {
							info.lastUrl=parser.getText();
						}else if ("nexturl".equals(currentTag)) {
							info.nextUrl=parser.getText();
						}else if ("startSendTag".equals(currentTag)) {
							info.startSendTag=parser.getText();
						}else if ("endSendTag".equals(currentTag)) {
							info.endSendTag=parser.getText();
						}else if ("url".equals(currentTag)) {
							info.url=parser.getText();
						} 
						break;

					default:
						break;
					}
					event = parser.next();
				}
			}
		
				catch (Exception e) {
					// keep whatever was parsed before the error
				}
		
		// Reached at end of document without a closing channel tag, or after an exception.
		return info;
	}
	
	/**
	 * Follows the same walk as parseChannel but with different lists. plist fills progs with
	 * ProgramInfo2, sublist fills subs with ChannelTab, and toplist fills tops with ProgramInfo2.
	 * The pos field is also read.
	 */
	public static ChannelInfo parseChannelTop(XmlPullParser parser,boolean ifTotal){
	
		
		ChannelInfo info = new ChannelInfo();
		info.subs = new ArrayList();
		
		int event;
		String currentTag = null;
		
		String tagName;
		try{
			
			event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				
					switch (event) {
					case XmlPullParser.START_TAG:
						currentTag = parser.getName();
						if("plist".equalsIgnoreCase(currentTag)) {

							info.progs = new ArrayList<ProgramInfo2>();

							event = parser.next();
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("prog".equalsIgnoreCase(tagName)) {
										ProgramInfo2 prog = ProgramInfo2.parseProgram(parser);
										if(prog!=null) {
											info.progs.add(prog);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("plist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;
								}
								event =parser.next();
							}
						}  
						else  if ("sublist".equalsIgnoreCase(currentTag)) {
							// A later sublist replaces the entries collected from an earlier one.
							info.subs = new ArrayList();

							// 子分类列表
							event = parser.next();
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("sub".equalsIgnoreCase(tagName)) {
										ChannelTab sub = ChannelTab.parseTab(parser);
										if (sub != null) {
											info.subs.add(sub);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("sublist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;

								}
								event = parser.next();
							}
						}
						else if("toplist".equalsIgnoreCase(currentTag)){
							// tops is created only when a toplist appears, so it stays null
							// otherwise.
							info.tops = new ArrayList();

							event = parser.next();
							while (event != XmlPullParser.END_DOCUMENT) {
								if (event == XmlPullParser.START_TAG) {
									tagName = parser.getName();

									if ("prog".equalsIgnoreCase(tagName)) {
										ProgramInfo2 prog = ProgramInfo2.parseProgram(parser);
										if (prog != null) {
											info.tops.add(prog);
										}
									}
								} else if (event == XmlPullParser.END_TAG) {
									if ("toplist".equalsIgnoreCase(parser.getName())) {
										currentTag = null;
										break;
									}
									else currentTag = null;
								}
								event = parser.next();
							}
						}
						
						break;
					case XmlPullParser.END_TAG:
						if("channel".equalsIgnoreCase(parser.getName()))
							return info;
						else currentTag = null;
						break;

					case XmlPullParser.TEXT:
						if ("id".equalsIgnoreCase(currentTag)) {
							
							info.channelId = parser.getText();
							
						} else if ("name".equals(currentTag)) {
							info.name = parser.getText();
						} else if ("engname".equals(currentTag)) {
							info.engName=parser.getText();
						}else if ("auth".equals(currentTag)) {
							info.auth=parser.getText();
						}else if ("channelxmlurl".equals(currentTag)) {
							info.channelXmlUrl=parser.getText();
						}else if ("total".equals(currentTag)) {
							info.total = Integer.parseInt(parser.getText());
						}else if ("curr".equals(currentTag)) {
							info.curr = Integer.parseInt(parser.getText());
						}else if ("picurl".equals(currentTag)) {
							info.picUrl = parser.getText();
						}else if ("channeliconurl".equalsIgnoreCase(currentTag)) {
							info.channelIconUrl = parser.getText();
						}else if ("pos".equalsIgnoreCase(currentTag)) {
							// Parsed like total; non-numeric text ends parsing through the catch
							// below.
							info.pos = Integer.parseInt(parser.getText());
						
						} else if ("action".equalsIgnoreCase(currentTag)) {
							info.action = parser.getText();
						
						}
						else if ("lasturl".equals(currentTag)) {
							info.lastUrl=parser.getText();
						}else if ("nexturl".equals(currentTag)) {
							info.nextUrl=parser.getText();
						}else if ("startSendTag".equals(currentTag)) {
							info.startSendTag=parser.getText();
						}else if ("endSendTag".equals(currentTag)) {
							info.endSendTag=parser.getText();
						}else if ("url".equals(currentTag)) {
							info.url=parser.getText();
						} 
						break;

					default:
						break;
					}
					event = parser.next();
				}
			}
		
				catch (Exception e) {
					// keep whatever was parsed before the error
				}
		
		return info;
	
	}

	/**
	 * Makes at most two attempts. The first uses the cached bytes for serviceUrl/pageName, unless
	 * isOnline is true or nothing is cached. The second always asks the server. A result with at
	 * least one program or sub is returned at once. Otherwise the last parsed info, possibly
	 * empty, or null is returned.
	 */
	public  static  Object loadChannel(String serviceUrl,String pageName,boolean isOnline) {
		byte[] b = null;
		
		boolean requestServer = isOnline;
		PageCache pageCache = PageCache.getInstance();
		
		ChannelInfo info = null;
		for (int i = 0; i < 2; i++) {
			// true while the bytes come from the page cache
			boolean isNetData = true;

			String pageKey = serviceUrl + "/" + pageName;
			b = pageCache.getData(pageKey);

			// Example: isOnline false with cached bytes. Attempt 0 parses the cache, and if that
			// yields no progs or subs, attempt 1 fetches from the server.
			if (i > 0 || (b == null) || requestServer) {
				b = NetAccessHelper.requestBytesWithDefaultSession(serviceUrl,pageName);
				isNetData = false;
			}

			// A null response from the server ends the attempts.
			if (b != null) {
				// Any exception while decoding, decompressing or parsing is caught below, and the
				// loop goes on to the next attempt.
				try {
					// The cache stores raw undecoded bytes, so cached and network data take the
					// same decode and decompress path.
					byte[] data = AppUtils.decode(b);
					data = Decompressor.decompress(data);

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();

					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					parser.setInput(new InputStreamReader(bais));

					
					if (parser != null)
					{
						info = parseChannel(parser);
						// An empty parse counts as failure and falls through to the next attempt.
						if(info != null && ((info.progs!=null && info.progs.size()>0) || (info.subs!=null && info.subs.size()>0)) ) {

							if (!isNetData){
								// cache the raw server bytes
								pageCache.saveData(pageKey, b);
							}
							return info;

						}

					}

				}catch (ArrayIndexOutOfBoundsException e) {
				} catch (Exception e) { 
				 }
			} else {
				break;
			}
		}
		
		return info;
		
	}

	/**
	 * Shows the scalar fields plus the sizes of subs and progs, printing 0 for a null list.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(" id:").append(channelId);
		sb.append(" name:").append(name);
		sb.append(" engname:").append(engName);
		sb.append(" channeliconurl:").append(channelIconUrl);
		sb.append(" channelxmlurl:").append(channelXmlUrl);
		sb.append(" total:").append(total);
		sb.append(" curr:").append(curr);
		sb.append(" lasturl:").append(lastUrl);
		sb.append(" nexturl:").append(nextUrl);
		sb.append(" picurl:").append(picUrl);
		sb.append("subs.length:").append(subs==null?0: subs.size());
		sb.append("progs.length:").append(progs==null?0: progs.size());
		return sb.toString();
		
	}
}
