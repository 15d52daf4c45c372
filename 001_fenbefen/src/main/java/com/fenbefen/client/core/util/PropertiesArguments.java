/*
 * Builds connector settings from Properties by passing each trimmed key and value to
 * setSettingValue; an obsolete setting is only reported on standard error, while any other
 * InvalidSettingsException stops construction.
 */
package com.fenbefen.client.core.util;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.messages.Messages;
import com.fenbefen.client.core.settings.ConnectorSettings;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertiesArguments extends ConnectorSettings
{
	public PropertiesArguments(Properties props) throws InvalidSettingsException
	{
		String property;
		String value;

		// Properties iterate in hash-table order, not file order.
		Set set = props.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext())
		{
			Map.Entry ent = (Map.Entry) it.next();

			property = (String) ent.getKey();
			value = (String) ent.getValue();

			try
			{
				setSettingValue( property.trim(), value.trim());
			}
			catch (ObsoleteSettingException e)
			{
				System.err.println( Messages.getString("ERROR.OBSOLETE") + ": " + e.getMessage()); //$NON-NLS-1$
			}
		}
	}
}
