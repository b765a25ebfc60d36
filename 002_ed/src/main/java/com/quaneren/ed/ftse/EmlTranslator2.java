/*
 * Replaces the HTML header of EmlTranslator with plain lines and leaves content extraction to the
 * inherited translate. The header has six lines in fixed order: the database key (or "unknown"),
 * the subject from guessSubject, then From, To, CC and BCC, with addresses separated by "; ". A
 * failure while reading any recipient list is swallowed, so that line is left empty and the line
 * count stays the same.
 */
package com.quaneren.ed.ftse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.mail.Message;
import javax.mail.MessagingException;

public class EmlTranslator2 extends EmlTranslator 
{
  public EmlTranslator2(Database db)
  {
    super(db);
  }
  
  protected void extractHeader(Message msg, PrintWriter pw, File eml) throws IOException, MessagingException
  {
    try
    {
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
    
    pw.flush();
    // guessSubject returns null when the file has no Subject line, and println then writes "null".
    pw.println(guessSubject(eml));
    
    extractAddress(msg.getFrom(), pw);
    pw.println();
    
    try
    {
      extractAddress(msg.getRecipients(Message.RecipientType.TO), pw);
    }
    catch ( Exception e ) {}
    pw.println();
    try
    {
      extractAddress(msg.getRecipients(Message.RecipientType.CC), pw);
    }    
    catch ( Exception e ) {}
    pw.println();
    try
    {
      extractAddress(msg.getRecipients(Message.RecipientType.BCC), pw);
    }
    catch ( Exception e ) {}
    pw.println();
  }
}
