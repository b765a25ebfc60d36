package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in for the old JDK-only JPEG encoder (gone since Java 7): encodes an image as JPEG.
 */
public interface JPEGImageEncoder {

	void encode(BufferedImage image) throws IOException;

}
