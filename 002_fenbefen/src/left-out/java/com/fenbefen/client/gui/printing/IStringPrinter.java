/*
 * Declares a text printer that prints a title and plain text with given settings and a date
 * format, and reports a default page width and height. PrinterSettings carries the layout options
 * that print reads; a caller can check its margins against getDefaultPageWidth and
 * getDefaultPageHeight before printing.
 */
package com.fenbefen.client.gui.printing;

import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IFont;

import java.text.DateFormat;

public interface IStringPrinter
{

	/**
	 * Shared default font created once through the ComponentFactory singleton when the interface
	 * is initialised, using the logical "Monospaced" family.
	 */
	final static IFont DEFAULT_PRINTOUT_FONT = ComponentFactory.getInstance().createIFont("Monospaced", 0, 10.0f, -1, false);


	void print(String title, String text, PrinterSettings printerSettings, DateFormat dateFormat);

	int getDefaultPageWidth();

	int getDefaultPageHeight();

	/**
	 * Mutable holder of page layout options; margins and font size are DeltaFloat values, while
	 * line counts and flags are plain fields.
	 */
	public class PrinterSettings
	{

		private int linesPerPage;
		private int maxLineLength;
		private boolean wordWrap;
		private boolean showPrintDialog;
		private boolean portraitOrientation;
		private DeltaFloat marginBottom;
		private DeltaFloat marginLeft;
		private DeltaFloat marginRight;
		private DeltaFloat marginTop;
		private DeltaFloat fontSize;

		/**
		 * All four margins start as DeltaFloat.NULL, the value the setters below use for no
		 * margin.
		 */
		public PrinterSettings()
		{
			this(DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL, DeltaFloat.NULL);
		}

		/**
		 * Margins are given in the order top, right, bottom, left; the rest default to 0 lines per
		 * page, 0 line length, word wrap on, DeltaFloat.NULL font size, print dialog shown and
		 * portrait orientation.
		 */
		public PrinterSettings(DeltaFloat topMargin, DeltaFloat rightMargin, DeltaFloat bottomMargin, DeltaFloat leftMargin)
		{
			this(topMargin, rightMargin, bottomMargin, leftMargin, 0, 0, true, DeltaFloat.NULL, true, true);
		}

		/**
		 * Each argument is stored as given, including null, whereas the margin setters replace
		 * null with DeltaFloat.NULL.
		 */
		public PrinterSettings(DeltaFloat topMargin, DeltaFloat rightMargin, DeltaFloat bottomMargin, DeltaFloat leftMargin, int linesPerPage, int maxLineLength, boolean applyWordWrap, DeltaFloat fontSize, boolean showPrintDialog, boolean portraitOrientation)
		{
			this.marginBottom = bottomMargin;
			this.marginTop = topMargin;
			this.marginRight = rightMargin;
			this.marginLeft = leftMargin;
			this.linesPerPage = linesPerPage;
			this.wordWrap = applyWordWrap;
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
		 * A null margin is replaced with DeltaFloat.NULL, so getMarginBottom never returns null
		 * after this call.
		 */
		public void setMarginBottom(DeltaFloat marginBottom)
		{
			this.marginBottom = marginBottom;
			if(this.marginBottom == null)
			{
				this.marginBottom = DeltaFloat.NULL; // Margins default to no margin.
			}
		}

		public void setMarginLeft(DeltaFloat marginLeft)
		{
			this.marginLeft = marginLeft;
			if(this.marginLeft == null)
			{
				this.marginLeft = DeltaFloat.NULL; // Margins default to no margin.
			}
		}

		public void setMarginRight(DeltaFloat marginRight)
		{
			this.marginRight = marginRight;
			if(this.marginRight == null)
			{
				this.marginRight = DeltaFloat.NULL; // Margins default to no margin.
			}
		}

		public void setMarginTop(DeltaFloat marginTop)
		{
			this.marginTop = marginTop;
			if(this.marginTop == null)
			{
				this.marginTop = DeltaFloat.NULL; // Margins default to no margin.
			}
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

}
