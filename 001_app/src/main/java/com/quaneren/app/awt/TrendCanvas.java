package com.quaneren.app.awt;

import com.adventnet.snmp.ui.LineGraphBean;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel around a LineGraphBean. Points go to numbered lines, and the graph can be written out as a
 * JPEG.
 */
public class TrendCanvas extends JPanel {
	
	public LineGraphBean graph;
	

	public TrendCanvas(String title, String yLabel, int dataSize, long time) {
		super();
		this.setLayout(new BorderLayout());
		
		graph = new LineGraphBean(new Date(time));
		graph.setTitle(title);
		graph.setYlabel(yLabel);
		graph.setDataSize(dataSize);
		graph.setXdiffmax(0);

		// Switch X units when the start time is more than a day away from now
		if(Math.abs(System.currentTimeMillis() - time) > 24 * 3600 * 1000) {
			graph.setXunits((byte) 4);
		}

		graph.setShowylabel(true);
		graph.setShowxlabel(false);

		graph.setTfontname("Dialog");
		graph.setTfontstyle("ITALIC");
		graph.setTfontsize(18);
		graph.setLfontname("Courier New");
		graph.setLfontsize(12);

		graph.setBgcolor(new Color(255,255,200));
		graph.setFgcolor(Color.black);

		this.add(graph, BorderLayout.CENTER);
	}
	
	
	public void setLineLabels(String labels) {
		graph.setLineLabels(labels);
	}
	
	
	/**
	 * line selects the series. The two-argument add() always uses line 0.
	 */
	public void add(int line, long time, long value) {
		graph.setResult(line, time, value);
	}
	
	
	public void add(long time, long value) {
		this.add(0, time, value);
	}

	
	/**
	 * Paints only the graph, at the panel's current size. Before layout the width or height is 0,
	 * and BufferedImage then throws IllegalArgumentException. The stream is flushed but not
	 * closed.
	 */
	public void encodeAsJPEG(OutputStream out) throws IOException {
		JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		BufferedImage image = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics graphics = image.getGraphics();
		this.graph.paint(graphics);
		encoder.encode(image);
		out.flush();
	}
	
	
	public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame();
		
		TrendCanvas canvas = new TrendCanvas("Traffic Diagnostic (kbps)", "", 1, 0);

		frame.setSize(800, 600);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(canvas, BorderLayout.CENTER);
		
		frame.show();
		
		canvas.add(100000, 100);
		canvas.add(200000, 200);
		canvas.add(300000, 170);
		canvas.add(400000, 100);
		canvas.add(500000, 200);
    }
	
	
}
