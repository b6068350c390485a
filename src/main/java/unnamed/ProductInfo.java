/*
 * Holds one product's fields and fills them from the element children of a DOM node.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dalretra.tykk.wonhot.tools.AppUtils;

public class ProductInfo {
    public String productId;
    public String productName;
    public String productCode;
    public String productType;
    public String productPrice;

    /**
     * Matches the child tag names id, code, name, price and type case-insensitively and takes each
     * one's text through AppUtils.getNodeText. Text nodes, comment nodes and other tags are
     * skipped. A field with no matching child keeps its old value, and a repeated tag overwrites
     * the earlier one.
     */
    public void parseFields(Node node) {
        NodeList children = node.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node child = children.item(j);
            String tag = child.getNodeName();

            if (tag.equalsIgnoreCase("#text") || tag.equals("#comment"))
                continue;

            if (tag.equalsIgnoreCase("id")) {
                productId = AppUtils.getNodeText(child);
            } else if (tag.equalsIgnoreCase("code")) {
                productCode = AppUtils.getNodeText(child);
            } else if (tag.equalsIgnoreCase("name")) {
                productName = AppUtils.getNodeText(child);
            } else if (tag.equalsIgnoreCase("price")) {
                productPrice = AppUtils.getNodeText(child);
            } else if (tag.equalsIgnoreCase("type")) {
                productType = AppUtils.getNodeText(child);
            }
        }
    }

}
