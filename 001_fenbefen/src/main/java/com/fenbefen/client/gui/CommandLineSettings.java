/*
 * Builds the client's settings from the arguments given to main, and prints help for the options.
 * The constructor takes the first two arguments as server and port. Every later argument must be
 * an option with a leading slash or dash and an optional "=value", and each is passed to
 * setSettingValue. An obsolete setting is logged as a warning instead of failing. Both print
 * methods walk the same setting record iterator, skip Server and Port, and write either wrapped
 * help text or applet argument tags to System.out.
 */
package com.fenbefen.client.gui;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.settings.BaseSettings;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.session.ClientDefaultSettings;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This class contains the set of settings used by the client
 * when the client is opened using its main method.
 */

class CommandLineSettings extends ClientDefaultSettings
{
  // Constructors
  CommandLineSettings()
  {
  }

  /**
   * Creates settings from the command line arguments: server, port and
   * then options written as -name=value or /name=value.
   */
  CommandLineSettings(String[] args)
  throws InvalidSettingsException
  {
    // Server and port must come first and must not look like options, so "-x=1 host 23" is
    // rejected on args[0].
    if(args == null || args.length < 2)
      throw new InvalidSettingsException(Messages.getString("ERROR.NO_SERVER_AND_PORT"));
    else if(args[0].startsWith("/") || args[0].startsWith("-"))
      throw new InvalidSettingsException(Messages.getString("ERROR.SERVER_IS_NOT_AN_OPTION"));
    else if(args[1].startsWith("/") || args[1].startsWith("-"))
      throw new InvalidSettingsException(Messages.getString("ERROR.PORT_IS_NOT_AN_OPTION"));
    else
    {
      try
      {
        // Both values are set in one try, so an obsolete-setting exception from server leaves port
        // unset.
        setSettingValue("server", args[0].trim());
        setSettingValue("port", args[1].trim());
      }
      catch(ObsoleteSettingException e)
      {
        Log.message(Log.GENERAL, Level.WARNING, Messages.getString("ERROR.OBSOLETE")+": "+e.getMessage());
      }
      for(int i=2; i<args.length; i++)
      {
        if(args[i].startsWith("/") || args[i].startsWith("-"))
        {
          if(args.length < 2) throw new InvalidSettingsException(Messages.getString("ERROR.OPTION_FORMAT_INVALID"));
          String param = args[i].substring(1);
          String option = null;
          String value = null;
          // The limit of 2 keeps any later '=' in the value: "-Title=a=b" gives option "Title" and
          // value "a=b". Both "-Flag" and "-Flag=" give a null value.
          String[] tokens = param.split("=", 2);
          option = tokens[0].trim();
          value = (tokens.length > 1 && tokens[1].length() > 0)?tokens[1].trim():null;
          // The comparison is case-sensitive, so only the lowercase spellings are refused here.
          if("server".equals(option) || "port".equals(option))
            throw new InvalidSettingsException(Messages.getString("ERROR.SERVER_AND_PORT_NOT_OPTIONS"));
          else
          {
            try
            {
              setSettingValue(option, value);
            }
            catch(ObsoleteSettingException e)
            {
              Log.message(Log.GENERAL, Level.WARNING, Messages.getString("ERROR.OBSOLETE")+": "+e.getMessage());
            }
          }
        }
        else throw new InvalidSettingsException(Messages.getString("ERROR.OPTION_FORMAT_INVALID"));
      }
    }
  }

  /**
   * Prints every setting except Server and Port, with its description
   * wrapped at 79 columns, to System.out.
   */
  void printSettingsHelp()
  {
    Iterator it = getSettingRecordIterator();
    BaseSettings.SettingRecord settingDescription = null;
    while(it.hasNext())
    {
      settingDescription = (BaseSettings.SettingRecord)it.next();
      if("Server".equalsIgnoreCase(settingDescription.name) ||
         "Port".equalsIgnoreCase(settingDescription.name)) continue;
      System.out.print("    -"+settingDescription.name);
      // The name starts after four spaces and a dash, and the description starts at column 23. For
      // example, "Foo" ends at 5+3=8, so 15 spaces of padding follow. A name of 18 or more
      // characters (5+18=23, above 22) moves the description to the next line.
      StringTokenizer tokenizer = new StringTokenizer(settingDescription.description, " ");
      String spaces = "                       ";
      int lastColumnIndex = "    -".length() + settingDescription.name.length();
      if(lastColumnIndex > spaces.length()-1)
      {
        System.out.println();
        System.out.print(spaces);
        lastColumnIndex = spaces.length();
      }
      else
      {
        System.out.print(spaces.substring(lastColumnIndex));
        lastColumnIndex = spaces.length();
      }
      while(tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken();
        // Each token costs its length plus one leading space. At column 75, a 4-letter token would
        // reach 80, so it wraps first. A single token longer than 56 characters still prints past
        // column 79 after the indent.
        if(lastColumnIndex + token.length() + 1 > 79)
        {
          System.out.println();
          System.out.print(spaces);
          lastColumnIndex = spaces.length();
        }
        System.out.print(' '+token);
        lastColumnIndex += token.length() + 1;
      }
      System.out.println();
    }
  }

    // Prints applet argument tags, for use in jnlp file comments
    void printArgumentComments()
    {
        // Writes one line per setting in the form <!-- <argument>-Name=value</argument> --> for
        // use in a jnlp file.
        Iterator i = getSettingRecordIterator();
        StringBuilder comments = new StringBuilder();
        SettingRecord rec;
        boolean isString;
        boolean first;
        String key;
        String value;
        while (i.hasNext()) {
            rec = (SettingRecord)i.next();
            if ("Server".equalsIgnoreCase(rec.name) || "Port".equalsIgnoreCase(rec.name))
                continue;
            comments.append("<!-- ").append("<argument>").append("-").append(rec.name).append("=");
            isString = false;
            // Only string-typed settings get single quotes around their value.
            switch(rec.type) {
            case SettingRecord.typeString:
            	isString = true;
                break;
            }
            if (isString) comments.append('\'');
            first = true;
            // A map becomes key:value pairs joined by commas, and entries with blank values are
            // dropped. A list joins its elements with commas. A selection has all spaces removed,
            // and a delta float prints value(). Any other type uses the string form of the value.
            if (rec.type == SettingRecord.typeMap) {
                StringMap settingMap = (StringMap)rec.value;
                for (Iterator iterator = settingMap.getKeySet().iterator(); iterator.hasNext(); ) {
                    key = (String)iterator.next();
                    value = null;
                    try {value = settingMap.getValue(key);} 
                	catch (StringMap.InvalidKeyException ignore) {/*nothing*/}
                    if (value != null && value.trim().length() != 0) {
                        if (first) first = false; else comments.append(",");
                        comments.append(key).append(":").append(value);
                    }
                }
            } else if (rec.type == SettingRecord.typeList) {
                String[] listValues = ((StringList)rec.value).toStringArray();
                for (int j = 0; j < listValues.length; j++) {
                    if (first) first = false; else comments.append(",");
                    comments.append(listValues[j]);
                }
            } else if (rec.type == SettingRecord.typeSelection) {
                comments.append(((SelectionSet)rec.value).getElementsAsString().replaceAll(" ", ""));
            } else if (rec.type == SettingRecord.typeDeltaFloat) {
                comments.append(((DeltaFloat)rec.value).value());
            } else {
                comments.append(rec.value);
            }
            if (isString) comments.append('\'');
            comments.append("</argument>");
            comments.append(" -->").append("\n");
        }
        // All tags are gathered first and printed in a single println, which adds one blank line
        // after the last newline.
        System.out.println(new String(comments));
    }

}
