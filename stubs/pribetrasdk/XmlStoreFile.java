/*
 * Stand-in for the native SDK "PribetraSDK" (part of its Robolectric shadows):
 * one XML list (a root element holding records) kept in a file, for the device and group stores.
 */
package pribetrasdk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class XmlStoreFile {
	private final File m_File;
	private Document m_Document;

	/**
	 * Loads the list from the file, or starts an empty list with this root name.
	 */
	XmlStoreFile(File p_File, String p_strRootName) {
		m_File = p_File;
		try {
			if (m_File.isFile()) {
				m_Document = newBuilder().parse(m_File);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			m_Document = newBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		m_Document.appendChild(m_Document.createElement(p_strRootName));
	}

	private static javax.xml.parsers.DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * The list's root element.
	 */
	Element root() {
		return m_Document.getDocumentElement();
	}

	/**
	 * A new decimal ID, never handed out before for this file.
	 */
	String newID() {
		String strNext = root().getAttribute("nextID");
		int nID = strNext.isEmpty() ? 1 : Integer.parseInt(strNext);
		root().setAttribute("nextID", String.valueOf(nID + 1));
		return String.valueOf(nID);
	}

	/**
	 * Parses XML text into an element of this document, or null when it is not XML.
	 */
	Element importXml(String p_strXml) {
		try {
			Element objElement = newBuilder().parse(new ByteArrayInputStream(p_strXml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			return (Element) m_Document.importNode(objElement, true);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A new element of this document.
	 */
	Element create(String p_strTagName) {
		return m_Document.createElement(p_strTagName);
	}

	/**
	 * The element children with this tag name (any name when null).
	 */
	static List<Element> children(Element p_Parent, String p_strTagName) {
		List<Element> listElement = new ArrayList<Element>();
		for (Node objNode = p_Parent.getFirstChild(); objNode != null; objNode = objNode.getNextSibling()) {
			if (objNode instanceof Element && (p_strTagName == null || p_strTagName.equals(objNode.getNodeName()))) {
				listElement.add((Element) objNode);
			}
		}
		return listElement;
	}

	/**
	 * The first element child with this tag name (any name when null), or null.
	 */
	static Element child(Element p_Parent, String p_strTagName) {
		List<Element> listElement = children(p_Parent, p_strTagName);
		return listElement.isEmpty() ? null : listElement.get(0);
	}

	/**
	 * The record under the root whose attribute has this value, or null.
	 */
	Element find(String p_strAttribute, String p_strValue) {
		for (Element objElement : children(root(), null)) {
			if (objElement.getAttribute(p_strAttribute).equals(p_strValue)) {
				return objElement;
			}
		}
		return null;
	}

	/**
	 * The XML text of an element.
	 */
	static String toXml(Element p_Element) {
		try {
			Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
			objTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			objTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter objWriter = new StringWriter();
			objTransformer.transform(new DOMSource(p_Element), new StreamResult(objWriter));
			return objWriter.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes the whole list to the file (through a temporary file, so readers never see half of it).
	 */
	void save() {
		try {
			m_File.getParentFile().mkdirs();
			File objTemp = new File(m_File.getPath() + ".tmp");
			Files.write(objTemp.toPath(), toXml(root()).getBytes(StandardCharsets.UTF_8));
			Files.move(objTemp.toPath(), m_File.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
