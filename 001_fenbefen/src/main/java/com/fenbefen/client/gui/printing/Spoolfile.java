/*
 * Holds one print job: a title, text decoded from bytes with the platform default charset, a
 * PrinterSettings and a date format, with the maximum line length forced to at least 80.
 */
package com.fenbefen.client.gui.printing;

import java.text.DateFormat;

public class Spoolfile
{
	private static final int DEFAULT_LINE_LENGTH = 80;
	private final String title;
	private final IStringPrinter.PrinterSettings settings;
	private final String text;
	private final DateFormat dateFormat;
	public Spoolfile(String title, int maxLineLength, byte[] bytes, IStringPrinter.PrinterSettings settings, DateFormat dateFormat)
	{
		this.settings = settings;
		this.text = new String(bytes);
		this.title = ("".equals(title) ? null : title);
		// Zero or anything under 80 becomes 80, so 40 gives 80 and 132 stays 132; the value is
		// written into the settings object the caller passed in.
		this.settings.setMaxLineLength((maxLineLength == 0 ? DEFAULT_LINE_LENGTH : Math.max(DEFAULT_LINE_LENGTH, maxLineLength)));
		this.dateFormat = dateFormat;
	}
	public String getText()
	{
		return text;
	}
	public String getTitle()
	{
		return this.title;
	}
	public IStringPrinter.PrinterSettings getSettings()
	{
		return settings;
	}
	public DateFormat getDateFormat()
	{
		return dateFormat;
	}
}
