package com.quaneren.ed.ftse;

import java.io.IOException;
import java.io.Reader;

/**
 * Undoes EncodingWriter: "\\" gives '\' and '\' with four letters A to P gives the character
 * whose hex digits they are.
 */
public class DecodingReader extends Reader 
{
  protected Reader  reader;
  
  public DecodingReader(Reader r)
  {
    reader = r;
  }
  
  public int read() throws IOException
  {
    int c = reader.read();
    if ( c!=EncodingWriter.MAGIC )
      return c;
    c = reader.read();
    if ( c==EncodingWriter.MAGIC )
      return c;
    int value = 0;
    for ( int i=0; i<4; i++ )
    {
      if ( i>0 )
        c = reader.read();
      if ( c<'A' || c>'P' )
        throw new IOException("illegal escape in encoded text");
      value = (value<<4) | (c-'A');
    }
    return value;
  }
  
  public int read(char[] cs, int off, int len) throws IOException
  {
    int i = 0;
    for ( int c; i<len && (c=read())!=-1; i++ )
      cs[off+i] = (char)c;
    return i==0 && len>0 ? -1 : i;
  }
  
  public void close() throws IOException
  {
    reader.close();
  }
}
