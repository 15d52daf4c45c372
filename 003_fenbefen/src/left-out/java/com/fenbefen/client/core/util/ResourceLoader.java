package com.fenbefen.client.core.util;

import java.io.InputStream;

public class ResourceLoader {

	protected static final ResourceLoader INSTANCE = new ResourceLoader();

	protected ResourceLoader() {
	}

	/**
	 * @param resourcename a non null resource name
	 * @return null or the loaded resource
	 */
	public static InputStream getResourceAsInputStream(String resourcename) {
		// Relative names resolve against this class's package, names starting with "/" from the
		// classpath root.
		return INSTANCE.getClass().getResourceAsStream(resourcename);
	}

}
