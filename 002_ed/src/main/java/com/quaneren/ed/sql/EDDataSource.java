package com.quaneren.ed.sql;

import com.quaneren.app.Identity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * <p>Description: Connections to the MariaDB database "ed". Nothing connects until a
 * connection is asked for.</p>
 */
public class EDDataSource {
  public static final Identity IDENTITY = new Identity("/ed/datasource");
  private final String url;
  private final String user;
  private final String password;

  public EDDataSource (String host, String user, String password) {
    this.url = "jdbc:mariadb://" + host + "/ed";
    this.user = user;
    this.password = password;
  }

  public Connection getConnection () throws SQLException {
    return DriverManager.getConnection(url, user, password);
  }
}
