/*
 * Keeps a registry of typed, named settings that subclasses fill in their constructors through the
 * protected add methods, and that callers read and change by name. Names match case-insensitively:
 * every key is lowercased with the English locale, and short aliases are resolved to their long
 * name before lookup. Text input goes through setSettingValue, which rejects unknown or deprecated
 * names and parses the text by the setting's type, while the typed setters take ready values.
 * Value replacements go through updateSetting, which notifies registered listeners and then the
 * onSettingChanged hook; selection-set and string-map text is applied to the existing object in
 * place instead.
 */
package com.fenbefen.client.core.options;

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
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public abstract class AbstractSettings implements ConnectionSettings {	
	/**
	 * Notified in registration order on every add or update; the list is iterated directly, so a
	 * listener should not add or remove listeners from inside settingChanged.
	 */
	private final LinkedList<SettingsListener> listeners = new LinkedList<SettingsListener>();
	
	/**
	 * Lowercased name to Setting; being a TreeMap, keyIterator and valueIterator walk the settings
	 * in alphabetical order of the lowercased names.
	 */
	private final TreeMap settings = new TreeMap();
	/**
	 * Lowercased name to DeprecatedSetting, consulted only when a name is not a valid setting, to
	 * choose which exception requireSetting throws.
	 */
	private final TreeMap deprecatedSettings = new TreeMap();
	/**
	 * Lowercased short name to lowercased long name; resolved one level only, so an alias of an
	 * alias is not followed.
	 */
	private final HashMap aliases = new HashMap();
	
	protected final void addDeprecatedSetting(String name, String desc) {
		deprecatedSettings.put(name.toLowerCase(Locale.ENGLISH), new DeprecatedSetting(name, desc));
	}
	/**
	 * Registers a new setting or replaces the one with the same lowercased name; listeners get the
	 * old value, or null for a new name, but onSettingChanged is not called here.
	 */
	private final void addSetting(Setting s) {
		Setting old = (Setting) settings.get(s.name.toLowerCase(Locale.ENGLISH));
		Object oldValue = old != null ? old.value : null;
		
		settings.put(s.name.toLowerCase(Locale.ENGLISH), s);
		for (SettingsListener l : listeners) {
			l.settingChanged(s.name, oldValue, s.value);
		}
	}
	
	protected final void addBooleanSetting(String name, boolean value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_BOOLEAN, value, desc));
	}
	
	protected final void addStringSetting(String name, String value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_STRING, value, desc));
	}
	
	protected final void addDeltaFloatSetting(String name, DeltaFloat value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_DELTA_FLOAT, value, desc));
	}
	
	protected final void addStringListSetting(String name, StringList value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_STRING_LIST, value, desc));
	}
	
	protected final void addStringMapSetting(String name, StringMap value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_STRING_MAP, value, desc));
	}
	
	protected final void addIntegerSetting(String name, int value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_INTEGER, value, desc));
	}
	
	protected final void addDoubleSetting(String name, double value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_DOUBLE, value, desc));
	}
	
	protected final void addSelectionSetSetting(String name, SelectionSet value, String desc) {
		addSetting(new Setting(name, Setting.TYPE_SELECTION_SET, value, desc));
	}
	
	/**
	 * Both names are stored lowercased, so an alias matches in any case; a later call with the
	 * same short name overwrites the mapping.
	 */
	protected final void addAlias(String longName, String shortName) {
		if (GlobalSettings.getInstance().isDebug()) {
			String prevLongName = (String)aliases.get(shortName);
			assert prevLongName == null : "Mapping '" + shortName + "' to two long names: '" + prevLongName + "' and '" + longName + "'";
		}
		aliases.put(shortName.toLowerCase(Locale.ENGLISH), longName.toLowerCase(Locale.ENGLISH));
	}
	
	/**
	 * Expects an already lowercased name; a name without an alias passes through unchanged.
	 */
	private String resolveAlias(String name) {
		String longName = (String)aliases.get(name);
		if (longName != null) {
			return longName;
		} else {
			return name;
		}
	}
	
	/**
	 * Unlike requireSetting, this skips the deprecation check and returns null for an unknown
	 * name, so the typed getters and setters then throw NullPointerException; the existence check
	 * runs only in debug mode with JVM assertions enabled.
	 */
	private Setting findSetting(String name) {
		if (GlobalSettings.getInstance().isDebug()) {
			assert isValidSetting(name) : "Trying to retrieve non-existing setting: '" + name + "'";
		}
		
		return (Setting)settings.get(
				resolveAlias(name.toLowerCase(Locale.ENGLISH)));
	}
	
	private Setting requireSetting(String name) throws InvalidSettingsException, ObsoleteSettingException {
		if (!isValidSetting(name)) {
			// Deprecation is looked up by the lowercased name without alias resolution, and only
			// after the name failed as a valid setting, so a registered name always wins over a
			// deprecated entry.
			DeprecatedSetting depSetting = (DeprecatedSetting)deprecatedSettings.get(name.toLowerCase(Locale.ENGLISH));
			if (depSetting == null) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_EXISTING_SETTING"));
			} else {
				throw new ObsoleteSettingException(name, depSetting.message);
			}
		}
		
		return (Setting)settings.get(
				resolveAlias(name.toLowerCase(Locale.ENGLISH)));
	}
	
	/***
	 * @param value null, 1, yes or true give "true"; 0, no or false give "false"
	 * @return "true", "false", or null if the format is invalid
	 */
	public static String getBooleanStringValue(String value) {
		// Example: "Yes" and "TRUE" give "true", "0" gives "false", and "2" or "" give null. A
		// null input counts as true.
		if (value == null || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
			return "true"; 
		} else if (value.equalsIgnoreCase("no") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0")) {
			return "false";
		} else {
			// Invalid format.
			return null;
		}
	}
	
	/**
	 * Check if settings are valid and changes a setting value if it is possible.
	 */
	public void setSettingValue(String name, String  value) throws InvalidSettingsException, ObsoleteSettingException {
		// User settings.
		if (name.startsWith("@") && name.length() > "@".length()) {
			// Example: "@Color" with "red" registers the string setting "Color" = "red". Through
			// addSetting it replaces any setting with that lowercased name, whatever its type. A
			// bare "@" is not a user setting and goes on to the lookup below.
			addStringSetting(name.substring(1), value, "USER SETTING");
			return;
		}
		
		Setting setting = requireSetting(name);
		
		// Boolean text is normalized first, so null is accepted for booleans; every other type
		// needs non-empty text.
		if (setting.type == Setting.TYPE_BOOLEAN) {
			value = getBooleanStringValue(value);
			if (value == null) {
				throw new InvalidSettingsException(name, Messages.getString("ERROR.INVALID_BOOLEAN_FORMAT"));
			}
		} else if (value == null || "".equals(value)) {
			throw new InvalidSettingsException(name, Messages.getString("ERROR.NON_BOOLEAN_MUST_NOT_BE_NULL"));
		}		
		
		switch (setting.type) {
		case Setting.TYPE_STRING:
			updateSetting(setting, value);
			break;
		case Setting.TYPE_INTEGER:
			try {
				// Integer.valueOf accepts an optional sign but no surrounding spaces, so " 5" is
				// rejected.
				updateSetting(setting, Integer.valueOf(value));
			} catch (NumberFormatException e) {
				throw new InvalidSettingsException(name,Messages.getString("ERROR.INVALID_INTEGER") + ": '" + value + "'");
			}
			break;
		case Setting.TYPE_DOUBLE:
			try {
				// Every comma is replaced, so "1,5" gives 1.5 but "1,000.5" becomes "1.000.5" and
				// is rejected; the error message shows the converted text.
				if (value.indexOf(',') != -1) {
					// Accept a comma as decimal separator too.
					value = value.replace(',', '.');
				}
				updateSetting(setting, Double.valueOf(value));
			} catch (NumberFormatException e) {
				throw new InvalidSettingsException(name,
						Messages.getString("ERROR.INVALID_FLOATING_POINT") + ": '" + value + "'");
			}
			break;
		case Setting.TYPE_BOOLEAN:
			// The text is "true" or "false" at this point, so Boolean.valueOf maps it directly.
			updateSetting(setting, Boolean.valueOf(value));
			break;
		case Setting.TYPE_STRING_LIST:
			updateSetting(setting, new StringList(value, ','));
			break;
		case Setting.TYPE_DELTA_FLOAT:
			updateSetting(setting, new DeltaFloat(value));
			break;
		case Setting.TYPE_SELECTION_SET:
			// Tokens are selected on top of the current selection and nothing is deselected;
			// StringTokenizer skips empty tokens between commas. The set is changed in place
			// without updateSetting, so no listener or onSettingChanged call follows, and tokens
			// before an invalid one stay selected.
			StringTokenizer tokenizer = new StringTokenizer(value, ",");
			SelectionSet selSet = ((SelectionSet)setting.value);
			try { 
				while (tokenizer.hasMoreTokens()) {
					selSet.setSelected(tokenizer.nextToken(), true);
				}
			} catch (SelectionSet.InvalidElementException e) {
				throw new InvalidSettingsException(name,Messages.getString("ERROR.SELECTION_SET_HAS_ONLY_FOLLOWING_ELEMENTS") +
						selSet.getElementsAsString());
			}			
			break;
		case Setting.TYPE_STRING_MAP:
			StringTokenizer mapTokenizer = new StringTokenizer(value, ",");
			StringMap strMap = ((StringMap)setting.value);
			try { 
				while (mapTokenizer.hasMoreTokens()) {
					// Splits at the first colon only: "a:1,b,c:x:y" sets a to "1", b to "" and c
					// to "x:y". As with selection sets, the map is changed in place with no
					// notification, and keys set before an invalid key keep their values.
					String[] parts = mapTokenizer.nextToken().split(":",2);
					if (parts.length == 1) {
						strMap.setValue(parts[0], "");
					} else {
						strMap.setValue(parts[0], parts[1]);
					}
				}
			} catch (StringMap.InvalidKeyException e) {
				throw new InvalidSettingsException(name,Messages.getString("ERROR.SELECTION_MAP_HAS_ONLY_FOLLOWING_KEYS") +
						strMap.getValidKeysAsString());
			}			
			break;
		default:
			// Unreachable for the eight type codes defined in Setting.
			if (GlobalSettings.getInstance().isDebug()) {
				assert false : "Invalid setting type";
			}
		}
	}
	
	/**
	 * Yields the lowercased keys, not the names as registered; removal is not supported.
	 */
	protected Iterator keyIterator() {
		final Iterator iterator = settings.entrySet().iterator(); 
		return new Iterator() {
			public boolean hasNext() {
				return iterator.hasNext();
			}

			public Object next() {
				return ((Map.Entry)iterator.next()).getKey();
			}

			public void remove() {
				throw new NotImplementedException();
			}
		};
	}
	
	/**
	 * Yields Setting objects in key order; their fields are public, so changes made through them
	 * skip the listeners.
	 */
	protected Iterator valueIterator() {
		final Iterator iterator = settings.entrySet().iterator(); 
		return new Iterator() {
			public boolean hasNext() {
				return iterator.hasNext();
			}
			
			public Object next() {
				return ((Map.Entry)iterator.next()).getValue();
			}
			
			public void remove() {
				throw new NotImplementedException();
			}
		};
	}
	
	/**
	 * The typed getters cast the stored value, so asking for the wrong type throws
	 * ClassCastException.
	 */
	public boolean getBooleanSetting(String name) {
		return ((Boolean)findSetting(name).value).booleanValue();
	}
	
	public DeltaFloat getDeltaFloatSetting(String name) {
		return (DeltaFloat)findSetting(name).value;
	}
	
	public StringList getStringListSetting(String name) {
		return (StringList)findSetting(name).value;
	}
	
	public String getStringSetting(String name) {	
		return (String)findSetting(name).value;
	}
	
	public int getIntegerSetting(String name) {		
		return ((Integer)findSetting(name).value).intValue();
	}
	
	public double getDoubleSetting(String name) {
		Object value = findSetting(name).value;
		
		return ((Double)value).doubleValue();
	}
	
	public SelectionSet getSelectionSetSetting(String name) {		
		return (SelectionSet)findSetting(name).value;
	}
	
	public StringMap getStringMapSetting(String name) {		
		return (StringMap)findSetting(name).value;
	}
	
	/**
	 * Throws for unknown or deprecated names, like setSettingValue; returns the value's toString,
	 * so list, map and set settings give whatever their classes print.
	 */
	public String getSettingAsString(String name) throws InvalidSettingsException {
		Setting s = requireSetting(name);
		if (s == null) return null;
		
		return s.value.toString();
	}
	
	/**
	 * The typed setters skip the deprecation check and check the type only in debug mode;
	 * String.valueOf turns a null argument into the text "null".
	 */
	public void setStringSettingValue(String name, String value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_STRING : "Setting '" + name + "' is not of type String";
		}
		updateSetting(setting, String.valueOf(value));		
	}
	
	public void setDeltaFloatSettingValue(String name, DeltaFloat value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_DELTA_FLOAT : "Setting '" + name + "' is not of type DeltaInteger";
		}
		updateSetting(setting, value);		
	}
	
	public void setStringListSettingValue(String name, StringList value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_STRING_LIST : "Setting '" + name + "' is not of type StringList";
		}
		updateSetting(setting, value);		
	}
	
	public void setBooleanSettingValue(String name, boolean value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_BOOLEAN : "Setting '" + name + "' is not of type boolean";
		}
		updateSetting(setting, Boolean.valueOf(value));		
	}
	
	public void setDoubleSettingValue(String name, double value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_DOUBLE : "Setting '" + name + "' is not of type double";
		}
		updateSetting(setting, new Double(value));		
	}
	
	public void setIntegerSettingValue(String name, int value) {
		Setting setting = findSetting(name);
		if (GlobalSettings.getInstance().isDebug()) {
			assert setting.type == Setting.TYPE_INTEGER : "Setting '" + name + "' is not of type integer";
		}
		updateSetting(setting, new Integer(value));		
	}
	
	/**
	 * True for registered names and their aliases in any case; deprecated names give false.
	 */
	public boolean isValidSetting(String settingName) {
		return settings.containsKey(resolveAlias(settingName.toLowerCase(Locale.ENGLISH)));
	}
	
	/**
	 * Null when the name is not deprecated; aliases are not resolved here.
	 */
	public String getDeprecatedSettingMessage(String settingName) {
		String key = settingName.toLowerCase(Locale.ENGLISH);
		if (!deprecatedSettings.containsKey(key)) {
			return null;
		} else {
			return ((DeprecatedSetting)deprecatedSettings.get(key)).message;
		}
	}
	
	/**
	 * Listeners are called even when the new value equals the old one, then the subclass hook
	 * runs; an exception from a listener stops the remaining listeners and the hook.
	 */
	private void updateSetting(Setting setting, Object value) {
		Object oldValue = setting.value;
		setting.value = value;
		for (SettingsListener l : listeners) {
			l.settingChanged(setting.name, oldValue, value);
		}
		onSettingChanged(setting);
	}
	
	/**
	 * Subclass hook run after the listeners on each updateSetting, but not on addSetting or on
	 * in-place selection-set and map changes.
	 */
	protected void onSettingChanged(Setting s) {
		// Nothing by default.
	}
	
	/**
	 * The same listener may be added twice and is then notified twice; removal drops only its
	 * first occurrence.
	 */
	public void addSettingsListener(SettingsListener listener) {
		listeners.add(listener);
	}
	
	public void removeSettingsListener(SettingsListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Yields the lowercased deprecated names in sorted order; removal is not supported.
	 */
	protected Iterator deprecatedKeyIterator() {
		final Iterator iterator = deprecatedSettings.entrySet().iterator(); 
		return new Iterator() {
			public boolean hasNext() {
				return iterator.hasNext();
			}
			
			public Object next() {
				return ((Map.Entry)iterator.next()).getKey();
			}
			
			public void remove() {
				throw new NotImplementedException();
			}
		};
	}
	
	// Inner classes
	protected static final class Setting {
		/**
		 * Type codes set by the add methods; value must hold the matching class: String, Integer,
		 * Double, Boolean, StringList, DeltaFloat, SelectionSet or StringMap.
		 */
		public static final int TYPE_STRING = 0;
		public static final int TYPE_INTEGER = 1;
		public static final int TYPE_DOUBLE = 2;
		public static final int TYPE_BOOLEAN = 3;
		public static final int TYPE_STRING_LIST = 4;
		public static final int TYPE_DELTA_FLOAT = 5;
		public static final int TYPE_SELECTION_SET = 6;
		public static final int TYPE_STRING_MAP = 7;
		
		/**
		 * Name as registered, in its original case; listeners receive this form.
		 */
		public String name = null;
		public int type = TYPE_STRING;
		public Object value = null;
		public String description = null;
		
		public Setting(String name, int type, Object value, String description) {
			this.name = name;
			this.type = type;
			this.value = value;
			this.description = description;
		}
		
		/**
		 * These box primitive defaults so value always holds an object; addIntegerSetting,
		 * addBooleanSetting and addDoubleSetting select them by argument type.
		 */
		public Setting(String name, int type, int intValue, String description) {
			this(name, type, new Integer(intValue), description);
		}
		public Setting(String name, int type, boolean boolValue, String description) {
			this(name, type, Boolean.valueOf(boolValue), description);
		}
		
		public Setting(String name, int type, double doubleValue, String description) {
			this(name, type, new Double(doubleValue), description);
		}
	}
	
	/**
	 * Holds the text reported by ObsoleteSettingException and getDeprecatedSettingMessage; the map
	 * key is the lowercased name, while name keeps its case.
	 */
	protected static final class DeprecatedSetting {
		public String name = null;
		public String message = null;
		
		public DeprecatedSetting(String name, String message) {
			this.name = name;
			this.message = message;
		}
	}
	
}
