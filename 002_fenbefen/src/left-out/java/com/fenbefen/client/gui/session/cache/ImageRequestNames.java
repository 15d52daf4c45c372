/*
 * Turns a name string sent by the server into the file names an image needs for each visual state.
 * parse splits the string on semicolons and builds every name from the second field as a shared
 * prefix. It derives the selected, pressed-on, pressed, disabled and disabled-selected names from
 * a trailing version number on the default name, and takes a rollover name from an optional fourth
 * field. The getters hand these names out; any of them may be null when the string neither
 * supplies nor implies it.
 */
package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;

import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a semicolon-separated name string to extract the file
 * request names for each image state.
 */
public class ImageRequestNames
{
   // ****************************************************
   // CONSTANTS
   // ****************************************************
   
   /**
    * Pattern to search for versioning in names.
    */
   private static final Pattern VERSION_PATTERN =
   Pattern.compile("\\A(.*\\.)([0-9]+)\\Z");

   private static final int PRESSED_ON_STATE_UNUSED = 4;
   private static final int PRESSED_STATE = 3;
   private static final int DEFAULT_STATE = 1;
   private static final int SELECTED_STATE = 2;
   private static final int DISABLED_STATE = 3;
   private static final int DISABLED_SELECTED_STATE = 4;
   private static final int ROLLOVER_STATE = 5;
   
   // ****************************************************
   // INSTANCE VARIABLES
   // ****************************************************
   
   private FileName defaultName;
   /**
    * These state names stay null unless parse derives or reads them; the single-name constructor
    * leaves all of them null.
    */
   private FileName selectedName;
   private FileName pressedName;
   private FileName pressedOnName;
   private FileName disabledName;
   private FileName disabledSelectedName;
   private FileName rolloveredName;

   // ****************************************************
   // CONSTRUCTORS
   // ****************************************************
   
   /**
    * Creates the names for all image states.
    */
   private ImageRequestNames(FileName defName, FileName selName,
   FileName presOnName, FileName pressName, FileName disName,
   FileName disSelName, FileName rollName)
   {
      // The third parameter is the pressed-on name and the fourth the pressed name, the reverse of
      // the field order; parse passes its arguments in this same order.
      this.defaultName = defName;
      this.selectedName = selName;
      this.pressedName = pressName;
      this.pressedOnName = presOnName;
      this.disabledName = disName;      
      this.disabledSelectedName = disSelName;
      this.rolloveredName = rollName;
   }

   /**
    * Creates the names with only a default-state name. 
    */
   private ImageRequestNames(FileName defName)
   {
      // Called only for a direct URL, so every state other than the default has no name.
      this(defName, null, null, null, null, null, null);
   }

   /**
    * Parses the given name string; returns null if it is null
    * or not a valid name string.
    */
   public static ImageRequestNames parse(final String toParse)
   {
      if (toParse == null) return null;
      
      // Each name starts as null and is filled only by the branch that can build it, so the
      // returned object may hold nulls, including the default.
      FileName requestNameDefault = null;
      FileName requestNameSelected = null;
      FileName requestNamePressedOn = null;
      FileName requestNamePressed = null;
      FileName requestNameDisabled = null;
      FileName requestNameDisabledSelected = null;
      FileName requestNameRollovered = null;

      try
      {
         // split drops trailing empty fields, so "a;b;" yields two entries and the third-field
         // check below finds no default name.
         String[] names = toParse.split(";");

         // A string without a second semicolon-separated field is accepted only as an absolute
         // http or https URL; the prefix check ignores case, but the FileName is built from the
         // original spelling.
         if (names.length < 2)
         {
            String potential = toParse.toLowerCase(Locale.ENGLISH);
            if (potential.startsWith("http://")
               || potential.startsWith("https://"))
            {
               // a direct URL to a single image
               return new ImageRequestNames(
                  new FileName(toParse));
            }
            else
            {
               return null;
            }
         }

         // The first field is never read; every name is the second field wrapped in semicolons
         // followed by a later field, so "x;skin;btn" gives the default key ";skin;btn".
         StringBuilder rqNameMain = new StringBuilder(";").append(
            names[1]).append(";");

         if (names.length >= 3 && names[2] != null
            && names[2].length() != 0)
         {
            String defaultKey = new StringBuffer(
               rqNameMain).append(names[2]).toString();
            requestNameDefault = new FileName(defaultKey);
            // a trailing version number gives the names of the
            // other states in the following versions
            Matcher m = VERSION_PATTERN.matcher(defaultKey);
            // For ";skin;btn.7" the prefix is ";skin;btn." and the version is 7, giving selected
            // btn.8, pressed-on btn.9, pressed btn.10, disabled btn.11 and disabled-selected
            // btn.12 under the same prefix. Without digits after a final dot at the end of the
            // key, those states stay null.
            if (m.find())
            {
               String prefix = m.group(1);
               int version = Integer.parseInt(m.group(2));

               requestNameSelected = new FileName(prefix
                  + (version + 1));
               requestNamePressedOn = new FileName(prefix
                  + (version + 2));
               requestNamePressed = new FileName(prefix
                  + (version + 3));
               requestNameDisabled = new FileName(prefix
                  + (version + 4));
               requestNameDisabledSelected = new FileName(prefix
                  + (version + 5));
            }
         }

         // The rollover name is taken only when there are exactly four fields, so a fifth field
         // causes the fourth to be ignored as well. It can be set even when the default name is
         // null.
         if (names.length == 4 && names[3] != null
            && names[3].length() != 0)
         {
            // add explicit name to REQUEST
            requestNameRollovered = new FileName((new StringBuilder(
               rqNameMain).append(names[3])).toString());
         }

         return new ImageRequestNames(requestNameDefault,
            requestNameSelected, requestNamePressedOn,
            requestNamePressed, requestNameDisabled,
            requestNameDisabledSelected, requestNameRollovered);
      }
      catch (FileName.InvalidNameException ex)
      {
         // An invalid name in any field discards the whole result instead of returning the names
         // already built.
         Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "SERVER SPECIFIED IMAGE "
            + "NAME INVALID: '" + toParse + "'");
         if (GlobalSettings.getInstance().isDebug()) ex.printStackTrace();

         return null;
      }
   }

   /**
    * Returns the default-state name.
    */
   public FileName getDefaultName()
   {
      return this.defaultName;
   }

   /**
    * Returns the pressed-state name.
    */
   public FileName getPressedName()
   {
      return this.pressedName;
   }

   /**
    * Returns the pressed-on-state name.
    */
   public FileName getPressedOnName()
   {
      return this.pressedOnName;
   }

   /**
    * Returns the selected name.
    */
   public FileName getSelectedName()
   {
      return this.selectedName;
   }

   /**
    * Returns the disabled name.
    */
   public FileName getDisabledName()
   {
      return this.disabledName;
   }

   /**
    * Returns the disabled, selected name.
    */
   public FileName getDisabledSelectedName()
   {
      return this.disabledSelectedName;
   }

   /**
    * Returns the rollover name.
    */
   public FileName getRolloveredName()
   {
      return this.rolloveredName;
   }

   public String toString()
   {
      // Outside debug mode the plain Object text is returned, so this listing of base names, with
      // "null" for absent states, appears only in debug output.
      if (GlobalSettings.getInstance().isDebug())
      {
         StringBuffer ns = new StringBuffer();
         ns.append("MultipleImageRequestNames:");
         ns.append("\n");
         ns.append("requestNameDefault:\t\t");
         ns.append(this.defaultName == null ? "null" : this.defaultName.getBaseName());
         ns.append("\n");
         ns.append("requestNameSelected:\t\t");
         ns.append(this.selectedName == null ? "null" : this.selectedName.getBaseName());
         ns.append("\n");
         ns.append("requestNamePressed:\t\t");
         ns.append(this.pressedName == null ? "null" : this.pressedName.getBaseName());
         ns.append("\n");
         ns.append("requestNamePressedOn:\t\t");
         ns.append(this.pressedOnName == null ? "null" : this.pressedOnName.getBaseName());
         ns.append("\n");
         ns.append("requestNameDisabled:\t\t");
         ns.append(this.disabledName == null ? "null" : this.disabledName.getBaseName());
         ns.append("\n");
         ns.append("requestNameDisabledSelected:\t");
         ns.append(this.disabledSelectedName == null ? "null" : this.disabledSelectedName.getBaseName());
         ns.append("\n");
         ns.append("requestNameRollovered:\t");
         ns.append(this.rolloveredName == null ? "null" : this.rolloveredName.getBaseName());
         return ns.toString();
      }
      else
      {
         return super.toString();
      }
   }
}
