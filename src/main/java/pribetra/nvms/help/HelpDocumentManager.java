package pribetra.nvms.help;

import java.util.ArrayList;

/**
 * Keeps the parsed help documents and finds them by language.
 */
public class HelpDocumentManager {
	private ArrayList<HelpDocument> m_HelpDocumentList = new ArrayList<HelpDocument>();

	public void setHelpDocumentList(ArrayList<HelpDocument> p_HelpDocumentList) {
		m_HelpDocumentList = p_HelpDocumentList;
	}

	/**
	 * @param p_strLanguage "en", "zh" or "tw"
	 * @return the document, or null if there is none for that language
	 */
	public HelpDocument getHelpDocument(String p_strLanguage) {
		for (HelpDocument objDocument : m_HelpDocumentList) {
			if (objDocument.getLanguage().equals(p_strLanguage)) {
				return objDocument;
			}
		}
		return null;
	}

	/**
	 * Finds a topic by key in the document the help list shows for a locale: zh-TW reads "tw",
	 * zh-CN reads "zh", any other locale "en".
	 * 
	 * @param p_strLanguageId locale language, such as zh
	 * @param p_strCountryId locale country, such as TW
	 * @return the topic, or null if absent
	 */
	public HelpDescriptionItem getHelpDescriptionItem(String p_strLanguageId, String p_strKey, String p_strCountryId) {
		String strHelpLanguage = "en";
		if (p_strLanguageId.equals("zh") && p_strCountryId.equals("TW")) {
			strHelpLanguage = "tw";
		} else if (p_strLanguageId.equals("zh") && p_strCountryId.equals("CN")) {
			strHelpLanguage = "zh";
		}
		HelpDocument objDocument = getHelpDocument(strHelpLanguage);
		if (objDocument != null) {
			for (HelpDescriptionItem objItem : objDocument.getHelpDescriptionItemList()) {
				if (objItem.getKey().equals(p_strKey)) {
					return objItem;
				}
			}
		}
		return null;
	}
}
