package pribetra.inview.languageconfigure;

/**
 * One entry of the raw languagelist resource.
 */
public class LanguageItem {
	private String m_strLanguageId;
	private String m_strLanguageName;
	private String m_strSystemCode;
	private String m_strLanguageCode;

	/**
	 * @return the numeric id as text
	 */
	public String getLanguageId() {
		return m_strLanguageId;
	}

	public void setLanguageId(String p_strLanguageId) {
		m_strLanguageId = p_strLanguageId;
	}

	/**
	 * @return the name shown in the list and saved as the chosen language
	 */
	public String getLanguageName() {
		return m_strLanguageName;
	}

	public void setLanguageName(String p_strLanguageName) {
		m_strLanguageName = p_strLanguageName;
	}

	/**
	 * @return the ISO language code, such as en or zh
	 */
	public String getSystemCode() {
		return m_strSystemCode;
	}

	public void setSystemCode(String p_strSystemCode) {
		m_strSystemCode = p_strSystemCode;
	}

	/**
	 * @return the region code, such as CN or TW
	 */
	public String getLanguageCode() {
		return m_strLanguageCode;
	}

	public void setLanguageCode(String p_strLanguageCode) {
		m_strLanguageCode = p_strLanguageCode;
	}
}
