/*
 * Fetches and parses the vote list for one content id. fetchVoteList wraps the escaped id in a
 * small XML request, posts it with the session id from SessionHolder, and parses the reply through
 * parseVoteList. parseVoteList builds VoteInfo objects with Section items. The result is null when
 * the post fails or returns nothing, or when the list declares no votes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.dalretra.tykk.wonhot.tools.Logger;

public class VoteInfo {

	public String voteId;
	public String voteName;
	public int type;
	public boolean displayResult;
	/**
	 * Sized from ItemCount and filled in document order by parseVoteList.
	 */
	public Section[] items;
	
	public static ArrayList fetchVoteList(String host, String path, String cntId) {

		ArrayList result = null;
		StringBuffer requestStr = new StringBuffer();
		requestStr.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		requestStr.append("<GetvoteitemRequest>");
		requestStr.append("<CntId>" + escapeXml(cntId) + "</CntId>");
		requestStr.append("</GetvoteitemRequest>");

		try {
			Logger.debug("Vote", "vote info=" + requestStr.toString());
			final byte[] responseBytes = NetAccessHelper.postBytes("wbsc30.wonhot.mobi",
					Constants.VOTE_PATH, requestStr.toString().getBytes("UTF-8"),
					SessionHolder.getInstance().sessionId);

			// A null reply skips parsing, so the method returns null.
			if (responseBytes != null) {

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new ByteArrayInputStream(responseBytes),
						Constants.ENCODING);
				result = VoteInfo.parseVoteList(xpp);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	// keeps the content id from altering the request document
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// "&" must be replaced first, or the "&" in the new entities would be escaped again. "a<b"
		// gives "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Walks the pull events once. sectionTitleContent holds the name of the last start tag and is
	 * cleared at every end tag, so whitespace after a closing tag is never taken as a value.
	 * newSection tells whether an Id or Name belongs to the current Item or to the Vote. In
	 * <Vote><Id>v1</Id><Item><Id>i1</Id></Item></Vote>, "v1" becomes voteId and "i1" becomes
	 * section.tag.
	 */
	public static ArrayList parseVoteList(XmlPullParser xpp) {

		VoteInfo vote = null;
		Section section = null;
		ArrayList result = null;

		boolean newSection = false;
		// index of the next item within the current vote
		int hotOffset = 0;
		int eventType;
		String sectionTitleContent = null;
		
		try {
			eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					 
					sectionTitleContent = xpp.getName();
					if ("VoteList".equals(sectionTitleContent)) {
						
						int count = 0;
						int attrCount = xpp.getAttributeCount();
						
						for (int i = 0; i < attrCount; i++) {
							xpp.getAttributeName(i);
							if ("count".equals(xpp.getAttributeName(i))) {

								Logger.debug("Vote", xpp.getAttributeValue(i));
								count = Integer
										.valueOf(xpp.getAttributeValue(i));
								Logger.debug("Vote", "voteCount = " + count);
								break;

							}
						}
						
						// A missing or non-positive count attribute stops the walk at once and
						// returns null, because result is created only after this check.
						if(count <= 0){
							Logger.warn("Vote", "no vote found!");
							break;
						}
						

						result = new ArrayList();
					} else if ("Vote".equals(sectionTitleContent)) {

						vote = new VoteInfo();
						// Each Vote restarts item numbering at slot 0.
						hotOffset = 0;
					} else if ("Item".equals(sectionTitleContent)) {
						section = new Section();
						newSection = true;

					}
				} else if (eventType == XmlPullParser.TEXT) {
					if (sectionTitleContent != null && xpp.getText() != null) {
						if ("Id".equals(sectionTitleContent)) {

							if (newSection) {
								section.tag = xpp.getText();
							} else {
								vote.voteId = xpp.getText();
							}

						} else if ("Name".equals(sectionTitleContent)) {

							if (newSection) {
								section.sign = xpp.getText(); 
							} else {
								vote.voteName = xpp.getText();
							}

						} else if ("Type".equals(sectionTitleContent)) {

							// Type, DisplayResult, ItemCount and Nums are read with parseInt. A
							// non-numeric value throws, the catch ends the walk, and the votes
							// completed so far are returned.
							vote.type = Integer.parseInt(xpp.getText());

						} else if ("DisplayResult".equals(sectionTitleContent)) {

							// Only the value 1 counts as true.
							vote.displayResult = Integer.parseInt(xpp.getText()) == 1;

						} else if ("ItemCount".equals(sectionTitleContent)) {

							int itemcount = Integer.parseInt(xpp.getText());
							
							if(itemcount <= 0){
								Logger.warn("Vote", "no item found!");
								// This break leaves the whole while loop, not just this branch, so
								// later votes are not read.
								break;
							}

							// The array must exist before the first Item closes. More Items than
							// ItemCount make the store at hotOffset throw, which also ends the
							// walk.
							vote.items = new Section[itemcount];

						}else if ("Nums".equals(sectionTitleContent)) {

							section.sortOrder = Integer.parseInt(xpp.getText());
							
						} 
						
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equals("Vote")) {
						// A vote joins the result only at its closing tag, so a vote interrupted
						// by an error is not returned.
						result.add(vote);
					} else if(xpp.getName().equals("Item")){
						vote.items[hotOffset] = section;
						hotOffset++;
						newSection = false;
					}
					sectionTitleContent = null;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
