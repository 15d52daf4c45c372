/*
 * Holds one print job for SpoolfilePrinter: the text decoded from raw bytes, an optional title,
 * the printer settings and the date format. All are fixed at construction, though the settings
 * object stays mutable and shared with the caller.
 */
package com.fenbefen.client.gui.printing;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Spoolfile {

	private static final int DEFAULT_LINE_LENGTH = 80;
	private static final Logger LOGGER = Logger.getLogger(Spoolfile.class.getName());

	private final DateFormat dateFormat;
	private final IStringPrinter.PrinterSettings settings;
	private final String text;
	private final String title;

	public Spoolfile(String title, int maxLineLength, byte[] spoolfileText, IStringPrinter.PrinterSettings printerSettings, DateFormat dateFormat)
	{
		// The caller's settings object is kept, not copied, so the line length set below also
		// changes it for the caller.
		this.settings = printerSettings;
		String ploText = "";

		try
		{
			// If the UTF8 charset is unsupported the error is logged and the job text stays the
			// empty string.
			ploText = new String(spoolfileText, "UTF8");
		}
		catch(UnsupportedEncodingException ex)
		{
			LOGGER.log(Level.SEVERE, "Unsupported charset.", ex);
		}

		this.text = ploText;
		// An empty title becomes null; a null title stays null.
		this.title = "".equals(title) ? null : title;

		// Zero means 80 columns and other values are raised to at least 80: 60 gives 80, 132 stays
		// 132.
		this.settings.setMaxLineLength(maxLineLength == 0 ? DEFAULT_LINE_LENGTH : Math.max(DEFAULT_LINE_LENGTH, maxLineLength));
		this.dateFormat = dateFormat;
	}

	public String getText()
	{
		return text;
	}

	public String getTitle()
	{
		return title;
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
