package com.quaneren.ed.ftse;

import com.quaneren.ed.sql.EDDataSource;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The captured mails' records in the "mail" table.
 */
public class Database 
{
  protected EDDataSource source;
  
  public Database(EDDataSource ds)
  {
    source = ds;
  }
  
  /**
   * The unique key of the mail in folder/filename, or null where there is no such row.
   */
  public String getUniqueKey(String folder, String filename) throws SQLException, IOException
  {
    Connection con = source.getConnection();
    try
    {
      PreparedStatement ps = con.prepareStatement("SELECT unique_key FROM mail WHERE folder = ? AND filename = ?");
      ps.setString(1, folder);
      ps.setString(2, filename);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      con.close();
    }
  }
}
