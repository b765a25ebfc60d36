package com.quaneren.ed.tp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: The singleton resource class.</p>
 */
public class Resource {
  // static instance.
  private static final Resource instance = new Resource();
  // variables
  protected Map table = new HashMap();

  /**
   * The one shared instance is created when the class loads.
   */
  public static final Resource getInstance () {
    return instance;
  }

  /** Hide the contructor method. */
  private Resource () {}

  /**
   * Add a object-into-object pair in the table.
   */
  public void put (Object obj, Object tar) {
    // A key that is already present has its value replaced.
    table.put( obj, tar );
  }

  /**
   * Get a object specifed by the key.
   */
  public Object get (Object obj) {
    // Returns null both for an absent key and for a key mapped to null.
    return table.get( obj );
  }

  /**
   * Get all keys in the hashtable.
   */
  public Set keys () {
    // The returned set is a live view of the table.
    return table.keySet();
  }
}
