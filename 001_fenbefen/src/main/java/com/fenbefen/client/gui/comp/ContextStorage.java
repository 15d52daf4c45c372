package com.fenbefen.client.gui.comp;

/**
 * Static storage of context dependent values: the names of the component
 * factories to use and the servlet path.
 */
public class ContextStorage {
	/**
	 * All values are static, so everything loaded by the same class loader shares them, and each
	 * stays null until set. A null component factory name makes ComponentFactory fall back to its
	 * default.
	 */
	private static String componentFactoryName = null;
	private static String jtComponentFactoryName = null;
	
	private static String servletPath = null;
	
	/**
	 * Storage for the component factory name
	 * @param name: Full-qualified name of the component factory
	 */
	public static synchronized void setComponentFactoryName(String name) {
		componentFactoryName = name;
	}
	
	/**
	 * Getter for the component factory
	 * @return Full-qualified name of the component factory
	 */
	public static String getComponentFactoryName() {
		return componentFactoryName;
	}
	
	public static synchronized void setJtComponentFactoryName(String name) {
		jtComponentFactoryName = name;
	}
	
	public static String getJtComponentFactoryName() {
		return jtComponentFactoryName;
	}
	
	public static synchronized void setServletPath(String path) {
		servletPath = path;
	}
	
	public static String getServletPath() {
		return servletPath;
	}
}
