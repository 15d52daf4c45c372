/*
 * Decodes image bytes with the JAI TIFF codec when that library is on the classpath, reaching it
 * only through reflection. The decoded RenderedImage is copied into a BufferedImage with the same
 * color model and properties; any failure gives null.
 */
package com.fenbefen.client.gui.session.cache;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageDecoder {
	/**
	 * Decodes image data with the JAI TIFF codec, if it is available
	 * @param data the data that was gotten from the connection
	 * @return the image or null if something is not supported
	 */
	public static BufferedImage decodeImage(byte[] data) {
		RenderedImage ri = decodeWithJai(data);
		if(ri == null)
			return null;
		ColorModel cm = ri.getColorModel();
		// A raster sized to the image and matching its color model receives the pixels from
		// copyData below, after the BufferedImage wraps it.
		WritableRaster r = cm.createCompatibleWritableRaster( ri.getWidth(), ri.getHeight() );
		Hashtable props = new Hashtable();
		String[] keys = ri.getPropertyNames();
		if ( keys != null ) {
			for ( String key : keys ) {
				props.put( key, ri.getProperty( key ) );
			}
		}
		BufferedImage renderedImage = new BufferedImage( cm, r, cm.isAlphaPremultiplied(), props );
		ri.copyData( r );
		return renderedImage;
	}
	
	private static RenderedImage decodeWithJai(byte[] data) {
		try {
			Class c1 = Class.forName("com.sun.media.jai.codec.ImageCodec");
			Class c2 = Class.forName("com.sun.media.jai.codec.ImageDecodeParam");
			Method eh = c1.getMethod("createImageDecoder", String.class, InputStream.class, c2);
			// Static method, so there is no target; the decode param is passed as null.
			Object decoder = eh.invoke(null, new Object[]{ "tiff", new ByteArrayInputStream(data), null });
			eh = decoder.getClass().getMethod("decodeAsRenderedImage");
			return (RenderedImage) eh.invoke(decoder);
		} catch (InvocationTargetException ex) {
			Logger.getLogger(ImageCache.class.getName()).log(Level.WARNING, "An unsupported ico format has been received");
		} catch (Exception ex) {
			Logger.getLogger(ImageCache.class.getName()).log(Level.WARNING, "", ex);
		}
		return null;
	}
}
