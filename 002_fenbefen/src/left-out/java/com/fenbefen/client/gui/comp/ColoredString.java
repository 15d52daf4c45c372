package com.fenbefen.client.gui.comp;

import com.fenbefen.client.core.util.IntList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A display string with optional foreground and background colors, encoded as a
 * prefix [Fhexnumber][Bhexnumber]. A doubled bracket "[[" stands for a single "[".
 *
 */

public class ColoredString {
	// supports headers like [Fff0000][Bff0000]string, colors in either order
	private final static Pattern colorPrefixPattern = Pattern.compile("^\\[([0-9a-zA-Z]*)\\]\\[([0-9a-zA-Z]*)\\](.*)", Pattern.DOTALL);

	// supports [<code>][<code>] anywhere in a string, the last closing bracket being optional
	private final static Pattern colorCodePattern = Pattern.compile("\\[([0-9a-zA-Z]*)\\]\\[([0-9a-zA-Z]*)\\]?");

	// supports [[
	private final static Pattern doubleBracketPattern = Pattern.compile("\\[\\[");

	/**
	 * Null when the prefix has no usable code for that color.
	 */
	private final GuiColor foreground, background;

	private final String displayValue;

	/**
	 * Constructor takes a constant string containing color header [Fffffff][Bffffff]Text and decodes colors.
	 */
	public ColoredString(String str) {
		// First retrieve and strip color codes
		Matcher matcher = colorPrefixPattern.matcher(str);
		GuiColor fg = null;
		GuiColor bk = null;
		String displayStr = "";
		// The prefix must start the string and hold two bracketed codes. A code starting with F
		// sets the foreground and one starting with B sets the background, in either order. Other
		// codes, or a bare letter, are ignored. "[Fff0000][B0000ff]Hi" gives foreground 0xff0000,
		// background 0x0000ff and text "Hi".
		if(matcher.find()) {
			// Retrieve and set colors
			displayStr = matcher.group(3);

			for (int i = 1; i <= 2; i++) {
				String colorStr = matcher.group(i);
				if (colorStr.startsWith("F") && (colorStr.length() > 1)) fg = new GuiColor("0x" + colorStr.substring(1, colorStr.length()));
				else if (colorStr.startsWith("B") && (colorStr.length() > 1)) bk = new GuiColor("0x" + colorStr.substring(1, colorStr.length()));
			}
		} else {
			displayStr = str;
		}

		// Then convert [[ to [
		Matcher doubleBracketMatcher = doubleBracketPattern.matcher(displayStr);
		// In a replacement string a backslash quotes the next character, so this inserts one '[';
		// "a[[b" becomes "a[b".
		displayValue = doubleBracketMatcher.replaceAll("\\[");

		this.foreground = fg;
		this.background = bk;
	}

	/**
	 * Get array of ColoredStrings from a string with unspecified number of colour changes.
	 */
	public static ColoredString[] getColoredStrings(String txt) {
		// Each code pair starts a segment that runs to the next pair or to the end of the text.
		// Text before the first pair becomes an uncolored first element: "ab[F00ff00][B]cd" gives
		// "ab" and "[F00ff00][B]cd". A string with no code pair gives an empty array.
		Matcher matcher = colorCodePattern.matcher(txt);
		colorCodePattern.split(txt);
		IntList indexes = new IntList();
		while (matcher.find()) {
			indexes.add(matcher.start());
		}
		int firstIndex = 0;
		ColoredString css[] = null;
		if ((indexes.length() > 0) && (indexes.get(0) != 0)) {
			firstIndex = 1;
			css = new ColoredString[indexes.length() + 1];
			css[0] = new ColoredString(txt.substring(0, indexes.get(0)));
		} else {
			css = new ColoredString[indexes.length()];
		}

		for (int i = 0; i < indexes.length(); i++) {
			int end;
			if (i == indexes.length() - 1)
				end = txt.length();
			else
				end = indexes.get(i + 1);
			String substr = txt.substring(indexes.get(i), end);
			css[i + firstIndex] = new ColoredString(substr);
		}
		return css;
	}

    /*
     * strip colorprefixes from Strings.
     */
	public static String stripColorCodes( String txt )
	{
		// Remove color codes and replace double brackets
		String handledString = colorCodePattern.matcher( txt ).replaceAll( "" );
  		// Pairs were removed wherever they appear, not only as a prefix; "[Fff0000][B]a[[b" ends
  		// as "a[b".
  		Matcher matcher = doubleBracketPattern.matcher(handledString);
  		handledString = matcher.replaceAll( "\\[" );
	    return handledString;
	}
		
	public GuiColor getForeground() {
		return foreground;
	}

	public GuiColor getBackground() {
		return background;
	}

	public String getDisplayValue() {
		return displayValue;
	}

    public boolean hasColorCodes() {
        return ((background != null) || (foreground != null));
    }
}
