package com.fenbefen.client.gui.session.resource;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Decodes byte arrays into BufferedImage objects, using the
 * com.sun.media.jai TIFF codec via reflection when it is available.
 */

public class ImageDecoder
    {
    /**
     * Decode the given array of bytes into a BufferedImage
     *
     * @param data a byte array to be decoded
     * @return the decoded BufferedImage or null if it cannot be decoded
     */
    public static BufferedImage decodeImage(byte data[])
        {
        RenderedImage source = decodeTiff(data);
        if (source == null)
            return null;

        // The raster matches the source's colour model and size so copyData can fill it.
        ColorModel cm = source.getColorModel();
        WritableRaster raster = cm.createCompatibleWritableRaster(source.getWidth(), source.getHeight());
        Hashtable properties = new Hashtable();
        String[] propertyNames = source.getPropertyNames();
        // getPropertyNames may return null when the image has no properties.
        if (propertyNames != null)
            for (String propertyName : propertyNames)
                properties.put(propertyName, source.getProperty(propertyName));

        BufferedImage result = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), properties);
        // The BufferedImage wraps this raster, so copying after construction still fills the
        // returned image.
        source.copyData(raster);
        return result;
        }

    /**
     * If com.sun.media.jai is present, use these classes
     * via reflection to decode the given array as a TIFF image
     *
     * @param data a byte array to be decoded
     * @return the decoded RenderedImage or null if it cannot be decoded
     */
    private static RenderedImage decodeTiff(byte data[])
        {
        Class codecClass, decodeParamClass;
        Object decoder;
        Method createImageDecoder, decodeAsRenderedImage;
        InputStream inputStream;
        RenderedImage renderedImage = null;
        try
            {
            // Loaded by reflection so the class works without JAI present. A missing class ends in
            // the catch below with a null result.
            codecClass = Class.forName("com.sun.media.jai.codec.ImageCodec");
            decodeParamClass = Class.forName("com.sun.media.jai.codec.ImageDecodeParam");
            // ImageCodec.createImageDecoder("tiff", stream, null)
            createImageDecoder = codecClass.getMethod("createImageDecoder",
                    new Class[]{String.class, InputStream.class, decodeParamClass});
            inputStream = new ByteArrayInputStream(data);
            // createImageDecoder is static, so the target is null. The null parameter argument
            // asks for default decode parameters.
            decoder = createImageDecoder.invoke(null, new Object[]{"tiff", inputStream, null});
            // decoder.decodeAsRenderedImage()
            decodeAsRenderedImage = decoder.getClass().getMethod("decodeAsRenderedImage",
                    new Class[]{});
            renderedImage = (RenderedImage)decodeAsRenderedImage.invoke(decoder, new Object[]{});
            }
        catch (Exception e)
            {
            // Any failure, whether JAI is missing or the data is bad, is logged as a warning. The
            // method then returns null.
            Logger.getLogger(ImageLoader.class.getName()).log(Level.WARNING, "", e);
            } // e.g. InvocationTargetException, IllegalAccessException, etc.
        return renderedImage;
        }
    }
