package com.fenbefen.client.core.util;

import java.io.InputStream;

/**
 * <p>
 * ResourceLoader provides an convenience method for accessing
 * the class loader's resource retrieval methods.
 * </p>
 */
public class ResourceLoader
{

	/** ony one ResourceLoader is ever needed */
	protected static final ResourceLoader RESOURCE_LOADER = new ResourceLoader();

	/** Prevents other classes from instantiating */
	protected ResourceLoader()
	{
	}

	
	/** Uses the class loader to retrieve a resource in the package
	 *  of this class.
	 * 
	 * @param resource the name of the resource to retrieve
	 * 
	 * @return the corresponding InputStream
	 */
	public static InputStream getResourceAsInputStream(String resource)
	{
		// Relative names resolve against this class's package, names starting with "/" against the
		// classpath root; returns null when nothing is found.
		return RESOURCE_LOADER.getClass().getResourceAsStream(resource);
	}

}
