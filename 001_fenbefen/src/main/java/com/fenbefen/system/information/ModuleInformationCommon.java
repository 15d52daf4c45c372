package com.fenbefen.system.information;

/**
 * Module information
 */
public class ModuleInformationCommon implements ModuleInformation
{
	/**
	 * Fixed at compile time, so this module always reports version 1.2.
	 */
	private static final int majorVersion = 1;
	private static final int minorVersion = 2;
	
	/**
	 * Constructor
	 */
	public ModuleInformationCommon()
	{
	}

	/**
	 * Returns the major version
	 */
	public int getMajorVersion()
	{
		return majorVersion;
	}

	/**
	 * Returns the minor version
	 */
	public int getMinorVersion()
	{
		return minorVersion;
	}
}
