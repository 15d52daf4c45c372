/*
 * Holds the session's charset ID and the font usage mode in one lazily created shared instance,
 * and decides from them whether the provided Seagull fonts are used. Mode 2 always uses them, mode
 * 0 never does, and mode 1 uses them only when the session charset ID appears in
 * SEAGULL_FONT_CHARSET_IDS. Any other mode value means no. The charset ID stays 0 until
 * setCharsetIdForSession is called, and 0 is not in that list.
 */
package com.fenbefen.client.gui.util;

/**
 * Information about the charsets used in the session to be displayed
 *
 */
public class CharsetInfo
{
	/**
	 * Stays 0 until setCharsetIdForSession is called; with mode 1 a value of 0 matches no entry in
	 * the list.
	 */
	private int charsetIdForSession;
	
	/*
	 * Known code pages, just partial list
	 */
    public static final int CHARSET_ID_Country_Extended_Code_Page = 697;
	public static final int CHARSET_ID_MLP_1 = 337;
	public static final int CHARSET_ID_Japanese_Extended_EBCDIC_PC_Common = 1172;
	public static final int CHARSET_ID_Arabic_Bilingual_181 = 235;
	public static final int CHARSET_ID_Greece_218 = 218;
	public static final int CHARSET_ID_Israel_Hebrew = 941;
    public static final int CHARSET_ID_Korean_Extended_EBCDIC_PC_Common_1173 = 1173;
    public static final int CHARSET_ID_Korean_Extended_EBCDIC_PC_Common_934 = 934;
    public static final int CHARSET_ID_Simplified_Chinese_Ext_EBCDIC_PC_Common = 1174;
    public static final int CHARSET_ID_Thai_Extended_Ext_EBCDIC_PC_Common = 1176;
    public static final int CHARSET_ID_Latin_2_Multilingual = 959; 
    public static final int CHARSET_ID_Greece_925 = 925;
    public static final int CHARSET_ID_Cyrillic_Multilingual_960 = 960;
    public static final int CHARSET_ID_Latin3_Multilingual_182 = 965;
    public static final int CHARSET_ID_Japanese_Extended_EBCDIC_PC_Common_1172 = 1172;
    public static final int CHARSET_ID_Japanese_Extended_EBCDIC_PC_Common_1001 = 1001;
    public static final int CHARSET_ID_USA_DP_94 = 101;
    public static final int CHARSET_ID_Cyrillic_Multilingual_1150 = 1150;
    public static final int CHARSET_ID_Latin5_Turkey = 1152;
    public static final int CHARSET_ID_Farsi_Bilingual_190 = 1219;
    public static final int CHARSET_ID_Baltic_Multilingual = 1305;
    public static final int CHARSET_ID_Estonia = 1307;
    public static final int CHARSET_ID_Cyrillic_Ukraine = 1326;
    public static final int CHARSET_ID_Vietnamese = 1336;
    public static final int CHARSET_ID_Lao = 1341;
    public static final int CHARSET_ID_Euro_Country_Extended_Code_Page_ECECP = 695;
    public static final int CHARSET_ID_Traditional_Chinese_Ext_EBCDIC_PC_Common = 1175;

    // 0 = never, 1 = automatic (only for the code pages below), 2 = always
    private int fontUsage = 1;
	/**
	 * Charset IDs for which automatic mode (1) turns the provided fonts on; IDs that are defined
	 * above but not listed here, such as 1172, give false.
	 */
	private static final int[] SEAGULL_FONT_CHARSET_IDS = new int[]{
			CHARSET_ID_Country_Extended_Code_Page,
			CHARSET_ID_MLP_1,
			CHARSET_ID_Greece_218,
			CHARSET_ID_Thai_Extended_Ext_EBCDIC_PC_Common,
            CHARSET_ID_Latin_2_Multilingual,
            CHARSET_ID_Greece_925,
            CHARSET_ID_Latin3_Multilingual_182,
            CHARSET_ID_Euro_Country_Extended_Code_Page_ECECP,
	};
	private static CharsetInfo instance;
	
	private CharsetInfo()
	{
		
	}
	
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static CharsetInfo getInstance()
	{
		if(instance == null)
			instance = new CharsetInfo();
		return instance;
	}
	
	
    public void setFontUsage(final int fontUsage)
    {
        this.fontUsage = fontUsage;
    }
	
	public void setCharsetIdForSession(final int charsetId)
	{
		charsetIdForSession = charsetId;
	}

	public int getCharsetIdForSession()
	{
		return charsetIdForSession;
	}
	
	/**
	 * Mode 1 with charset 959 returns true because 959 is in the list; mode 1 with 1001 returns
	 * false; mode 2 returns true for any charset.
	 */
	public boolean useProvidedSeagullFonts()
	{
		switch(fontUsage)
		{
		case 2:
			return true;
		case 0:
			return false;
		case 1:
			break;
		// Unknown mode values are treated like mode 0.
		default:
			return false;
		}
		
		// Linear scan; the first matching ID returns true.
		for(int i = 0; i < SEAGULL_FONT_CHARSET_IDS.length; i++)
		{
			if(SEAGULL_FONT_CHARSET_IDS[i] == charsetIdForSession)
				return true;
		}
		
		return false;
	}
	
	
}
