/*
 * Keeps one XYSeries per numbered line in a JFreeChart XY line chart with a date x axis. setResult
 * creates the series on demand, colours each from a fixed palette of eight and caps it at dataSize
 * points, while paint draws the whole chart into the component's bounds.
 */
package com.adventnet.snmp.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Stand-in for the commercial line graph bean of an SNMP toolkit, with only the members that
 * TrendCanvas and TrendReport call. Points go to numbered lines, each drawn in its colour from
 * getLineColors(); the drawing is handed on to JFreeChart.
 */
public class LineGraphBean extends Component {

	private static final Color[] LINE_COLORS = { Color.red, Color.blue, new Color(0, 128, 0), Color.magenta,
		Color.orange, Color.cyan, Color.pink, Color.gray };

	private final XYSeriesCollection lines = new XYSeriesCollection();

	private final JFreeChart chart = ChartFactory.createXYLineChart(null, null, null, lines);

	private int dataSize = Integer.MAX_VALUE;

	private String[] lineLabels = new String[0];

	private Font titleFont = new Font("Dialog", Font.BOLD, 18);

	public LineGraphBean(Date start) {
		DateAxis x = new DateAxis();
		x.setMinimumDate(start);
		x.setAutoRange(true);
		chart.getXYPlot().setDomainAxis(x);
		((XYLineAndShapeRenderer) chart.getXYPlot().getRenderer()).setDefaultShapesVisible(true);
		chart.setBackgroundPaint(Color.white);
	}

	public void setTitle(String title) {
		chart.setTitle(title);
		chart.getTitle().setFont(titleFont);
	}

	public void setYlabel(String label) {
		chart.getXYPlot().getRangeAxis().setLabel(label);
	}

	public void setDataSize(int size) {
		dataSize = size;
		for (int i = 0; i < lines.getSeriesCount(); i++) lines.getSeries(i).setMaximumItemCount(size);
	}

	/** Accepted; this stand-in scales the x axis to the points it holds. */
	public void setXdiffmax(long max) {
	}

	/** Accepted; this stand-in labels the x axis with dates whatever the units. */
	public void setXunits(byte units) {
	}

	public void setShowylabel(boolean show) {
		chart.getXYPlot().getRangeAxis().setTickLabelsVisible(show);
	}

	public void setShowxlabel(boolean show) {
		chart.getXYPlot().getDomainAxis().setTickLabelsVisible(show);
	}

	public void setTfontname(String name) {
		setTitleFont(new Font(name, titleFont.getStyle(), titleFont.getSize()));
	}

	/** PLAIN, BOLD, ITALIC or BOLDITALIC. */
	public void setTfontstyle(String style) {
		int s = (style.indexOf("BOLD") >= 0 ? Font.BOLD : 0) | (style.indexOf("ITALIC") >= 0 ? Font.ITALIC : 0);
		setTitleFont(titleFont.deriveFont(s));
	}

	public void setTfontsize(int size) {
		setTitleFont(titleFont.deriveFont((float) size));
	}

	private void setTitleFont(Font font) {
		titleFont = font;
		if (chart.getTitle() != null) chart.getTitle().setFont(font);
	}

	public void setLfontname(String name) {
		Font f = chart.getXYPlot().getRangeAxis().getLabelFont();
		setLabelFont(new Font(name, f.getStyle(), f.getSize()));
	}

	public void setLfontsize(int size) {
		setLabelFont(chart.getXYPlot().getRangeAxis().getLabelFont().deriveFont((float) size));
	}

	private void setLabelFont(Font font) {
		XYPlot plot = chart.getXYPlot();
		plot.getRangeAxis().setLabelFont(font);
		plot.getDomainAxis().setLabelFont(font);
		if (chart.getLegend() != null) chart.getLegend().setItemFont(font);
	}

	public void setBgcolor(Color color) {
		chart.setBackgroundPaint(color);
		chart.getXYPlot().setBackgroundPaint(color);
		if (chart.getLegend() != null) chart.getLegend().setBackgroundPaint(color);
	}

	public void setFgcolor(Color color) {
		XYPlot plot = chart.getXYPlot();
		plot.getRangeAxis().setAxisLinePaint(color);
		plot.getRangeAxis().setTickLabelPaint(color);
		plot.getRangeAxis().setLabelPaint(color);
		plot.getDomainAxis().setAxisLinePaint(color);
		plot.getDomainAxis().setTickLabelPaint(color);
	}

	/** The labels of lines 0, 1, ... separated by commas. */
	public void setLineLabels(String labels) {
		lineLabels = labels.split(",");
		for (int i = 0; i < lines.getSeriesCount(); i++) lines.getSeries(i).setKey(label(i));
		repaint();
	}

	private String label(int line) {
		return line < lineLabels.length ? lineLabels[line].trim() : "Line " + line;
	}

	/** Adds a point to the line, keeping the newest dataSize points of each line. */
	public synchronized void setResult(int line, long time, long value) {
		while (lines.getSeriesCount() <= line) {
			int i = lines.getSeriesCount();
			XYSeries s = new XYSeries(label(i), true, true);
			s.setMaximumItemCount(dataSize);
			lines.addSeries(s);
			chart.getXYPlot().getRenderer().setSeriesPaint(i, LINE_COLORS[i % LINE_COLORS.length]);
		}
		lines.getSeries(line).add(time, value);
		repaint();
	}

	public Color[] getLineColors() {
		return (Color[]) LINE_COLORS.clone();
	}

	public synchronized void paint(Graphics g) {
		chart.draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
	}

}
