/*
 * Turns the child elements of a DOM node into entries of EpgGuide.categories. Each "item" child
 * becomes one AdvItem3, and its fields are filled from the text of its sub-elements, matched by
 * tag name ignoring case. getNodeText and nodeToXml flatten a node's content back into a string
 * and keep nested markup, so a sub-element that holds markup yields that markup as its value.
 */
package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dalretra.tykk.wonhot.tools.Logger;

public class AdvParser {
	
	/**
	 * Replaces EpgGuide.categories with a fresh list before filling it, so earlier results are
	 * dropped even when root has no items. The first loop only counts items for the log; the
	 * second builds the entries.
	 */
	public static void parseItems(Node root )
	{	
			EpgGuide.categories = new ArrayList();
		
			EpgGuide.categories.clear();

			
		// Counted only for the log line below; nothing else reads it.
		int iSubCount = 0; 	
		
		NodeList nodes = null;
		nodes = root.getChildNodes();
		Logger.info("AdvSub", "adblist length="+ nodes.getLength());
		
		for (int i = 0; i < nodes.getLength(); i++){
			String tmp_tag = nodes.item(i).getNodeName();
			Logger.info("AdvSub", "nodename 1.1 tagname="+tmp_tag);
			if ( "comment".equals(tmp_tag)){
				continue;}
			if ( "item".equals(tmp_tag)){
				iSubCount ++;}
				
		}
	
		
		
		Logger.info("AdvSub","sub len="+iSubCount);
		
		
		for (int i = 0; i < nodes.getLength(); i++){
			Node adb =nodes.item(i);
			String atag=adb.getNodeName();
			Logger.info("AdvSub", "nodename 1.2 tagname="+atag);
			if ( "comment".equals(atag)){
				continue;}
			// This also skips text nodes such as whitespace between elements, since DOM names them
			// "#text".
			if ( !"item".equals(atag)){
				continue;}
			
			NodeList sub = adb.getChildNodes();
			
			if(sub!=null){
			
			int size= sub.getLength();
			Logger.info("AdvSub", "nodename size="+size);
			
			// An item with no children adds nothing to the list.
			if(size<=0)
				continue;
			// One object per item. Tags not matched below are ignored, and a repeated tag
			// overwrites the earlier value.
			AdvItem3	adv =new AdvItem3();
			for(int j=0;j<size;j++){
				
				Node n =sub.item(j);
				if(n==null){
					continue;
				}
				String tagname=n.getNodeName();
				Logger.info("AdvSub", "get nodename="+tagname);
				if("comment".equals(tagname)){//comment
					continue;
				}
				// Stays null if getNodeText throws, so the matching field is then set to null.
				String value=null;
				if(n!=null){
					try{
						value=getNodeText(n);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				Logger.info("AdvSub", "nodename tagname="+tagname+" ,get11value="+value);
				if("text".equalsIgnoreCase(tagname))
				 adv.text=value;
				else	 if("picUrl".equalsIgnoreCase(tagname))
					 adv.picUrl=value;
				else	 if("url".equalsIgnoreCase(tagname))
					 adv.url=value;
				else	 if("type".equalsIgnoreCase(tagname))
					 adv.type=value;
				else	 if("weburl".equalsIgnoreCase(tagname))
			  adv.webUrl=value;
				else	 if("wapurl".equalsIgnoreCase(tagname))
					 adv.wapUrl=value;
				else	 if("temple".equalsIgnoreCase(tagname))
					 adv.template=value;
				
				
			}	
			EpgGuide.categories.add(adv);	
			}
		}	
		}
	
	/**
	 * A text node gives its own value; any other node gives nodeToXml of each child joined
	 * together, so the node's own tag is left out. Example: <text>Hi <b>x</b></text> gives "Hi
	 * <b>x</b>".
	 */
	public static String getNodeText(Node root) {
		StringBuilder sb = new StringBuilder();
        if (root.getNodeType() == Node.TEXT_NODE) {
        	Logger.debug("AdvSub","type==3,name:"+root.getNodeName()+",value:"+root.getNodeValue());
        	sb.append(root.getNodeValue());
        }
        else{
        NodeList nodes = root.getChildNodes();
        int length = nodes.getLength();
        for (int c = 0; c < length; c++) {
            Node node = nodes.item(c);
            sb.append(nodeToXml(node));
        }}
        Logger.debug("AdvSub","root.getNodeName()=="+root.getNodeName()+"sdfdsfsdfsdf"+sb.toString());
        return sb.toString();
    }

     /**
      * Serializes recursively. Text and CDATA values are written raw without escaping and comments
      * are dropped. An element becomes start tag, children, end tag, and a document node becomes
      * an XML declaration followed by its children.
      */
     public static String nodeToXml(Node node) {
        StringBuilder sb = new StringBuilder();

        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
            sb.append(node.getNodeValue());
        } else if (node.getNodeType() == Node.COMMENT_NODE) {
            // Comments carry no content and are not written.
        } else {
            if (node.getNodeType() != Node.DOCUMENT_NODE) {
                StringBuffer attr = new StringBuffer();
               
				// Each attribute is written as a space, name="value", then a trailing space, so an
				// element a with x=1 reads <a x="1" >.
				for (int i = 0; i < node.getAttributes().getLength(); i++) {
                    attr.append(" ");
                    attr.append(node.getAttributes().item(i).getNodeName());
                    attr.append("=\"");
                    attr.append(node.getAttributes().item(i).getNodeValue());
                    attr.append("\" ");
                }
		
				sb.append("<").append(node.getNodeName()).append("").append(attr).append(">");
			} else {
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            }
            
            NodeList nodes = node.getChildNodes();
        
            int length = nodes.getLength();
            for (int c = 0; c < length; c++) {
                Node currentNode = nodes.item(c);
                sb.append(nodeToXml(currentNode));
            }

            if (node.getNodeType() != Node.DOCUMENT_NODE) {
                sb.append("</").append(node.getNodeName()).append(">");
            }
        }
        

        return sb.toString();
    }

}
