/*
 * Parses a caption into display text, an optional label taken from before a tab, and a mnemonic
 * index with its key code. The factory methods differ only in whether a tab splits the text,
 * whether a label is kept when there is no tab, and whether '~' marks the mnemonic. With null text
 * the defaults stand: empty text, null label, index -1 and code 0.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.util.MnemonicInfo;

public class MnemonicLabel
{
  private int mnemonicIndex = -1;
  private int mnemonicCode = 0;
  private String text = "";
  private String label = null;
  private boolean hasSeparator = true;

  public static MnemonicLabel create(final String text)
  {
    return createWithOptions(text, false, true);
  }

  public static MnemonicLabel createTabbed(final String text, boolean byTab)
  {
    return createWithOptions(text, byTab, false);
  }

  public static MnemonicLabel createWithOptions(final String text, boolean byTab, boolean tildeMnemonic)
  {
    return new MnemonicLabel(text, byTab, false, tildeMnemonic);
  }

  public static MnemonicLabel createLabeled(final String text)
  {
    return new MnemonicLabel(text, true, true, false);
  }

  private MnemonicLabel(final String text, boolean byTab, boolean makeLabel, boolean tildeMnemonic)
  {
    if (text != null)
    {
      // With tildeMnemonic, '~' becomes '&' first, so "~Save" is handled like "&Save".
      String t = tildeMnemonic ? text.replace('~', '&') : text;
      this.text = t;
      if (byTab)
      {
        // Character 9 is the tab. "File\tOpen" gives label "File" and text "Open". With no tab,
        // the label is the whole text unless makeLabel is set, in which case it stays null. When
        // byTab is false, hasSeparator keeps its default of true.
        hasSeparator = this.text.indexOf(9) != -1;
        if (!hasSeparator)
        {
          if (!makeLabel)
          {
            label = t;
          }
        }
        else
        {
          label = t.substring(0, t.indexOf(9));
          this.text = this.text.substring(t.indexOf(9) + 1);
        }
      }

      MnemonicInfo mnemonicInfo = new MnemonicInfo(this.text);
      mnemonicIndex = mnemonicInfo.getMnemonicIndex();
      this.text = mnemonicInfo.getFilteredText();

      // An index outside the filtered text is reset to -1, and the key code stays 0.
      if (mnemonicIndex <= this.text.length() - 1 && mnemonicIndex >= 0)
      {
        mnemonicCode = KeyCodeMapper.getKeyCodeForChar(this.text.charAt(mnemonicIndex));
      }
      else
      {
        mnemonicIndex = -1;
      }
    }
  }

  int getMnemonicIndex()
  {
    return mnemonicIndex;
  }

  int getMnemonicCode()
  {
    return mnemonicCode;
  }

  public String getText()
  {
    return text;
  }

  public String getLabel()
  {
    return label;
  }

  boolean isSeparated()
  {
    return hasSeparator;
  }
}
