/*
 * Defines typed access to named settings. Values can be set from text through a setter that may
 * reject a name as invalid or obsolete, or through per-type setters and getters. Callers can also
 * check a name first and subscribe listeners.
 */
package com.fenbefen.client.core.settings;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.ObsoleteSettingException;
import com.fenbefen.client.core.util.SelectionSet;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.core.util.StringMap;

public interface Settings
{
    /**
     * Interface fields are implicitly static, so every implementation shares this one StringList
     * instance.
     */
    static final StringList EMPTY_STRINGLIST = new StringList();
    
    /**
     * Parses a text value for the named setting; of the setters, only this one declares checked
     * exceptions, for invalid or obsolete input.
     */
    void setSettingValue(String aName, String aValue) throws InvalidSettingsException, ObsoleteSettingException;
    void setStringSettingValue(String aName, String aValue);
    void setDeltaFloatSettingValue(String aName, DeltaFloat aValue);
    void setStringListSettingValue(String aName, StringList aValue);
    void setBooleanSettingValue(String aName, boolean aValue);
    void setIntegerSettingValue(String aName, int aValue);
    void setDoubleSettingValue(String aName, double aValue);
    
    boolean getBooleanSetting(String aName);
    StringList getStringListSetting(String aName);
    DeltaFloat getDeltaFloatSetting(String aName);
    String getStringSetting(String aName);
    int getIntegerSetting(String aName);
    double getDoubleSetting(String aName);
    /**
     * The only getter that declares InvalidSettingsException.
     */
    String getSettingAsString(String aName) throws InvalidSettingsException;
    SelectionSet getSelectionSetSetting(String aName);
    StringMap getStringMapSetting(String aName);
    
    /**
     * Lets callers test a name before using the typed getters, which declare no checked
     * exceptions.
     */
    public boolean isValidSetting(String name);

    /*
     * Add/Remove Settings Listener.
     */
    void addSettingsListener(SettingsListener aListener);
    void removeSettingsListener(SettingsListener aListener);
}
