package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Holds typed settings keyed by lowercase name. Names match regardless of case, and a shortcut is
 * tried before the real name. Listeners run synchronously in the order they were added.
 */
public abstract class BaseSettings implements Settings {

	/** a list of settings listeners as an LinkedList object*/
	private final LinkedList listeners = new LinkedList();

	/** a map containing all valid settings as pairs of lowercase name (key) and record (value) of type TreeMap (as TreeMap<String name, SettingRecord record>)*/
	private final TreeMap settings = new TreeMap();

	/** a map containing all obsolete settings as pairs of lowercase name (key) and record (value) of type TreeMap (as TreeMap<String settingsName, ObsoleteSettingRecord record>)*/
	private final TreeMap obsoleteSettings = new TreeMap();

	/** a map to associate a shortcut (key) with a setting name (value) of type HashMap (as HashMap<String shortcutName, String settingsName>)*/
	private final HashMap shortcuts = new HashMap();
	
	/**
	 * internal class encapsulate settings
	 */
	protected static final class SettingRecord {
		/**
		 * The type code fixes the class held in value, in this order: String, Integer, Double,
		 * Boolean, StringList, DeltaFloat, SelectionSet, StringMap. The typed getters and
		 * setSettingValue cast on that basis.
		 */
		public static final int typeString     = 0;
		public static final int typeInteger    = 1;
		public static final int typeDouble     = 2;
		public static final int typeBoolean    = 3;
		public static final int typeList       = 4;
		public static final int typeDeltaFloat = 5;
		public static final int typeSelection  = 6;
		public static final int typeMap        = 7;

		public SettingRecord(String name, int type, Object value,
				String description) {
			this.name = name;
			this.type = type;
			this.value = value;
			this.description = description;
		}

		public SettingRecord(String name, int type, int value,
				String description) {
			this(name, type, new Integer(value), description);
		}

		public SettingRecord(String name, int type, boolean value,
				String description) {
			this(name, type, Boolean.valueOf(value), description);
		}

		public SettingRecord(String name, int type, double value,
				String description) {
			this(name, type, new Double(value), description);
		}

		public String name = null;
		public int type = typeString;
		public Object value = null;
		public String description = null;

	}

	/**
	 * Internal class. It encapsulates a deprecated setting
	 */
	protected static final class ObsoleteSettingRecord {

		public ObsoleteSettingRecord(String settingName, String message) {
			this.settingName = settingName;
			this.message = message;
		}

		public String settingName = null;
		public String message = null;
	}
	
	/**
	 * Adds a deprecated setting.
	 * @param name
	 * 		name of the deprecated setting
	 * @param message
	 * 		the message to show if the setting is accessed
	 */
	protected final void addObsoleteSetting(String name, String message) {
		// Only the lowercase name is the key, so a later call for the same name in another case
		// replaces the earlier message.
		obsoleteSettings.put(name.toLowerCase(), new ObsoleteSettingRecord(name, message));
	}

	/**
	 * Registers a setting record and notifies all listeners
	 * @param record
	 * 		a SettingRecord containing all informations
	 */
	private final void storeSetting(SettingRecord record) {

		// the value of the previously registered record is passed to the listeners as old value
		SettingRecord oldRecord = (SettingRecord) settings.get(record.name.toLowerCase());
		Object oldValue = oldRecord != null ? oldRecord.value : null;
		// Adding a name that is already registered, in any case, replaces the whole record,
		// including its type. Unlike updateValue, this does not call persistSetting.
		settings.put(record.name.toLowerCase(), record);

		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((SettingsListener) iter.next()).settingChanged(record.name,
					oldValue, record.value);
		}
	}
	
	/**
	 * Convenience method that adds a setting with a boolean value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, boolean value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeBoolean, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with an string value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, String value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeString, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with a DeltaFloat value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, DeltaFloat value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeDeltaFloat, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with a StringList value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, StringList value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeList, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with a StringMap value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, StringMap value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeMap, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with an integer value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, int value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeInteger, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with a double value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, double value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeDouble, value, description));
	}
	
	/**
	 * Convenience method that adds a setting with a SelectionSet value
	 * @param name
	 * 		name of the setting
	 * @param value
	 * 		value of the setting to add
	 * @param description
	 * 		description of the setting to add
	 */
	protected final void addSetting(String name, SelectionSet value, String description) {
		storeSetting(new SettingRecord(name, SettingRecord.typeSelection, value, description));
	}
	
	/**
	 * Adds a shortcut to a setting
	 * @param name
	 * 		name of the setting
	 * @param shortcut
	 * 		shortcut to associate with the setting
	 */
	protected final void setShortcut(String name, String shortcut) {
		// Both sides are lowercased. Resolution goes one level only, and a shortcut equal to a
		// real setting name hides that setting.
		shortcuts.put(shortcut.toLowerCase(), name.toLowerCase());
	}
	
	/**
	 * If exists, returns setting name that belongs to shortcut
	 * otherwise returns name
	 * @param name
	 * 		name to resolve
	 * @return
	 * 		settting name that belongs to shortcut; otherwise returns name
	 */
	private String resolveShortcut(String name) {
		// Callers must pass the name already lowercased, because the shortcut map holds only
		// lowercase keys.
		String s = (String) shortcuts.get(name);
		return s != null ? s : name;
	}
	
	/**
	 * Return a SettingRecord if exists; otherwise returns '<code>null</code>'
	 * @param name
	 * 		name of the setting
	 */
	private SettingRecord findSetting(String name) {return (SettingRecord)settings.get(resolveShortcut(name.toLowerCase()));}
	
	/**
	 * Returns a SettingRecord if it is valid ore fires exception
	 * @param name
	 * 		name of the setting (found or not found)
	 * @return
	 * 		SettingRecord
	 * @throws InvalidSettingsException
	 * 		an invalid, hance not existing settings is detected
	 * @throws ObsoleteSettingException
	 * 		a deprecated setting is detected
	 */
	private SettingRecord getValidSetting(String name) throws InvalidSettingsException, ObsoleteSettingException {
		// The obsolete map is checked only when the name is not a live setting, so a registered
		// setting wins over an obsolete entry of the same name. Shortcuts are not resolved for
		// obsolete names.
		if (!isValidSetting(name)) {
			ObsoleteSettingRecord message = (ObsoleteSettingRecord)obsoleteSettings.get(name.toLowerCase());

			if (message == null) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_EXISTING_SETTING"));
			}
			throw new ObsoleteSettingException(name, message.message);
		}

		return (SettingRecord)settings.get(resolveShortcut(name.toLowerCase()));
	}
	
	/**
	 * Maps the accepted boolean spellings to "true" or "false", ignoring case. "YES" gives "true",
	 * "0" gives "false", and any other text, such as "on", gives null.
	 */
	public static String getBooleanStringValue(String value) {
		// a missing value counts as true
		if (value == null ||
				value.equalsIgnoreCase("yes") ||
				value.equalsIgnoreCase("true") ||
				value.equalsIgnoreCase("1")
		) return "true";

		if (value.equalsIgnoreCase("no") ||
				value.equalsIgnoreCase("false") ||
				value.equalsIgnoreCase("0")
		) return "false";

		return null;
	}
	
	/**
	 * Sets the value of a setting
	 * @param name
	 * 		name of the setting (may be a valid setting or a new setting to add)
	 * @param value
	 * 		the setting value to set
	 * @throws InvalidSettingsException
	 * 		in case of a not registered setting (can be add by a '@' prefix) or a value that does not corresponds to the type of the setting is set
	 * @throws ObsoleteSettingException
	 * 		in case of a deprecated setting is handled
	 */
	public void setSettingValue(String name, String value) throws InvalidSettingsException, ObsoleteSettingException {
		
		// it is an user setting
		if (name.startsWith("@")
				&& name.length() > "@".length()) {
			addSetting(name.substring(1), value, "USER SETTING");
			return;
		}
		
		SettingRecord record = getValidSetting(name);
		
		// Booleans are normalized first so that the switch below only has to parse "true" or
		// "false". A null boolean value means true.
		if (record.type == SettingRecord.typeBoolean) {
			value = getBooleanStringValue(value);
			if (value == null) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_BOOLEAN_FORMAT"));
			}
		} else if (value == null || "".equals(value)) {
			throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_BOOLEAN_MUST_NOT_BE_NULL"));
		}

		switch (record.type) {
		case (SettingRecord.typeString):
			updateValue(record, value);
			break;
		case (SettingRecord.typeInteger):
			try {
				// Values outside the int range, such as "2147483648", also raise
				// NumberFormatException and are reported as invalid.
				updateValue(record, Integer.valueOf(value));
			} catch (NumberFormatException ex) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_INTEGER") + ": '" + value + "'");
			}
			break;
		case (SettingRecord.typeDouble):
			try {
				// A decimal comma is accepted: "1,5" becomes 1.5. Thousands separators are not:
				// "1,000.5" becomes "1.000.5" and is rejected.
				if (value.indexOf(',') != -1) {
					value = value.replace(',', '.');
				}
				updateValue(record, Double.valueOf(value));
			} catch (NumberFormatException ex) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_FLOATING_POINT") + ": '" + value + "'");
			}
			break;
		case (SettingRecord.typeBoolean):
			updateValue(record, Boolean.valueOf(value));
			break;
		case (SettingRecord.typeList):
			updateValue(record, new StringList(value, ','));
			break;
		case (SettingRecord.typeDeltaFloat):
			updateValue(record, new DeltaFloat(value));
			break;
		case (SettingRecord.typeSelection):
			// Tokens are applied to the existing set in place. This code only selects and never
			// deselects. It bypasses updateValue, so neither listeners nor persistSetting are
			// called. An unknown element stops processing, but the tokens before it stay applied.
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			SelectionSet selectionSet = (SelectionSet) record.value;
			try {
				while (tokenizer.hasMoreTokens()) {
					selectionSet.setSelected(tokenizer.nextToken(), true);
				}
			} catch (SelectionSet.InvalidElementException ex) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.SELECTION_SET_HAS_ONLY_FOLLOWING_ELEMENTS") + selectionSet.getElementsAsString());
			}
			break;
		case (SettingRecord.typeMap):
			tokenizer = new StringTokenizer(value, ",");
			StringMap map = (StringMap) record.value;
			String[] keyAndValue;
			try {
				while (tokenizer.hasMoreTokens()) {
					// StringTokenizer skips empty tokens, so "a,,b" yields two entries. The limit
					// of 2 keeps later colons in the value: "k:x:y" sets k to "x:y", and "k" alone
					// sets k to "".
					keyAndValue = tokenizer.nextToken().split(":", 2);
					if (keyAndValue.length == 1) {
						map.setValue(keyAndValue[0], "");
					} else {
						map.setValue(keyAndValue[0], keyAndValue[1]);
					}
				}
			} catch (StringMap.InvalidKeyException ex) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.SELECTION_MAP_HAS_ONLY_FOLLOWING_KEYS") + map.getValidKeysAsString());
			}
			break;
		}
	}
	
	/**
	 * Returns an iterator over the names of all valid settings
	 * */
	protected Iterator getValidSettingIterator() {

		// Names come back lowercase and sorted. Adding a setting while iterating makes the TreeMap
		// iterator throw ConcurrentModificationException.
		final Iterator iter = settings.entrySet().iterator();

		return new Iterator()
		{
			public boolean hasNext() {return iter.hasNext();}

			public Object next() {return ((Map.Entry) iter.next()).getKey();}

			public void remove() {throw new NotImplementedException();}
		};
	}

	/**
	 * Returns an iterator over the records of all valid settings
	 *
	 * @return the setting records in settings
	 */
	protected Iterator getSettingRecordIterator() {
		final Iterator iter = settings.entrySet().iterator();

		return new Iterator() {
			public boolean hasNext() {
				return iter.hasNext();
			}

			public Object next() {
				return ((Map.Entry) iter.next()).getValue();
			}

			public void remove() {
				throw new NotImplementedException();
			}
		};

	}

	/**
	 * The typed getters skip the obsolete check. An unknown name throws NullPointerException, and
	 * a name of another type throws ClassCastException.
	 */
	public boolean getBooleanSetting(String name) {
		return ((Boolean) findSetting(name).value).booleanValue();
	}

	public DeltaFloat getDeltaFloatSetting(String name) {return (DeltaFloat) findSetting(name).value;}

	public StringList getStringListSetting(String name) {
		return (StringList) findSetting(name).value;
	}

	public String getStringSetting(String name) {
		return (String) findSetting(name).value;
	}

	public int getIntegerSetting(String name) {
		return ((Integer) findSetting(name).value).intValue();
	}

	public double getDoubleSetting(String name) {
		return ((Double) findSetting(name).value).doubleValue();
	}

	public SelectionSet getSelectionSetSetting(String name) {
		return ((SelectionSet) findSetting(name).value);
	}

	public StringMap getStringMapSetting(String name) {
		return ((StringMap) findSetting(name).value);
	}

	/**
	 * Unlike the typed getters, this rejects unknown and obsolete names with an exception.
	 */
	public String getSettingAsString(String name) throws InvalidSettingsException  {
		SettingRecord record = getValidSetting(name);
			
		if (record == null) {
			return null;
		}	
				
		return record.value.toString();
	}

	/**
	 * These setters do no type or obsolete check, and an unknown name fails with
	 * NullPointerException. In setStringSettingValue, String.valueOf stores a null value as the
	 * text "null".
	 */
	public void setStringSettingValue(String name, String value) {updateValue(findSetting(name), String.valueOf(value));}

	public void setDeltaFloatSettingValue(String name, DeltaFloat value) {updateValue(findSetting(name), value);}

	public void setStringListSettingValue(String name, StringList value) {updateValue(findSetting(name), value);}

	public void setBooleanSettingValue(String name, boolean value) {updateValue(findSetting(name), Boolean.valueOf(value));}

	public void setDoubleSettingValue(String name, double value) {updateValue(findSetting(name), new Double(value));}

	public void setIntegerSettingValue(String name, int value) {updateValue(findSetting(name), new Integer(value));}

	/**
	 * Accepts names in any case as well as shortcuts. Obsolete names return false.
	 */
	public boolean isValidSetting(String name) {return settings.containsKey(resolveShortcut(name.toLowerCase()));}

	/**
	 * Returns the deprecated settings message
	 * @param name
	 * 		a possibly deprecated setting name
	 * @return
	 * 		the message of the deprecated setting or <code>null</code> if setting is not deprecated
	 */
	public String getDeprecatedSettingMessage(String name){
		if(!obsoleteSettings.containsKey(name.toLowerCase()))return null;
		return ((ObsoleteSettingRecord)obsoleteSettings.get(name.toLowerCase())).message;
	}

	/**
	 * Updates the value of a setting, notifies all listeners and persists the setting
	 * @param record
	 * 		SettingsRecord to modify
	 * @param newValue
	 * 		the new value to set
	 */
	private void updateValue(SettingRecord record, Object newValue) {
		// The value is assigned before the listeners run, so a listener reading the setting sees
		// the new value. A listener that throws stops the remaining listeners and the persist
		// call. Adding or removing a listener during notification throws
		// ConcurrentModificationException.
		Object oldValue = record.value;
		record.value = newValue;

		Iterator iter = listeners.iterator();
		while (iter.hasNext()) {
			((SettingsListener) iter.next()).settingChanged(record.name, oldValue, newValue);
		}

		// Runs only after a value update, so defaults registered through addSetting are not
		// persisted when they are added.
		persistSetting(record);
	}

	/**
	 * Hook for subclasses to persist a changed setting; does nothing by default.
	 * @param record
	 * 		the setting record to persist
	 */
	protected void persistSetting(SettingRecord record) {}

	/**
	 * The same listener can be added twice and is then notified twice. remove drops one
	 * occurrence.
	 */
	public void addSettingsListener(SettingsListener listener) {listeners.add(listener);}

	public void removeSettingsListener(SettingsListener listener) {listeners.remove(listener);}

	/**
	 * To have all deprecated setting names handled
	 * @return
	 * 		an iterator traversing the list of deprecated settings
	 */
	protected Iterator getDeprecatedSettingIterator() {
		// Keys are returned lowercase, as addObsoleteSetting stores them.
		final Iterator iter = obsoleteSettings.entrySet().iterator();

		return new Iterator() {
			public boolean hasNext() {
				return iter.hasNext();
			}

			public Object next() {
				return ((Map.Entry) iter.next()).getKey();
			}

			public void remove() {
				throw new NotImplementedException();
			}
		};
	}

}
