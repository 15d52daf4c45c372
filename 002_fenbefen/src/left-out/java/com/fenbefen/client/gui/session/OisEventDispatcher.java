/*
 * Hooks an external listener class onto a panel field. create reads a class name and a trigger
 * flag word from the field's PropertyObject, loads the class by name (trying an "ois." prefix as a
 * second chance) and instantiates it. The constructor keeps objects that already implement
 * ICommandListener or IPanelFieldListener and passes anything else through wrapListener. Each fire
 * method calls the listener only when it has the right interface and the matching bit is set in
 * the stored flags.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.ois.ICommandListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IPanelFieldListener;

import java.util.Iterator;
import java.util.logging.Level;

class OisEventDispatcher {

	/**
	 * Single-bit masks tested by hasFlag. For example, flags 34 (2 + 32) let fireFieldCreated and
	 * fireFieldEnabled through, while the destroyed, disabled and command events do nothing.
	 */
	private final static int FLAG_FIELD_CREATED = 2;
	private final static int FLAG_FIELD_DESTROYED = 8;
	private final static int FLAG_FIELD_DISABLED = 16;
	private final static int FLAG_FIELD_ENABLED = 32;
	private final static int FLAG_COMMAND = 256;
	
	private final Object listener;
	private final IGuiHostSession session;
	private final String fieldName;
	private final long flags;
	
	public OisEventDispatcher(Object listener, IGuiHostSession session, String fieldName, long flags) {
		// Every listener that is neither an ICommandListener nor an IPanelFieldListener goes
		// through wrapListener. A null result makes every fire method return without a
		// call, since instanceof is false for null.
		this.listener = listener instanceof ICommandListener || listener instanceof IPanelFieldListener
				? listener : wrapListener(listener);
		this.session = session;
		this.fieldName = fieldName;
		this.flags = flags;
	}

	public static String getOisClassName(PropertyObject panelField) {

        return panelField.getString(57436);
		
	}
	
	public static Class<?> loadOisClass(String oisClassName) {
		Class clazz = null;
		try {
			// Class.forName either returns a class or throws, so clazz is null below only when
			// this first lookup failed.
			clazz = Class.forName(oisClassName);
		} catch (ClassNotFoundException e) {
			// Ignore, we have a second chance
		}
		if(clazz == null) {
			try {
				// The second try adds the "ois." package prefix; if that also fails, both lines
				// are logged and null is returned.
				clazz = Class.forName("ois." + oisClassName);
			} catch (ClassNotFoundException e) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
                        "Could not find class: " + oisClassName + ".");
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
                        "If you are deploying Legasuite Java OIS objects, "
                                + "make sure that the adapter jar file, containing these "
                                + "objects, is defined in the classpath.");
                if (GlobalSettings.getInstance().isDebug())
                    e.printStackTrace();
                return null;
			}
		}
		return clazz;
	}

	public static OisEventDispatcher create(PropertyObject panelField, final String fieldName, IGuiHostSession session) {
		final String className = getOisClassName(panelField);
		// The trigger flags come from the first source that has data: the flags collected from the
		// 61599 iterator, else those from the 61625 iterator, else the int property 8299. Both
		// iterators are created before either is tested.
		long domainRef = 0;
		Iterator i2 = panelField.iterator(61625);
		Iterator i1 = panelField.iterator(61599);
		if (i1.hasNext())
			domainRef = PropertyObject.collectFlags(i1);
		else if (i2.hasNext())
			domainRef = PropertyObject.collectFlags(i2);
		else {
			domainRef = panelField.getInt(8299);
		}
		final long triggerFlags = domainRef;
		Class clazz = loadOisClass(className);
		if(clazz == null)
			return null;
		Object listener = null;
        try {
			// Any Throwable from instantiation, errors included, is logged with its stack trace
			// and turns into a null dispatcher, just like a missing class.
			listener = clazz.newInstance();
		} catch (Throwable t) {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
                    Level.SEVERE, "Could not instantiate class: "
                            + className + ".");
            t.printStackTrace();
            return null;
		}
		return new OisEventDispatcher(listener, session, fieldName, triggerFlags);
	}
	
	/**
     * Returns an adapter object for the panel field listeners.
     * 
     * @return the adapter object, or null if none was found.
     */
    private static Object wrapListener(Object ext) {
        // The adapters are tried in turn, each through a public constructor taking one Object
        // parameter (new Object().getClass() is Object.class) and given the listener. If the first
        // adapter fails, its trace is printed only in debug mode; if the second also fails, a
        // severe message is logged and null is returned.
        try {
            Class extClass = Class
                    .forName("com.fenbefen.jwalk.ois.JWalkFieldListenerAdapter");
            return extClass.getConstructor(new Class[] { new Object()
                    .getClass() }).newInstance(new Object[] { ext });
        } catch (Throwable t) {
            if (GlobalSettings.getInstance().isDebug())
                t.printStackTrace();
            try {
                Class extClass = Class
                        .forName("com.fenbefen.winja.ois.WinJaFieldListenerAdapter");
                return extClass.getConstructor(new Class[] { new Object()
                        .getClass() }).newInstance(new Object[] { ext });
            } catch (Throwable t2) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL",
                        Level.SEVERE, "OIS object " + ext.getClass()
                                + " does not implement an "
                                + IPanelFieldListener.class.getSimpleName()
                                + " or " + ICommandListener.class.getSimpleName()
                                + ". For old LegaSuite Java "
                                + "OIS objects, make sure the adapter jar file "
                                + "is defined in the classpath.");
                if (GlobalSettings.getInstance().isDebug())
                    t2.printStackTrace();
                return null;
            }
        }
    }
    
    /**
     * True when any bit of num is set in the flags; each caller passes a single-bit constant.
     */
    private boolean hasFlag(int num) {
    	return (flags & num) != 0;
    }
    
    String getListenerClassName() {
    	// The name is the stored object's class, which is the adapter's class when the listener
    	// was wrapped. If wrapping returned null, this throws NullPointerException.
    	return listener.getClass().getName();
    }
    
    void fireCommand() {
    	// Both checks must pass: the stored listener must implement ICommandListener and the
    	// command bit must be set; otherwise the call is silently skipped.
    	if(!(listener instanceof ICommandListener)) {
    		return;
    	}
    	if(!hasFlag(FLAG_COMMAND)) {
    		return;
    	}
		((ICommandListener)listener).command(session, fieldName);
    }
    
    void fireFieldCreated() {
    	// The four field events share one pattern: the stored listener must implement
    	// IPanelFieldListener, and each event tests its own flag bit.
    	if(!(listener instanceof IPanelFieldListener)) {
    		return;
    	}
    	if(!hasFlag(FLAG_FIELD_CREATED)) {
    		return;
    	}
		((IPanelFieldListener)listener).fieldCreated(session, fieldName);
    }
    
    void fireFieldDestroyed() {
    	if(!(listener instanceof IPanelFieldListener)) {
    		return;
    	}
    	if(!hasFlag(FLAG_FIELD_DESTROYED)) {
    		return;
    	}
		((IPanelFieldListener)listener).fieldDestroyed(session, fieldName);
    }

    void fireFieldEnabled() {
    	if(!(listener instanceof IPanelFieldListener)) {
    		return;
    	}
    	if(!hasFlag(FLAG_FIELD_ENABLED)) {
    		return;
    	}
		((IPanelFieldListener)listener).fieldEnabled(session, fieldName);
    }
    
    void fireFieldDisabled() {
    	if(!(listener instanceof IPanelFieldListener)) {
    		return;
    	}
    	if(!hasFlag(FLAG_FIELD_DISABLED)) {
    		return;
    	}
		((IPanelFieldListener)listener).fieldDisabled(session, fieldName);
    }
    
}
