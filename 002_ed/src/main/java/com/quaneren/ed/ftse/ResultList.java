package com.quaneren.ed.ftse;

import java.util.ArrayList;

/**
 * The Results of one search.
 */
public class ResultList extends ArrayList 
{
  private static final long serialVersionUID = 1L;
}
