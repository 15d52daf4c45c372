package com.fenbefen.client.gui.ois.js;

import com.fenbefen.client.core.util.GlobalSettings;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs AppleScript through osascript, but only on macOS.
 */
public class AppleScriptExecutor {

  private static final Logger LOGGER = Logger.getLogger("com.fenbefen.client.gui.ois.b.c");

  /**
   * Execute script, which is an AppleScript command line. If this method is called on Mac OS X,
   * it runs "osascript -e script". On other platform, nothing is done.
   * 
   * @param script
   * @param wait
   *          True if the method should return only when the script execution has completed,
   *          False if it should return immediately.
   */
  public static void execute(String script, boolean wait) {
    // Computed once, so the logging checks below do not repeat the settings lookup.
    boolean debug = GlobalSettings.getInstance().isDebug() && LOGGER.isLoggable(Level.FINE);
    if (debug) {
      LOGGER.fine("Calling AppleScriptExecutor.execute(\"" + script + "\")");
    }

    // Locale.ENGLISH keeps the lowercase conversion independent of the default locale. A missing
    // property gives "generic", which matches neither name below.
    String osname = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
    if (osname.indexOf("mac") >= 0 || osname.indexOf("darwin") >= 0) {
      Runtime rt = Runtime.getRuntime();

      // The script is passed as one argument with no shell in between, so spaces and quotes inside
      // it are not split.
      String[] command = {
          "osascript", "-e", script
      };

      try {
        Process proc = rt.exec(command);

        // When wait is false, the process is started and left to run without being awaited.
        if (wait) {
          proc.waitFor();
        }

        if (debug) {
          LOGGER.fine("Executed: " + command[0] + " " + command[1] + " " + command[2]);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } else if (debug) {
      LOGGER.warning("Cannot use AppleScriptExecutor: Not a Mac OS");
    }
  }

}
