package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrowserLauncher {

	private static final String windowsName = "Windows";
	private static final String macName = "Mac";
	private static final String rundllCommand = "rundll32";
	private static final String fileHandlerArgs = "url.dll,FileProtocolHandler";
	private static final String netscapeCommand = "netscape";
	private static final String remoteArg = "-remote";
	private static final String openUrlCommand = "openURL";

	private static boolean isWindows() {
		String osName = System.getProperty("os.name");
		return osName != null && osName.startsWith(windowsName);
	}

	private static boolean isMac() {
		String osName = System.getProperty("os.name");
		return osName != null && osName.startsWith(macName);
	}

	private static URL toUrl(String aUrl) {

		// these are the protocols we will try, in this order
		String[] protocols = new String[] { "", "http://", "https://", "ftp://" };

		// now we will try them all, one by one
		URL url = null;
		for (int i = 0; i < protocols.length; i++) {
			String protocol = protocols[i];
			try {
				url = new URL(protocol + aUrl);
			} catch (MalformedURLException e) {
				if (i == protocols.length - 1) {
					// if the last one did not work, give up with error
					return null;
				} else {
					// otherwise go to next iteration
					continue;
				}
			}
			// if no error occurred, just return
			return url;
		}
		return url;
	}

	/**
	 * Does nothing when the string cannot become a URL. With an applet context the attempts run in
	 * order: mail, desktop browse (only on the EDT), file handling, JavaScript on Mac,
	 * showDocument, and desktop browse as the last resort.
	 */
	public static void open(String aUrl, String frame, AppletContext appletContext, JavaScriptNotifier jsNotifier,
			boolean eventOnEdt) throws MalformedURLException {

		URL url = toUrl(aUrl);

		if (url == null) {
			return;
		} else {

			// appletcontext filter
			if (appletContext != null) {

				// put %20 instead of " "
				url = encodeSpaces(url);

				// check for mailto
				if ("mailto".equals(url.getProtocol())) {
					// If mail cannot be opened, the mailto URL falls through to the browse
					// attempts below.
					if (mailTo(url))
						return;
				}

				// Off the EDT, desktop browse is left as the last fallback.
				if (eventOnEdt && browse(url))
					return;
				// File URLs never reach showDocument; if JavaScript and browse both fail, nothing
				// is opened.
				if ("file".equals(url.getProtocol())) {
					openFileUrl(jsNotifier, appletContext, url, frame);
					return;
				}
				if (isMac()) {
					if (openViaJavascript(jsNotifier, url, frame))
						return;
				}
				if (showDocument(appletContext, url, frame))
					return;
				// as last resource, try with desktop browse
				if (browse(url))
					return;

			} else {
				// Without an applet context an external command is used; IO errors are swallowed and
				// an interrupt only restores the thread's interrupt status.
				try {
					if (isWindows()) {
						Runtime.getRuntime().exec(
								new String[] { rundllCommand, BrowserLauncher.fileHandlerArgs, url.toString() });
					} else {
						Process p = Runtime.getRuntime().exec(new String[] { netscapeCommand, BrowserLauncher.remoteArg,
								BrowserLauncher.openUrlCommand + "(" + url.toString() + ")" });
						try {
							// Blocks the calling thread until the remote command exits; a nonzero
							// exit starts a new browser instead.
							int exitCode = p.waitFor();
							if (exitCode != 0) {
								// remote call failed, try running a new
								// netscape browser
								Runtime.getRuntime().exec(new String[] { netscapeCommand, url.toString() });
							}
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	private static void openFileUrl(JavaScriptNotifier jsNotifier, AppletContext appletContext, URL url, String frame) {
		if (openViaJavascript(jsNotifier, url, frame))
			return;
		if (browse(url))
			return;
	}

	/**
	 * Null when Desktop or the given action is unsupported; callers treat null as failure.
	 */
	private static Desktop getDesktop(Desktop.Action action) {
		if (!Desktop.isDesktopSupported())
			return null;
		Desktop desktop = Desktop.getDesktop();
		return desktop.isSupported(action) ? desktop : null;
	}

	private static boolean browse(URL url) {
		Desktop desktop = getDesktop(Desktop.Action.BROWSE);
		if (desktop == null) {
			System.err.println("Unable to get Desktop object, to handle mailto url: " + url);
			return false;
		}
		try {
			desktop.browse(url.toURI());
		} catch (Exception e) { // will show errors on console
			e.printStackTrace();
			Logger.getLogger(BrowserLauncher.class.getName()).log(Level.WARNING,
					"Unable to open URL with desktop browse using url: " + url.toString(), e);
			return false;
		}
		return true;
	}

	private static boolean mailTo(URL url) {
		Desktop desktop = getDesktop(Desktop.Action.MAIL);
		if (desktop == null) {
			System.err.println("Unable to get Desktop object, to handle mailto url: " + url);
			return false;
		}
		try {
			desktop.mail(url.toURI());
		} catch (Exception e) { // will show errors on console
			e.printStackTrace();
			Logger.getLogger(BrowserLauncher.class.getName()).log(Level.WARNING,
					"Unable to open URL with desktop mail using url: " + url.toString(), e);
			return false;
		}
		return true;
	}

	private static boolean openViaJavascript(JavaScriptNotifier jsNotifier, URL url, String frame) {
		try {
			// Any exception, including a URI syntax error, counts as not opened.
			return jsNotifier.openUrlChecked(url.toURI().toString(), frame);
		} catch (Exception e) { // will show errors on console
			e.printStackTrace();
			Logger.getLogger(BrowserLauncher.class.getName()).log(Level.WARNING,
					"Could not open this string as URI through javascript call: " + url.toString(), e);

			return false;
		}
	}

	private static boolean showDocument(AppletContext context, URL url, String frame) {
		try {
			context.showDocument(url, frame);
		} catch (Exception e) { // will show errors on console
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Replaces the spaces in the given URL with %20.
	 */
	private static URL encodeSpaces(URL url) throws MalformedURLException {
		// Only spaces are escaped, e.g. "file:/a b.txt" becomes "file:/a%20b.txt", because toURI
		// rejects a raw space.
		String escapedURL = url.toString().replaceAll(" ", "%20");
		return new URL(escapedURL);
	}

}
