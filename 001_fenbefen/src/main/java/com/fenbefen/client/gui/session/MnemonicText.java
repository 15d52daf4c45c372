package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.util.MnemonicInfo;

class MnemonicText {

  private int mnemonicIndex = -1;
  private int mnemonicChar = 0;
  private String text = "";
  private String label = null;
  private boolean hasLabel = true;

  MnemonicText(final String aText) {
    this(aText,false);
  }

  MnemonicText(final String aText,final boolean hasLabel0) {
    // For null text, text stays "", the label stays null, the index stays -1 and the char stays 0.
    if(aText==null)
      return;
    // '~' is turned into '&' before the mnemonic is parsed, so both mark a mnemonic.
    final String aaText=aText.replace('~','&');
    text=aaText;
    if (hasLabel0) {
      // With hasLabel0, text before the first tab becomes the label. Without a tab, the whole
      // string is both label and text.
      hasLabel = text.indexOf('\t')!=-1;
      if(!hasLabel)
        label=aaText;
      else{
        label=aaText.substring(0,aaText.indexOf('\t'));
        text=text.substring(aaText.indexOf('\t')+1);
      }
    }
    final MnemonicInfo info = new MnemonicInfo(text);
    mnemonicIndex = info.getMnemonicIndex();
    text = info.getFilteredText();
    // An index outside the filtered text becomes -1, and the char stays 0.
    if (mnemonicIndex <= text.length() - 1&&mnemonicIndex>=0)
      mnemonicChar = toMnemonicChar(text.charAt(mnemonicIndex));
    else
      mnemonicIndex = -1;
  }

  /**
   * Lowercase letters are upper-cased and digits are kept. Anything else gives -1.
   */
  private int toMnemonicChar(final char aChar) {
    switch (Character.getType(aChar)) {
      case Character.UPPERCASE_LETTER:
      case Character.DECIMAL_DIGIT_NUMBER:
        return (int) aChar;
      case Character.LOWERCASE_LETTER:
        return (int) Character.toUpperCase(aChar);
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
