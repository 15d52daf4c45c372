package com.fenbefen.system.information;

/**
 * Module information
 */
public interface ModuleInformation
{
	/**
	 * Returns the major version
	 */
	public int getMajorVersion();

	/**
	 * Returns the minor version
	 */
	public int getMinorVersion();
}
