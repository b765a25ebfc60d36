/*
 * Converts a stored .eml message file into a UTF-8 text document. translate parses the file into a
 * MimeMessage, writes a header through extractHeader, then hands the message to extractContent,
 * which recurses through multiparts and nested parts. Streamed content (HTML streams and .doc,
 * .rtf, .txt and nested .eml attachments) is written straight to the PrintWriter as it is met.
 * String bodies instead collect in a StringBuffer that is printed only at the end, so they come
 * after all streamed text. Every character reaches the file through EncodingWriter.
 */
package com.quaneren.ed.ftse;

import com.quaneren.app.Identity;
import com.quaneren.app.Registry;
import com.quaneren.ed.eml.LineInputStream;
import com.quaneren.ed.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;

public class EmlTranslator implements Translator 
{
  /**
   * Default JavaMail session built from the JVM system properties; translate and extractEml both
   * use it, for top-level and attached messages alike.
   */
  protected Session         session;
  protected Database        database;
  protected Logger          logger = (Logger)Registry.getInstance().get(new Identity("/system/logger"));

  public EmlTranslator(Database db)
  {
    Properties pr = System.getProperties();
    session = Session.getDefaultInstance(pr);
    database = db;
  }
  
  /**
   * Maps the charset name carried by an UnsupportedEncodingException to a Java charset: a name
   * containing "BIG-5" becomes "BIG5", and any other name gives null, so the caller falls back to
   * the platform default.
   */
  private String guessCharacterEncoding(String en)
  {
    if ( en.indexOf("BIG-5")>= 0 ) 
      return "BIG5";
    return null;
  }
  
  /**
   * Prints each InternetAddress followed by "; ", including after the last one; other Address
   * kinds are skipped, and a null array prints nothing.
   */
  protected void extractAddress(Address[] addrs, PrintWriter pw)
  {
    if ( addrs==null )
      return;
    for ( int i=0; i<addrs.length; i++ )
    {
      Address addr = addrs[i];
      if ( addr instanceof InternetAddress )
      {
        InternetAddress ia = (InternetAddress)addr;
        pw.print(ia.getAddress());
        pw.print("; ");
      }
    }
  }
  
  /**
   * Byte-level variant used by guessSubject; it returns "BIG5" whatever bytes are passed.
   */
  protected String guessCharacterEncoding(byte[] dat, int off, int siz)
  {
    return "BIG5";
  }
  
  /**
   * Re-reads the raw file rather than using msg.getSubject(). Only the first line that begins with
   * the exact, case-sensitive bytes "Subject:" is used, and null is returned when there is no such
   * line.
   */
  protected String guessSubject(File eml) throws IOException
  {
    byte          tar[] = "Subject:".getBytes();
    String        subject=null;
    FileInputStream fis = new FileInputStream(eml);
    LineInputStream lis = new LineInputStream(fis);
    byte          line[];
    
    while ( (line=lis.readLine())!=null )
    {
      if ( line.length<tar.length ) continue;
      // A mismatch sets line to null, which ends this comparison loop and makes the next check
      // skip to the following line.
      for ( int i=0; line!=null && i<tar.length; i++ )
        if ( line[i]!=tar[i] )
        {
          line = null;
        }
      if ( line==null ) continue;
      // Example: for the line "Subject: Hello" the 8-byte prefix matches and val is "Hello". It
      // does not start with "=?", so the bytes after the prefix are decoded as BIG5 and trimmed.
      String val = new String(line, tar.length, line.length-tar.length).trim();
      // An RFC 2047 encoded word names its own charset, so MimeUtility decodes it instead of
      // applying the BIG5 guess.
      if ( val.startsWith("=?") )
      {
        subject = MimeUtility.decodeText(val);
        break;
      }
      String ec = guessCharacterEncoding(line, tar.length, line.length-tar.length);
      subject = new String(line, tar.length, line.length-tar.length, ec).trim();
      break;
    }
    fis.close();
    
    return subject;
  }
  
  /**
   * Writes the raw getSubject() line, then an HTML table of Subject, From, To and Date, then the
   * record key from the database, then a paragraph tag before the body.
   */
  protected void extractHeader(Message msg, PrintWriter pw, File eml) throws IOException, MessagingException
  {
    pw.println(msg.getSubject());
    pw.print("<table width=100%>");
    pw.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Subject</b></td><td bgcolor=\"#6699FF\">");
    pw.print(guessSubject(eml));
    pw.print("</td></tr>");
    
    pw.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>From</b></td><td bgcolor=\"#6699FF\">");
    extractAddress(msg.getFrom(), pw);
    pw.print("</td></tr>");
    
    pw.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>To</b></td><td bgcolor=\"#6699FF\">");
    // A malformed To header throws AddressException; swallowing it leaves the To cell empty
    // instead of failing the whole translation.
    try
    {
      extractAddress(msg.getRecipients(Message.RecipientType.TO), pw);
    }
    catch ( AddressException ae )
    {
    }
    pw.print("</td></tr>");
    
    pw.print("<tr><td bgcolor=\"#6699FF\" width=\"100\"><b>Date</b></td><td bgcolor=\"#6699FF\">");
    // PrintWriter prints "null" when the message has no sent date.
    pw.print(msg.getSentDate());
    pw.print("</td></tr>");

    pw.println("</table>");
    
    try
    {
      // The key is looked up by the name of the directory holding the file and by the file name.
      // For example, a file at .../box7/123.eml gives getUniqueKey("box7", "123.eml"). A null key,
      // a SQL failure and an I/O failure all print "unknown", so the key line is always written.
      String uk = database.getUniqueKey(eml.getParentFile().getName(), eml.getName());
      if ( uk!=null )
      {
        pw.println(uk);
        logger.info(eml.getParentFile().getName()+"/"+eml.getName()+" = "+uk);
      }
      else
      {
        pw.println("unknown");
        logger.info(eml.getParentFile().getName()+"/"+eml.getName()+" = unknown");
      }
    }
    catch ( SQLException ex )
    {
      pw.println("unknown");
      logger.info(eml.getParentFile().getName()+"/"+eml.getName()+" = unknown");
    }
    catch ( IOException ex )
    {
      pw.println("unknown");
      logger.info(eml.getParentFile().getName()+"/"+eml.getName()+" = unknown");
    }
      
    pw.println("<p>");
  }
  
  protected void extractMimeBodyPart(MimeBodyPart mbp, PrintWriter pw, StringBuffer sb) throws IOException, MessagingException
  {
    extractContent(mbp, pw, sb);
  }
  
  protected void extractMimeMultipart(MimeMultipart mm, PrintWriter pw, StringBuffer sb) throws IOException, MessagingException
  {
    int count = mm.getCount();
    // Walks the parts in order; only MimeBodyPart instances are expanded, and any other kind is
    // just logged at fine level.
    for( int i=0; i<count; i++ )
    {
      BodyPart bp = mm.getBodyPart(i);
      if ( bp instanceof MimeBodyPart )
      {
        MimeBodyPart mbp = (MimeBodyPart)bp;
        extractMimeBodyPart(mbp, pw, sb);
      }
      else
        logger.fine("###BodyPart: "+bp.getClass().getName());
    }
  }

  /**
   * Dispatches on the Java type JavaMail returns for the part's content. Multiparts and nested
   * Parts recurse, String bodies go into sb, and streams are handled by MIME type or by attachment
   * file name.
   */
  protected void extractContent(Part part, PrintWriter pw, StringBuffer sb) throws IOException, MessagingException
  {
    try
    {
      Object content = part.getContent();
      if ( content instanceof MimeMultipart )
      {
        MimeMultipart mm = (MimeMultipart)content;
        extractMimeMultipart(mm, pw, sb);
      }
      else if ( content instanceof Part )
      {
        part = (Part)content;
        extractContent(part, pw, sb);
      }
      else if ( content instanceof String )
      {
        String msg = (String)content;
        if ( part.isMimeType("text/html") )
        {
          // An HTML string body discards everything collected so far. With a text/plain part
          // followed by a text/html part, only the HTML remains; a plain part that comes after the
          // HTML is appended behind it.
          sb.setLength(0);
          sb.append(msg);
          sb.append("\r\n");
        }
        else
          sb.append(msg);
      }
      else
      {
        logger.fine("Content Type: "+part.getContentType());
        if ( part.isMimeType("text/html") )
        {
          // A text/html part that did not come back as a String is copied through with the
          // platform default charset only when it is an InputStream; any other content object is
          // dropped.
          if ( content instanceof InputStream )
          {
            InputStream is = (InputStream)content;
            InputStreamReader isr = new InputStreamReader(is);
            Utilities.fetch(isr, pw);
          }
        }
        else if ( "attachment".equals(part.getDisposition()) || "inline".equals(part.getDisposition()) )
        {
          InputStream is = part.getInputStream();
          String fn = part.getFileName();
          if ( fn==null )
            fn = "";
          // decode a MIME encoded-word file name.
          if ( fn.startsWith("=?") )
          {
            fn = MimeUtility.decodeText(fn);
          }
					// Lower-casing makes the extension checks below case-insensitive, so
					// "REPORT.DOC" is still treated as a Word document.
					fn = fn.toLowerCase();
          // check out the end with file name.
          if ( fn.endsWith(".doc") || fn.endsWith(".rtf") )
          {
            logger.info("[MICROSOFT DOC] extract \""+fn+"\"");
            extractMicrosoftDoc(is, pw);
          }
          else if ( fn.endsWith(".txt") )
          {
            // .txt attachments are read with the platform default charset, which is named in this
            // log line.
            logger.info("[TXT] extract \""+fn+"\" with platform encoding "+System.getProperty("file.encoding"));
            InputStreamReader isr = new InputStreamReader(is);
            Utilities.fetch(isr, pw);
          }
          else if ( fn.endsWith(".eml") )
          {
            logger.info("[EML] extract \""+fn+"\"");
            // A nested message gets its own buffer, so its String bodies neither clear nor mix
            // with the outer message's buffer.
            extractEml(is, pw);
          }
          else
          {
            logger.warning("I don't know how to explain : "+fn);
          }
          
        }
        else
        {
          // Parts with neither attachment nor inline disposition are only described on standard
          // output; none of their content reaches the document.
          System.out.println("\t2: content type : "+part.getContentType());
          System.out.println("\t2: description  :"+part.getDescription());
          System.out.println("\t2: disposition  :"+part.getDisposition());
          System.out.println("\t2: file name    :"+part.getFileName());
        }
      }
    }
    catch ( java.io.UnsupportedEncodingException uee )
    {
      // JavaMail reports the unknown charset name as the exception message. It is mapped through
      // guessCharacterEncoding, and the part's raw stream is then re-read with that charset, or
      // with the platform default when the mapping gives null.
      String ce = uee.getMessage();
      logger.warning("[ILLEGAL MAIL] Unsupported encoding : "+ce);
      ce = guessCharacterEncoding(ce);

      InputStream is = part.getInputStream();
      InputStreamReader isr = ce!=null ? new InputStreamReader(is, ce) : new InputStreamReader(is);
      Utilities.fetch(isr, pw);
    }
  }
  
  /**
   * Walks sections, then paragraphs, then character runs, printing each run's text in document
   * order. Any failure is logged, and text already printed stays in the output.
   */
  protected void extractMicrosoftDoc(InputStream is, PrintWriter pw)
  {
    try
    {
      HWPFDocument doc = new HWPFDocument(is);
      Range r = doc.getRange();
      int ns = r.numSections();
      for( int x=0; x<ns; x++ )
      {
        Section s = r.getSection(x);
        int np = s.numParagraphs();
        for( int y=0; y<np; y++ )
        {
          Paragraph p = s.getParagraph(y);
          int ncr = p.numCharacterRuns();
          for( int z=0; z<ncr; z++ )
          {
            CharacterRun run = p.getCharacterRun(z);
            String text = run.text();
            pw.print(text);
          }
        }
      }
    }
    catch( Exception ex )
    {
      logger.severe("[WARNING] Cannot extrace the Microsoft DOC file : "+ex.getMessage());
    }
  }
  
  /**
   * Unlike translate, this writes no header and logs any exception instead of throwing it, so one
   * bad attachment does not abort the outer message.
   */
  protected void extractEml(InputStream is, PrintWriter pw) throws IOException, MessagingException
  {
    try
    {
      MimeMessage msg = new MimeMessage(session, is);
      StringBuffer  sb = new StringBuffer();
      extractContent(msg, pw, sb);
      // The nested buffer is printed here, which places the attachment's String bodies at the
      // point in the outer output where the attachment was met.
      pw.println(sb);
      pw.flush();
    }
    catch( Exception ex )
    {
      logger.severe("[WARNING] Cannot extrace the EML : "+ex.getMessage());
    }
  }
  
  public void translate(File sf, File tf) throws Exception
  {
    // Both streams are closed by try-with-resources even if parsing or extraction throws.
    try ( FileInputStream fis = new FileInputStream(sf);
          FileOutputStream fos = new FileOutputStream(tf) )
    {
      MimeMessage       msg = new MimeMessage(session, fis);
      OutputStreamWriter  osw = new OutputStreamWriter(fos, "UTF-8");
      // EncodingWriter escapes every character before UTF-8 encoding, so the file holds only
      // printable ASCII, CR, LF and escape sequences.
      EncodingWriter    ew = new EncodingWriter(osw);
      PrintWriter       pw = new PrintWriter(ew);
      StringBuffer      sb = new StringBuffer();

      extractHeader(msg, pw, sf); // pull out subject, from, to, sent_date.
      extractContent(msg, pw, sb);
      pw.println(sb.toString());
      // Closing fos does not flush the writers stacked above it, so without this flush any text
      // still buffered in the OutputStreamWriter would be lost.
      pw.flush();
    }
  }
}
