package pribetra.nvms.help;

import java.util.ArrayList;

/**
 * The help topics of one language ("en", "zh" or "tw").
 */
public class HelpDocument {
	private String m_strLanguage;
	private ArrayList<HelpDescriptionItem> m_HelpDescriptionItemList = new ArrayList<HelpDescriptionItem>();

	public String getLanguage() {
		return m_strLanguage;
	}

	public void setLanguage(String p_strLanguage) {
		m_strLanguage = p_strLanguage;
	}

	/**
	 * @return the topics in display order
	 */
	public ArrayList<HelpDescriptionItem> getHelpDescriptionItemList() {
		return m_HelpDescriptionItemList;
	}
}
