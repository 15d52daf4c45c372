/*
 * Parses a semicolon-separated image spec into resource paths: a base name, five numbered variants
 * and an extension name. For example, ";P;btn.10;ext" splits into "", "P", "btn.10" and "ext".
 * That gives the prefix ";P;", the base ";P;btn.10", the variants ";P;btn.11" through ";P;btn.15"
 * and the extension ";P;ext". Each getter returns one of these paths.
 */
package com.fenbefen.client.gui.session.resource;

import com.fenbefen.client.core.util.logging.Log;

import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageNameSet
    {
    /**
     * Matches text up to and including the last dot, then trailing digits at the very end.
     */
    private static final Pattern namePattern = Pattern.compile("\\A(.*\\.)([0-9]+)\\Z");

    private static final int VARIANT_COUNT = 4;

    private static final int HEIGHT_INDEX = 3;
    private static final int DEFAULT_INDEX = 1;
    private static final int FIRST_INDEX = 2;
    private static final int THIRD_INDEX = 3;
    private static final int FOURTH_INDEX = 4;
    private static final int FIFTH_INDEX = 5;

    private ResourcePath baseName, variant1, variant2, variant3, variant4, variant5, extensionName;

    private ImageNameSet(
        ResourcePath baseName, ResourcePath variant1, ResourcePath variant2, ResourcePath variant3, ResourcePath variant4, ResourcePath variant5, ResourcePath extensionName)
        {
        this.baseName = baseName;
        this.variant1 = variant1;
        this.variant2 = variant2;
        this.variant3 = variant3;
        this.variant4 = variant4;
        this.variant5 = variant5;
        this.extensionName = extensionName;
        }

    public static ImageNameSet parse(String value)
        {
        try
            {
            String tokens[] = value.split(";");

            ResourcePath baseName = null;
            ResourcePath variant1 = null;
            ResourcePath variant2 = null;
            ResourcePath variant3 = null;
            ResourcePath variant4 = null;
            ResourcePath variant5 = null;
            ResourcePath extensionName = null;

            // Fewer than two tokens yields null. split drops trailing empty tokens, so ";P;"
            // leaves the base null.
            if (tokens.length < 2)
                return null;
            StringBuilder prefixBuf = new StringBuilder(";").append(tokens[1]).append(";");
            if ((tokens.length >= 3) && (tokens[2] != null) && (tokens[2].length() != 0))
                {
                String name = new StringBuffer(prefixBuf).append(tokens[2]).toString();
                baseName = new ResourcePath(name);
                Matcher matcher = namePattern.matcher(name);
                // Without trailing digits after a dot, all five variants stay null.
                if (matcher.find())
                    {
                    String basePart = matcher.group(1);
                    int number = Integer.parseInt(matcher.group(2));
                    variant1 = new ResourcePath(basePart + (number + 1));
                    variant2 = new ResourcePath(basePart + (number + 2));
                    variant3 = new ResourcePath(basePart + (number + 3));
                    variant4 = new ResourcePath(basePart + (number + 4));
                    variant5 = new ResourcePath(basePart + (number + 5));
                    }
                }
            // An extension name is read only when there are exactly four tokens.
            if ((tokens.length == 4) && (tokens[3] != null) && (tokens[3].length() != 0))
                extensionName = new ResourcePath(new StringBuilder(prefixBuf).append(tokens[3]).toString());
            return new ImageNameSet(baseName, variant1, variant2, variant3, variant4, variant5, extensionName);
            }
        catch (ResourcePath.InvalidPathException ipe)
            {
            // An invalid path is logged with the raw spec and gives null.
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "SERVER SPECIFIED IMAGE NAME INVALID: '" + value + "'");
            }
        return null;
        }

    public ResourcePath getBaseName()
        {
        return baseName;
        }

    public ResourcePath getPressedName()
        {
        // The base number plus 3.
        return variant3;
        }

    public ResourcePath getPressedOnName()
        {
        // The base number plus 2.
        return variant2;
        }

    public ResourcePath getSelectedName()
        {
        // The base number plus 1.
        return variant1;
        }

    public ResourcePath getDisabledName()
        {
        // The base number plus 4.
        return variant4;
        }

    public ResourcePath getDisabledSelectedName()
        {
        // The base number plus 5.
        return variant5;
        }

    public ResourcePath getExtensionName()
        {
        return extensionName;
        }

    @Override
    public String toString()
        {
        return super.toString();
        }
    }
