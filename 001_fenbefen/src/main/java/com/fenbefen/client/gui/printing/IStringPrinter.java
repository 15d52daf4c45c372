/*
 * Declares a plain-text printer and the PrinterSettings holder that carries margins, font size,
 * line limits, wrapping, dialog and orientation choices into print. A Spoolfile owns one
 * PrinterSettings, and SpoolfilePrinter may reset its margins before passing it to print together
 * with a job name and date format.
 */
package com.fenbefen.client.gui.printing;

import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IFont;

import java.text.DateFormat;

public interface IStringPrinter
{
	/**
	 * Mutable holder of print options; margins and font size are DeltaFloat values.
	 */
	public static class PrinterSettings
	{
		private DeltaFloat marginTop;
		private DeltaFloat marginBottom;
		private DeltaFloat marginLeft;
		private DeltaFloat marginRight;
		private DeltaFloat fontSize;
		private int linesPerPage;
		private boolean wordWrap;
		private int maxLineLength;
		private boolean showPrintDialog;
		private boolean portraitOrientation;

		/**
		 * Every margin starts as DeltaFloat.NULL, and so does the font size through the
		 * constructor chain below.
		 */
		public PrinterSettings()
		{
			this (DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL);
		}
		/**
		 * Arguments run top, right, bottom, left; the rest default to zero lines per page, zero
		 * maximum line length, word wrap on, DeltaFloat.NULL font size, print dialog shown and
		 * portrait orientation.
		 */
		public PrinterSettings(DeltaFloat marginTop, DeltaFloat marginRight, DeltaFloat marginBottom, DeltaFloat marginLeft)
		{
			this(marginTop, marginRight, marginBottom, marginLeft, 0, 0, true, DeltaFloat.NULL, true, true);
		}
		/**
		 * Stores every argument as given, without the null substitution that the margin setters
		 * apply.
		 */
		public PrinterSettings(DeltaFloat marginTop, DeltaFloat marginRight, DeltaFloat marginBottom, DeltaFloat marginLeft,
				int linesPerPage, int maxLineLength, boolean wordWrap, DeltaFloat fontSize, boolean showPrintDialog, boolean portraitOrientation)
		{
			this.marginBottom = marginBottom;
			this.marginTop = marginTop;
			this.marginRight = marginRight;
			this.marginLeft = marginLeft;
			this.linesPerPage = linesPerPage;
			this.wordWrap = wordWrap;
			this.maxLineLength = maxLineLength;
			this.fontSize = fontSize;
			this.showPrintDialog = showPrintDialog;
			this.portraitOrientation = portraitOrientation;
		}
		public int getMaxLineLength()
		{
			return maxLineLength;
		}
		public void setMaxLineLength(int maxLineLength)
		{
			this.maxLineLength = maxLineLength;
		}
		public boolean doApplyWordWrap()
		{
			return wordWrap;
		}
		public DeltaFloat getFontSize()
		{
			return fontSize;
		}
		public int getLinesPerPage()
		{
			return linesPerPage;
		}
		public DeltaFloat getMarginBottom()
		{
			return marginBottom;
		}
		public DeltaFloat getMarginLeft()
		{
			return marginLeft;
		}
		public DeltaFloat getMarginRight()
		{
			return marginRight;
		}
		public DeltaFloat getMarginTop()
		{
			return marginTop;
		}
		/**
		 * Each margin setter stores DeltaFloat.NULL in place of a null argument, so the matching
		 * getter returns non-null after a setter call.
		 */
		public void setMarginBottom(DeltaFloat marginBottom)
		{
			this.marginBottom = marginBottom;
			if (this.marginBottom == null) this.marginBottom = DeltaFloat.NULL;
		}
		public void setMarginLeft(DeltaFloat marginLeft)
		{
			this.marginLeft = marginLeft;
			if (this.marginLeft == null) this.marginLeft = DeltaFloat.NULL;
		}
		public void setMarginRight(DeltaFloat marginRight)
		{
			this.marginRight = marginRight;
			if (this.marginRight == null) this.marginRight = DeltaFloat.NULL;
		}
		public void setMarginTop(DeltaFloat marginTop)
		{
			this.marginTop = marginTop;
			if (this.marginTop == null) this.marginTop = DeltaFloat.NULL;
		}
		public boolean isShowPrintDialog()
		{
			return showPrintDialog;
		}
		public boolean isPortraitOrientation()
		{
			return portraitOrientation;
		}
	}

	/**
	 * Implicitly public, static and final; built through ComponentFactory when the interface is
	 * first initialised, as a plain Monospaced font of size 10.
	 */
	static final IFont DEFAULT_PRINTOUT_FONT = 
		ComponentFactory.getInstance().createIFont("Monospaced", IFont.FONT_STYLE_PLAIN, 10);

	int getDefaultPageHeight();
	int getDefaultPageWidth();
	void print(String jobName, String text, PrinterSettings settings, DateFormat dateFormat);
}
