package com.fenbefen.client.gui.comp;

/**
 * Modal message box, which may be displayed over a window
 * MessageBox may be separated from the GUI toolkit
 */
public interface IMessageBox
	{
	/** Standard buttons to be recognized */
	public static final int MSG_OK=1,			MSG_CANCEL=2,
							MSG_ABORT=3,		MSG_RETRY=4,		MSG_IGNORE=5,
							MSG_YES=6,			MSG_NO=7,
							MSG_YESTOALL=10,	MSG_NOTOALL=11;
	
	/**
	 * Keys for setButtonInfo. Each button key names one of the standard buttons and parallels a
	 * MSG_* return code. Custom text and width only take effect for buttons already present in the
	 * OPTION_* combination the box was set up with. A subset of those buttons may be customized,
	 * and setButtonInfo may be called once per key. KEY_TITLE shares this key set but is not a
	 * button name.
	 */
	public static final String KEY_BUTTON_ABORT	  ="ButtonAbort",
							   KEY_BUTTON_RETRY   ="ButtonRetry",
							   KEY_BUTTON_IGNORE  ="ButtonIgnore",
							   KEY_BUTTON_NO      ="ButtonNo",
							   KEY_BUTTON_OK      ="ButtonOk",
							   KEY_BUTTON_NOTOALL ="ButtonNoToAll",
							   KEY_BUTTON_CANCEL  ="ButtonCancel",
							   KEY_BUTTON_YES     ="ButtonYes",
							   KEY_BUTTON_YESTOALL="ButtonYesToAll",
							   KEY_TITLE="Title";

	/** Icon to be displayed in the message box */
	public static final int ICON_STOP=1,
							ICON_QUESTION=2,
							ICON_EXCLAMATION=3,
							ICON_INFORMATIVE=4;

	/** Button combinations to be displayed in the message box */
	public static final int OPTION_MSG_OK=0,
							OPTION_MSG_OK_MSG_CANCEL=1,
							OPTION_MSG_ABORT_MSG_RETRY_MSG_IGNORE=2,
							OPTION_MSG_YES_MSG_NO_MSG_CANCEL=3,
							OPTION_MSG_YES_MSG_NO=4,
							OPTION_MSG_RETRY_MSG_CANCEL=5,
							OPTION_MSG_YES_MSG_YESTOALL_MSG_CANCEL=6,
							OPTION_MSG_YES_MSG_YESTOALL_MSG_NO_MSG_CANCEL=7,
							OPTION_MSG_YES_MSG_NOTOALL_MSG_NO_MSG_CANCEL=8,
							OPTION_MSG_YES_MSG_YESTOALL_MSG_NO_MSG_NOTOALL_MSG_CANCEL=9,
							OPTION_MSG_NO_MSG_CANCEL=10,
							OPTION_MSG_NO_MSG_NOTOALL_MSG_CANCEL=11,
							OPTION_MSG_YES_MSG_CANCEL=12;
	
	/**
	 * Displays a message box modal over the root window
	 * @return int Message box return code
	 */
	public int show();
	/** 
	 * Closes the active message box 
	 */
	public void close();
	/**
	 * Set custom text and width for buttons set up previously. Button widths are measured in terms
	 * of number of average character widths. Note that only the buttons set up previously
	 * are supported; the subset of those buttons can be given custom text. (This method may be
	 * called multiple times.)
	 * @param key The textual key of button (defined in IMessageBox.KEY_*)
	 * @param text The text to be displayed
	 * @param width The width of the button
	 * @param trID The traversal ID of the button
	 */
	public void setButtonInfo( String key, String text, int width, int trID );
	
	}
