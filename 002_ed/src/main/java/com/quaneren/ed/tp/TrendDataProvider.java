package com.quaneren.ed.tp;

/**
 * <p>Description: The data provider of trend report
 */
public interface TrendDataProvider {
  /**
   * Index i is the series index. TrendReport polls this every 3 seconds on its own thread.
   */
  public abstract float[] getData ();
}
