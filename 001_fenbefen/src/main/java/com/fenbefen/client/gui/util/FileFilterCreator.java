/*
 * Builds Swing extension filters from a pipe-separated string of description and pattern pairs,
 * such as "Text|*.txt;*.log". Null, an odd number of tokens, or data that FileNameExtensionFilter
 * rejects all give an empty list.
 */
package com.fenbefen.client.gui.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

public class FileFilterCreator 
{
    private static final int FILTER_PAIR_SIZE = 2;
    
	public static List createFileFilters(final String data)
	{
		List filters = new ArrayList();
		
		if(data == null)
		    return filters;
		
        String[] tokens = data.split("\\|");

        try
        {
            // Input must split into whole description/pattern pairs; one stray token discards the
            // whole string.
            if(tokens.length > 0 && (tokens.length % FILTER_PAIR_SIZE) == 0)
            {
                for(int i = 0; i < tokens.length; i += FILTER_PAIR_SIZE)
                {
                    String desc = tokens[i];
                    String[] types = tokens[i + 1].split(";");
                    for(int j = 0; j < types.length; j++)
                        types[j] = types[j].replace("*.", "");
                    filters.add(new FileNameExtensionFilter(desc, types));
                }
            }
        }
        catch(IllegalArgumentException e)
        {
            //Invalid filter data yields no filters
            filters = new ArrayList();
        }
        
        return filters;
	}
}
