/*
 * Writer filter that escapes text into printable ASCII. Each character goes through the static
 * write method. MAGIC is doubled; CR, LF and 0x20..0x7e pass through unchanged; any other
 * character becomes MAGIC followed by four letters from hexDigit, one for each 4-bit nibble
 * starting from the high end. The instance methods send every char through that same routine to
 * the wrapped writer, and encode applies it to a whole String.
 */
package com.quaneren.ed.ftse;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

public class EncodingWriter extends Writer 
{
  public static final int MAGIC = 0x5c;
  /**
   * Maps nibble values 0..15 to 'A'..'P'. For example, 0xE9 has nibbles 0, 0, 14 and 9, so it
   * becomes MAGIC followed by "AAOJ".
   */
  private static final char[] hexDigit = 
  {
    'A','B','C','D','E','F','G','H','I',
    'J','K','L','M','N','O','P'
  };
  
  protected Writer  writer;
  
  public EncodingWriter(Writer w)
  {
    writer = w;
  }
  private static char toHex(int nibble)
  {
    return hexDigit[(nibble & 0xF)];
  }
  
  public static final String encode(String src) throws IOException
  {
    StringWriter w = new StringWriter();
    char[] cs = src.toCharArray();
    for ( int i=0; i<cs.length; i++ )
    {
      write(w, cs[i]);
    }
    return w.toString();
  }
  
  public static final void write(Writer w, int c) throws IOException
  {
    if ( c==MAGIC )
    {
      w.write(MAGIC);
      w.write(MAGIC);
    }
    else
    if ( c!='\n' && c!='\r' && (c<0x20 || c>0x7e) )
    {
      w.write(MAGIC);
      w.write(toHex(c>>12));
      w.write(toHex(c>>8));
      w.write(toHex(c>>4));
      w.write(toHex(c));
    }
    else
    {
      w.write(c);
    }
  }
  
  public void write(int c) throws IOException
  {
    write(writer, c);
  }
  
  public void write(char[] cs, int off, int len) throws IOException
  {
    // len is turned into the end index, so the loop covers off through off+len-1.
    len = off+len;
    for ( int i=off; i<len; i++ )
      write(cs[i]);
  }
  
  public void close() throws IOException
  {
    writer.close();
  }
  
  public void flush() throws IOException
  {
    writer.flush();
  }
  
  /**
   * Reads one file through a DecodingReader and writes the result to another file in 512-char
   * chunks, closing both in the finally block.
   */
  public static void main(String[] args) throws Exception
  {
    FileInputStream fis = new FileInputStream("c:/src/b.eml");
    InputStreamReader isr = new InputStreamReader(fis);
    DecodingReader dr = new DecodingReader(isr);
    FileWriter fw = new FileWriter("c:/src/c.eml");
    char                  ch[] = new char[512];
    int		    read;
    
    try
    {
      while ( (read=dr.read(ch))>0 )
      {
        fw.write(ch, 0, read);
      }
      fw.flush();
    }
    finally
    {
      fw.close();
      dr.close();
    }
  }  
}
