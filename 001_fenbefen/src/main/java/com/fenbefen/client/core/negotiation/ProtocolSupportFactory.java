/*
 * Loads a protocol implementation by class name through reflection and builds input and output
 * protocol objects over raw streams. The class must extend this type and have an accessible
 * no-argument constructor; a null name selects the default class. Every failure is logged and
 * yields null, so callers must check the result.
 */
package com.fenbefen.client.core.negotiation;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public abstract class ProtocolSupportFactory {
	private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.core.protocol.ProtocolSupportFactory");
	private static final String DEFAULT_FACTORY_CLASS = "com.fenbefen.client.core.jtalk.JTalkProtocol";

	public static ProtocolSupportFactory createDefault() {
		return create(DEFAULT_FACTORY_CLASS);
	}

	/**
	 * A missing class, a failed or inaccessible construction, or a class that does not extend this
	 * type each returns null instead of throwing.
	 */
	public static ProtocolSupportFactory create(String clazz) {
		if (clazz == null) {
			clazz = DEFAULT_FACTORY_CLASS;
		}
		Class<?> c = null;
		try {
			c = Class.forName(clazz);
		} catch (ClassNotFoundException cnfe) {
			LOGGER.severe("Cannot find protocol support factory '" + clazz + "' on the classpath");
			return null;
		}

		try {
			return (ProtocolSupportFactory) c.newInstance();
		} catch (InstantiationException e1) {
			LOGGER.severe("Error instantiating protocol support factory class");
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			LOGGER.severe("Illegal acces error during factory class instatiation");
			e1.printStackTrace();
		} catch (ClassCastException e1) {
			LOGGER.severe(clazz + " does not extend abstract class ProtocolSupportFactory");
		}
		return null;
	}

	public abstract String getName();

	/**
	 * The four one-argument creators each delegate to the two-argument form with secure set to
	 * false.
	 */
	public final ProtocolInput createInput(InputStream i) {
		return createInput(i, false);
	}

	public final ProtocolOutput createOutput(OutputStream o) {
		return createOutput(o, false);
	}

	public final ProtocolInput createCheckedInput(InputStream i) {
		return createCheckedInput(i, false);
	}

	public final ProtocolOutput createCheckedOutput(OutputStream o) {
		return createCheckedOutput(o, false);
	}

	public abstract ProtocolInput createInput(InputStream stream, boolean secure);

	public abstract ProtocolOutput createOutput(OutputStream stream, boolean secure);

	public abstract ProtocolInput createCheckedInput(InputStream stream, boolean secure);

	public abstract ProtocolOutput createCheckedOutput(OutputStream stream, boolean secure);
}
