package com.fenbefen.client.gui.comp;

/**
 * Panel field to be placed over windows and panels
 */
public interface IUserWindow extends IPanelField, IJustifiable
	{
	/** Various date format possibilities */
	public static final int	PREDEFINED_NONE=0,
							PREDEFINED_HH_MM=1,
							PREDEFINED_HH_MM_SS=2,
							PREDEFINED_MONTH_DAY_SYSTEM_ORDER=3,
							PREDEFINED_YEAR_MONTH_DAY_SYSTEM_ORDER=4,
							PREDEFINED_DATE_WITH_CENTURY=5,
							PREDEFINED_DAY=6,
							PREDEFINED_MONTH=7,
							PREDEFINED_YEAR=8,
							PREDEFINED_YEAR_CCYY=9;
	/**
	 * Sets the DateFormatFactory, which is used to format the date
	 */
	public void setDateFormatFactory( DateFormatFactory factory );
	/**
	 * Sets one of the predefined style so strings may be formatted with some other DateFormatFactory
	 */
	public void setPredefinedStyle( int style );
	}
