/*
 * A settings exception for obsolete settings, with a message that is either given or built from
 * item and value.
 */
package com.fenbefen.client.core.util;

import com.fenbefen.client.core.InvalidSettingsException;

public class ObsoleteSettingException extends InvalidSettingsException
{	
	public ObsoleteSettingException(String msg)
	{
		super(msg);
	}
	
	public ObsoleteSettingException(String item, String value)
	{
		super(item+": "+value);	
	}

}
