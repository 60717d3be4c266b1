package pribetra.inview.devicemanager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses XML text with DOM and turns its elements into a Tag tree.
 */
public class DOMForXml {

	/**
	 * The XML text as a UTF-8 byte stream.
	 */
	public InputStream getStringStream(String p_strXml) {
		return new ByteArrayInputStream(p_strXml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Parses the stream and returns its document element, or null when it is not XML.
	 */
	public Element getRootNodeFromXmlDoc(InputStream p_Stream) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(p_Stream).getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the Tag tree of this element: attributes and element children only.
	 */
	public Tag createTagTree(Element p_Element) {
		Tag objTag = new Tag(p_Element.getTagName());
		NamedNodeMap objAttributes = p_Element.getAttributes();
		for (int i = 0; i < objAttributes.getLength(); i++) {
			Node objAttribute = objAttributes.item(i);
			objTag.setAttribute(objAttribute.getNodeName(), objAttribute.getNodeValue());
		}
		NodeList objChildren = p_Element.getChildNodes();
		for (int i = 0; i < objChildren.getLength(); i++) {
			if (objChildren.item(i).getNodeType() == Node.ELEMENT_NODE) {
				objTag.addChildTag(createTagTree((Element) objChildren.item(i)));
			}
		}
		return objTag;
	}
}
