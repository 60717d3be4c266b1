/*
 * Serializable holder for one help entry (a key, a display value and an asset file path) that is
 * passed to the help detail screen as an Intent extra.
 */
package pribetra.nvms.help;

import java.io.Serializable;

public class HelpDescriptionItem implements Serializable
{
    private static final long serialVersionUID = 6900842724923134216L;
    /**
     * Extra name under which HelpItemRow stores an item and HelpItemDecripseActivity reads it
     * back, so both sides must use this same constant.
     */
    public final static String INTENT_KEY_SUNELLDEVICEINFO = "HelpDescriptionItem";

    private String m_strDescripeKey;
    private String m_strDescripeValue;
    private String m_strDescripeFilePath;

    public HelpDescriptionItem()
    {
        ;
    }

    public String getKey()
    {
        return m_strDescripeKey;
    }

    public void setKey(String p_strDescripeKey)
    {
        m_strDescripeKey = p_strDescripeKey;
    }

    public String getValue()
    {
        return m_strDescripeValue;
    }

    public void setValue(String p_strDescripeValue)
    {
        m_strDescripeValue = p_strDescripeValue;
    }

    public String getDescripeFilePath()
    {
        return m_strDescripeFilePath;
    }

    public void setDescripeFilePath(String p_strDescripeFilePath)
    {
        m_strDescripeFilePath = p_strDescripeFilePath;
    }

}
