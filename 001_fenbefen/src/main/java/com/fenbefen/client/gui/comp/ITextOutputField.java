package com.fenbefen.client.gui.comp;

/**
 * This interface describes the text output field, which may be displayed over
 * windows and panels. This text output field is per definition a label and
 * clearable entry field, which is displayed over windows and panels
 * @see IWindow
 * @see IPanelContent
 */
public interface ITextOutputField extends IPanelField, IJustifiable, ITabbable,
										ILassoStartable, ICalendarReceivable, ITextContainer
	
	{
	/** Border rendering styles */
	public static final int BORDER_NO_BORDER=0,
							BORDER_SIMPLE=1,
							BORDER_3D=2;
	
	/**
	 * Enables/disabled the possibility to select the content and copy it into the clipboard
	 * @param selectable If the output field should be selectable or not
	 */
	public void setSelectable( boolean selectable );	
	/**
	 * Defines whether a field may contain more than one line. When the second argument is
	 * set, then the field may scroll beyond the scrollbar.
	 * @param multipleLines Indicates, whether a field may contain more than one line
	 * @param scrollBarFlag Indicates whether the field may scroll right beyond the scrollbar
	 */
	public void setMultipleLines( boolean multipleLines, boolean scrollBarFlag );
	/**
	 * Defines the border draw mode.
	 * @param mode one of the BORDER_* constants
	 */
	public void setBorder( int mode );
	}
