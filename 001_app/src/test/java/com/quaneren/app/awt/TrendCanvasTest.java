package com.quaneren.app.awt;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class TrendCanvasTest {

	@Test
	public void encodeAsJPEGDrawsThePlottedLine() throws Exception {
		TrendCanvas canvas = new TrendCanvas("Traffic Diagnostic (kbps)", "kbps", 10, 0);
		canvas.setSize(400, 300);
		canvas.doLayout();
		for (int i = 1; i <= 5; i++) {
			canvas.add(i * 100000L, i % 2 == 0 ? 200 : 100);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		canvas.encodeAsJPEG(out);

		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(400, image.getWidth());
		assertEquals(300, image.getHeight());
		Color line = canvas.graph.getLineColors()[0];
		int near = 0;
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				Color c = new Color(image.getRGB(x, y));
				if (Math.abs(c.getRed() - line.getRed()) + Math.abs(c.getGreen() - line.getGreen())
					+ Math.abs(c.getBlue() - line.getBlue()) < 90) near++;
			}
		}
		assertTrue("pixels in the line's colour: " + near, near > 100);
	}

}
