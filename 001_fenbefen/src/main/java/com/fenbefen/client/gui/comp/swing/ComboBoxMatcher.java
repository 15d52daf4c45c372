package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.ListItem;

import javax.swing.ComboBoxModel;

/**
 * Encapsulates algorithm to find the best/first match of a string with
 * the prefix of strings provided by a collection.
 */
public class ComboBoxMatcher {

    /** Model of the combo box to match. */
    private final ComboBoxModel model;

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------

    /**
     * Creates a new combo box matcher on the given combo box model.
     * @param model Model including collection of objects
     * for which the match is to be determined.
     */
    public ComboBoxMatcher(ComboBoxModel model) {
        this.model = model;
    }

    //------------------------------------------------------------
    // Worker methods
    //------------------------------------------------------------
    /**
     * Computes the index of the list entry in the model that best matches the
     * given prefix. An exact match on the text of a list item is returned at once.
     * Otherwise the texts are searched for partial matches, and if none of
     * these was a prefix match, the data values of the list items are searched, too.
     * @param prefix Prefix to match
     * @param ignoreCase Indicates whether case is ignored or not
     * @return The index of that item that matches the given value best.
     * Returns -1 if the supplied prefix is null, or if no item matches the
     * desired prefix string.
     */
    public int findIndex(String prefix, boolean ignoreCase) {
        // Null never matches anything.
        if (prefix == null) {
	        return -1;
    	}

        // entry is set to the first partial match, prefixMatchFound
        // is set to true once a prefix match (result 1) happened.
        int entry = -1;
        boolean prefixMatchFound = false;
        for (int i = 0; i < model.getSize(); i++) {
            // Model elements must be ListItem.
            ListItem item = (ListItem) model.getElementAt(i);
            // partial indicates whether it was an exact match (partial == 0) or not
            int partial = ComponentUtils.matchPrefix(item.text, prefix, ignoreCase);
            if (partial > -1) {
                if (partial == 0) {
                    // an exact match stops the search
                    return i;
                }
                // prefer string matches to empty strings
                if (prefix.length() > 0) {
                	// The first prefix match (result 1) wins over earlier partial matches. Later
                	// prefix matches never replace it.
                	if ((partial == 1) && !prefixMatchFound) {
						entry = i;
						prefixMatchFound = true;
					}
                	// Without a prefix match, the first partial match is kept. An empty prefix
                	// only ever matches exactly.
                	if (entry == -1) {
						entry = i;
                	}
                }
            }
        }

        // Fall back to matching the data values of the list items.
        if ((entry == -1) || prefixMatchFound) {
	        // Data is searched even after a text prefix match. Only an exact data match can then
	        // override that result.
	        for (int i = 0; i < model.getSize(); i++) {
	            ListItem item = (ListItem) model.getElementAt(i);

	            // Item data must be a String.
	            String realData = (String) item.data;
	            int partialData = ComponentUtils.matchPrefix(realData, prefix, ignoreCase);

				if (partialData > -1) {
					if (partialData == 0) {
						// an exact match stops the search
						return i;
					}
					// No flag is set here, so the last data prefix match wins. Matches at indexes
					// 2 and 5 return 5.
					if ((partialData == 1) && (prefix.length() > 0) && !prefixMatchFound) {
						entry = i;
					}
				}
	        }
        }

        return entry;
    }
}
