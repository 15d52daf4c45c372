package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.StringMap;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a font definition to a concrete name and size. A provided font is named prefix +
 * snapped size + "pt" and given PROVIDED_FONT_SIZE. A system font comes from the Seagull-to-system
 * mapping plus its size adjustment.
 */
public class FontInfo {
	// Default font scale ratio
	private static final double POINT_SCALE = 1.0d / 0.75d;
	/** Font size that is provided by Seagull SW and installed together with the Seagull client */
	private static final int PROVIDED_FONT_SIZE = 8;
	// a logger object
	private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.util.FontInfo");
	// available sizes of the provided fonts
	private static final int[] vioSizes = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
	/**
	 * Every size list must be ascending, because snapToSize uses binary search and neighbour
	 * comparisons on it.
	 */
	private static final int[] helveticaSizes = new int[] { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
	private static final int[] helveticaBoldSizes = new int[] { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36 };
	private static final int[] timesRomanSizes = new int[] { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
	private static final int[] courierSizes = new int[] { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
	private static final int[] monospacedSizes = new int[] { 10 };
	private static final int[] proportionalSizes = new int[] { 10 };
	// name prefixes of the provided fonts
	private static final String courierPrefix = "courier_";
	private static final String courierBoldPrefix = "courier_bold_";
	private static final String vioPrefix = "vio_";
	private static final String helveticaPrefix = "helvetica_";
	private static final String helveticaBoldPrefix = "helvetica_bold_";
	private static final String monospacedPrefix = "monospaced_";
	private static final String proportionalPrefix = "proportional_";
	private static final String timesRomanPrefix = "times_roman_";
	private static final String timesRomanBoldPrefix = "times_roman_bold_";
	// scale ratio steps used when scaling non-VIO fonts
	private static final double scaleSteps[] = { 0, 0.79d, 0.98d, 1.25d, 1.5d, 1.7d };
	// sizes for char-cell view for point-sizes for VIO fonts
	private static final int vioCellWidths[] = { 5, 5, 6, 6, 7, 7, 8, 8, 8, 8, 8, 8, 10, 12, 12, 12, 12 };
	/**
	 * Both cell tables are indexed by VIO point size minus 2, matching vioSizes, which starts at
	 * 2. All three arrays must keep the same length.
	 */
	private static final int vioCellHeights[] = { 12, 16, 10, 14, 15, 25, 8, 10, 12, 14, 16, 18, 18, 16, 20, 22, 30 };
	/** Default Seagull to system font mapping. Contains font candidates for respective Seagull font
	 * families. */
	public static final StringMap DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS = new StringMap(new String[][]{
		{"Courier", "Monospaced"}, {"Helvetica", "SansSerif"}, {"Times New Roman", "SansSerif"}, {"VIO", "Monospaced"},
		{"Proportional", "SansSerif"}, {"Monospaced", "Monospaced"}, {"Default", "SansSerif"}});
	// name size pattern
	private static final Pattern NAME_SIZE_PATTERN = Pattern.compile("(.*)([+-][0-9]*)");
	// mapping of Seagull font names to system font names
	private static StringMap seagullToSystemFontMapping = DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS;

	private int fontType;
	/**
	 * Keeps the size as passed, including 0; VIO size mapping and scaling read this value rather
	 * than size.
	 */
	private final int originalSize;
	private final int charHeight; // font size of actual height of an uppercase character
	private String originalName;
	private int style;
	private String name;
	private int size;
	private boolean strikeout = false;

	/** Constructs new instance of FontInfo with given parameters.
	 * 
	 * @param fontType given font type
	 * @param name given font name
	 * @param size given font size
	 * @param charHeight font size of actual height of an uppercase character
	 * @param style given mapped style of this definition, or -1 to derive it from the font type
	 * @param strikeout this parameter tells if the font is strikeout or not
	 * @param systemFonts pass true to use system fonts, as opposed to FenbeFen fonts
	 * @param screenFont will be used in first place to determine correct font size adjustment */
	FontInfo( int fontType, final String name, final int size, final int charHeight, final int style,
			final boolean strikeout, final boolean systemFonts, final boolean screenFont ) {
		originalName = name;
		originalSize = size;
		this.charHeight = charHeight;
		this.fontType = fontType;
		this.strikeout = strikeout;

		// A size of 0 becomes 10 for the name and size computed below; originalSize stays 0.
		this.size = size;
		if (this.size == 0) {
			this.size = 10;
		}

		this.style = style;
		// -1 means derive the style from the font type.
		if (this.style == -1) {
			this.style = getStyleForType(fontType);
		}

		// find a valid font type (either one of pre-defined types, or a name that contains "Seagull")
		if (this.fontType == -1) {
			if (this.originalName != null && this.originalName.indexOf("Seagull") != -1) {
				// find index of font definition
				this.fontType = FontColorValue.indexOfFontName(this.originalName, (this.style & Font.BOLD) != 0,
					(this.style & Font.ITALIC) != 0);
				// The switch and the final scaling read the parameter, not the field, so both must
				// hold the looked-up type. The style is then re-derived from that type, replacing
				// the style passed in.
				fontType = this.fontType;
				this.style = getStyleForType(fontType);
			}

			if (this.fontType == -1) {
				// not pre-defined font, and not found from list
				// use it as is
				this.name = this.originalName;
				// An unknown font keeps its original name and size as given. It returns before the
				// switch and before print scaling.
				return;
			}
		}

		switch (fontType) {
			// proportional
			case 0:
			case 6:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					this.name = "proportional_" + snapToSize(this.size, proportionalSizes) + "pt";
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.size += getSizeAdjustment("Proportional");
					this.name = getSystemFontName("Proportional");
				}
				originalName += (" " + snapToSize(this.size, proportionalSizes) + "pt");
			break;
			// courier
			case 1:
			case 7:
			case 8:
			case 9:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					// Types 7 and 9 take the bold font files; type 8 gets italic only through its
					// style.
					if (fontType == 7 || fontType == 9) {
						this.name = "courier_bold_" + snapToSize(this.size, courierSizes) + "pt";
					} else {
						this.name = "courier_" + snapToSize(this.size, courierSizes) + "pt";
					}
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.size += getSizeAdjustment("Courier");
					this.name = getSystemFontName("Courier");
				}
				originalName += (" " + snapToSize(this.size, courierSizes) + "pt");
			break;
			// helvetica
			case 2:
			case 10:
			case 11:
			case 12:
			case 16:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					if (fontType == 10 || fontType == 12) {
						this.name = "helvetica_bold_" + snapToSize(this.size, helveticaBoldSizes) + "pt";
						originalName += (" " + snapToSize(this.size, helveticaBoldSizes) + "pt");
					} else {
						this.name = "helvetica_" + snapToSize(this.size, helveticaSizes) + "pt";
						originalName += (" " + snapToSize(this.size, helveticaSizes) + "pt");
					}
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.size += getSizeAdjustment("Helvetica");
					this.name = getSystemFontName("Helvetica");
				}
			break;
			// times roman
			case 3:
			case 13:
			case 14:
			case 15:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					if (fontType == 13 || fontType == 15) {
						this.name = "times_roman_bold_" + snapToSize(this.size, timesRomanSizes) + "pt";
					} else {
						this.name = "times_roman_" + snapToSize(this.size, timesRomanSizes) + "pt";
					}
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.size += getSizeAdjustment("Times New Roman");
					this.name = getSystemFontName("Times New Roman");
				}
				originalName += (" " + snapToSize(this.size, timesRomanSizes) + "pt");
			break;
			// monospaced
			case 4:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					this.name = "monospaced_" + snapToSize(this.size, monospacedSizes) + "pt";
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.size += getSizeAdjustment("Monospaced");
					this.name = getSystemFontName("Monospaced");
				}
				originalName += (" " + snapToSize(this.size, monospacedSizes) + "pt");
			break;
			// VIO
			case 5:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts() && !systemFonts) {
					if (originalSize == 0) {
						this.name = "helvetica_" + helveticaSizes[0] + "pt"; // Sets "Helvetica
																				// - normal - 6 pt"
																				// as default in case
																				// of 0.
					} else {
						this.name = "vio_" + snapToSize(this.size, vioSizes) + "pt";
					}
					this.size = PROVIDED_FONT_SIZE;
				} else {
					this.name = getSystemFontName("VIO");

					// map the original size to a system font size
					if (originalSize <= 3) {
						// The system VIO size is chosen from the original size by range. Example:
						// 6 becomes 11, then the mapping adjustment is added.
						this.size = 9;
					} else if (originalSize <= 5) {
						this.size = 10;
					} else if (originalSize <= 7) {
						this.size = 11;
					} else if (originalSize <= 13) {
						this.size = 14;
					} else if (originalSize <= 14) {
						this.size = 17;
					} else {
						this.size = 20;
					}

					// apply the configured size adjustment
					this.size += getSizeAdjustment("VIO");

					// for screen fonts, scale down by the screen resolution
					if (screenFont) {
						// Screen fonts are scaled down from 72 dpi. Example: at 96 dpi the ratio
						// is 1.333, so 11 becomes round(8.25) = 8.
						final int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
						final double ratio = (double) dpi / 72.0;
						this.size = (int) Math.round(this.size / ratio);
					}
				}
				originalName += (" " + snapToSize(this.size, vioSizes) + "pt");
			break;
			default:
				this.name = getSystemFontName("Default");
				this.size = 10 + getSizeAdjustment("Default");
				// Logged only when debug is on and FINE is enabled.
				if (GlobalSettings.getInstance().isDebug() && LOG.isLoggable(Level.FINE)) {
					LOG.fine("Unknown font type '" + fontType + "'. Defaulting to " + this.name + " size " + this.size);
				}
			break;
		}

		// Only print fonts built from system fonts are enlarged by 4/3. VIO is skipped because its
		// size already comes from the table above. The compound assignment truncates: 10 becomes
		// 13.
		if (!screenFont) {
			if (!CharsetInfo.getInstance().useProvidedSeagullFonts() || systemFonts) {
				if (fontType != 5) {
					this.size *= POINT_SCALE;
				}
			}
		}
	}

	/** Returns a textual description of this object.
	 * 
	 * @return a string containing the current font name and size */
	@Override
	public String toString() {
		return "font name='" + name + "', size=" + size;
	}

	public int getSize() {
		return size;
	}

	public int getCharHeight() {
		return charHeight;
	}

	public int getStyle() {
		return style;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public String getName() {
		return name;
	}

	/** A getter for original font name.
	 * 
	 * @return font name as seen in font definition */
	public String getOriginalName() {
		return originalName;
	}

	public int getOrigType() {
		return fontType;
	}

	/** Creates an array of all the possible font names according to this font type. In other words,
	 * returns the names of all fonts that will be looked for in the font name provider.
	 *
	 * @return an array of the possible font names */
	public String[] getPossibleNames() {
		// An unknown type yields an empty array. VIO gets the 6pt Helvetica name appended, the
		// same fallback name the constructor can choose.
		String namePrefix = null;
		int[] possibleSizes = new int[0];
		String[] possibleNames;

		switch (fontType) {
			case 0:
			case 6:
				namePrefix = proportionalPrefix;
				possibleSizes = proportionalSizes;
			break;
			case 1:
			case 8:
				namePrefix = courierPrefix;
				possibleSizes = courierSizes;
			break;
			case 7:
			case 9:
				namePrefix = courierBoldPrefix;
				possibleSizes = courierSizes;
			break;
			case 2:
			case 11:
			case 16:
				namePrefix = helveticaPrefix;
				possibleSizes = helveticaSizes;
			break;
			case 10:
			case 12:
				namePrefix = helveticaBoldPrefix;
				possibleSizes = helveticaBoldSizes;
			break;
			case 4:
				namePrefix = monospacedPrefix;
				possibleSizes = monospacedSizes;
			break;
			case 3:
			case 14:
				namePrefix = timesRomanPrefix;
				possibleSizes = timesRomanSizes;
			break;
			case 13:
			case 15:
				namePrefix = timesRomanBoldPrefix;
				possibleSizes = timesRomanSizes;
			break;
			case 5:
				namePrefix = vioPrefix;
				possibleSizes = vioSizes;
			break;
			default:
			break;
		}

		if (namePrefix == null) {
			// unknown font type
			return new String[0];
		}

		if (fontType == 5) {
			// Add helvetica 6pt as a fall back font.
			possibleNames = new String[possibleSizes.length + 1];
		} else {
			possibleNames = new String[possibleSizes.length];
		}

		for (int i = 0; i < possibleSizes.length; i++) {
			possibleNames[i] = namePrefix + possibleSizes[i] + "pt";
		}
		if (fontType == 5) {
			possibleNames[possibleNames.length - 1] = helveticaPrefix + helveticaSizes[0] + "pt";
		}

		return possibleNames;
	}

	/** Creates a scaled variant of this font. Takes care of the different way constant-width and
	 * proportional fonts are scaled. Does not modify the current font's state, but returns a new font.
	 * 
	 * @param ratioX the horizontal ratio by which to scale this font
	 * @param ratioY the vertical ratio by which to scale this font
	 * @return the scaled font */
	public FontInfo getScaledFontInfo( double ratioX, double ratioY ) {
		int scaledSize;
		// The VIO cell sizes are scaled, then the largest-area cell that fits both dimensions is
		// chosen; equal areas go to the larger size. Example: original 10 is an 8x12 cell, and a
		// ratio of 1.5 gives 12x18. The 12x16 cell fits, so the scaled size is 15. If none fits,
		// size 0 reaches the constructor, which uses 10.
		if (fontType == 5) {
			// pick the largest VIO cell that fits into the scaled cell
			int index = Math.min(Math.max(originalSize, 2) - 2, vioCellWidths.length - 1);
			int maxWidth = (int) (vioCellWidths[index] * ratioX);
			int maxHeight = (int) (vioCellHeights[index] * ratioY);

			int maxArea = vioCellWidths[0] * vioCellHeights[0];
			scaledSize = 0;
			for (int i = 0; i < vioCellWidths.length; i++) {
				if (vioCellWidths[i] <= maxWidth && vioCellHeights[i] <= maxHeight) {
					if (vioCellWidths[i] * vioCellHeights[i] >= maxArea) {
						maxArea = vioCellWidths[i] * vioCellHeights[i];
						scaledSize = i + 2;
					}
				}
			}
		} else {
			// For each axis, find the largest step not above the ratio and keep the smaller axis.
			// Step 2 (0.98) means no change, and each step beyond adds 2 points. Example: ratios
			// 0.9 and 1.6 give steps 1 and 4, so min 1, i.e. -2 points.
			int index = -1;
			for (int i = scaleSteps.length - 1; i >= 0; i--) {
				if (!(ratioX < scaleSteps[i])) {
					index = i;
					break;
				}
			}
			int index2 = -1;
			for (int i = scaleSteps.length - 1; i >= 0; i--) {
				if (!(ratioY < scaleSteps[i])) {
					index2 = i;
					break;
				}
			}
			index = Math.min(index, index2);
			index = index - 2;
			index *= 2; // two char-sizes in one step
			scaledSize = ((originalSize == 0) ? 10 : originalSize) + index;
		}

		return (new FontInfo(fontType, originalName, scaledSize, -1, style, strikeout, false, false));
	}

	/** Creates fontStyle style for the given fontType
	 * 
	 * @param fontType
	 * @return fontStyle style according the given fontType */
	private int getStyleForType( final int fontType ) {
		switch (fontType) {
			case 7:
			case 10:
			case 13:
				// With provided fonts the bold weight comes from the font file name, such as
				// courier_bold_, so only italic is left in the style.
				if (CharsetInfo.getInstance().useProvidedSeagullFonts()) {
					return Font.PLAIN;
				}
			return Font.BOLD;
			case 8:
			case 11:
			case 14:
				return Font.ITALIC;
			case 9:
			case 12:
			case 15:
				if (CharsetInfo.getInstance().useProvidedSeagullFonts()) {
					return Font.ITALIC;
				}
			return Font.BOLD | Font.ITALIC;
		}
		return Font.PLAIN;
	}

	/** If size is not in the given list of sizes, then it finds closest aproximation, and returns it
	 * 
	 * @param size
	 * @param list
	 * @return closest size int the given list */
	private int snapToSize( int size, final int[] list ) {
		// find correct expected size
		if (list.length > 0 && Arrays.binarySearch(list, size) < 0) {
			// A size below the list gives the first entry and one above gives the last. Otherwise
			// the nearest neighbour wins, with ties going to the larger. Example with Helvetica
			// sizes: 21 gives 20 and 22 gives 24.
			if (list[0] > size) {
				return list[0];
			}

			if (list[list.length - 1] < size) {
				return list[list.length - 1];
			}

			for (int i = 0; i < list.length; i++) {
				// Reading i + 1 stays in range because size lies strictly between the first and
				// last entries and is not in the list.
				if (list[i] < size && list[i + 1] > size) {
					if (size - list[i] < list[i + 1] - size) {
						return list[i];
					}

					return list[i + 1];
				}
			}
		}

		return size;
	}

	/** Gets the single system font that the given Seagull font type is mapped to.
	 *
	 * @param fontName A Seagull font to get the mapping from
	 * @return The name of the mapped system font, or <code>null</code> if <code>fontName</code> isn't known */
	private String getSystemFontName( final String fontName ) {
		// An unmapped name prints the stack trace, asserts in debug mode when assertions are
		// enabled, and returns null.
		try {
			// The value may end with a signed size adjustment that is not part of the name.
			// Example: "SansSerif +2" gives "SansSerif".
			String systemFontMapping = seagullToSystemFontMapping.getValue(fontName);

			// Remove possible size change as a part of system font name
			Matcher nameSizeMatcher = NAME_SIZE_PATTERN.matcher(systemFontMapping);
			if (nameSizeMatcher.find()) {
				return (nameSizeMatcher.group(1).trim());
			} else {
				return (systemFontMapping);
			}
		} catch (StringMap.InvalidKeyException invalidKeyException) {
			invalidKeyException.printStackTrace();
			if (GlobalSettings.getInstance().isDebug()) {
				assert (false);
			}
		}

		return (null);
	}

	/** Gets the font size adjustment for the single system font that the given Seagull font type is
	 * mapped to.
	 *
	 * @param fontName A Seagull font to get the mapping from
	 * @return The size adjustment for the mapped system font */
	private int getSizeAdjustment( final String fontName ) {
		try {
			String systemFontMapping = seagullToSystemFontMapping.getValue(fontName);

			// Take care of size adjustment if that has been defined for the mapped system font
			Matcher nameSizeMatcher = NAME_SIZE_PATTERN.matcher(systemFontMapping);
			// Examples: "SansSerif +2" gives 2 and "Serif -3" gives -3. A sign with no digits
			// fails parsing and gives 0, as does an unmapped name.
			if (nameSizeMatcher.find()) {
				String sizeText = nameSizeMatcher.group(2).trim();
				if (sizeText.charAt(0) == '+') {
					sizeText = sizeText.substring(1);
				}
				return (Integer.parseInt(sizeText));
			} else {
				return (0);
			}
		} catch (NumberFormatException numberFormatException) {
			return (0);
		} catch (StringMap.InvalidKeyException invalidKeyException) {
			invalidKeyException.printStackTrace();
			if (GlobalSettings.getInstance().isDebug()) {
				assert (false);
			}
		}

		return (0);
	}

	/** Sets the mapping of Seagull font names to system font names.
	 * 
	 * @param seagullToSystemFontMapping the mapping of Seagull font names to system (true JVM-prvoded)
	 *            font names. Works as follows: For each entry <code>name1 = name2</code>,
	 *            <code>name1</code> is the name of a Seagull font and <code>name2</code> is the name of a
	 *            system font. The property's key must be <code>Default</code>, or one of the Seagull font
	 *            family names. The property's value may contain a size adjustment for the
	 *            system font (specified in points). Example: In order to map the Seagull font Helvetica to
	 *            the system font SansSerif, and increase the size of all these fonts by 2pt, you can meke
	 *            use of the following property entry: <br>
	 *            <code>Helvetica = SansSerif +2</code> */
	public static void setSeagullToSystemFontMapping( StringMap seagullToSystemFontMapping ) {
		// Static and shared by all instances; it affects only FontInfo objects constructed after
		// the call.
		FontInfo.seagullToSystemFontMapping = seagullToSystemFontMapping;
	}
}
