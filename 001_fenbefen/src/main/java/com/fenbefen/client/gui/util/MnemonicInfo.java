package com.fenbefen.client.gui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains mnemonic information for a label.
 *
 */
public class MnemonicInfo
{
    /**
     * Matches a single '&' with no '&' on either side. Group 1 is the character before it (empty
     * at the start), and group 2 is the one after (empty at the end). A "&&" pair never matches,
     * so it stays literal.
     */
    private static final Pattern mnemonicPattern = Pattern.compile("([^&]|\\A)[&]([^&]|\\Z)");
    private static final Pattern doubleAmpersandPattern = Pattern.compile("&&");
    
    private final int    mnemonicIndex;
    private final String filteredText;
    
    /**
     * Constructs a MnemonicInfo from the string.
     * 
     * @param text  the text with the '&' character for the mnemonic
     */
    public MnemonicInfo(String text)
    {
        int               index   = -1;
        Matcher           matcher = mnemonicPattern.matcher( text );
        String            group;
        int               start;
        Matcher           doubleMatcher;
        String            string;
        int               count;
        
        if (matcher.find())
        {
            if ( "".equals(matcher.group( 1 )) )
            {
                start = matcher.start();
            }
            else
            {
                // Group 1 consumed one character, so +1 moves start onto the '&'. After that '&'
                // is removed, this is where the mnemonic character sits.
                start = matcher.start() + 1;
            }
            
            /**
             * remove the single mnemonic '&', escaping the replacement text for replaceAll
             */
            group = matcher.group( 1 ) + matcher.group( 2 );
            group = group.replaceAll( "\\\\", "\\\\\\\\" );
            group = group.replaceAll( "\\$", "\\\\\\$" );
            text  = matcher.replaceFirst( group );
            
            // determine the mnemonic index by counting the number of double && characters prior to the mnemonic,
            // subtracting that total from the mnemonic location, after removing all && characters
            doubleMatcher = doubleAmpersandPattern.matcher( text.substring(0, start) );
            count = 0;
            
            while (doubleMatcher.find())
            {
                count++;
            }
            
            // Each earlier "&&" later shrinks by one character. For "A&&B &C", start is 5 with one
            // pair before it, so index is 4, which is 'C' in "A&B C".
            index = start - count;
        }

        string = doubleAmpersandPattern.matcher( text ).replaceAll("&");  // reduce the double && characters
        
        // Text with no mnemonic keeps index -1, which also passes this check.
        if (index < string.length())
        {
            this.mnemonicIndex = index;
        }
        else
        {
            // the index exceeds length (which means the & character was last in the string)
            this.mnemonicIndex = -1;
        }
        
        this.filteredText = string;
    }

    /**
     * Accessor method for the mnemonic character position in the filtered text
     * @return  the int with the mnemonic character index
     */
    public int getMnemonicIndex()
    {
        return (this.mnemonicIndex);
    }

    /**
     * Accessor method for the filtered text with the mnemonic '&' removed
     * @return  the String with the mnemonic '&' removed and '&&' pairs reduced to '&'
     */
    public String getFilteredText()
    {
        return (this.filteredText);
    }
}
