package unnamed;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The fee code pools of the login answer (rankFeeList), one ChannelFees per rank.
 */
public class ConfigStore {

	private ArrayList channels = new ArrayList();

	/**
	 * Replaces the pools with the children of rankFeeList, each read by ChannelFees.parseXml.
	 */
	public void parseRankFeeList(Node root) {
		ArrayList list = new ArrayList();
		NodeList ns = root.getChildNodes();
		for (int i = 0; i < ns.getLength(); i++) {
			Node n = ns.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			ChannelFees fees = new ChannelFees();
			fees.parseXml(n);
			list.add(fees);
		}
		channels = list;
	}

	public int getCount() {
		return channels.size();
	}

	public ChannelFees getChannelAt(int index) {
		return (ChannelFees) channels.get(index);
	}

	/**
	 * The pool whose rank equals key, ignoring case, or null.
	 */
	public ChannelFees getOrderList(String key) {
		for (int i = 0; i < channels.size(); i++) {
			ChannelFees fees = (ChannelFees) channels.get(i);
			if (fees.rank != null && fees.rank.equalsIgnoreCase(key)) {
				return fees;
			}
		}
		return null;
	}
}
