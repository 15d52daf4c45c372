/*
 * Splits text into display lines no wider than a given number of characters and records for each
 * line why it ended. The constructors do all the work: they drop carriage returns, then walk the
 * text once, cutting lines at newlines, form feeds, spaces or mid-word, and pass each piece to
 * addLine. getLine, getBreakType and getLineCount then read the results by the same index. For
 * "hello world" at width 5 the lines are "hello" and "world", with break types SPACE_BREAK and
 * NEWLINE_BREAK.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.Font;
import java.util.NoSuchElementException;
import java.util.Vector;

public class TextWrapper
{
   /**
    * Parallel lists filled by addLine: aLines holds Strings and aBreaks holds Integer break types,
    * so line i ended with break type i.
    */
   private Vector aLines = null;
   private Vector aBreaks = null;

   /**
    * Break types stored in aBreaks: cut mid-word, at a space, at a newline, or at a form feed.
    */
   public static int CHAR_BREAK = 0;
   public static int SPACE_BREAK = 1;
   public static int NEWLINE_BREAK= 2;
   public static int PAGE_BREAK = 3;

   public TextWrapper(String aText, Font aFont, int aWidthInChars, boolean lSmartWrap) {
      this(aText, aFont, aWidthInChars, lSmartWrap, true);
   }

   public TextWrapper(String aText, Font aFont, int aWidthInChars, boolean lSmartWrap, boolean lWrapPoint) {
      StringBuffer oSb = new StringBuffer(aText.length());

      String oText = null;

      for(int i = 0; i < aText.length(); i++) {
         char oChar = aText.charAt(i);

         if(oChar == '\r') {
            continue;
         }
         else {
            oSb.append(oChar);
         }
      }

      oText = oSb.toString();
      // turn each escaped "\n " sequence into a real line break
      String oEscapeChar = new String("\\n ");

      int oIndex1 = -1;
      oIndex1 = oText.indexOf(oEscapeChar);

      while(oIndex1 != -1) {
         StringBuffer oSb1 = new StringBuffer(oText.substring(0, oIndex1));
         oSb1.append('\n');
   
         // True only when text follows the three-character escape; for "a\\n b" (length 5) the
         // index is 1, oSb1 "a\n" has length 2 < 3, so the result is "a\n" + "b".
         if(oSb1.length() < oText.length() - 2) {
            oText = oSb1.toString().concat(oText.substring(oIndex1 + 3));
         }
         else {
            oText = oSb1.toString();
         }
         oIndex1 = oText.indexOf(oEscapeChar);
      }

      aLines = new Vector();
      aBreaks = new Vector();
      int lineStart = 0;
      int textWidth = 0;
      int lastSpace = 0;
      int length = oText.length();
      int lineCount = 0;

      // lineStart marks where the current line begins and lastSpace the latest space seen in it;
      // every branch that handles the final character adds a last line with break type -1 and
      // stops.
      for(int pos = 0; pos < length; pos++) {
         boolean lFlag = pos == length - 1;
         char oChar = oText.charAt(pos);

         if(oChar == '\n') {
            if(lFlag) {
               // A trailing newline ends the last line without recording a break, so no empty
               // final line follows it.
               addLine(oText.substring(lineStart, pos), -1);
               lineCount++;
               break;
            }

            addLine(oText.substring(lineStart, pos), NEWLINE_BREAK);
            lineCount++;
            lineStart = pos + 1;
            lastSpace = lineStart;
         }
         else if(oChar == '\f') {
            if(lFlag) {
               addLine(oText.substring(lineStart, pos), -1);
               lineCount++;
               break;
            }

            addLine(oText.substring(lineStart, pos), PAGE_BREAK);
            lineCount++;
            lineStart = pos + 1;
            lastSpace = lineStart;
         }
         else {
            String oLine;

            if(lFlag) {
               oLine = new String(oText.substring(lineStart));
            }
            else {
               oLine = new String(oText.substring(lineStart, pos + 1));
            }

            // the width is only measured (in characters) when smart wrapping
            if(lSmartWrap) {
               textWidth = oLine.length();
            }

            // Without smart wrap textWidth stays 0, so lines are cut only at newlines and form
            // feeds.
            if(textWidth <= aWidthInChars && lFlag) {
               addLine(oLine, -1);
               lineCount++;
               break;
            }

            if(oChar == ' ') {
               lastSpace = pos;

               if(textWidth > aWidthInChars) {
                  if(lFlag) {
                     addLine(oText.substring(lineStart), SPACE_BREAK);
                     lineCount++;
                     // An overflowing line that ends in a space is followed by an empty closing
                     // line.
                     addLine("", -1);
                     lineCount++;
                     break;
                  }

                  addLine(new String(oText.substring(lineStart, pos + 1)), SPACE_BREAK);
                  lineCount++;
                  // With lWrapPoint false the space is kept as the first character of the next
                  // line instead of being dropped.
                  lineStart = lWrapPoint ? pos + 1 : pos;
                  lastSpace = lineStart;
               }
            }
            else if(textWidth > aWidthInChars) {
               // A space exactly at lineStart does not count, so a line never breaks to an empty
               // string; "abcdefg" at width 3 falls to CHAR_BREAK and gives "abc", "def", "g".
               if(lastSpace > lineStart && lWrapPoint) {
                  addLine(new String(oText.substring(lineStart, lastSpace + 1)), SPACE_BREAK);
                  lineCount++;
                  lineStart = lastSpace + 1;
               }
               else {
                  addLine(new String(oText.substring(lineStart, pos)), CHAR_BREAK);
                  lineCount++;
                  lineStart = pos;
               }

               lastSpace = lineStart;

               if(lFlag) {
                  addLine(new String(oText.substring(lineStart)), -1);
                  lineCount++;
                  break;
               }
            }
         }
      }

      // This pairs with the last line, which was added with -1; for empty text there are no lines
      // but this one break still exists.
      aBreaks.addElement(new Integer(NEWLINE_BREAK));
   }

   /**
    * A break type of -1 adds the line without a matching entry in aBreaks.
    */
   private void addLine(String aLine, int aBreakType) {
      if(aBreakType != -1) {
         aBreaks.addElement(new Integer(aBreakType));
      }

      // The space that caused a SPACE_BREAK is stripped from the stored line.
      if(aBreakType == SPACE_BREAK && aLine.endsWith(" ")) {
         aLines.addElement(new String(aLine.substring(0, aLine.length() - 1)));
      }
      else {
         aLines.addElement(aLine);
      }
   }

   public String getLine(int i) {
      // Only the upper bound is checked here; a negative index fails inside Vector instead.
      if(i >= aLines.size()) {
         throw new NoSuchElementException();
      }

      return (String) aLines.elementAt(i);
   }

   public int getBreakType(int i) {
      if(i >= aBreaks.size()) {
         throw new NoSuchElementException();
      }

      return ((Integer) aBreaks.elementAt(i)).intValue();
   }

   public int getLineCount() {
      return aLines.size();
   }

  /**
   * Escaped line-break sequences stay as plain text here.
   */
  public TextWrapper(String aText, Font aFont, int aWidthInChars) {
    // Same wrapping as the five-argument constructor, with widths always measured and breaks
    // always placed after the space.
    StringBuffer oSb = new StringBuffer(aText.length());
    String oText = null;

    for(int i = 0; i < aText.length(); i++) {
      char oChar = aText.charAt(i);

      if (oChar == '\r') {
        continue;
      }
      else {
        oSb.append(oChar);
      }
    }

    oText = oSb.toString();
    aLines = new Vector();
    aBreaks = new Vector();
    int lineStart = 0;
    int textWidth = 0;
    int lastSpace = 0;
    int length = oText.length();

    for(int pos = 0; pos < length; pos++) {
      boolean lFlag = pos == length - 1;
      char oChar = oText.charAt(pos);

      if (oChar == '\n') {
        if (lFlag) {
          addLine(oText.substring(lineStart, pos), -1);
          break;
        }

        addLine(oText.substring(lineStart, pos), NEWLINE_BREAK);
        lineStart = pos + 1;
        lastSpace = lineStart;
      }
      else if (oChar == '\f') {
        if (lFlag) {
          addLine(oText.substring(lineStart, pos), -1);
          break;
        }

        addLine(oText.substring(lineStart, pos), PAGE_BREAK);
        lineStart = pos + 1;
        lastSpace = lineStart;
      }
      else {
        String oLine;

        if (lFlag) {
          oLine = new String(oText.substring(lineStart));
        }
        else {
          oLine = new String(oText.substring(lineStart, pos + 1));
        }

        textWidth = oLine.length();
        if (textWidth <= aWidthInChars && lFlag) {
          addLine(oLine, -1);
          break;
        }

        if (oChar == ' ') {
          lastSpace = pos;

          if (textWidth > aWidthInChars) {
            if (lFlag) {
              addLine(oText.substring(lineStart), SPACE_BREAK);
              addLine("", -1);
              break;
            }

            addLine(new String(oText.substring(lineStart, pos + 1)), SPACE_BREAK);
            lineStart = pos + 1;
            lastSpace = lineStart;
          }
        }
        else if (textWidth > aWidthInChars) {
          // Backs up to the last space, so the word that overflowed moves whole to the next line.
          if (lastSpace > lineStart) {
            addLine(new String(oText.substring(lineStart, lastSpace + 1)), SPACE_BREAK);
            lineStart = lastSpace + 1;
          }
          else {
            addLine(new String(oText.substring(lineStart, pos)), CHAR_BREAK);
            lineStart = pos;
          }

          lastSpace = lineStart;

          if (lFlag) {
            addLine(new String(oText.substring(lineStart)), -1);
            break;
          }
        }
      }
    }

    aBreaks.addElement(new Integer(NEWLINE_BREAK));
  }

}
