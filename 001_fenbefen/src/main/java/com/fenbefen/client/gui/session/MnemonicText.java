/*
 * Parses a caption string into display text, an optional label and a keyboard mnemonic. The
 * constructor changes '~' markers to '&'. When asked, it splits off the text before the first tab
 * as a label. MnemonicInfo then yields the mnemonic index and filtered text, and the index is kept
 * only if it falls inside that text. Results are read-only after construction.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.util.MnemonicInfo;

class MnemonicText {

  /**
   * These defaults remain when the raw text is null: index -1, char 0, empty text, null label and
   * hasLabel true.
   */
  private int mnemonicIndex = -1;
  private int mnemonicChar = 0;
  private String text = "";
  private String label = null;
  private boolean hasLabel = true;

  /**
   * Without splitting, the label stays null even though hasLabel reports true.
   */
  MnemonicText(final String rawText) {
    this(rawText,false);
  }

  MnemonicText(final String rawText,final boolean splitLabel) {
    if(rawText==null)
      return;
    final String ampersandText=rawText.replace('~','&');
    text=ampersandText;
    if (splitLabel) {
      // With splitLabel, text before the first tab becomes the label. Without a tab, the whole
      // string is both label and text.
      hasLabel = text.indexOf('\t')!=-1;
      if(!hasLabel)
        label=ampersandText;
      else{
        // For example, "x\t~Open" becomes "x\t&Open", with label "x" and text "&Open" passed on to
        // MnemonicInfo.
        label=ampersandText.substring(0,ampersandText.indexOf('\t'));
        text=text.substring(ampersandText.indexOf('\t')+1);
      }
    }
    final MnemonicInfo info = new MnemonicInfo(text);
    mnemonicIndex = info.getMnemonicIndex();
    text = info.getFilteredText();
    // An index outside the filtered text is reset to -1, and mnemonicChar stays 0.
    if (mnemonicIndex <= text.length() - 1&&mnemonicIndex>=0)
      mnemonicChar = toMnemonicChar(text.charAt(mnemonicIndex));
    else
      mnemonicIndex = -1;
  }

  /**
   * Uppercase letters and digits map to themselves, and lowercase letters map to their uppercase
   * code, so 'a' gives 65. Anything else gives -1, so a valid index can still carry a char of -1.
   */
  private int toMnemonicChar(final char character) {
    switch (Character.getType(character)) {
      case Character.UPPERCASE_LETTER:
      case Character.DECIMAL_DIGIT_NUMBER:
        return (int) character;
      case Character.LOWERCASE_LETTER:
        return (int) Character.toUpperCase(character);
      default:
        return -1;
    }
  }

  int getMnemonicIndex() {
    return mnemonicIndex;
  }

  int getMnemonicChar() {
    return mnemonicChar;
  }

  String getText() {
    return text;
  }

  String getLabel() {
    return label;
  }

  boolean hasLabel(){
    return hasLabel;
  }
}
