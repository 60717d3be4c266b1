package pribetra.inview.languageconfigure;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the languagelist resource: UTF-8 XML with one
 * {@code <Language LanguageId="" LanguageName="" SystemCode="" LanguageCode=""/>} element per
 * language, in display order.
 */
public class ParseLanguageList {
	private static final String TAG = "ParseLanguageList";

	/**
	 * Appends the languages in file order to p_LanguageList.
	 * 
	 * @param p_bCloseStream close p_InputStream when done
	 * @return false if the text could not be read
	 */
	public static boolean read(InputStream p_InputStream, ArrayList<LanguageItem> p_LanguageList,
			boolean p_bCloseStream) {
		boolean bRet = true;
		try {
			XmlPullParser objParser = Xml.newPullParser();
			objParser.setInput(p_InputStream, "UTF-8");
			for (int nEvent = objParser.getEventType(); nEvent != XmlPullParser.END_DOCUMENT; nEvent = objParser
					.next()) {
				if (nEvent == XmlPullParser.START_TAG && objParser.getName().equals("Language")) {
					LanguageItem objItem = new LanguageItem();
					objItem.setLanguageId(objParser.getAttributeValue(null, "LanguageId"));
					objItem.setLanguageName(objParser.getAttributeValue(null, "LanguageName"));
					objItem.setSystemCode(objParser.getAttributeValue(null, "SystemCode"));
					objItem.setLanguageCode(objParser.getAttributeValue(null, "LanguageCode"));
					p_LanguageList.add(objItem);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "languagelist unreadable", e);
			bRet = false;
		}
		if (p_bCloseStream) {
			try {
				p_InputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
}
