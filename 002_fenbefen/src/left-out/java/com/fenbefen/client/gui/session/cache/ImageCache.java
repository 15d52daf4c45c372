/*
 * Turns cached bytes into an AWT Image and passes it to onImageLoaded, unless the request was
 * cancelled. load picks a decoder from the sniffed content type, and any failure yields null,
 * which onLoaded only logs.
 */
package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.gui.session.cache.FileName.InvalidNameException;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public abstract class ImageCache extends CancellableFileRequest {

	private final static Logger logger = Logger.getLogger( "com.fenbefen.client.gui.session.filecache.AjaxImageRequest" );

	public ImageCache( FileName name ) {
		super( name );
	}

	public ImageCache(String aKey) throws InvalidNameException {
		super(aKey);
	}

	@Override
	public void onLoaded(Object loaded, boolean isFinal) {
		if ( !isCancelled() ) {
			if ( loaded instanceof Image ) {
				onImageLoaded( (Image)loaded, isFinal );
			} else if ( loaded != null ) {
				logger.warning( String.format( "Could not create Image object out of a file named: %s", loaded ) );
			} else {
				logger.warning( String.format( "Could not create Image object out of a request named: %s", getFileName() ) );
			}
		}
	}

	public abstract void onImageLoaded( Image loadedImage, boolean isFinal );

	@Override
	public Object load(DataSource src) throws LoadException {
		byte[] bytes = src.getBytes();
		// The buffered wrapper supports mark and reset, which the content-type guess needs, so the
		// stream is back at its start when ImageIO reads it.
		InputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(bytes));
		try {
			//Try with a MIME type first, and create the image properly
			String mimeType = URLConnection.guessContentTypeFromStream( inputStream );
			if ("image/gif".equals(mimeType)) {
				return Toolkit.getDefaultToolkit().createImage(bytes);
			} else {
				BufferedImage image = ImageIO.read( inputStream );
				// ImageIO.read returns null when no installed reader accepts the data; the JAI
				// TIFF decoder is then tried on the raw bytes and may also return null.
				if (image == null)
					image = ImageDecoder.decodeImage(bytes);
				return image;
			}
		} catch (Exception ex) {
			// Decoding errors are logged and fall through to return null.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "", ex);
		} finally {
			try {
				inputStream.close();
			} catch (IOException ex) {}
		}
		return null;
	}

}
