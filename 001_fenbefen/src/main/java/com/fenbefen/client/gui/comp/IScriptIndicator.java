package com.fenbefen.client.gui.comp;

/**
 * Script indicator is used to indicate whether a script is not activated,
 * playing, or recording
 */
public interface IScriptIndicator extends IIndicator
	{
	/** Script indicator STATE constants */
	public static final int STATE_INACTIVE=0,
							STATE_PLAY=1,STATE_REC=2;
	
	/**
	 * Set a script indicator state for the indicator
	 * @param scriptState Defines the state of the indicator
	 */
	public void setState( int scriptState );
	}
