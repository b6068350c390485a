/*
 * Describes one program and moves it between an XML element read with a pull parser and a compact
 * binary record written by toBytes and read by fromBytes. parseProgram fills fields from the text
 * under known tags until the closing prog tag, and marks the url valid when the PageCache instance
 * already contains it. toBytes and fromBytes walk the fields in the same fixed order, with nested
 * Section records as children, so any added field must go at the same place in both.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ProgramInfo2 {
	
	public String id;						// 节目id
	public String ownerId;					// 节目拥有者id
	public int pLevel;
	public String name;						// 节目名称
	public String desc;						// 节目的描述
	public String progPicUrl;
	public int isLive;
	public String dialyProgUrl;
	
	// 图标
	public String icon;
	
	public String url;
	
	public String webUrl = null;
	
	public String hlUrl;
	
	// 在线播放地址
	public String liveUrl;
	
	public int level;
	
	public int priority;
	
	public int flags = 0;
	public ArrayList children = new ArrayList();
	public String iconUrl;				// 图标url
	public String action;
	public String param;
	public String date;
	public String source;
	public String count = "0";
	
	public String reserved1 = "";
	public String reserved2 = "";
	public String reserved3 = "";
	
	public String rank = "";
	
	public boolean urlValid = false;
	
	
	/**
	 * Reads from the parser's current event onward, so the caller positions it inside a prog
	 * element; breaking on the prog end tag leaves the parser on that tag.
	 */
	public static ProgramInfo2 parseProgram(XmlPullParser parser){
		ProgramInfo2 p = new ProgramInfo2();

		String tagName = null;
		int eventType;
		PageCache pc = PageCache.getInstance();

		try {
			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
			   if(eventType == XmlPullParser.START_TAG) {
			     // Only the latest start tag is remembered and any end tag clears it, so text
			     // after a closing tag is not assigned to a field.
			     tagName = parser.getName();
			   }else if(eventType == XmlPullParser.END_TAG){
				   String etag = parser.getName();
				   if("prog".equalsIgnoreCase(etag)){
					   tagName = null;
					   break;
				   }else{
					   tagName = null;
				   }
			   }else if(eventType == XmlPullParser.TEXT){
				 String nodeValue = parser.getText();	
				 if("plevel".equals(tagName)){
					 // Numeric tags give 0 when empty; non-numeric text throws, which the outer
					 // catch absorbs, returning the program with only the fields read so far.
					 p.pLevel = (nodeValue == null || nodeValue.length() <= 0)?0:Integer.parseInt(nodeValue);
				 }else if("id".equals(tagName)){
					p.id = nodeValue;
				 }else if("name".equals(tagName)){
					p.name = nodeValue;
				 }else if("desc".equals(tagName)){
				 	p.desc = nodeValue;
				 }else if("action".equals(tagName)){
				 	p.action = nodeValue;
				 }else if("level".equals(tagName)){
					 p.level = (nodeValue == null || nodeValue.length() <= 0)?0:Integer.parseInt(nodeValue);
				 }else if("icon".equals(tagName)){
					p.icon = nodeValue;
				 }else if("progpicurl".equals(tagName)){
					p.progPicUrl = nodeValue;
				 }else if("islive".equals(tagName)){
					 p.isLive = (nodeValue == null || nodeValue.length() <= 0)?0:Integer.parseInt(nodeValue);
				 }else if("dialyprogurl".equals(tagName)){
					 p.dialyProgUrl = nodeValue;
				 }else if("url".equals(tagName)){
				 	p.url = nodeValue;
				 	// Checked at parse time only; later changes to the cache do not update
				 	// urlValid.
				 	if(pc.containsUrl(p.url)){
				 		p.urlValid = true;
				 	}else{
				 		p.urlValid = false;
				 	}
				 }else if("weburl".equals(tagName)){
					 p.webUrl = nodeValue;
				 }else if("hlurl".equals(tagName)){
					 p.hlUrl = nodeValue;
				 }else if("liveurl".equals(tagName)){
					p.liveUrl = nodeValue;
				 }else if("date".equals(tagName)){
				 	p.date = nodeValue;
				 }else if("source".equals(tagName)){
				 	p.source = nodeValue;
				 }else if("param".equals(tagName)){
				 	p.param = nodeValue;
				 }else if("count".equals(tagName)){
				 	p.count = nodeValue;
				 }else if("iconurl".equals(tagName)){
					 p.iconUrl = nodeValue;
				 }else if("rank".equals(tagName)){
				 	p.rank = nodeValue;
				 }
			   }
			   eventType = parser.next();

			  }
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return p;
	}
	
	public ProgramInfo2(){
		
	}
	
	/**
	 * Strings go through writeUTF, so null becomes an empty string and fromBytes returns "" rather
	 * than null, e.g. for a default null webUrl; a string whose modified UTF-8 form exceeds 65535
	 * bytes throws, and then null is returned.
	 */
	public byte[] toBytes(){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		byte[] content = null;
		try{
			if(this.id != null) dos.writeUTF(this.id);
			else dos.writeUTF("");
			
			if(this.ownerId != null) dos.writeUTF(ownerId);
			else dos.writeUTF("");
			
			dos.writeInt(this.pLevel);
			
			if(this.name != null) dos.writeUTF(this.name);
			else dos.writeUTF("");
			
			if(this.desc != null) dos.writeUTF(this.desc);
			else dos.writeUTF("");
			
			if(progPicUrl != null) dos.writeUTF(progPicUrl);
			else dos.writeUTF("");
			
			dos.writeInt(isLive);
			
			if(this.dialyProgUrl != null) dos.writeUTF(this.dialyProgUrl);
			else dos.writeUTF("");
			
			if(this.url != null) dos.writeUTF(this.url);
			else dos.writeUTF("");
			
			if(this.webUrl != null) dos.writeUTF(this.webUrl);
			else dos.writeUTF("");
			
			if(this.hlUrl != null) dos.writeUTF(this.hlUrl);
			else dos.writeUTF("");
			
			if(this.liveUrl != null) dos.writeUTF(this.liveUrl);
			else dos.writeUTF("");
			
			dos.writeInt(this.level);
			
			dos.writeInt(this.priority);
			
			dos.writeInt(this.flags);
			
			if(this.iconUrl != null) dos.writeUTF(this.iconUrl);
			else dos.writeUTF("");
			
			if(this.action != null) dos.writeUTF(this.action);
			else dos.writeUTF("");
			
			if(this.param != null) dos.writeUTF(param);
			else dos.writeUTF("");
			
			if(this.date != null) dos.writeUTF(this.date);
			else dos.writeUTF("");
			
			if(this.source != null) dos.writeUTF(source);
			else dos.writeUTF("");
			
			// Writes the child count, then each child's own bytes; a child that is not a Section
			// throws ClassCastException, which this catch does not handle.
			if(this.children != null){
				dos.writeInt(this.children.size());
				for(int i=0; i<this.children.size(); i++){
					dos.write(((Section)children.get(i)).toBytes());
				}
			}else{
				dos.writeInt(0);
			}
			
			// rank comes after the children, so fromBytes reaches it only after consuming every
			// Section.
			if(rank != null) dos.writeUTF(rank);
			else dos.writeUTF("");
			
			dos.flush();
			content = bos.toByteArray();
		}catch(IOException e){
			return null;
		}finally{
			try {
				if(dos != null)
					dos.close();
				if(bos != null)
					bos.close();
			} catch (IOException e) {
				;	
			}
		}
		return content;
	}
	
	/**
	 * Returns null for null or empty input and for any read failure, such as truncated data;
	 * otherwise fields are read in toBytes order.
	 */
	public static ProgramInfo2 fromBytes(byte[] data){
		if(data == null || data.length <= 0) return null;
		ByteArrayInputStream bytein = null;
		DataInputStream des = null;
		ProgramInfo2 content = new ProgramInfo2();
		try{
			bytein = new ByteArrayInputStream(data);
			des = new DataInputStream(bytein);
			
			content.id = des.readUTF();
			
			content.ownerId = des.readUTF();
			
			content.pLevel = des.readInt();
			
			content.name = des.readUTF();
			
			content.desc = des.readUTF();
			
			content.progPicUrl = des.readUTF();
			
			content.isLive = des.readInt();
			
			content.dialyProgUrl = des.readUTF();
			
			content.url = des.readUTF();
			
			content.webUrl = des.readUTF();
			
			content.hlUrl = des.readUTF();
			
			content.liveUrl = des.readUTF();
			
			content.level = des.readInt();
			
			content.priority = des.readInt();
			
			content.flags = des.readInt();
			
			content.iconUrl = des.readUTF();
			
			content.action = des.readUTF();
			
			content.param = des.readUTF();
			
			content.date = des.readUTF();
			
			content.source = des.readUTF();
			
			// A count of 0 or less reads no sections; a section that Section.readFrom returns as
			// null is dropped, but the loop still advances.
			int sectionCount = des.readInt();
			if(sectionCount > 0){
				Section sec;
				for(int i=0; i<sectionCount; i++){
					// Section.readFrom must consume exactly what Section.toBytes wrote, or rank
					// and the later children will not line up.
					sec = Section.readFrom(des);
					if(sec != null){
						content.children.add(sec);
					}
				}
			}
			
			content.rank = des.readUTF();
		}catch(Exception e){
			return null;
		}finally{
			try {
				if(bytein != null)
					bytein.close();
				if(des != null)
					des.close();
			} catch (Exception e) {
			}
		}
		return content;
	}
}
