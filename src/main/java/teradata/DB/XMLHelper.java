package teradata.DB;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 读取XML配置文件的辅助方法
 */
public class XMLHelper {

    /**
     * Text of the first element below parent named tagName, at any depth, trimmed; "" when there
     * is none, since Configure puts most results into a Properties, which refuses null.
     */
    public static String getTextByTagName(Element parent, String tagName) {
        NodeList nodes = parent.getElementsByTagName(tagName);
        if (nodes == null || nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent().trim();
    }
}
