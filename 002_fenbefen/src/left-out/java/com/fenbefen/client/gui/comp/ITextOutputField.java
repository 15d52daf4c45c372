/*
 * Declares a text output field with multi-line and word-wrap settings, a border style and
 * selectability, on top of the panel field and text container contracts.
 */
package com.fenbefen.client.gui.comp;

public interface ITextOutputField extends IPanelField,
								  		  IJustifiable,
								  		  ITabbable,
								  		  ILassoStartable,
								  		  ICalendarReceivable,
								  		  ITextContainer,
								  		  IClickReplacable  {
	
	/**
	 * setBorder takes one of these three values, 0 to 2.
	 */
	public static final int BORDER_NO_BORDER = 0;
	public static final int BORDER_SIMPLE    = 1;
	public static final int BORDER_3D        = 2;

	public void setMultipleLines(boolean isMultipleLines, boolean isWordWrap);
	
	public void setBorder(int border);

	public void setSelectable(boolean isSelectable);
	
}
