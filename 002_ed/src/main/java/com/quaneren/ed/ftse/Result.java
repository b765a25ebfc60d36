package com.quaneren.ed.ftse;

import java.io.File;
import java.io.Serializable;

/**
 * One hit of a search: the mail's file, its unique key and the query's words.
 */
public class Result implements Serializable 
{
  private static final long serialVersionUID = 1L;
  
  protected File      file;
  protected String    uniqueKey;
  protected String[]  words;
  
  public Result(File file, String uniqueKey, String[] words)
  {
    this.file = file;
    this.uniqueKey = uniqueKey;
    this.words = words;
  }
  
  public File getFile()
  {
    return file;
  }
  
  public String getUniqueKey()
  {
    return uniqueKey;
  }
  
  public String[] getWords()
  {
    return words;
  }
}
