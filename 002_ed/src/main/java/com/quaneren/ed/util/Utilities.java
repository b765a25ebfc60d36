package com.quaneren.ed.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * <p>Description: Stream, file and window helpers.</p>
 */
public class Utilities {
  private static long lastId = 0;

  /**
   * Copy everything to the end of the reader. The writer is flushed and left open.
   */
  public static void fetch (Reader r, Writer w) throws IOException {
    r.transferTo(w);
    w.flush();
  }

  /**
   * Copy everything to the end of the input. The output is flushed and left open.
   */
  public static void fetch (InputStream is, OutputStream os) throws IOException {
    is.transferTo(os);
    os.flush();
  }

  /**
   * Copy the file.
   */
  public static void copy (File src, File dst) throws IOException {
    Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * An id, for a file name, that is not repeated within the process.
   */
  public static synchronized String generateId () {
    lastId = Math.max(lastId + 1, System.currentTimeMillis());
    return Long.toString(lastId, 36);
  }

  /**
   * Place the window in the middle of the screen.
   */
  public static void centerOfScreen (Component c) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    c.setLocation((screen.width - c.getWidth()) / 2, (screen.height - c.getHeight()) / 2);
  }
}
