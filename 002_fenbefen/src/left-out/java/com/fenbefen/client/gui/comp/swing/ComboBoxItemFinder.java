package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ListItem;

import javax.swing.ComboBoxModel;

/**
 * Realizes search of item index in a {@link ComboBoxModel} that must be selected.
 * Search is done by matching the items' text, and, if needed, by matching
 * the items' data.
 */
public class ComboBoxItemFinder {

  private final ComboBoxModel model;

  public ComboBoxItemFinder(ComboBoxModel model) {
    this.model = model;
  }

  /**
   * Finds the index of an item that must be highlighted.
   *
   * @param text text is matched against items in the model and returned item which suits best
   * @param ignorecase flag passed on to the matching of each item
   * @return index of the item to be highlighted. If nothing matches the text, "-1" is returned.
   */
  public int findIndex(String text, boolean ignorecase) {
    if (text == null) return -1;

    // first see for the best candidate among texts
    int iBestIndex = -1;
    int iOrigLevel = -1;
    for (int i = 0; i < model.getSize(); i++) { // index to find through the list
      // Every model element must be a ListItem.
      final ListItem candidate = (ListItem) model.getElementAt(i);
      int findLevel = SwingTextUtil.matchPrefix(candidate.text, text, ignorecase);
      if (findLevel > -1) {
        // Level 0 ends the search at once. Otherwise the first level-1 item wins, and failing that
        // the first item with any other positive level.
        if (findLevel == 0) {
          // exact match: return immediately
          return i;
        } else {
          // if text is empty - only exact matches count
          if (text.length() > 0) {
            if (findLevel == 1 && iOrigLevel != 1) {
              iOrigLevel = findLevel;
              iBestIndex = i;
            }
            if (iBestIndex == -1) {
              iBestIndex = i;
            }
          }
        }
      }
    }

    // otherwise try matching the items' data
    if (iBestIndex == -1 || iOrigLevel == 1) {
      // The data pass runs when no text matched or a level-1 text match was found; an exact data
      // match still takes precedence.
      for (int i = 0; i < model.getSize(); i++) { // index to find through the list
        final ListItem candidate = (ListItem) model.getElementAt(i);
        // The item's data must be a String or null.
        String texttoMatch = (String) candidate.data;
        int findLevel = SwingTextUtil.matchPrefix(texttoMatch, text, ignorecase);
        if (findLevel > -1) {
          if (findLevel == 0) {
            // exact match: return immediately
            return i;
          } else {
            // if text is empty - only exact matches count
            if (findLevel == 1 && text.length() > 0) {
              // Without a level-1 text match, each level-1 data match replaces the previous one,
              // so the last one wins.
              if (iOrigLevel != 1) iBestIndex = i;
            }
          }
        }
      }
    }
    return iBestIndex;
  }
}
