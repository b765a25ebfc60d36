/*
 * Opens a window that plots a live trend on a supplied TrendCanvas, with a row of coloured legend
 * labels underneath it. With the three-argument constructor, a background thread polls the
 * TrendDataProvider every three seconds. It adds each returned value to the canvas as a series
 * keyed by its array index and stamped with the current time. stop(), which also runs when the
 * window closes, clears the thread field, and the polling loop ends after its current pass.
 */
package com.quaneren.ed.tp;

import com.quaneren.app.awt.TrendCanvas;
import com.quaneren.ed.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Description: The trend report frame.</p>
 */
public class TrendReport extends JFrame implements Runnable {

  // UI Components
  private volatile Thread thread;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private JPanel mainPanel = new JPanel();
  private JPanel labelPanel = new JPanel();
  private TrendCanvas trend;
  private TrendDataProvider provider;
  
  /**
   * Contructor.
   */
  public TrendReport (String title, TrendCanvas t) {
    super (title);
    try {
      trend = t;
      jbInit();
      Utilities.centerOfScreen (this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public TrendReport (String title, TrendCanvas t, TrendDataProvider tdp) {
    this (title, t);
    provider = tdp;
    // The thread starts only after the UI is built and the provider is stored, so run() starts
    // with a provider in place.
    thread = new Thread (this);
    thread.start();
  }
  
  public void stop () {
    // Clearing the field is the stop signal. run() checks it only at the top of each pass, so a
    // pending sleep and one more data fetch can still complete.
    thread = null;
  }
  
  /**
   * Set the labels.
   */
  public void setLabel (int i, String lab) {
    JLabel jlab = new JLabel ("--- "+lab);
    // Label i takes the line colour at index i, the same index run() uses for the i-th provider
    // value, so labels should be added in series order starting at 0.
    jlab.setForeground (trend.graph.getLineColors()[i]);
    labelPanel.add (jlab);
  }

  /**
   * Initialize the frame.
   */
  private void jbInit() throws Exception {
    this.setSize(640, 320);
    this.getContentPane().setLayout(borderLayout1);
    getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);
    getContentPane().add(jPanel2, java.awt.BorderLayout.WEST);
    getContentPane().add(jPanel3, java.awt.BorderLayout.EAST);
    getContentPane().add(jPanel4, java.awt.BorderLayout.SOUTH);
    getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);
    mainPanel.setLayout( new BorderLayout());
    // add the trend
    mainPanel.add( trend, BorderLayout.CENTER );
    mainPanel.add( labelPanel, BorderLayout.SOUTH );
    labelPanel.setLayout(new GridLayout(1,0,0,32));
    labelPanel.setBackground(new Color(255, 255, 200));
    // add the window listener
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing (WindowEvent e) {
        stop ();
        hide();
      }
    });
  }
  
  public void run () {
    while (thread!=null) {
      try {
        // Each pass waits 3000 ms first, so the first point appears about three seconds after
        // start. Any exception, including one from the provider, is printed and polling continues.
        thread.sleep (3000);
        long tm = System.currentTimeMillis();
        float vals[] = provider.getData();
        for (int i=0; i<vals.length; i++) {
          // The float is cast to long, so the fraction is dropped: 2.9 becomes 2.
          trend.add (i, tm, (long)vals[i]);  
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
