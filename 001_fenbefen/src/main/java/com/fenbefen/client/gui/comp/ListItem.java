/*
 * Pairs display text with a data payload, and toString returns only the text.
 */
package com.fenbefen.client.gui.comp;

public class ListItem
	{
	public String text=null;
	public Object data=null;

	public ListItem( String text, Object data )
		{
		this.text=text;
		this.data=data;
		}
	public ListItem( String text )
		{
		this.text=text;
		// With no separate data given, the text itself is used as the payload.
		this.data=text;
		}
	public String toString()
		{
		return text;
		}
	}
