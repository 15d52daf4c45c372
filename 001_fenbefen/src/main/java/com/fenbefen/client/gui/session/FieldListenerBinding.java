/*
 * Loads a listener class named by an attribute set, binds the instance to a host session and field
 * name, and forwards field lifecycle and command events to it according to a bit mask read from
 * the same attributes. create resolves the class by reflection and returns null after logging if
 * loading or instantiation fails. The constructor keeps ICommandListener instances as they are and
 * passes any other object to wrapListener, which tries two adapter classes in turn. Each fire
 * method calls the listener only when it implements the matching interface and its flag bit is
 * set.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.ois.ICommandListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPanelFieldListener;

import java.util.logging.Level;

class FieldListenerBinding {
	/**
	 * Bit values in flags are created 0x2, destroyed 0x8, disabled 0x10, enabled 0x20 and command
	 * 0x100. For example, flags 0x12 lets only fireCreated and fireDisabled reach the listener.
	 */
	private static final int FLAG_CREATED=0x0002;
	private static final int FLAG_DESTROYED=FLAG_CREATED*4;
	private static final int FLAG_DISABLED=FLAG_CREATED*8;
	private static final int FLAG_ENABLED=FLAG_CREATED*16;
	private static final int FLAG_COMMAND=0x100;
	private final Object listener;
	private final IGuiHostSession host;
	private final String fieldName;
	private final int flags;

	public FieldListenerBinding(final Object listener, final IGuiHostSession host, final String fieldName,
								final int listenerFlags) {
		// Only ICommandListener is tested here, so an object implementing just IPanelFieldListener
		// is still handed to wrapListener.
		if (listener instanceof ICommandListener) {
			this.listener=listener;
		} else {
			this.listener=wrapListener(listener);
		}
		this.host=host;
		this.fieldName=fieldName;
		flags=listenerFlags;
	}

	public static String getClassName(final AttributeSet attributes) {
		final String origName=attributes.getString(57436);
		// Prefix the stored class name with the ois package
		return "ois."+origName;
	}

	public static FieldListenerBinding create(final AttributeSet attributes, final String fieldName,
											  final IGuiHostSession host) {
		final String className=getClassName(attributes);
		// The mask is stored unchanged and tested bit by bit in hasFlag.
		final int flags=attributes.getShort(8299);
		Class listenerClass;
		try {
			listenerClass=Class.forName(className);
		} catch (final Throwable t) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",Level.SEVERE,"Could not load class: "+className+".");
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",Level.SEVERE,"If you are deploying WinJa or JWalk OIS objects, make sure that the winja.jar or jwalk.jar adapter is on the classpath.");
			return null;
		}
		Object instance;
		try {
			// The class needs an accessible no-argument constructor. Any Throwable, including one
			// thrown by that constructor, is logged with its stack trace and yields null.
			instance=listenerClass.newInstance();
		} catch (final Throwable t) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",Level.SEVERE,"Could not instantiate class: "+className+".");
			t.printStackTrace();
			return null;
		}
		return new FieldListenerBinding(instance,host,fieldName,flags);
	}

	private static Object wrapListener(final Object listener) {
		// Want to wrap in the JWalkFieldListenerAdapter
		try {
			// The lookup asks for a constructor taking a single Object parameter. Any failure,
			// from a missing class to an exception inside the adapter, is swallowed so the second
			// adapter gets its turn.
			return Class.forName("com.fenbefen.jwalk.ois.JWalkFieldListenerAdapter").getConstructor(new Object().getClass()).newInstance(listener);
		} catch (final Throwable t) {
		}
		// Want to wrap in the WinJaFieldListenerAdapter
		try {
			return Class.forName("com.fenbefen.winja.ois.WinJaFieldListenerAdapter").getConstructor(new Object().getClass()).newInstance(listener);
		} catch (final Throwable t) {
		}
		final String errorMessage="OIS object "+listener.getClass()+" does not implement an IPanelFieldListener or ICommand. For old WinJa/JWalk OIS objects, make sure the adapter jar winja.jar or jwalk.jar is on the classpath.";
		Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",Level.SEVERE,errorMessage);
		// The null becomes the stored listener, so every instanceof test in the fire methods fails
		// and no event is delivered.
		return null;
	}

	private boolean hasFlag(final int mask) {
		return (flags & mask) != 0;
	}

	String getListenerClassName() {
		return listener.getClass().getName();
	}

	void fireCommand() {
		if (listener instanceof ICommandListener && hasFlag(FLAG_COMMAND)) {
			((ICommandListener) listener).command(host,fieldName);
		}
	}

	void fireCreated() {
		if (listener instanceof IPanelFieldListener && hasFlag(FLAG_CREATED)) {
			((IPanelFieldListener) listener).fieldCreated(host,fieldName);
		}
	}

	void fireDestroyed() {
		if (listener instanceof IPanelFieldListener && hasFlag(FLAG_DESTROYED)) {
			((IPanelFieldListener) listener).fieldDestroyed(host,fieldName);
		}
	}

	void fireEnabled() {
		if (listener instanceof IPanelFieldListener && hasFlag(FLAG_ENABLED)) {
			((IPanelFieldListener) listener).fieldEnabled(host,fieldName);
		}
	}

	void fireDisabled() {
		if (listener instanceof IPanelFieldListener && hasFlag(FLAG_DISABLED)) {
			((IPanelFieldListener) listener).fieldDisabled(host,fieldName);
		}
	}
}
