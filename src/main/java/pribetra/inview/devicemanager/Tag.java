package pribetra.inview.devicemanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One XML element: a tag name, its attributes and its element children in order.
 */
public class Tag {

	private String m_strTagName;
	private LinkedHashMap<String, String> m_mapAttribute = new LinkedHashMap<String, String>();
	private ArrayList<Tag> m_listChild = new ArrayList<Tag>();

	/**
	 * Creates an element with this tag name.
	 */
	public Tag(String p_strTagName) {
		m_strTagName = p_strTagName;
	}

	/**
	 * The element's tag name.
	 */
	public String getTagName() {
		return m_strTagName;
	}

	/**
	 * Sets an attribute; a null value is kept but not written.
	 */
	public void setAttribute(String p_strName, String p_strValue) {
		m_mapAttribute.put(p_strName, p_strValue);
	}

	/**
	 * The attribute's value, or null when it is absent.
	 */
	public String getAttribute(String p_strName) {
		return m_mapAttribute.get(p_strName);
	}

	/**
	 * Appends a child element.
	 */
	public void addChildTag(Tag p_Child) {
		m_listChild.add(p_Child);
	}

	/**
	 * The element children in document order, never null.
	 */
	public List<Tag> getChildList() {
		return m_listChild;
	}

	/**
	 * The first element child, or null when there is none.
	 */
	public Tag getFirstChild() {
		return m_listChild.isEmpty() ? null : m_listChild.get(0);
	}

	/**
	 * The XML text of this element and its subtree.
	 */
	public String getXmlBody() {
		StringBuilder objBuilder = new StringBuilder();
		appendXml(objBuilder);
		return objBuilder.toString();
	}

	private void appendXml(StringBuilder p_Builder) {
		p_Builder.append('<').append(m_strTagName);
		for (Map.Entry<String, String> objEntry : m_mapAttribute.entrySet()) {
			if (objEntry.getValue() != null) {
				p_Builder.append(' ').append(objEntry.getKey()).append("=\"");
				appendEscaped(p_Builder, objEntry.getValue());
				p_Builder.append('"');
			}
		}
		if (m_listChild.isEmpty()) {
			p_Builder.append("/>");
			return;
		}
		p_Builder.append('>');
		for (Tag objChild : m_listChild) {
			objChild.appendXml(p_Builder);
		}
		p_Builder.append("</").append(m_strTagName).append('>');
	}

	private static void appendEscaped(StringBuilder p_Builder, String p_strValue) {
		for (int i = 0; i < p_strValue.length(); i++) {
			char c = p_strValue.charAt(i);
			switch (c) {
			case '&': p_Builder.append("&amp;"); break;
			case '<': p_Builder.append("&lt;"); break;
			case '>': p_Builder.append("&gt;"); break;
			case '"': p_Builder.append("&quot;"); break;
			case '\n': p_Builder.append("&#10;"); break;
			case '\r': p_Builder.append("&#13;"); break;
			case '\t': p_Builder.append("&#9;"); break;
			default: p_Builder.append(c);
			}
		}
	}
}
