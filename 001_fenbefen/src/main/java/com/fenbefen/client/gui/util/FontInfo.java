package com.fenbefen.client.gui.util;

import com.fenbefen.client.core.util.StringMap;

import java.awt.Font;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class which calculates the font name and size for a specific terminal
 * font type based on the Seagull-to-system font mapping.
 *
 */
public class FontInfo
{

    // the number of pixels per point
    private static final double POINTS_TO_PIXELS_RATIO = 4.0 / 3;

    /**
     * Every Seagull-provided font gets this size, because the chosen discrete size is carried in
     * the font name instead.
     */
    private static final int DEFAULT_SIZE = 8;

    private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.util.FontInfo");

    /**
     * the scales which indicate the sensitivity for discrete and continuous font sizes.
     */
    private static final double[] scaleThresholds = { 0.0, 0.79, 0.98, 1.25, 1.5, 1.7 };

    /**
     * Discrete sizes per Seagull family. nearestSize needs each array in ascending order. Names
     * are built as prefix + size + "pt", e.g. helvetica_ and 12 give "helvetica_12pt".
     */
    private static final int[] vioSizes = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
    private static final int[] helveticaSizes = { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
    private static final int[] helveticaBoldSizes = { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36};
    private static final int[] timesRomanSizes = { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
    private static final int[] courierSizes = { 6, 8, 10, 12, 14, 16, 18, 20, 24, 30, 32, 36, 40 };
    private static final int[] monospacedSizes = { 10 };
    private static final int[] proportionalSizes = { 10 };

    private static final String courierPrefix = "courier_";
    private static final String courierBoldPrefix = "courier_bold_";
    private static final String vioPrefix = "vio_";
    private static final String helveticaPrefix = "helvetica_";
    private static final String helveticaBoldPrefix = "helvetica_bold_";
    private static final String monospacedPrefix = "monospaced_";
    private static final String proportionalPrefix = "proportional_";
    private static final String timesRomanPrefix = "times_roman_";
    private static final String timesRomanBoldPrefix = "times_roman_bold_";

    /**
     * Cell width per VIO size, indexed by size minus 2, so entry 0 is VIO size 2. It must stay the
     * same length as vioSizes and vioHeights.
     */
    private static final int[] vioWidths = 
    {
        5, 5, 6, 6, 7, 7, 8, 8, 8, 8, 8, 8, 10, 12, 12, 12, 12 
    };

    /**
     * Cell height per VIO size, with the same indexing as vioWidths.
     */
    private static final int[] vioHeights = 
    {
        12, 16, 10, 14, 15, 25, 8, 10, 12, 14, 16, 18, 18, 16, 20, 22, 30 
    };

    /**
     * The keys are the exact names the constructor looks up. A replacement map missing one gives a
     * null name for that family. A value may end in +N or -N to shift the size, e.g. "SansSerif+2"
     * maps to SansSerif and adds 2.
     */
    public static final StringMap DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS = 
                    new StringMap(new String[][]
    {
                {"Courier",          "Monospaced"},
                {"Helvetica",        "SansSerif"},
                {"Times New Roman",  "Serif"},
                {"VIO",              "Monospaced"},
                {"Proportional",     "SansSerif"},
                {"Monospaced",       "Monospaced"},
                {"Default",          "SansSerif"}
    });

    /**
     * Class data
     */
    private final int family,           // the terminal font
                      requestedSize;
    private int       style;            // the terminal font variant

    private String name;		// the java font name
    private int size;                   // the font size

    // pattern to extract the name and size offset when using system fonts
    // groups: 1 = name, 2 = size offset
    private static final Pattern fontSizeOffsetPattern = Pattern.compile("(.*)([+-][0-9]*)");

    /**
     * Shared by every instance. A new mapping affects only FontInfo objects constructed after it
     * is set.
     */
    private static StringMap seagullToSystemFontMapping = DEFAULT_SEAGULL_TO_SYSTEM_FONT_MAPPINGS;

    /**
     * Constructor method for this class
     *
     * @param family the int which specifies the terminal font
     * @param requestedSize the int which specifies the requested font size (0 for the default)
     */
    FontInfo( int family, int requestedSize )
    {
        this.family = family;
        // The original request is kept because size is rewritten below, and getScaledFontInfo
        // scales from this value.
        this.requestedSize = requestedSize;

        // Style is decided before, and apart from, the name and size below.
        style = styleForFamily( family );
        // A request of 0 means the default of 10, which then feeds the offset or nearest-size
        // step.
        size = (requestedSize == 0) ? 10 : requestedSize;

        // SYSTEM FONTS
        if (!CharsetInfo.getInstance().useProvidedSeagullFonts())
        {
            switch (family)
            {
                case 0:                       //proportional
                case 6:
                    size += parseSizeOffset("Proportional");
                    name = mapToSystemFont("Proportional");
                    break;

                case 1:                       //courier
                case 7:                       //courier_bold
                case 8:                       //courier oblique
                case 9:                       //courier bold oblique
                    size += parseSizeOffset("Courier");
                    name = mapToSystemFont("Courier");
                    break;

                case 2:                       //helvetica
                case 10:                      //helvetica_bold
                case 11:                      //helvetica oblique
                case 12:                      //helvetica bold oblique
                case 16:
                    size += parseSizeOffset("Helvetica");
                    name = mapToSystemFont("Helvetica");
                    break;

                case 3:                       //times_roman
                case 13:                      //times_roman_bold
                case 14:                      //times_roman_italic
                case 15:                      //times_roman bold_italic
                    size += parseSizeOffset("Times New Roman");
                    name = mapToSystemFont("Times New Roman");
                    break;

                case 4:                       //monospaced
                    size += parseSizeOffset("Monospaced");
                    name = mapToSystemFont("Monospaced");
                    break;

                case 5:                       //VIO
                    // these sizes are the height in pixels
                    name = mapToSystemFont("VIO");

                    // VIO buckets come from requestedSize rather than size, so a request of 0
                    // falls in the first bucket (9). The offset is added after bucketing, e.g.
                    // request 10 with a "+1" mapping gives 15.
                    if (requestedSize <= 3)
                    {
                        size = 9;
                    }
                    else if (requestedSize <= 5)
                    {
                        size = 10;
                    }
                    else if (requestedSize <= 7)
                    {
                        size = 11;
                    }
                    else if (requestedSize <= 13)
                    {
                        size = 14;
                    }
                    else if (requestedSize <= 14)
                    {
                        size = 17;
                    }
                    else
                    {
                        size = 20;
                    }
                    size += parseSizeOffset("VIO");

                    break;

                default:
                    // Unknown families ignore the requested size and always start from 10.
                    size = 10 + parseSizeOffset("Default");
                    name = mapToSystemFont("Default");
                    break;
            }
        }
        else // Seagull FONTS
        {
            // pick the nearest of the discrete sizes provided for the font
            switch( family )
            {
            case 4:                       //monospaced
                // Only one monospaced size exists, so the name is always monospaced_10pt whatever
                // the request.
                name = FontInfo.monospacedPrefix + nearestSize(size, FontInfo.monospacedSizes) + "pt";
                size = DEFAULT_SIZE;
                break;
                
            case 2:                       //helvetica
            case 11:                      //helvetica oblique
            case 16:
                name = FontInfo.helveticaPrefix + nearestSize(size, FontInfo.helveticaSizes) + "pt";
                size = DEFAULT_SIZE;
                break;
            case 10:                      //helvetica_bold
            case 12:                      //helvetica bold oblique
                name = FontInfo.helveticaBoldPrefix + nearestSize(size, FontInfo.helveticaBoldSizes) + "pt";
                size = DEFAULT_SIZE;
                break;

            case 3:                       //times_roman
            case 14:                      //times_roman_italic
                name = FontInfo.timesRomanPrefix + nearestSize(size, FontInfo.timesRomanSizes) + "pt";
                size = DEFAULT_SIZE;
                break;
            case 13:                      //times_roman_bold
            case 15:                      //times_roman bold_italic
                name = FontInfo.timesRomanBoldPrefix + nearestSize(size, FontInfo.timesRomanSizes) + "pt";
                size = DEFAULT_SIZE;
                break;

            case 1:                       //courier
            case 8:                       //courier oblique
                name = FontInfo.courierPrefix + nearestSize(size, FontInfo.courierSizes) + "pt";
                size = DEFAULT_SIZE;
                break;
            case 7:                       //courier_bold
            case 9:                       //courier bold oblique
                name = FontInfo.courierBoldPrefix + nearestSize(size, FontInfo.courierSizes) + "pt";
                size = DEFAULT_SIZE;
                break;
                
            case 5:                       //VIO
                if (requestedSize == 0)
                {
                    name = FontInfo.helveticaPrefix + FontInfo.helveticaSizes[0] + "pt";
                }
                else
                {
                    name = FontInfo.vioPrefix + nearestSize(size, FontInfo.vioSizes) + "pt";
                }
                size = DEFAULT_SIZE;
                break;

            case 0:                       //proportional
            case 6:
                name = FontInfo.proportionalPrefix + nearestSize(size, FontInfo.proportionalSizes) + "pt";
                size = DEFAULT_SIZE;
                break;

            default:
                // Unknown families fall back to a system font even here. Because
                // useProvidedSeagullFonts is true, this size is not scaled by
                // POINTS_TO_PIXELS_RATIO below.
                name = mapToSystemFont("Default");
                size = 10 + parseSizeOffset("Default");
                break;
            }
        }

        /*
         * the Seagull provided fonts need no change to the font size, and neither do the
         * VIO sizes, which are already pixel heights; other system font sizes are multiplied
         * by POINTS_TO_PIXELS_RATIO to convert them to pixel heights.
         */
        if (!CharsetInfo.getInstance().useProvidedSeagullFonts() && family != 5)
        {
            // The compound assignment truncates the double back to int, e.g. 10 becomes 13 and 12
            // becomes 16.
            size *= POINTS_TO_PIXELS_RATIO;
        }
    }

    @Override
    public String toString()
    {
        return ("font name='" + name + "', size=" + size);
    }

    /**
     * Accessor method for the font size
     *
     * @return returns the font size
     */
    public int getSize()
    {
        return (size);
    }

    /**
     * Accessor method for the font style (normal etc)
     *
     * @return returns the font style
     */
    public int getStyle()
    {
        return (style);
    }

    /**
     * Accessor method for the font name
     *
     * @return returns the font name
     */
    public String getName()
    {
        return (name);
    }

    /**
     * Gets the possible Seagull font names this font can map to, which are those fonts
     * with the same family but different sizes.
     * 
     * @return  the possible font names usable for this Seagull font
     */
    public String[] getPossibleNames()
    {
        String       prefix = null;
        int[]        sizes  = new int[0];
        
        // These family-to-prefix and sizes pairs must match the constructor's so the constructed
        // name appears in this list. Bold Times and bold Courier reuse the regular size arrays.
        switch( family )
        {
        case 4:                       //monospaced
            prefix = FontInfo.monospacedPrefix;
            sizes  = FontInfo.monospacedSizes;
            break;
            
        case 2:                       //helvetica
        case 11:                      //helvetica oblique
        case 16:
            prefix = FontInfo.helveticaPrefix;
            sizes  = FontInfo.helveticaSizes;
            break;
        case 10:                      //helvetica_bold
        case 12:                      //helvetica bold oblique
            prefix = FontInfo.helveticaBoldPrefix;
            sizes  = FontInfo.helveticaBoldSizes;
            break;

        case 3:                       //times_roman
        case 14:                      //times_roman_italic
            prefix = FontInfo.timesRomanPrefix;
            sizes  = FontInfo.timesRomanSizes;
            break;
        case 13:                      //times_roman_bold
        case 15:                      //times_roman bold_italic
            prefix = FontInfo.timesRomanBoldPrefix;
            sizes  = FontInfo.timesRomanSizes;
            break;

        case 1:                       //courier
        case 8:                       //courier oblique
            prefix = FontInfo.courierPrefix;
            sizes  = FontInfo.courierSizes;
            break;
        case 7:                       //courier_bold
        case 9:                       //courier bold oblique
            prefix = FontInfo.courierBoldPrefix;
            sizes  = FontInfo.courierSizes;
            break;

        case 5:                       //VIO
            prefix = FontInfo.vioPrefix;
            sizes  = FontInfo.vioSizes;
            break;

        case 0:                       //proportional
        case 6:
            prefix = FontInfo.proportionalPrefix;
            sizes  = FontInfo.proportionalSizes;
            break;

        default:
            break;
        }
            
        // Families without a Seagull font give an empty array, never null.
        if (prefix == null)
        {
            return (new String[0]);
        }

        /**
         * VIO fonts can also map to the smallest helvetica font, so add room for that
         */
        String[] names;
        if (family == 5)
        {
            names = new String[sizes.length + 1];
        }
        else
        {
            names = new String[sizes.length];
        }

        for (int index = 0; index < sizes.length; index++)
        {
            names[index] = prefix + sizes[index] + "pt";
        }
        
        if (family == 5)
        {
            // The extra last slot holds the smallest Helvetica name, after all the VIO names.
            names[names.length - 1] = FontInfo.helveticaPrefix + FontInfo.helveticaSizes[0] + "pt";
        }

        return (names);
    }

    /**
     * Gets the FontInfo from this FontInfo scaled by a specific factor.
     * 
     * @param widthScale  the scaling factor for widths
     * @param heightScale the scaling factor for heights
     * @return  a new FontInfo scaled by the specified amount
     */
    public FontInfo getScaledFontInfo(double widthScale, double heightScale)
    {
        int newSize;
        if (family == 5)
        {
            // The tables are indexed by size minus 2; a request of 0 scales from the smallest
            // VIO size, and the path needs a request of at most 18.
            int vioIndex  = Math.max(requestedSize, 2) - 2;
            int vioWidth  = (int) (FontInfo.vioWidths[vioIndex] * widthScale);
            int vioHeight = (int) (FontInfo.vioHeights[vioIndex] * heightScale);
            // Starting from the area of VIO size 2 (5 x 12 = 60) admits only candidates at least
            // that large. With >=, ties go to the later size, e.g. size 4 (6 x 10) replaces size
            // 2.
            int bestArea  = vioWidths[0] * vioHeights[0];

            // Stays 0 when no VIO size fits the scaled bounds, and the constructor reads 0 as a
            // default request.
            newSize = 0;
            for (int index = 0; index < vioWidths.length; index++)
            {
                /**
                 * find the best fit size which doesn't exceed the requested bounds
                 */
                if (vioWidths[index] <= vioWidth && vioHeights[index] <= vioHeight &&
                          (vioWidths[index] * vioHeights[index]) >= bestArea)
                {
                    bestArea = vioWidths[index] * vioHeights[index];
                    newSize = index + 2;  /* set to the point size */
                }
            }
        }
        else
        {
            int widthSize  = scaleThresholds.length - 1,     // set default scale to largest possible
                heightSize = scaleThresholds.length - 1;


            /**
             * find the scale sections the two scale factors fall into (smallest factor will run out first)
             */
            while (widthSize >= 0 && widthScale < scaleThresholds[widthSize])
            {
                widthSize--;
            }
            while (heightSize >= 0 && heightScale < scaleThresholds[heightSize])
            {
                heightSize--;
            }

            // calculate the size delta for the number of levels shrunk, relative to scaleThresholds[2],
            // and add it to the requested size
            int sizeDelta = 2 * (Math.min(widthSize, heightSize) - 2);

            // The smaller level wins, e.g. width 1.3 (level 3) and height 0.9 (level 1) give 2 *
            // (1 - 2) = -2, so a request of 12 becomes 10.
            newSize = ((requestedSize == 0) ? 10 : requestedSize) + sizeDelta;
        }

        // Returns a new FontInfo resolved against the current mapping and font setting, and this
        // instance is left unchanged.
        return (new FontInfo(family, newSize));
    }

    private int styleForFamily( int family )
    {
        // Families 7/10/13 are bold, 8/11/14 italic, 9/12/15 both, and all others plain. With the
        // provided Seagull fonts, the bold part is dropped because the bold glyphs are chosen by
        // name.
        switch( family )
        {
        case 7:                       //courier_bold
        case 10:                      //helvetica_bold
        case 13:                      //times_roman_bold
            // no extra bold style for the provided Seagull bold fonts
            if (CharsetInfo.getInstance().useProvidedSeagullFonts())
            {
                return( Font.PLAIN );
            }
            return( Font.BOLD );

        case 8:                       //courier oblique
        case 11:                      //helvetica oblique
        case 14:                      //times_roman_italic
            return( Font.ITALIC );

        case 9:                       //courier bold oblique
        case 12:                      //helvetica bold oblique
        case 15:                      //times_roman bold_italic
            if (CharsetInfo.getInstance().useProvidedSeagullFonts())
            {
                return( Font.ITALIC );
            }
            return( Font.ITALIC | Font.BOLD );

        default:
            return( Font.PLAIN );
        }
    }

    private int nearestSize(int desiredSize, int[] discreteSizes)
    {
        // Snaps to an entry of discreteSizes. An exact match or an empty array returns desiredSize
        // unchanged. Values outside the range clamp to the first or last entry. A tie picks the
        // larger, e.g. 9 between 8 and 10 gives 10.
        int useSize = desiredSize;

        if (discreteSizes.length > 0 && Arrays.binarySearch(discreteSizes, desiredSize) < 0)
        {
            if (discreteSizes[0] > desiredSize)
            {
                // smaller than all sizes so use smallest
                useSize = discreteSizes[0];
            }
            else if (discreteSizes[discreteSizes.length - 1] < desiredSize)
            {
                // larger than all sizes so use largest
                useSize = discreteSizes[discreteSizes.length - 1];
            }
            else
            {
                // desired size is within the range, so find the sizes it falls between
                for (int index = 0; index < discreteSizes.length; index++)
                {
                    // index + 1 stays in bounds because desiredSize lies strictly between the
                    // first and last entries, so the match comes before the last index.
                    if (discreteSizes[index] < desiredSize && discreteSizes[index + 1] > desiredSize)
                    {
                        // found range which desiredSize lies between, so use the closer range point
                        if (desiredSize - discreteSizes[index] < discreteSizes[index + 1] - desiredSize)
                        {
                            useSize = discreteSizes[index];
                        }
                        else
                        {
                            useSize = discreteSizes[index + 1];
                        }
                        break;
                    }
                }
            }
        }

        return (useSize);
    }

    /**
     * Gets the Java font name which maps to a specific Seagull font name.  If the 
     * mapped name ends with a '+' or '-' followed by a number, then that is considered
     * an offset into the Seagull defined font size and is not part of the name.
     * 
     * @param name  the name to map, such as Proportional or Helvetica
     * @return  the Java system name, such as Monospaced, to use to map to the name
     */
    private String mapToSystemFont(String name)
    {
        try
        {
            // Use the same key as parseSizeOffset so the name and offset come from one mapping
            // entry. A missing key prints the stack trace and returns null.
            String mappedName = seagullToSystemFontMapping.getValue(name);
            Matcher sizeOffsetMatcher = FontInfo.fontSizeOffsetPattern.matcher(mappedName);
            
            // The greedy first group makes the last + or - start the offset, e.g. "Serif-1" gives
            // "Serif".
            if (sizeOffsetMatcher.find())
            {
                /**
                 * found a size offset, so strip it off the font name
                 */
                mappedName = sizeOffsetMatcher.group(1).trim();
            }

            return (mappedName);
        }
        catch (StringMap.InvalidKeyException exception)
        {
            exception.printStackTrace();
            return (null);
        }
    }

    /**
     * Takes a specific Seagull font name, and returns what the size offset should be from the
     * mapped Java font size for a specific Seagull font name.  If the mapped name ends with a '+'
     * or '-' followed by a number, then that is considered an offset into the Seagull defined font size.
     * 
     * @param name  the name to map, such as Proportional or Helvetica
     * @return  the size offset, or 0 if there is none
     */
    private int parseSizeOffset(String name)
    {
        try
        {
            String mappedName = seagullToSystemFontMapping.getValue(name);
            Matcher sizeOffsetMatcher = FontInfo.fontSizeOffsetPattern.matcher(mappedName);

            if (sizeOffsetMatcher.find())
            {
                // found a size offset, so parse its numeric value
                String digits = sizeOffsetMatcher.group(2).trim();
                // Group 2 always begins with the sign, so charAt(0) always has a character to
                // read.
                if (digits.charAt(0) == '+')
                {
                    // parseInt can't handle leading +
                    digits = digits.substring(1);
                }
                // A bare sign leaves "-" or "" here, which parseInt rejects, so the offset falls
                // back to 0.
                return (Integer.parseInt(digits));
            }
            return (0);
        }
        catch (NumberFormatException exception)
        {
            return (0);
        }
        catch (StringMap.InvalidKeyException exception)
        {
            exception.printStackTrace();
            // A missing key means no offset, matching the null name mapToSystemFont returns for
            // the same key.
            return (0);
        }

    }


    public static void setSeagullToSystemFontMapping( StringMap seagullToSystemFontMap )
    {
        // Applies to FontInfo objects created afterwards, including those built by
        // getScaledFontInfo.
        seagullToSystemFontMapping = seagullToSystemFontMap;
    }
}
