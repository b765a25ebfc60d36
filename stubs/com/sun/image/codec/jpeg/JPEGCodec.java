package com.sun.image.codec.jpeg;

import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the old JDK-only JPEG codec (gone since Java 7): its encoders hand the work on to
 * javax.imageio.ImageIO.
 */
public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return image -> ImageIO.write(image, "jpeg", out);
	}

}
