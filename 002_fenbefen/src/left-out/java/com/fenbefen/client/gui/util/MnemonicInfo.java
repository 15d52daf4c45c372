package com.fenbefen.client.gui.util;

import com.fenbefen.client.gui.session.KeyCodeMapper;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

/** Contains info about mnemonic and filtred text of this mnemonic. */
public class MnemonicInfo {
	private final int mnemonicIndex;

	private final String filteredText;

	/** Constructs new instance of this class with given text in which two '&' characters are converted into
	 * one, and a single '&' marks the following character as the mnemonic.
	 *
	 * @param text text in which '&' characters are filtred */
	public MnemonicInfo( final String text ) {
		StringBuilder filteredText = new StringBuilder();
		mnemonicIndex = parseMnemonic(filteredText, text);
		this.filteredText = new String(filteredText);
	}

	/** Parses text by replacing all occurences of '&&' with '&' and removing single '&' characters.
	 *
	 * @param outText buffer for output
	 * @param text text to parse
	 * @return index of mnemonic or -1 if no mnemonic */
	private int parseMnemonic( final StringBuilder outText, final String text ) {
		int mnemonicIndex = -1;
		// A single '&' before a character that KeyCodeMapper cannot map is dropped without setting
		// a mnemonic. A trailing '&' is also dropped. If several markers qualify, the last one
		// wins.
		List<Integer> uselessIds = new ArrayList<Integer>();// Indexes of & in text which are removed from
															// the output

		char[] textChars = text.toCharArray();
		for (int i = 0; i < textChars.length; i++) {
			switch (textChars[i]) {
				case '&':
					if ((i + 1) < textChars.length) { // There's a mnemonic use
						if (textChars[i + 1] == '&') {
							// Double mnemonic use
							outText.append('&');
							i++; // Skip next mnemonic character, since it's used only for visualisation
									// of mnemonic ability of next character
							uselessIds.add(i);
						} else {
							// Mnemonic use
							if (KeyCodeMapper.getKeyCodeForChar(textChars[i + 1]) != KeyEvent.VK_UNDEFINED) {
								// Records the '&' position in the raw text. The mnemonic character
								// follows it, so this equals the character's output index before
								// earlier removals are counted.
								mnemonicIndex = i;
								uselessIds.add(i);
							}
						}
					}
				break;
				default:
					outText.append(textChars[i]);
				break;
			}
		}
		//Fix the mnemonic index
		int realMnemo = mnemonicIndex;
		// Shift left once for each removed '&' that came earlier. Example: "a&&b&c" has its
		// mnemonic '&' at 4 and an earlier removal at 2, giving 3, which is 'c' in "a&bc".
		for (Integer id : uselessIds) {
			if (id < realMnemo) {
				mnemonicIndex--;
			}
		}
		return (mnemonicIndex);
	}

	/** A getter for mnemonic index.
	 *
	 * @return index of mnemonic character or -1 if no mnemonic character exists */
	public int getMnemonicIndex() {
		return (mnemonicIndex);
	}

	/** A getter for filtered text.
	 *
	 * @return filtered text */
	public String getFilteredText() {
		return (filteredText);
	}
}
