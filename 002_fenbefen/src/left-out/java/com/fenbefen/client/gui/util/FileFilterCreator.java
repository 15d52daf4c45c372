package com.fenbefen.client.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class FileFilterCreator {
    // All filters must have this number of fields: description and filter strings
    private static final int FIELDS_PER_FILTER = 2;

    /** Creates a list of FileFilters based on the given filter specification. This method never
     * returns null. If the filter specification is invalid, then the empty List will be returned.
     *
     * @param filters file filter specifications
     * @return list of FileFilters based on the given filter specification
     */
    public static List<FileFilter> createFileFilters(final String filters) {
        List<FileFilter> fileFilters = new ArrayList<FileFilter>();
        if (filters == null) {
            // Nothing to do
            return fileFilters;
        }

        // String.split drops trailing empty strings, so "Text|" gives one field and therefore no
        // filters.
        String[] fields = filters.split("\\|");
        // An IllegalArgumentException from any one filter discards every filter built so far, not
        // just the bad one.
        try {
            // Fields alternate description and pattern list. Example: "Text|*.txt;*.log" gives one
            // filter with extensions "txt" and "log". An odd count yields an empty list.
            if ((fields.length > 0) && ((fields.length % FIELDS_PER_FILTER) == 0)) {
                // There is an even number of fields (descriptions and filters)
                String description, extensionSpecs;
                String[] extensions;
                for (int pos = 0; pos < fields.length; pos += FIELDS_PER_FILTER) {
                    description = fields[pos];
                    extensionSpecs = fields[pos + 1];

                    extensions = extensionSpecs.split(";");
                    for (int i = 0; i < extensions.length; i++) {
                        // Given string contains a wildcard part that has to be removed
                        extensions[i] = extensions[i].replace("*.", "");
                    }

                    fileFilters.add(new FileNameFilter(description, extensions));
                }
            }
        } catch (IllegalArgumentException iae) {
            // Illegal file filter specification. Invalidate all defined filters
            fileFilters = new ArrayList<FileFilter>();
        }

        return fileFilters;
    }
}
