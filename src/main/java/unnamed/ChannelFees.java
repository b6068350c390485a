/*
 * Holds a pool of fee codes with a rank and a fee tip; parseXml fills it from a DOM element, and
 * the getters query it by index or by product type.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.AppUtils;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 计费码池
 */
public class ChannelFees {
	public String rank;
	public String feeTip;
	/**
	 * 计费码列表
	 */
	protected ArrayList feeCodes = new ArrayList();
	
	public int getFeeCodeCount(){
		return feeCodes.size();
	}
	
	/**
	 * Returns null for an index at or past the end; a negative index throws from ArrayList.get.
	 */
	public ProductInfo getFeeCodeAt(int index){
		if(index < feeCodes.size())
			return (ProductInfo)feeCodes.get(index);
		return null;
	}
	
	/**
	 * Returns the first code whose productType matches ignoring case, or null.
	 */
	public ProductInfo findFeeCode(String prodType){
		for(int i=0; i<feeCodes.size(); i++){
			if(((ProductInfo)feeCodes.get(i)).productType.equalsIgnoreCase(prodType)){
				return (ProductInfo)feeCodes.get(i);
			}
		}
		return null;
	}
	
	// 解析权限、计费提示和计费码列表
	public void parseXml(Node root){
		// Codes are appended, not replaced, so a second call adds to those already parsed; FeeCode
		// elements under every feeCodeList child are taken.
		NodeList ns = root.getChildNodes();
		
		for(int i=0; i<ns.getLength(); i++){
			Node n = ns.item(i);
			String name = n.getNodeName();
			
			if(name.equalsIgnoreCase("#text") || name.equals("#comment")){
				continue;
			}
			
			if(name.equalsIgnoreCase("rank")){//权限
				this.rank = AppUtils.getNodeText(n);
			}else if(name.equalsIgnoreCase("feeTip")){//计费提示
				this.feeTip = AppUtils.getNodeText(n);
			}else if(name.equalsIgnoreCase("feeCodeList")){
				NodeList fees = n.getChildNodes();
				for(int j=0; j<fees.getLength(); j++){
					Node fe = fees.item(j);
					if(fe.getNodeName().equalsIgnoreCase("FeeCode")){
						ProductInfo fcode = new ProductInfo();
						fcode.parseFields(fe);
						feeCodes.add(fcode);
					}
				}
			}
		}
	}

}
