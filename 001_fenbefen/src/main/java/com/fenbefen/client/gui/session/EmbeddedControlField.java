/*
 * Maps configured keys to control classes and builds a field around the matching one. A static
 * initializer reads every "embedded.properties" resource visible to the context class loader into
 * one Properties object and resolves each value to a Class. createField then looks up
 * "<suffix>.<field name>" and falls back to "*.<field name>". It passes the class (null if neither
 * key matched), the field bounds, the suffix, the name and the host session to ComponentFactory.
 * isEmbedded answers the same lookup without building anything.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Field that hosts an embedded control. The control classes are registered
 * in "embedded.properties" resources, keyed by "&lt;suffix&gt;.&lt;field id&gt;"
 * or by "*.&lt;field id&gt;" for any session.
 */
public class EmbeddedControlField
	extends BaseGuiComponent
{
	private static Map<String,Class<?>> embeddedClasses=
			new HashMap<String, Class<?>>();
    private static String wildcard = "*";
    static {
    	try {
    		ClassLoader loader = Thread.currentThread().getContextClassLoader();
    		// getResources returns each matching resource on the class path, so several jars can
    		// contribute entries.
    		Enumeration<URL> urls = loader.getResources("embedded.properties");
    		// All resources load into this one Properties object, so on a duplicate key the
    		// resource read later replaces the earlier value.
    		Properties embeddedProperties = new Properties();
    		while (urls.hasMoreElements()) {
    			// The cast assumes the URL content comes back as an InputStream; the finally block
    			// closes it even when load fails.
    			InputStream in = (InputStream) urls.nextElement().getContent();
    			try {
    				embeddedProperties.load(in);
    			} finally {
    				in.close();
    			}
    		}
    		// Classes are resolved only after every resource has been read, so an IOException
    		// while reading leaves the map empty.
    		Enumeration<Object> iter = embeddedProperties.keys();
    		while (iter.hasMoreElements()) {
    			String fieldName = (String) iter.nextElement();
    			String className = embeddedProperties.getProperty(fieldName);
    			try {
    				// A class that cannot be found is dropped, so createField and isEmbedded both
    				// treat its key as not embedded.
    				embeddedClasses.put(fieldName, Class.forName(className));
    			} catch (ClassNotFoundException e) {}
    		}
    	} catch (IOException ioe) {}
    }

   public EmbeddedControlField(
    	final SessionContext panel, final AttributeSet assoc
    ) {
        super(panel, assoc);
    }
    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug()) {
            return "JtEmbeddedControl: "+getComponentId();
        } else {
            return super.toString();
        }
    }
    @Override
    protected IPanelField createField(AttributeSet propertyObject) {
        // Empty unless the panel is a HotKeyManager, which gives keys of the form ".<field id>".
        String prefix = "";
        if (getSession() instanceof HotKeyManager)
            prefix = ((HotKeyManager) getSession()).getSuffix();
        String fieldName = getComponentName();
        IHostSession hostConnector = getSession().getHostSession();
		RectAttribute bounds = propertyObject.getRect();
		Rectangle rect = null;
		// Without bounds, rect stays null and is passed on as null.
		if (bounds != null) {
			rect = new Rectangle(bounds.left, bounds.top, bounds.width, bounds.height);
		}
		// Example: suffix "S1" and field "AMOUNT" try "S1.AMOUNT" first, then "*.AMOUNT". With an
		// empty prefix the first key is ".AMOUNT".
		Class<?> embeddedClass = embeddedClasses.get(prefix + "." + fieldName);
		if (embeddedClass == null) {
			embeddedClass = embeddedClasses.get(wildcard + "." + fieldName);
		}
        return ComponentFactory.getInstance().
            createEmbeddedControl(rect, embeddedClass, prefix, fieldName, hostConnector);
    }

    /**
     * Checks the same two keys as createField.
     */
    public static boolean isEmbedded(String session, String fieldName) {
        return 
        	embeddedClasses.containsKey(session + "." + fieldName) ||
        	embeddedClasses.containsKey(wildcard + "." + fieldName);
    }
}
