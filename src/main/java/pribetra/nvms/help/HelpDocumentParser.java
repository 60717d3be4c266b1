package pribetra.nvms.help;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads HelpDocument.xml: one {@code <HelpDocument Language="">} element per language, holding
 * {@code <Item Key="" Value="" FilePath=""/>} elements (FilePath relative to the assets root).
 */
public class HelpDocumentParser {
	private static final String TAG = "HelpDocumentParser";

	/**
	 * @return the documents in file order; those read before an error if the text is malformed
	 */
	public static ArrayList<HelpDocument> convertStringToHelpDocumentList(String p_strXml) {
		ArrayList<HelpDocument> objDocumentList = new ArrayList<HelpDocument>();
		try {
			XmlPullParser objParser = Xml.newPullParser();
			objParser.setInput(new StringReader(p_strXml));
			HelpDocument objDocument = null;
			for (int nEvent = objParser.getEventType(); nEvent != XmlPullParser.END_DOCUMENT; nEvent = objParser
					.next()) {
				if (nEvent != XmlPullParser.START_TAG) {
					continue;
				}
				if (objParser.getName().equals("HelpDocument")) {
					objDocument = new HelpDocument();
					objDocument.setLanguage(objParser.getAttributeValue(null, "Language"));
					objDocumentList.add(objDocument);
				} else if (objParser.getName().equals("Item") && objDocument != null) {
					HelpDescriptionItem objItem = new HelpDescriptionItem();
					objItem.setKey(objParser.getAttributeValue(null, "Key"));
					objItem.setValue(objParser.getAttributeValue(null, "Value"));
					objItem.setDescripeFilePath(objParser.getAttributeValue(null, "FilePath"));
					objDocument.getHelpDescriptionItemList().add(objItem);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "HelpDocument.xml unreadable", e);
		}
		return objDocumentList;
	}
}
