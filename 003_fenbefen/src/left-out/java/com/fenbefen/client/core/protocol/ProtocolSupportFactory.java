package com.fenbefen.client.core.protocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * An abstract factory which creates concrete protocol-related instances. Factory objects are
 * instantiated reflectively from a class name using the {@link Class#forName} method.
 * <p>
 * To create an instance of the default protocol factory, call the {@link #createDefault} method;
 * to create another factory, call {@link #createFromClassName} with its fully-qualified class name.
 */
public abstract class ProtocolSupportFactory {
    private static final Logger logger = Logger.getLogger("com.fenbefen.client.core.protocol.ProtocolSupportFactory");
    // Hard-coded, default factory class
    private static final String defaultClassName = "com.fenbefen.client.core.e.e.b";

    /**
     * Reflectively creates the default protocol factory.
     * 
     * @return the default protocol factory, or <code>null</code> if it cannot be created
     */
    public static ProtocolSupportFactory createDefault() {
        return ProtocolSupportFactory.createFromClassName(defaultClassName);
    }

    /**
     * Reflectively creates a {@link ProtocolSupportFactory} object of the given fully-qualified class name.
     * 
     * This method will fail if the class is not found by the local classloader, the class can't be instantiated,
     * or if the new instance is not derived from the ProtocolSupportFactory abstract class.
     * 
     * @param className the fully-qualified, dot-delimited name of the protocol factory, or <code>null</code>
     *        for the default factory
     * @return an instance of the protocol factory, or <code>null</code> if there was an error along the way
     * @see Class#forName(String)
     */
    public static ProtocolSupportFactory createFromClassName(String className) {
        // A null name falls back to the default factory, the same as createDefault.
        if (className == null) {
            className = defaultClassName;
        }

        Class classObj = null;
        ProtocolSupportFactory protocolFactory = null;

        try {
            // Class.forName loads and initializes the class; an error thrown by its static
            // initializer is not caught here.
            classObj = Class.forName(className);
        } catch (ClassNotFoundException e) {
            logger.severe("Cannot find protocol support factory '" + className + "' " + "on the classpath");
            return null;
        }

        try { // Instantiate the new protocol factory
            // newInstance needs an accessible no-argument constructor. The cast sits inside the
            // try so that a class not extending ProtocolSupportFactory is logged and yields null
            // instead of throwing. Exceptions thrown by the constructor itself are not among those
            // caught and reach the caller.
            protocolFactory = (ProtocolSupportFactory) classObj.newInstance();
        } catch (InstantiationException e) {
            logger.severe("Error instantiating protocol support factory class");
            e.printStackTrace();

            return null;
        } catch (IllegalAccessException e) {
            logger.severe("Illegal acces error during factory class instatiation");
            e.printStackTrace();

            return null;
        } catch (ClassCastException e) {
            logger.severe(className + " does not extend abstract class ProtocolSupportFactory");

            return null;
        }

        return protocolFactory;
    }

    public abstract String getName();

    /** Same as {@code createReader(in, false)}. */
    public final ProtocolReader createReader(InputStream in) {
        // These final overloads fix disableTranslation to false; subclasses implement only the
        // two-argument forms.
        return this.createReader(in, false);
    }

    /** Same as {@code createEncoder(out, false)}. */
    public final ProtocolWriter createEncoder(OutputStream out) {
        return this.createEncoder(out, false);
    }

    /** Same as {@code createDecoder(in, false)}. */
    public final ProtocolReader createDecoder(InputStream in) {
        return this.createDecoder(in, false);
    }

    /** Same as {@code createWriter(out, false)}. */
    public final ProtocolWriter createWriter(OutputStream out) {
        return this.createWriter(out, false);
    }

    /**
     * Reader, encoder, decoder and writer are separate abstract methods, and each takes the
     * disableTranslation flag that the one-argument overloads set to false.
     */
    public abstract ProtocolReader createReader(InputStream in, boolean disableTranslation);

    public abstract ProtocolWriter createEncoder(OutputStream out, boolean disableTranslation);

    public abstract ProtocolReader createDecoder(InputStream in, boolean disableTranslation);

    public abstract ProtocolWriter createWriter(OutputStream out, boolean disableTranslation);
}
