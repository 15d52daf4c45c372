/*
 * Keeps a registry of named, typed settings whose names match case-insensitively, plus optional
 * short aliases and a table of retired names. Subclasses register defaults through the protected
 * addSetting overloads and aliases through setShortcut. Callers read values with the typed
 * getters, which return a fallback for unknown or differently typed names, and write them with the
 * typed setters or the string-parsing setSettingValue. Registering a setting and changing its
 * value both notify every listener, but only value changes reach the persistSetting hook. Every
 * map key is lower-cased with Locale.ENGLISH, so each lookup lower-cases the name first.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

abstract public class AbstractSettings implements SettingsAccessor
{
	/**
	 * One setting: the name in its registered letter case, a type code, the current value as an
	 * object, and a description. The type code decides how setSettingValue parses text, while the
	 * getters check the value's runtime class instead.
	 */
	protected final static class SettingRecord
	{
		/**
		 * Integer codes used by the switch in setSettingValue; ClientSession declares some of the
		 * same values under the same names.
		 */
		public final static int typeString = 0;
		public final static int typeInteger = 1;
		public final static int typeDouble = 2;
		public final static int typeBoolean = 3;
		public final static int typeStringList = 4;
		public final static int typeDeltaFloat = 5;
		public final static int typeSelectionSet= 6;
		public final static int typeStringMap = 7;

		public String name = null;
		public int type = typeString;
		public Object value = null;
		public String description = null;

		public SettingRecord(String name, int type, Object value, String description)
		{
			this.name = name;
			this.type = type;
			this.value = value;
			this.description = description;
		}
		/**
		 * The primitive constructors box the value so that the getters' instanceof checks against
		 * Integer, Boolean and Double match it.
		 */
		public SettingRecord(String name, int type, int value, String description)
		{
			this(name, type, new Integer(value), description);
		}
		public SettingRecord(String name, int type, boolean value, String description)
		{
			this(name, type, Boolean.valueOf(value), description);
		}
		public SettingRecord(String name, int type, double value, String description)
		{
			this(name, type, new Double(value), description);
		}
	}

	/**
	 * A retired setting name and the message that getValidSettingRecord puts into the
	 * ObsoleteSettingException it throws for that name.
	 */
	protected static final class ObsoleteSettingRecord
	{
		public String settingName = null;
		public String message = null;

		public ObsoleteSettingRecord(String settingName, String message)
		{
			this.settingName = settingName;
			this.message = message;
		}
	}


	/**
	 * Listeners are called in the order they were added; notifySettingsListeners copies them to an
	 * array first.
	 */
	private final List<SettingsListener> listeners = new LinkedList<SettingsListener>();
	/**
	 * Keyed by the lower-cased name, so the iterators below return names in sorted lower-case
	 * order, not in registration order.
	 */
	private final Map<String, SettingRecord> settings = new TreeMap<String, SettingRecord>();
	private final Map<String, ObsoleteSettingRecord> obsoleteSettings = new TreeMap<String, ObsoleteSettingRecord>();
	/**
	 * Maps a lower-cased short name to a lower-cased full name; both sides are lower-cased in
	 * setShortcut.
	 */
	private final Map<String, String> shortcuts = new HashMap<String, String>();


	protected final void addObsoleteSetting(String name, String message)
	{
		// Only the key is lower-cased; the record keeps the name as given.
		obsoleteSettings.put(name.toLowerCase(Locale.ENGLISH), new ObsoleteSettingRecord(name, message));
	}

	/**
	 * Registering an existing name replaces its record. Listeners receive the replaced record's
	 * value (or null) as the old value. persistSetting is not called here.
	 */
	private final void registerSetting(SettingRecord sr)
	{
		SettingRecord oldSettingRecord = (SettingRecord) settings.get(sr.name.toLowerCase(Locale.ENGLISH));
		settings.put(sr.name.toLowerCase(Locale.ENGLISH), sr);
		notifySettingsListeners(sr, oldSettingRecord != null ? oldSettingRecord.value : null);
	}

	/**
	 * The addSetting overloads differ only in the type code they attach. The overload picked by
	 * the argument's static type therefore fixes how setSettingValue parses text for this name
	 * later on.
	 */
	protected final void addSetting(String name, boolean value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeBoolean, value, comment));
	}

	protected final void addSetting(String name, String value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeString, value, comment));
	}

	protected final void addSetting(String name, DeltaFloat value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeDeltaFloat, value, comment));
	}

	protected final void addSetting(String name, StringList value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeStringList, value, comment));
	}

	protected final void addSetting(String name, StringMap value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeStringMap, value, comment));
	}

	protected final void addSetting(String name, int value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeInteger, value, comment));
	}

	protected final void addSetting(String name, double value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeDouble, value, comment));
	}

	protected final void addSetting(String name, SelectionSet value, String comment)
	{
		registerSetting(new SettingRecord(name, SettingRecord.typeSelectionSet, value, comment));
	}

	/**
	 * The duplicate check runs only when the global debug flag is on and JVM assertions are
	 * enabled; otherwise a second mapping silently replaces the first. Example:
	 * setShortcut("ServerPort", "SP") stores "sp" mapped to "serverport".
	 */
	protected final void setShortcut(String longName, String shortName)
	{
		if (GlobalSettings.getInstance().isDebug())
		{
			String oldLongName = (String) shortcuts.get(shortName.toLowerCase(Locale.ENGLISH));
			assert oldLongName == null: "Mapping '" + shortName + "' to two long names: '" + oldLongName + "' and '" + longName + "'";
		}
		shortcuts.put(shortName.toLowerCase(Locale.ENGLISH), longName.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Expects a lower-cased name, since the shortcut keys are lower-case; returns the input
	 * unchanged when no alias exists.
	 */
	private String resolveShortcut(String name)
	{
		String longName = (String) shortcuts.get(name);
		return longName != null ? longName : name;
	}

	/**
	 * Tries the full name before the alias, so a setting whose name equals an alias wins over that
	 * alias. Returns null when neither matches (when assertions are off).
	 */
	private SettingRecord findSettingRecord(String name)
	{
		assert GlobalSettings.getInstance().isDebug() == false || isValidSetting(name): "Trying to retrieve non-existing setting: '" + name + "'";
		SettingRecord sr = (SettingRecord) settings.get(name.toLowerCase(Locale.ENGLISH));
		if (sr != null) return sr;
		String longName = resolveShortcut(name.toLowerCase(Locale.ENGLISH));
		return (SettingRecord) settings.get(longName);
	}

	/**
	 * Aliases are accepted here because isValidSetting resolves them. Obsolete names are checked
	 * without resolving aliases, and only for names that are not currently registered.
	 */
	private SettingRecord getValidSettingRecord(String name) throws InvalidSettingsException, ObsoleteSettingException
	{
		if (isValidSetting(name) == false)
		{
			ObsoleteSettingRecord obsoleteSettingRecord = (ObsoleteSettingRecord) obsoleteSettings.get(name.toLowerCase(Locale.ENGLISH));

			if (obsoleteSettingRecord != null)
			{
				throw new ObsoleteSettingException(name, obsoleteSettingRecord.message);
			}
			else
			{
				throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_EXISTING_SETTING"));
			}
		}
		return findSettingRecord(name);
	}

	/**
	 * Unify a String with a boolean value to 'true' or 'false'
	 *
	 * @param value String
	 * @return boolean String value of 'true' or 'false' if unifying was successfull, <b>null</b> otherwise
	 */
	public static String getBooleanStringValue(String value)
	{
		// null counts as true, and case is ignored: "YES" gives "true", "0" gives "false", and
		// "maybe" gives null.
		if (value == null || "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value))
		{
			return "true";
		}
		else if ("no".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value))
		{
			return "false";
		}
		else
		{
			return null;
		}
	}


	/**
	 * Sets a known setting from its string form. A name starting with '@'
	 * adds a new user setting instead.
	 */
	public void setSettingValue(String name, String value) throws InvalidSettingsException, ObsoleteSettingException
	{
		// For example, "@color" registers a String setting "color" with the value as given,
		// replacing any existing record of that name and notifying listeners. A lone "@" is
		// treated as an ordinary name.
		if (name.startsWith("@") && name.length() > "@".length())
		{
			addSetting(name.substring(1), value, "USER SETTING");
			return;
		}

		SettingRecord settingRecord = getValidSettingRecord(name);

		// Boolean text is normalised first, so null becomes "true" while "" is rejected; every
		// other type rejects both null and "".
		if (settingRecord.type == SettingRecord.typeBoolean)
		{
			value = getBooleanStringValue(value);

			if (value == null)
			{
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_BOOLEAN_FORMAT"));
			}
		}
		else
		{
			if ((value == null) || ("".equals(value)))
			{
				throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_BOOLEAN_MUST_NOT_BE_NULL"));
			}
		}

		switch (settingRecord.type)
		{
		case SettingRecord.typeString:
			updateSettingValue(settingRecord, value);
			break;
		case SettingRecord.typeInteger:
			try
			{
				// "12" parses, but "12.5" or "1e3" raise NumberFormatException and become an
				// InvalidSettingsException.
				updateSettingValue(settingRecord, Integer.valueOf(value));
			}
			catch (NumberFormatException nfe)
			{
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_INTEGER") + ": '" + value + "'");

			}
			break;
		case SettingRecord.typeBoolean:
			updateSettingValue(settingRecord, Boolean.valueOf(value));
			break;
		case SettingRecord.typeDouble:
			try
			{
				// A comma decimal is accepted: "1,5" becomes "1.5" and then 1.5. The error message
				// shows the text after this replacement.
				if (value.indexOf(',') != -1)
				{
					value = value.replace(',', '.');
				}
				updateSettingValue(settingRecord, Double.valueOf(value));
			}
			catch (NumberFormatException nfe)
			{
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_FLOATING_POINT") + ": '" + value + "'");
			}
			break;
		case SettingRecord.typeStringList:
			// Replaces the value with a new StringList built from the text and the ',' separator.
			updateSettingValue(settingRecord, new StringList(value, ','));
			break;
		case SettingRecord.typeDeltaFloat:
			updateSettingValue(settingRecord, new DeltaFloat(value));
			break;
		// Changes the stored set in place and never clears it: each comma-separated token is
		// marked selected, and earlier selections stay. With "a,x" where x is invalid, "a" is
		// already selected when the exception is thrown.
		case SettingRecord.typeSelectionSet:
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			SelectionSet selectionSet = (SelectionSet) settingRecord.value;
			try
			{
				while (tokenizer.hasMoreTokens())
				{
					selectionSet.setSelected(tokenizer.nextToken(), true);
				}
			}
			catch (SelectionSet.InvalidElementException e)
			{
				throw new InvalidSettingsException(
						name,
						Messages.getString("ERROR.SELECTION_SET_HAS_ONLY_FOLLOWING_ELEMENTS") +
						selectionSet.getElementsAsString());
			}
			break;
		case SettingRecord.typeStringMap:
			StringTokenizer tokenizer2 = new StringTokenizer(value, ",");
			StringMap stringMap = (StringMap) settingRecord.value;
			try
			{
				while (tokenizer2.hasMoreTokens())
				{
					// The limit of 2 splits only at the first colon: "k:v:w" gives key "k" with
					// value "v:w", and "k" alone gives an empty value. StringTokenizer skips empty
					// tokens, so "a,,b" yields two entries.
					String[] keyValue = tokenizer2.nextToken().split(":", 2);
					if (keyValue.length == 1)
						stringMap.setValue(keyValue[0], "");
					else
						stringMap.setValue(keyValue[0], keyValue[1]);
				}
			}
			catch (StringMap.InvalidKeyException e)
			{
				throw new InvalidSettingsException(
						name,
						Messages.getString("ERROR.SELECTION_MAP_HAS_ONLY_FOLLOWING_KEYS") +
						stringMap.getValidKeysAsString());
			}
			break;
		// Reached only for a type code outside the eight defined above.
		default:
			assert GlobalSettings.getInstance().isDebug() == false: "Invalid setting type";
		}
	}

	/**
	 * Reads the live map, so registering settings while iterating makes the TreeMap iterator throw
	 * ConcurrentModificationException; remove is not supported.
	 */
	protected Iterator<String> getValidSettingIterator()
	{
		final Iterator iterator = settings.entrySet().iterator();

		return new Iterator<String>()
		{
			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			public String next()
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				return (String) entry.getKey();
			}

			public void remove()
			{
				throw new NotImplementedException();
			}
		};
	}

	protected Iterator<SettingRecord> getSettingRecordIterator()
	{
		final Iterator iterator = settings.entrySet().iterator();

		return new Iterator<SettingRecord>()
		{
			public boolean hasNext()
			{
				return iterator.hasNext();
			}

			public SettingRecord next()
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				return (SettingRecord) entry.getValue();
			}

			public void remove()
			{
				throw new NotImplementedException();
			}
		};
	}

	/**
	 * Each getter resolves the name like findSettingRecord and falls back to a default when the
	 * name is unknown or the value has another class. Example: reading an Integer setting here
	 * returns false.
	 */
	public boolean getBooleanSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof Boolean))
		{
			return ((Boolean) settingRecord.value).booleanValue();
		}
		return false;
	}

	public DeltaFloat getDeltaFloatSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof DeltaFloat))
		{
			return (DeltaFloat) settingRecord.value;
		}
		// A new default is made on each call, so changes to it are not kept.
		return new DeltaFloat();
	}
	
	public StringList getStringListSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);
		
		if ((settingRecord != null) && (settingRecord.value instanceof StringList))
		{
			// Returns the stored instance itself, so changes made to it show up in later reads
			// without passing through updateSettingValue.
			return (StringList)settingRecord.value;
		}
		return new StringList();
	}

	/**
	 * Works for any type through toString: an Integer 5 gives "5". A missing name or null value
	 * gives "".
	 */
	public String getStringSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value != null))
		{
			return settingRecord.value.toString();
		}
		return "";
	}

	public int getIntegerSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof Integer))
		{
			return ((Integer) settingRecord.value).intValue();
		}

		return 0;
	}

	public double getDoubleSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof Double))
		{
			return ((Double) settingRecord.value).doubleValue();
		}

		return 0.0;
	}

	public SelectionSet getSelectionSetSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof SelectionSet))
		{
			return (SelectionSet) settingRecord.value;
		}
		else
		{
			return new SelectionSet(new String[0]);
		}
	}

 	public StringMap getStringMapSetting(String name)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		if ((settingRecord != null) && (settingRecord.value instanceof StringMap))
		{
			return(StringMap) settingRecord.value;
		}
		else
		{
			return new StringMap(new String[][]{});
		}
	}

	/**
	 * The typed setters do not validate the name. It must resolve to an existing setting or alias,
	 * because updateSettingValue reads the record's fields. The type check runs only in debug mode
	 * with assertions enabled.
	 */
	public void setStringSettingValue(String name, String value)
	{
		SettingRecord settingRecord = findSettingRecord(name);
		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeString: "Setting '" + name + "' is not of type String";
		// String.valueOf turns a null argument into the text "null".
		updateSettingValue(settingRecord, String.valueOf(value));
	}

	public void setDeltaFloatSettingValue(String name, DeltaFloat value)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeDeltaFloat: "Setting '" + name + "' is not of type DeltaInteger";

		updateSettingValue(settingRecord, value);
	}

	public void setStringListSettingValue(String name, StringList value)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeStringList: "Setting '" + name + "' is not of type StringList";

		updateSettingValue(settingRecord, value);
	}

	public void setBooleanSettingValue(String name, boolean value)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeBoolean: "Setting '" + name + "' is not of type boolean";

		updateSettingValue(settingRecord, Boolean.valueOf(value));
	}

	public void setDoubleSettingValue(String name, double value)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeDouble: "Setting '" + name + "' is not of type double";

		updateSettingValue(settingRecord, new Double(value));
	}

	public void setIntegerSettingValue(String name, int value)
	{
		SettingRecord settingRecord = findSettingRecord(name);

		assert GlobalSettings.getInstance().isDebug() == false || settingRecord.type == SettingRecord.typeInteger: "Setting '" + name + "' is not of type integer";

		updateSettingValue(settingRecord, new Integer(value));
	}

	public boolean isValidSetting(String name)
	{
		// Full name first, then alias, matching the order used by findSettingRecord.
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		if (settings.containsKey(lowerName)) return true;
		lowerName = resolveShortcut(lowerName);
		return settings.containsKey(lowerName);
	}

	public String getDeprecatedSettingMessage(String name)
	{
		// Keys are stored lower-cased, so the name is lower-cased to match.
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		// Returns null when the name is not obsolete; aliases are not resolved here.
		if (!obsoleteSettings.containsKey(lowerName)) return null;

		return ((ObsoleteSettingRecord) obsoleteSettings.get(lowerName)).message;
	}

	private void updateSettingValue(SettingRecord settingRecord, Object value)
	{
		// The value is stored before listeners run, so a listener that calls a getter sees the new
		// value; persistSetting runs after all listeners.
		Object oldValue = settingRecord.value;
		settingRecord.value = value;

		notifySettingsListeners(settingRecord, oldValue);

		persistSetting(settingRecord);
	}

	private void notifySettingsListeners(SettingRecord settingRecord, Object oldValue)
	{
		// Iterating a snapshot lets a listener add or remove listeners during its callback without
		// disturbing this loop.
		Object[] objListeners = listeners.toArray(new SettingsListener[listeners.size()]);

		SettingsListener listener;
		for (int i = 0; (i < objListeners.length); i++)
		{
			listener = (SettingsListener) objListeners[i];
			listener.settingChanged(settingRecord.name, oldValue, settingRecord.value);
		}
	}

	/**
	 * Empty hook for subclasses; it is called from updateSettingValue only, never when a setting
	 * is registered.
	 */
	protected void persistSetting(SettingRecord sr)
	{
	}

	public void addSettingsListener(SettingsListener listener)
	{
		// Adding the same listener twice makes it notified twice; removeSettingsListener removes
		// only the first occurrence.
		listeners.add(listener);
	}

	public void removeSettingsListener(SettingsListener listener)
	{
		listeners.remove(listener);
	}

 	/**
 	 * Returns the lower-cased obsolete names in sorted order; remove is not supported.
 	 */
 	protected Iterator<String> getDeprecatedSettingIterator()
  	{
  		final Iterator iterator = obsoleteSettings.entrySet().iterator();

  		return new Iterator<String>()
		{
 			public boolean hasNext()
			{
 				return iterator.hasNext();
  			}

  			public String next()
			{
 				Map.Entry entry = (Map.Entry) iterator.next();
  				return (String) entry.getKey();
  			}

  			public void remove()
			{
 				throw new NotImplementedException();
  			}
  		};
  	}

}
