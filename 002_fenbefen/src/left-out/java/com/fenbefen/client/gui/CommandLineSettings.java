/*
 * Builds client settings from a command-line argument array. The first two positional arguments
 * become the server and port. Every later argument is a "-name=value" or "/name=value" option that
 * is stored through the inherited setSettingValue. The no-argument constructor keeps the defaults
 * and backs the two printers, which walk the setting records to print usage help or JNLP argument
 * comment lines, skipping Server and Port.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.session.DefaultSettings;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * Client settings parsed from command line.
 * First 2 arguments are server and port.
 */
class CommandLineSettings extends DefaultSettings
{
    // used for printing usage info
    CommandLineSettings()
    {
        // Parses nothing, so every setting keeps its DefaultSettings value; main builds this for
        // the help outputs.
        super();
    }

    CommandLineSettings(String args[]) throws InvalidSettingsException
    {
        super();
        // A null array or a single argument fails before any setting is stored.
        if (args == null || args.length < 2)
            throw new InvalidSettingsException(Messages.getString("ERROR.NO_SERVER_AND_PORT"));
        // A leading / or - marks an option, so for example "-help x" is rejected because the
        // server slot holds an option.
        if (args[0].startsWith("/") || args[0].startsWith("-"))
            throw new InvalidSettingsException(Messages.getString("ERROR.SERVER_IS_NOT_AN_OPTION"));
        if (args[1].startsWith("/") || args[1].startsWith("-"))
            throw new InvalidSettingsException(Messages.getString("ERROR.PORT_IS_NOT_AN_OPTION"));
        // An obsolete setting name only logs a warning, and construction goes on to the options.
        try {
            setSettingValue("server", args[0].trim());
            setSettingValue("port", args[1].trim());
        } catch (ObsoleteSettingException e) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING, 
                            Messages.getString("ERROR.OBSOLETE") + ": " + e.getMessage());
        }

        // Options start at index 2, after the two positional arguments.
        for (int i = 2; i < args.length; i++) {
            if (!args[i].startsWith("/") && !args[i].startsWith("-") || args.length < 2)
                throw new InvalidSettingsException(Messages.getString("ERROR.OPTION_FORMAT_INVALID"));
            // Drops the single leading / or - marker.
            String optionName = args[i].substring(1);
            String value = null;
            String[] option = null;
            // The limit of 2 splits only at the first "=", so "-A=b=c" yields name "A" and value
            // "b=c".
            option = optionName.split("=", 2);
            optionName = option[0].trim();
            // "-Flag" and "-Flag=" both leave value null.
            if (option.length > 1 && option[1].length() > 0)
                value = option[1].trim();
            // Server and port may only be given positionally, never as options.
            if ("server".equals(optionName) || "port".equals(optionName))
                throw new InvalidSettingsException(Messages.getString("ERROR.SERVER_AND_PORT_NOT_OPTIONS"));
            try {
                // Any exception other than ObsoleteSettingException propagates out of the
                // constructor.
                setSettingValue(optionName, value);
            } catch (ObsoleteSettingException e) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING,
                        Messages.getString("ERROR.OBSOLETE") + ": " + e.getMessage());
            }
        }
    }

    // Prints applet argument tags, for use in jnlp file comments
    void printArgumentComments()
    {
        Iterator i = getSettingRecordIterator();
        StringBuilder b = new StringBuilder();
        SettingRecord rec;
        boolean isString;
        boolean first;
        String key;
        String value;
        while (i.hasNext()) {
            rec = (SettingRecord)i.next();
            if ("Server".equalsIgnoreCase(rec.name) || "Port".equalsIgnoreCase(rec.name))
                continue;
            // Each record yields one line such as "<!-- <argument>-Name=value</argument> -->".
            b.append("<!-- ").append("<argument>").append("-").append(rec.name).append("=");
            isString = false;
            switch(rec.type) {
            case 0:
            	isString = true;
                break;
            }
            // Only records of type 0 get their value wrapped in single quotes.
            if (isString) b.append('\'');
            first = true;
            // Non-blank map entries are joined as key:value with commas, so a map {a=1, b=""}
            // prints "a:1".
            if (rec.type == 7) {
                StringMap settingMap = (StringMap)rec.value;
                for (Iterator iterator = settingMap.getKeySet().iterator(); iterator.hasNext(); ) {
                    key = (String)iterator.next();
                    value = null;
                    try {value = settingMap.getValue(key);} 
                	catch (StringMap.InvalidKeyException ignore) {/*nothing*/}
                    if (value != null && value.trim().length() != 0) {
                        if (first) first = false; else b.append(",");
                        b.append(key).append(":").append(value);
                    }
                }
            } else if (rec.type == 4) {
                // List elements are comma-joined with no quoting.
                String[] listValues = ((StringList)rec.value).toStringArray();
                for (int j = 0; j < listValues.length; j++) {
                    if (first) first = false; else b.append(",");
                    b.append(listValues[j]);
                }
            } else if (rec.type == 6) {
                // Spaces are removed so the value stays a single token inside the argument.
                b.append(((SelectionSet)rec.value).getElementsAsString().replaceAll(" ", ""));
            } else if (rec.type == 5) {
                b.append(((DeltaFloat)rec.value).value());
            } else {
                b.append(rec.value);
            }
            if (isString) b.append('\'');
            b.append("</argument>");
            b.append(" -->").append("\n");
        }
        System.out.println(new String(b));
    }

    void printUsage()
    {
        // Names start after a margin of 5, and descriptions start at column 23, the length of the
        // spaces array.
        int margin = "    -".length();
        final char[] spaces = "                       ".toCharArray();
        Iterator i = getSettingRecordIterator();
        SettingRecord rec;
        StringTokenizer tokenizer;
        String token;
        int pos;
        while (i.hasNext()) {
            rec = (SettingRecord)i.next();
            if ("Server".equalsIgnoreCase(rec.name) || "Port".equalsIgnoreCase(rec.name))
                continue;
            System.out.print("    -" + rec.name);
            tokenizer = new StringTokenizer(rec.description, " ");
            pos = margin + rec.name.length();
            // A name longer than 17 characters passes column 22, so its description starts on the
            // next line, indented 23.
            if (pos > spaces.length - 1) {
                System.out.println();
                System.out.print(spaces);
            } else {
                // Pads up to column 23; for example "-Timeout" ends at 12, so 11 spaces follow.
                System.out.print(new String(spaces, pos, spaces.length - pos));
            }
            pos = spaces.length;

            while (tokenizer.hasMoreTokens()) {
                token = tokenizer.nextToken();
                // Wraps before column 79; a 5-letter word at position 75 needs 81, so it moves to
                // a new indented line.
                if (pos + token.length() + 1 > 79) {
                    System.out.println();
                    System.out.print(spaces);
                    pos = spaces.length;
                }
                System.out.print(' ' + token);
                // Each token is printed after one space, so the position grows by its length plus
                // one.
                pos += (token.length() + 1);
            }
            System.out.println();
        }
    }

}
