package com.fenbefen.client.gui.util;

import java.util.HashMap;

/**
 * Contains the default information to display a popup menu
 * 
 */
public class DefaultPopupMenuInfo
{
    private HashMap translations = new HashMap();
    public String undoLabel;
    public String cutLabel;
    public String copyLabel;
    public String pasteLabel;
    public String deleteLabel;
    public String selectAllLabel;

    /**
     * Insert a translation into the default popup menu labels
     */
    public void put(final String name, final String value)
    {
        // A later put with the same name replaces the earlier entry.
        translations.put(name, new MnemonicInfo(value));
    }
    
    /**
     * Obtain a translation, or an empty string if there is none
     */
    public String getTranslation(final String name)
    {
        MnemonicInfo info = (MnemonicInfo)(translations.get(name));
        // Unknown names give "" here and -1 from getMnemonicIndex, never null.
        if(info == null)
            return "";
        else
            return info.getFilteredText();
    }
    
    /**
     * Obtain the mnemonic index for the given translation, or -1 if there is none
     */
    public int getMnemonicIndex(final String name)
    {
        MnemonicInfo info = (MnemonicInfo)(translations.get(name));
        if(info == null)
            return -1;
        else
            return info.getMnemonicIndex();
    }
}
