/*
 * Abstract resource that turns raw bytes into an image and hands it to the subclass's display
 * method unless cancel has been called. Decoding tries ImageIO first and falls back to
 * ImageDecoder when ImageIO has no reader for the format and returns null.
 */
package com.fenbefen.client.gui.session.resource;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public abstract class ImageLoader extends Resource {

	private boolean cancelled = false;

	public ImageLoader(ResourcePath path) {
		super(path);
	}

	public ImageLoader(String path) throws ResourcePath.InvalidPathException {
		super(path);
	}

	@Override
	public void apply(Object value, boolean cached) {
		if (!cancelled) {
			display((Image) value, cached);
		}
	}

	@Override
	public Object decode(byte[] data) throws Resource.ResourceException {
		Image image = null;
		try {
			image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				image = ImageDecoder.decodeImage(data);
			}
		} catch (IOException e) {
			// A read error is only logged, and decode then returns null.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e);
		}
		return image;
	}

	public abstract void display(Image image, boolean cached);

	public void cancel() {
		cancelled = true;
	}
}
