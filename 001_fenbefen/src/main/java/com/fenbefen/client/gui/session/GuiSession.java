/*
 * Drives the client side of a host session. Server packets arrive through dispatchPacket, which
 * looks up or creates a PanelSessionWindow in the inner WindowRegistry, passes a numbered command
 * to dispatchCommand, and records the window that afterPacket should feed. User actions and
 * replies leave through sendAction and the two sendOisRequest overloads, and each of these returns
 * early once commDisabled is set. resetConnection creates the splash window and the keyboard
 * buffer that window creation, message boxes and disconnect later use, so it has to run before
 * packets are dispatched. GUI work is scheduled on the session's IGuiThread, and the inner
 * GuiHostSessionImpl gives outside callers field access, listener registration and login prompts.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.Version;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.util.DeltaFloat;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IFileSelectDialog;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IHostKeyHandler;
import com.fenbefen.client.gui.comp.IKeyboardBuffer;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.ISplashWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.messages.Messages;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;
import com.fenbefen.client.gui.ois.IPanelFieldListener;
import com.fenbefen.client.gui.ois.IPopupWindowListener;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.printing.Spoolfile;
import com.fenbefen.client.gui.printing.SpoolfilePrinter;
import com.fenbefen.client.gui.session.notifier.PopupNotifier;
import com.fenbefen.client.gui.session.notifier.PanelFieldNotifier;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FileFilterCreator;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Session of the GUI client. Receives the packets of the host server, shows
 * the panels in windows and sends the actions of the user back to the server.
 */
public class GuiSession extends com.fenbefen.client.core.settings.JTalkSession implements SessionPanel, GuiThreadProvider {

	private static final Logger sendLogger = Logger.getLogger("com.fenbefen.client.gui.session.GuiSession.send");
	/**
	 * Logs failures to store a downloaded resource in the file cache and failures to send OIS
	 * requests.
	 */
	private static final Logger sessionLogger = Logger.getLogger("com.fenbefen.client.gui.session.z");
	private static final Logger msgBoxLogger = Logger.getLogger("com.fenbefen.client.gui.session.GuiSession.msgBox");
	
	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	
	//
	// Fields
	//
	
	private final SessionEventRelay sessionEventRelay;
	
	/**
	 * Relays field creation, destruction, enabling, disabling and command events to the
	 * IPanelFieldListener instances registered through GuiHostSessionImpl.
	 */
	private final PanelFieldNotifier panelFieldRelay;
	
	/** Prints panels and components. */
	private final IComponentPrinter componentPrinter
			= ComponentFactory.getInstance().createIComponentPrinter();
	
	/** Notifies the listeners of popup windows. */
	private final PopupNotifier popupWindowRelay;
	
	/** Settings stored for the user. */
	private final com.fenbefen.client.core.settings.Settings userSettings;
	
	/** Maintains the stored client parameters for this application. */
	private final Preferences preferences;
	
	/**
	 * Holds the date and time formats. onMessageReceived overwrites the order, style, separators
	 * and AM/PM strings when UseServerDateTimeFormat is set, and spool-file printing uses its
	 * long-year date-time format.
	 */
	private final DateFormatFactory dateFormat
			= new DateFormatFactory();
	
	/**
	 * Created once per session. Every task this class defers with invokeLater runs through it,
	 * except in onMessage, which posts straight to the AWT EventQueue.
	 */
	private final IGuiThread guiThread;
	
	/**
	 * Receives commands 38 and 39 from dispatchCommand, which start and continue an upload using
	 * only the packet's main attributes.
	 */
	private final UploadController uploadController
			= new UploadController(this);
	
	//
	// GUI-related fields
	//
	
	/**
	 * The {@link IContainer} in which this session resides and in which
	 * windows should be created.
	 */
	private IContainer container = null;
	
	/**
	 * The parent of the splash window.
	 */
	private Object splashParent = null;
	
	/**
	 * The temporary {@link ISplashWindow} that is created upon session
	 * initialization.
	 */
	private ISplashWindow splashWindow = null;
	
	/**
	 * The window that receives the packets of the current update
	 */ 
	private PanelSessionWindow activePanel;

	/**
	 * Registers active application windows, allowing new windows to be created
	 * and existing windows to be deleted
	 */
	private WindowRegistry windowRegistry = new WindowRegistry();
	
	/** Sends the requests for resources to the server */
	private com.fenbefen.client.gui.session.resource.ResourceListener fileRequestSender = new OisRequestSender();
	
	/**
	 * Set until the first update after a reset, which removes the splash window
	 */
	private boolean firstUpdate = true;
	
	/**
	 * Buffers keypresses and other events to prevent prematurely submitting
	 * data to the server
	 */
	private IKeyboardBuffer keyboardBuffer = null;
	
	/**
	 * Contains attributes to pass to the system menu builder.
	 */
	private com.fenbefen.client.core.attribute.AttributeSet systemMenuProperties = null;
	
	/**
	 * {@link EmulatorScreenController} enables displaying of the emulator and so is created
	 * only when necessary.
	 */
	private EmulatorScreenController emulator;

	
	/**
	 * Show message boxes from the server
	 */
	private IMessageBox messageBox = null;
	
	/**
	 * Receives the session, field and popup events of this session.
	 */
	private JavaScriptNotifier sessionListener = null;
	
	/** Keeps track of the directory where files were last selected */
	private String fileDialogDir = null;
	
	/** Display scale applied to all windows */
	private int displayScale = 0;
	
	/** Whether insert mode is on */
	private boolean insertMode = false;
	
	/**
	 * Whether the user can resize panels
	 */
	private boolean panelResizingEnabled = false;
	
	/** State reported by {@link #fireSessionStateChanged(boolean)} */
	private boolean sessionLocked = true;
	
	/** Contains data from the calendar settings, if sent by the server */
	private com.fenbefen.client.core.jtalk.PanelData calendarInfo = null;
	
	//
	// Other data members
	//
	
	/**
	 * Contains state to prevent the client from sending messages to the server
	 */
	private boolean commDisabled = false;
	
	/**
	 * Persists downloaded resources
	 */
	private static com.fenbefen.client.gui.session.resource.DiskResourceCache fileCache = null;
	
	/**
	 * The order of steps matters. The three relays cast getIHostSession to IGuiHostSession, which
	 * holds because createHostSession below returns a GuiHostSessionImpl. The disk cache is static
	 * and is built only by the first session in the JVM, but each new session applies its own
	 * client flags to it again.
	 */
	public GuiSession(String sessionName, com.fenbefen.client.core.settings.Settings settings) {
		super(sessionName, settings, new SessionSettings());
		
		this.guiThread = ComponentFactory.getInstance()
				.createIGuiThread();
		
		// Set up event relays
		this.sessionEventRelay = new SessionEventRelay(
				(IGuiHostSession) getIHostSession());
		this.panelFieldRelay = new PanelFieldNotifier(
				(IGuiHostSession) getIHostSession());
		this.popupWindowRelay = new PopupNotifier(
				(IGuiHostSession) getIHostSession());
		
		/* Set up a cache. One per JVM. */
		if(fileCache == null) {
			// The cache lives in a fixed-name folder under java.io.tmpdir. Because fileCache is
			// static and only assigned while null, every session in the JVM shares that folder.
			String tmpDir = System.getProperty("java.io.tmpdir");
			String fileSep = System.getProperty("file.separator");
			// Adds the separator only when it is missing, so a temp dir of /tmp and one of /tmp/
			// both become /tmp/ before the folder name is appended.
			if (!tmpDir.endsWith(fileSep)) {
				tmpDir = tmpDir + fileSep;
			}
			// The session that creates the cache is the one handed to it; later sessions reuse the
			// cache without replacing that reference.
			fileCache = new com.fenbefen.client.gui.session.resource.DiskResourceCache(tmpDir + "legasuite_client_cache", this);
		}
		
		ComponentFactory factory = ComponentFactory.getInstance();
		// Disk caching and network loading follow the negated client Disable flags.
		// onMessageReceived later also requires the server's ClientCacheEnabled before disk
		// caching is on.
		fileCache.setDiskCacheEnabled(
				! getClientSettings().getBooleanSetting("DisableDiskCache"));
		fileCache.setNetworkEnabled(
				! getClientSettings().getBooleanSetting("DisableFontAndImageRequests"));
		
		// User settings are per session. The file-dialog directory and the panel resizing choice
		// are written here only when the server has set ClientStoreSettingsEnabled.
		this.userSettings = new UserSettings();
		// Client parameters live under a fixed node of the user preference tree. getDefaultSetting
		// reads from this node and onCustomPacket writes server-sent parameters into it.
		this.preferences = Preferences.userRoot().node(
				"com/fenbefen/client/gui/GuiClient/clientParameterStrings");
		
		// Set up global flags, as requested by the user
		String translationChar = getClientSettings().getStringSetting(
				"DecimalSeparatorOverride");
		// An empty override leaves the translation character untouched; otherwise only its first
		// character is used, so an override of ",." sets ",". onMessageReceived skips the server's
		// decimal separator whenever this override is non-empty.
		if(! "".equals(translationChar)) {
			ComponentFactory.getInstance().setTranslationChar('H', translationChar.charAt(0));
		}
		factory.setFontScalingKeepAspectRatio(
				getClientSettings().getBooleanSetting(
						"FontScalingKeepAspectRatio"));
		factory.setShowMnemonics(getClientSettings().getBooleanSetting("ShowMnemonics"));
		factory.setAppleScriptOnPopupClose(
				getClientSettings().getStringSetting("AppleScriptActionOnPopupClose"));
		factory.setImageScalingEnabled(getClientSettings().getBooleanSetting(
				"ImageScalingEnabled"));
		FontInfo.setSeagullToSystemFontMapping(
				getClientSettings().getStringMapSetting("SeagullToSystemFontMappings"));
		
		// Key mappings are read from a string map in the client settings and loaded into the
		// KeyMappingRegistry instance.
		KeyMappingRegistry.getInstance().load(
				getClientSettings().getStringMapSetting("KeyMappings"));
	}
	
	/**
	 * Supplies the GUI host session type, whose methods reach the relays, the window registry and
	 * the GUI thread of the enclosing session.
	 */
	@Override
	protected HostSessionImpl createHostSession(String sessionName) {
		return new GuiHostSessionImpl(sessionName);
	}
	
	/**
	 * Prepares the client side of a fresh connection in three stages. First the splash window and
	 * a new keyboard buffer are created. Then the superclass reset runs. After that, communication
	 * is re-enabled, firstUpdate is armed again so the next painted frame removes the splash, and
	 * panel resizing, font usage and print options are reread from the client settings.
	 */
	@Override
	protected void resetConnection(boolean sendSizingData) {
		// Show the splash screen unless disabled
		if (! getClientSettings().getBooleanSetting("NoSplash")) {
			// The splash text joins the long market name, " version " and the market version, so a
			// name of Client and a version of 5 give "Client version 5".
			String initialMessage = getClientSettings().getStringSetting("MarketLongName")
					+ " version "
					+ getClientSettings().getStringSetting("MarketVersion");
			
			splashWindow = ComponentFactory.getInstance()
					.createISplashWindow(
							splashParent,
							initialMessage,
							getClientSettings().getBooleanSetting("SecureServer"));
			// The splash is made visible on the GUI thread rather than on the thread that resets
			// the connection.
			guiThread.invokeLater(new Runnable() {
				public void run() {
					splashWindow.setVisible(true);
				}
			});
		}
		
		// Each reset creates a new keyboard buffer named after the session's thread. Host keys the
		// buffer releases go out through sendKey to window 1. getOrCreateWindow registers every
		// new window with this buffer, and showMessageBox toggles its buffering, so it must exist
		// before packets are handled.
		keyboardBuffer = ComponentFactory.getInstance().createKeyboardBuffer(
				super.getThreadName(),
				new IHostKeyHandler() {
					public void handleHostKey(String key) {
						sendKey(key);
					}
				});
		keyboardBuffer.start();
		
		super.resetConnection(sendSizingData);
		// Lifts any earlier disableCommunicationToServer, and lets afterPacket remove the splash
		// again on the first frame of this connection.
		commDisabled = false;
		firstUpdate = true;
		// The banner is logged only when sizing data is sent and the GENERAL log accepts INFO,
		// with empty lines around it. The version part is added only when MarketVersion is
		// non-empty; version 5 with build 123 gives " - version 5-123".
		if(	sendSizingData &&
			Log.isLoggable(
					"com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.INFO))
		{
			StringBuffer s = new StringBuffer();
			Log.message(
					"com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.INFO,
					"");
			s.append(getClientSettings().getStringSetting("MarketLongName"));
			String marketVersion = getClientSettings().getStringSetting("MarketVersion");
			if(marketVersion.length() != 0) {
				s.append(" - version " + marketVersion + "-" + Version.getInstance().getBuild());
			}
			Log.message(
					"com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.INFO,
					s.toString());
			Log.message(
					"com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.INFO,
					Version.getInstance().getCopyrightStatement());
			Log.message(
					"com.fenbefen.client.gui.GuiClient.GENERAL",
					Level.INFO,
					"");
		}
		
		// Modes 0 and 1 turn resizing off and modes 2 and 3 turn it on; any other value keeps the
		// previous flag. setPanelResizing moves between modes 1 and 2 and makes no change in mode
		// 3.
		switch(getClientSettings().getIntegerSetting("PanelResizing")) {
		case 0:
		case 1:
			panelResizingEnabled = false;
			break;
		case 2:
		case 3:
			panelResizingEnabled = true;
			break;
		}
		
		CharsetInfo.getInstance().setFontUsage(
				getClientSettings().getIntegerSetting("FontUsage")
		);
		// PrintPanelOption "title" sets a print title, "scale" sets a scaling message, and "both"
		// sets both, ignoring case. printComponent checks the same option to decide on its prefix.
		String printPanelOption = getClientSettings().getStringSetting("PrintPanelOption");
		if (
				"title".equalsIgnoreCase(printPanelOption)
				||
				"both".equalsIgnoreCase(printPanelOption))
		{
			componentPrinter.setPrintingTitle(getClientSettings().getStringSetting("PrintPanelTitle"));
		}	
		if (
				"scale".equalsIgnoreCase(printPanelOption)
				||
				"both".equalsIgnoreCase(printPanelOption))
		{
			componentPrinter.setScalingMessage(
					Messages.getString("MESSAGE.PRINTING.SCALED"));
		}
		// Scale-to-fit is applied whatever the print option is.
		componentPrinter.setScaleToFit(
				getClientSettings().getBooleanSetting("PrintPanelScaleToFit"));
	}
	
	@Override
	public int getProtocol() { return 1; }
	
	/**
	 * Called when disconnect() is called.
	 */
	@Override
	protected void onDisconnect() {
		// Stops the keyboard buffer created in resetConnection before the superclass disconnect
		// handling runs.
		keyboardBuffer.stop();
		super.onDisconnect();
	}
	
	/**
	 * Status codes need no handling in the GUI session.
	 */
	@Override
	protected void onReset(int status) {}
	
	/**
	 * Entry point when a new host session packet occurs
	 */
	@Override
	protected void dispatchPacket(com.fenbefen.client.core.jtalk.PanelData packet) {
		// The superclass handles the packet first. If the packet has main attributes, a command
		// byte and a window id are read from them, and a non-zero id looks up or creates the
		// window. A command then goes to dispatchCommand, aimed at that window or otherwise at the
		// current activePanel. With no command, the close flag disposes the window; if it is not
		// set, the window becomes activePanel, which afterPacket feeds with the packet's frame.
		super.dispatchPacket(packet);
		
		try {
			if (packet.main != null) {
				byte command = packet.main.getByte(4137);
				int windowID = packet.main.getInt(8312);
				PanelSessionWindow window = null;
				// closeNow is only read for a non-zero window id, so a packet with id 0 never
				// closes a window.
				int closeNow = 0;
				if(windowID != 0) {
					closeNow = (packet.main.getByte(4096) == 1)
							? 1 : 0;
					// Returns null when the id is unknown and the packet has no leading attributes
					// to build a window from.
					window
						= windowRegistry.getOrCreateWindow(windowID, packet);
				}

				// Command packets first send the panel page back through sendCommand and then run.
				// Command 14 disposes the target window inside dispatchCommand, so activePanel is
				// cleared afterwards to keep afterPacket from feeding a disposed window.
				if (command > 0) {
					byte panelPage = packet.main.getByte(4338);
					getPacketWriter().sendCommand(panelPage);
					
					dispatchCommand(
							panelPage,
							command,
							(window == null) ? activePanel : window,
							packet);
					if (command == 14) {
						activePanel = null;
					}
				} else if (closeNow != 0) {
					// Closing window 1 also marks the session as closed before the window is
					// disposed.
					if(windowID == 1) {
						markClosed();
					}
					window.dispose();
					activePanel = null;
				} else {
					// A plain update selects the window that afterPacket will feed. For window id
					// 0 the window is null, so activePanel becomes null and afterPacket does
					// nothing.
					activePanel = window;
				}
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed here, so no exception reaches the caller and
			// later packets are still dispatched.
			e.printStackTrace();
		}
	}
	
	/**
	 * Displays a message box at the direction of the server
	 * 
	 * @param attributes Contains the title, text, icon and buttons of the box
	 */
	private void showMessageBox(com.fenbefen.client.core.jtalk.PanelData attributes) {
		// Acts only while the keyboard buffer is buffering; otherwise the server's request is
		// ignored. Before the box appears, buffering is turned off and buffered keys are
		// discarded. Buffering is switched back on once the user has answered.
		if (keyboardBuffer.isBuffering()) {
			final String title =
					attributes.main.getString(57344);
			final String text
					= attributes.main.getString(57405);
			int icon =
					attributes.main.getInt(8299);
			int buttonSet
					= attributes.main.getInt(8300);
			int returnValue
					= attributes.main.getInt(8301);
			int defaultButtonIndex
					= attributes.main.getInt(8302);
			
			// The box is parented to the current window, which is the registered window with the
			// highest id. It is kept in messageBox so that closeMessageBox can close it later.
			messageBox
					= ComponentFactory.getInstance().createIMessageBox(
							this,
							windowRegistry.getCurrentWindow().getWindow(),
							title,
							text,
							buttonSet,
							icon,
							defaultButtonIndex);
			
			// Check for custom text and icons
			SessionUtils.applyButtonTranslations(
					getServerSettings(),
					messageBox);
			
			keyboardBuffer.setBuffering(false);
			keyboardBuffer.clearBuffer();
			guiThread.invokeLater(new Runnable() {
				public void run() {
					// show returns the button the user chose. That choice and the server's
					// returnValue go back as a message-box result for whichever window is current
					// at that moment.
					int userResult = messageBox.show();
					keyboardBuffer.setBuffering(true);
					sendAction(windowRegistry.getCurrentWindow().getWindowId(),
							new com.fenbefen.client.core.packet.Packet(
									com.fenbefen.client.core.packet.Packet.MIN_MESSAGEBOX_RESULT,
									userResult, returnValue));
				}
			});
		}
	}
	
	/**
	 * Closes the active message box at the direction of the server
	 */
	private void closeMessageBox() {
		// messageBox still holds the last box shown, so this closes that box on the GUI thread;
		// nothing happens if no box has been shown yet.
		if (messageBox != null) {
			guiThread.invokeLater(
					new Runnable() {
						public void run() {
							messageBox.close();
						}
					});
		}
	}
	
	/**
	 * Reads the mode, title, start directory, multi-select flag, filter spec and directories-only
	 * flag from the packet on the calling thread. The dialog is then built and shown on the GUI
	 * thread, and the user's choice, the server's mode value and the selected file name are sent
	 * back for the current window.
	 */
	private void showFileDialog(com.fenbefen.client.core.jtalk.PanelData packet) {
		final int attrMode
				= packet.main.getInt(8301);
		final String title =
				packet.main.getString(57501);
		final String startDir = 
				packet.main.getString(57502);

		final boolean multiSelect =
				packet.main.getByte(4144)
				==
				1;
		final String filterSpec =
				packet.main.getString(57505);
		final boolean dirsOnly =
				1 == packet.main.getByte(4145);
		guiThread.invokeLater(new Runnable() {
			public void run() {
				// The start directory is chosen in this order. A directory sent by the server
				// always wins and is remembered. Otherwise the directory from an earlier call is
				// kept. Only on first use does the code fall back to the stored
				// fileupload.startdir when client storage is enabled, or to user.home when it is
				// not.
				if (!startDir.equals("")) {
					fileDialogDir = startDir;
				} else if (fileDialogDir == null) {
					if (getServerSettings().getBooleanSetting(
							"ClientStoreSettingsEnabled")) {
						fileDialogDir = userSettings.getStringSetting(
								"fileupload.startdir");
					} else {
						fileDialogDir = System.getProperty("user.home");
					}
				}
				IFileSelectDialog dialog
						= ComponentFactory.getInstance().createIFileSelectDialog(
								windowRegistry.getCurrentWindow().getWindow(),
								title,
								fileDialogDir);
				dialog.setMultiSelectionEnabled(multiSelect);
				// A null spec leaves the dialog's own default filters in place.
				if (filterSpec != null) {
					dialog.setFileFilters(
							FileFilterCreator.createFileFilters(filterSpec));
				}
				// The selection mode is only changed when the packet asks for directories;
				// otherwise the dialog keeps its default mode.
				if (dirsOnly) {
					dialog.setFileSelectionMode(1);
				}
				int userResult = dialog.displayDialog();
				sendAction(windowRegistry.getCurrentWindow().getWindowId(),
						new com.fenbefen.client.core.packet.Packet(
								31,
								userResult,
								attrMode, dialog.getSelectedFileName()
						)
				);
				// Only an OK result updates the remembered directory, taken as the parent of the
				// selected file, so /home/u/a.txt gives /home/u. When client storage is enabled,
				// it is also saved as fileupload.startdir in the user settings.
				if (userResult == IFileSelectDialog.RESULT_OK) {
					File file = new File(dialog.getSelectedFileName());
					fileDialogDir = file.getParent();
					if (getServerSettings().getBooleanSetting(
							"ClientStoreSettingsEnabled")) {
						userSettings.setStringSettingValue(
								"fileupload.startdir",
								fileDialogDir);
					}
				}
			}
		});
	}
	
	/**
	 * Displays a new emulator screen
	 * 
	 * @param attributes Contains the emulator screen data.
	 */
	private void showEmulator(com.fenbefen.client.core.jtalk.PanelData attributes) {
		// The controller is created on the first screen and then reused; each screen updates it
		// and displays it again. toggleEmulator disposes it and clears the field.
		com.fenbefen.client.core.attribute.AttributeSet properties = attributes.main;
		if(emulator == null) {
			emulator = new EmulatorScreenController(this);
		}
		emulator.updateScreen(properties);
		emulator.display();
	}
	
	/**
	 * Displays a calendar window at the direction of the server
	 * 
	 * @param attributes Should reflect the calendar data sent with the 
	 * request for a calendar
	 */
	private void showCalendar(com.fenbefen.client.core.jtalk.PanelData attributes) {
		int day = attributes.main.getInt(
				8299);
		// The server's 1-based month becomes the 0-based month GregorianCalendar expects, so 3
		// becomes March.
		int month = attributes.main.getInt(
				8300) - 1;
		int year = attributes.main.getInt(
				8301);
		// The calendar's window id is the id sent by the server plus one.
		int subID = attributes.main.getInt(
				8193) + 1;
		byte windowType = attributes.main.getByte(
				4408);
		
		Date initialDate = null;
		// If year, month and day are all zero, initialDate stays null. If any part is non-zero the
		// date is built, and because GregorianCalendar is lenient by default, day 32 of January
		// rolls over to 1 February.
		if (year > 0 || month > 0 || day > 0) {
			initialDate = new GregorianCalendar(year, month, day).getTime();
		}
		// Without calendar data from onMessageReceived a CalendarDialog is built; with that data a
		// CalendarPanel is built and shown. createWindow passes no packet, so it only finds a
		// window already registered under subID.
		if (calendarInfo == null) {
			new CalendarDialog(
					windowRegistry.createWindow(subID),
					windowType,
					getServerSettings(),
					initialDate);
		} else {
			new CalendarPanel(
					windowRegistry.createWindow(subID),
					windowType,
					initialDate,
					getServerSettings(),
					calendarInfo).showCalendar();
		}
	}
	
	/**
	 * Applies the field type sent by the server to the window.
	 * 
	 * @param window The panel session window that will receive and send
	 * 				 packets.
	 * @param attributes The attribute set which contains the field type.
	 */
	private void updateFieldType(
			PanelSessionWindow window,
			com.fenbefen.client.core.jtalk.PanelData attributes) {
		// Types 1 and 2 count as special, and typeTwo marks type 2 alone. For example, type 2
		// gives setLocked(false, 1) and type 5 gives setLocked(true, 0). When LockTypeFromServer
		// is 3, false is always passed as the first argument.
		int type = attributes.main.getInt(8238);
		int specialType = type != 1 && type != 2 ? 0 : 1;
		int typeTwo = type == 2 ? 1 : 0;
		
		if (isTypeLockedFromServer()) {
			window.setLocked(false, typeTwo);
		} else {
			window.setLocked(specialType == 0, typeTwo);
		}
	}
	/**
	 * Determines whether the server settings lock the field type.
	 * 
	 * @return true if "LockTypeFromServer" is 3
	 */
	private boolean isTypeLockedFromServer() {
		return getServerSettings().getIntegerSetting(
				"LockTypeFromServer") == 3;
	}
	
	/**
	 * Sends the id of the focused component of the current window
	 */
	private void sendFocusedComponentId() {
		// Picks the current window, which is the one with the highest registered id.
		PanelSessionWindow window = windowRegistry.getCurrentWindow();
		BaseGuiComponent component
				= window.getFocusedComponent();
		// A window with no focused component reports id 0.
		sendAction(
				window.getWindowId(), 
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_GETFOCUSFLD,
						(component == null) ? 0 : component.getComponentId()));
	}
	
	/**
	 * Sends the id of the last component of the current window
	 */
	private void sendCurrentComponentId() {
		// Uses the same reply type as sendFocusedComponentId, but reports the window's current
		// component instead of the focused one, or 0 when there is none.
		PanelSessionWindow window = windowRegistry.getCurrentWindow();
		BaseGuiComponent field = window.getCurrentComponent();
		sendAction(
				window.getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_GETFOCUSFLD
						, (field == null) ? 0 : field.getComponentId()));
	}
	
	/**
	 * Sends the state value of one of the fields, if it exists
	 */
	private void sendFieldValue(PanelSessionWindow window, com.fenbefen.client.core.jtalk.PanelData attributes) {
		int componentId = attributes.main.getInt(
				8238);
		BaseGuiComponent component
				= window.getComponent(componentId);
		// An unknown component id sends nothing back to the server.
		if (component == null) {
			return;
		}
		// The attribute to read comes from the packet and is looked up through the component's
		// getStateValue, the same lookup panelFieldGetProp uses.
		int attributeValue
				= component.getStateValue(
						attributes.main.getByte(
								4144));
		sendAction(
				window.getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_GETPANFLDPROP,
						componentId,
						attributeValue,
						null
				)
		);
	}
	
	/**
	 * Sets the content of the clipboard with the screen text
	 */
	private void copyToClipboard() {
		// The StringSelection serves as both contents and owner, so the session does not need a
		// ClipboardOwner of its own.
		StringSelection selection = new StringSelection(getScreenText());
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(selection, selection);
	}
	
	/**
	 * Sends the content of the clipboard to the server
	 */
	private void sendClipboardContent(PanelSessionWindow window) {
		// Sends the clipboard text, or null when the clipboard holds no text, for the window the
		// command was aimed at.
		sendAction(
				window.getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_CLIPBOARDPASTE_RESULT,
						0,
						0,
						getClipboardContent()
				)
		);
	}
	
	/**
	 * Retrieves the content of the clipboard
	 * 
	 * @return The clipboard text, or null if there is none
	 */
	public String getClipboardContent() {
		// Reads the clipboard with this session as requestor and accepts only string data. A
		// flavor or IO failure prints a trace and leaves the result null.
		String result = null;
		Transferable t =
				Toolkit.getDefaultToolkit().getSystemClipboard()
					.getContents(this);
		try {
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				result = t.getTransferData(
						DataFlavor.stringFlavor).toString();
			}
		} catch (UnsupportedFlavorException ufe) {
			ufe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Fires the command of a command action to its listeners and sends the
	 * result to the server: 0 if a listener binding was found, else 2.
	 * 
	 * @param attributes The attributes associated with this method call.
	 */
	private void processCommandAction(com.fenbefen.client.core.jtalk.PanelData attributes) {
		com.fenbefen.client.core.attribute.AttributeSet properties = null;
		if(attributes.main != null) {
			com.fenbefen.client.core.attribute.Property attrValueBin = attributes.main.findAttribute(
					61475);
		
			if (attrValueBin != null) {
				properties = (com.fenbefen.client.core.attribute.AttributeSet) attrValueBin;
			}
		}
		
		// If the main set is missing, the nested set is missing, or create returns null, the code
		// stays at its default of 2.
		int listenerResult = 2;
		if (properties != null) {
			FieldListenerBinding binding = FieldListenerBinding.create(
					properties,
					"",
					(IGuiHostSession) getIHostSession());
			if (binding != null) {
				binding.fireCommand();
				listenerResult = 0;
			}
		}
		
		// The reply goes to the current window rather than to the window the packet addressed, and
		// false is passed as the packet's enabled flag.
		sendAction(
				windowRegistry.getCurrentWindow().getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_OIS_CALL_RESULT
						, listenerResult, 0
				), false
		);
	}
	
	/**
	 * Opens a URL at the direction of the server.
	 * 
	 * @param packet Contains the URL and the target frame.
	 */
	private void handleOpenUrl(com.fenbefen.client.core.jtalk.PanelData packet) {
		if (packet.main == null) return;
		String url = packet.main.getString(
						57344);
		final String TARGET_BLANK = "_blank";
		String target = TARGET_BLANK; 
		String targetFrame = packet.main.getString(
						57347);
		// A null or empty target frame counts as none, so the URL then opens with the target
		// _blank.
		if (targetFrame != null && targetFrame.length() > 0) {
			target = targetFrame;
		}
		ComponentFactory.getInstance().openUrl(url, target);
	}
	
	/**
	 * Prints either the current panel or a single GuiComponent
	 * 
	 * @param attributes Contains the id of the component to print, or 0 for
	 * the panel
	 */
	private void handlePrint(PanelSessionWindow window, com.fenbefen.client.core.jtalk.PanelData attributes) {
		if (attributes.main == null) return;
		int printedField
				= attributes.main.getInt(
						8238);
		// Field id 0 prints the whole window with its title, which printComponent may turn into a
		// prefix. Any other id prints just that component with no title, and an id the window does
		// not know prints nothing.
		if(printedField == 0) {
			printComponent(
					window.getWindow(),
					window.getWindow().getTitle());
		} else {
			BaseGuiComponent component = window.getComponent(printedField);
			if(component != null) {
				printComponent(
						component.getField(),
						null);
			}
		}
	}
	
	/**
	 * Sets the display scale of all windows.
	 */
	private void setDisplayScale(int displayScale) {
		// The scale is stored so that windows created later in getOrCreateWindow start with it,
		// and then pushed to every open window through setStatus. Commands 26, 27 and 28 pass 1, 2
		// and 0.
		this.displayScale = displayScale;
		
		Iterator iterator = windowRegistry.windowIterator();
		while(iterator.hasNext()) {
			((PanelSessionWindow) iterator.next())
					.setStatus(this.displayScale);
		}
	}
	/**
	 * Switches insert mode in all windows
	 * 
	 * @param insertMode True for insert mode, false for normal mode
	 */
	private void setInsertMode(boolean insertMode) {
		// The mode is stored so that windows created later in getOrCreateWindow start in it, and
		// then applied to every open window.
		this.insertMode = insertMode;
		
		Iterator iterator = windowRegistry.windowIterator();
		while(iterator.hasNext()) {
			((PanelSessionWindow) iterator.next())
					.setInsertMode(this.insertMode);
		}
	}
	
	
	/**
	 * Calls {@link BaseGuiComponent#onCreated()} on a component of the window.
	 * 
	 * @param window
	 *            The panel session that will receive and send packets.
	 * @param packet
	 *            Contains the id of the component.
	 */
	private void resetField(PanelSessionWindow window, com.fenbefen.client.core.jtalk.PanelData packet) {
		// Does nothing when no target window is known; otherwise runs onCreated again on the
		// component whose id the packet names.
		if(window != null) {
			int componentID
					= packet.main.getInt(8299);
			window.getComponent(componentID).onCreated();
		}
	}
	
	/**
	 * Sends the first visible row of a list box to the server.
	 * 
	 * @param window The panel session that will receive and send packets.
	 * @param attributes Contains the id of the component.
	 */
	private void sendFirstVisibleRow(PanelSessionWindow window, com.fenbefen.client.core.jtalk.PanelData attributes) {
		// Reports 0 when the window is null or the component is not a ListBoxPanel. The reply
		// always goes to the current window.
		int firstVisibleLine = 0;
		if (window != null) {
			BaseGuiComponent field = window.getComponent(
					attributes.main.getInt(
							8238));
			if (field instanceof ListBoxPanel) {
				firstVisibleLine = ((ListBoxPanel) field)
						.getFirstVisibleRow();
			}
		}
		sendAction(
				windowRegistry.getCurrentWindow().getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						30,
						firstVisibleLine, 0
				), false
		);
	}
	
	/**
	 * Scrolls a list box
	 * 
	 * @param attributes Contains the id of the component and the value to
	 * scroll to.
	 */
	private void scrollListBox(PanelSessionWindow window, com.fenbefen.client.core.jtalk.PanelData attributes) {
		if(window != null) {
			BaseGuiComponent component = window
					.getComponent(
							attributes.main.getInt(
									8238));
			if(component instanceof ListBoxPanel) {
				// The scroll amount arrives as text and plus signs are removed before parsing, so
				// "+3" scrolls by 3 and "-2" by -2. Components that are not list boxes are
				// ignored.
				int value = Integer.parseInt(
						attributes.main.getString(
				            57501).replaceAll("\\+", ""));
				((ListBoxPanel) component).scrollPage(value);
			}
		}
	}
	
	/**
	 * Sends the index pair of the current window to the server.
	 */
	private void sendIndexPair() {
		// The two entries of getFocusedListBoxAndColumn are sent as the two values of a focus
		// reply from the current window, so the array needs at least two entries.
		PanelSessionWindow panelSession = windowRegistry.getCurrentWindow();
		int[] indexPair = panelSession.getFocusedListBoxAndColumn();
		sendAction(
				panelSession.getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_GETFOCUSFLD,
						indexPair[0],
						indexPair[1]
				)
		);
	}
	
	/**
	 * Dispatches a packet command from the server
	 * 
	 * @param packetType This value is unused
	 * @param command The command of the packet
	 * @param window The panel session that will receive and send packets.
	 * @param packet The incoming packet
	 */
	private void dispatchCommand(
			int packetType,
			int command, 
			PanelSessionWindow window, 
			com.fenbefen.client.core.jtalk.PanelData packet)
	{
		// Command numbers not listed here are ignored. Commands that act on a field use the window
		// passed in, while replies such as focus ids, message-box results and file-dialog results
		// go to the registry's current window.
		switch (command) {
		case 2:
			resetField(window, packet);
			break;
		case 5:
			showEmulator(packet);
			break;
		case 6:
			updateFieldType(window, packet);
			break;
		case 8:
			handleOpenUrl(packet);
			break;
		case 10:
			sendFieldValue(window, packet);
			break;
		case 11:
			handlePrint(window, packet);
			break;
		case 12:
			setInsertMode(true);
			break;
		case 13:
			setInsertMode(false);
			break;
		case 14:
			// Only disposes the window here; dispatchPacket clears activePanel after this returns.
			window.dispose();
			break;
		case 15:
			showCalendar(packet);
			break;
		case 18:
			sendFocusedComponentId();
			break;
		case 21:
			showMessageBox(packet);
			break;
		case 24:
			processCommandAction(packet);
			break;
		case 25:
			copyToClipboard();
			break;
		case 26:
			setDisplayScale(1);
			break;
		case 27:
			setDisplayScale(2);
			break;
		case 28:
			setDisplayScale(0);
			break;
		case 30:
			sendCurrentComponentId();
			break;
		case 31:
			sendClipboardContent(window);
			break;
		case 32:
			closeMessageBox();
			break;
		case 35:
			sendFirstVisibleRow(window, packet);
			break;
		case 36:
			scrollListBox(window, packet);
			break;
		case 37:
			showFileDialog(packet);
			break;
		case 38:
			uploadController.startUpload(packet.main);
			break;
		case 39:
			uploadController.continueUpload(packet.main);
			break;
		case 45:
			sendIndexPair();
			break;
		}
	}
	
	@Override
	protected void afterPacket(com.fenbefen.client.core.jtalk.PanelData packet) {
		// After the superclass step, the packet's frame goes to the window chosen in
		// dispatchPacket, and the first frame after a reset also removes the splash. A failure is
		// passed to handleError with code 2 while the session is running; while it is stopping,
		// the session is only marked closed.
		super.afterPacket(packet);
		
		// Packets that left activePanel null, such as commands, closes and window id 0, end here.
		if(activePanel == null) return;
		
		try {
			activePanel.setFrame(packet);
			if (firstUpdate) {
				// Reached only after setFrame succeeds, so a failed first frame keeps the splash
				// until a later frame paints.
				firstUpdate = false;
				destroySplash();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!isStopping()) {
				handleError(e, 2);
			} else {
				markClosed();
			}
		}
	}
	
	@Override
	public void onDataReceived(com.fenbefen.client.core.attribute.AttributeSet attributes, byte[] data) {
		// After the superclass step, a type byte of 0 stores the data in the disk cache under its
		// original name and response name, 1 prints it as a spool file, and any other value does
		// nothing more.
		super.onDataReceived(attributes, data);
		
		switch (attributes.getByte(
				4144)) {
		case 0:
			/*
			 * Store a non-spool file for later use
			 */
			String responseName
					= attributes.getString(
							57413);
			String originalName
					= attributes.getString(
							57344);
			try {
				fileCache.store(
						new com.fenbefen.client.gui.session.resource.ResourcePath(
								originalName,
								responseName
						),
						data);
			} catch (com.fenbefen.client.gui.session.resource.ResourcePath.InvalidPathException e) {
				// A name the cache rejects is logged and the data is dropped.
				sessionLogger.log(Level.SEVERE,
						"Server specfied invalid name."
						, e);
			}
			break;
		case 1:
			/*
			 * Print a spool-file on the client
			 */
			
			// Set printing parameters to local user settings, if necessary
			DeltaFloat printTopMargin
					= getClientSettings().getDeltaFloatSetting(
							"ModifySpoolfileTopMargin");
			DeltaFloat printRightMargin
					= getClientSettings().getDeltaFloatSetting(
							"ModifySpoolfileRightMargin"); 
			DeltaFloat printBottomMargin
					= getClientSettings().getDeltaFloatSetting(
							"ModifySpoolfileBottomMargin");
			DeltaFloat printLeftMargin
					= getClientSettings().getDeltaFloatSetting(
							"ModifySpoolfileLeftMargin");
			DeltaFloat printFontSize
					= getClientSettings().getDeltaFloatSetting(
							"ModifySpoolfileFontsize");
			int linesPerPage = getClientSettings().getIntegerSetting(
					"ModifySpoolfileLinesperpage");			
			boolean printWordWrap = getClientSettings().getBooleanSetting(
					"ModifySpoolfileWordWrap");
			// The title is the server-sent name only when SpoolfilePrintTitle is set, otherwise
			// null. Two packet flags become true when their byte is 0. The date-time format
			// reflects any server format applied in onMessageReceived.
			Spoolfile spoolfile = new Spoolfile(
					getClientSettings().getBooleanSetting("SpoolfilePrintTitle") ? 
							attributes.getString(
									57344) : null,
					attributes.getInt(
						8299
					),
					data,
					new IStringPrinter.PrinterSettings(
							printTopMargin,
							printRightMargin,
							printBottomMargin,
							printLeftMargin,
							linesPerPage,
							0,
							printWordWrap,
							printFontSize,
							attributes.getByte(
									4145) == 0,
							attributes.getByte(
									4176) == 0
					),
					dateFormat.getDateTimeLongYear()
			);
			
			SpoolfilePrinter.getInstance().print(spoolfile);
			break;
		}
	}
	
	/**
	 * Sends an action packet for a window to the server.
	 * 
	 * @param panelSessionId The id of the window
	 * @param packetRequest The packet to send
	 */
	public void sendAction(
			int panelSessionId,
			com.fenbefen.client.core.packet.Packet packetRequest
			) 
	{
		// Uses false for the packet's enabled flag.
		sendAction(panelSessionId, packetRequest, false);
	}

	/**
	 * Sends an action packet for a window to the server, unless communication
	 * has been disabled.
	 * 
	 * @param panelSessionId The id of the window
	 * @param packet The packet to send
	 * @param secAuthentication Passed to {@code setEnabled} of the packet
	 */
	public synchronized void sendAction(int panelSessionId,
			com.fenbefen.client.core.packet.Packet packet,
			boolean secAuthentication) {
		
		// A disabled session drops the packet silently. Because the method is synchronized, two
		// callers cannot interleave setting a packet's fields and writing it. An IOException is
		// printed, not thrown.
		if (commDisabled) return;
		
		try {
			// The window id travels in the packet's sequence field.
			packet.setSequence(panelSessionId);
			packet.setEnabled(secAuthentication);
			
			getPacketWriter().sendMessage(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a resource through the file cache, unless it can be loaded
	 * asynchronously.
	 * 
	 * @param resource
	 *            The resource to load
	 */
	public void sendFileRequest(com.fenbefen.client.gui.session.resource.Resource resource) {
		// Resources that can load asynchronously are not requested here. The rest go through the
		// shared file cache, which is given OisRequestSender for requests to the server.
		if(! resource.canLoadAsync()) {
			fileCache.request(resource, fileRequestSender);
		}
	}
	
	/**
	 * Sends an OIS request to the server
	 */
	public void sendOisRequest(
			int type,
			int allowedSizeInBytes,
			int actionTag,
			int requestFormat,
			String requestValue,
			String requestValue2)
	{
		// Uses the same disabled check as sendAction, but this method is not synchronized and logs
		// failures instead of printing them.
		if(commDisabled) return;
		
		com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest request
				= new com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest(
						type,
						allowedSizeInBytes,
						actionTag,
						requestFormat,
						requestValue,
						requestValue2);
		try {
			getPacketWriter().sendMessage(request);
		} catch (IOException e) {
			sessionLogger.log(Level.SEVERE,
					"Could not send OIS request.",
					e);
		}
	}
	
	/**
	 * Sends an OIS request with binary data to the server
	 */
	public void sendOisRequest(int type,
			int allowedCharacterRowsLength,
			int requestFormat,
			String requestItem,
			byte[] requestValue) {
		// Binary variant: the tag is fixed at 0 and the byte data takes the place of the second
		// string.
		if(commDisabled) return;
		
		com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest request
				= new com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest(
						type,
						allowedCharacterRowsLength,
						0,
						requestFormat,
						requestItem,
						requestValue);
		try {
			getPacketWriter().sendMessage(request);
		} catch (IOException e) {
			sessionLogger.log(Level.SEVERE,
					"Could not send OIS request.",
					e);
		}
	}
	
	/**
	 * Disables sending packets from the client.
	 */
	public synchronized void disableCommunicationToServer() {
		// Synchronized like sendAction, so any sendAction that starts after this returns sees the
		// flag. resetConnection clears it again.
		commDisabled = true;
	}
	
	/**
	 * Removes the splash window and disposes all windows before disconnecting
	 */
	@Override
	protected int disconnect(boolean sendData) {
		// The splash and every registered window are torn down before the superclass disconnect
		// runs with sendData.
		destroySplash();
		windowRegistry.disposeAll();
		return super.disconnect(sendData);
	}
	
	@Override
	public void showMessage(final String text, final boolean allowStop) {
		// Updates the splash text on the GUI thread. When stopping is allowed, a close button is
		// added that stops the session and, in debug mode, exits the JVM with status 1. Without a
		// splash nothing on screen changes here, but the superclass is called either way.
		guiThread.invokeLater(new Runnable() {
			public void run() {
				if(splashWindow != null) {
					splashWindow.setMessage(text);
					
					if(allowStop) {
						splashWindow.setCloseButtonVisible(
								true,
								new Runnable() {
									public void run() {
										// Stop the session
										stopSession();
										if(isDebug()) {
											Log.message(
													"com.fenbefen.client.gui.GuiClient.GENERAL",
													Level.FINE,
													"Calling System.exit(1)");
											System.exit(1);
										}
									}
								}
						);
					}
				}
			}
		});
		super.showMessage(text, allowStop);
	}
	
	private void destroySplash() {
		// Checked twice: here to avoid scheduling anything when there is no splash, and again on
		// the GUI thread because an earlier scheduled call may already have destroyed it. This
		// keeps destroy from running twice when afterPacket and disconnect both ask for it.
		if(splashWindow == null) return;
		
		guiThread.invokeLater(new Runnable() {
			public void run() {
				if(splashWindow != null) {
					splashWindow.destroy();
					splashWindow = null;
				}
			}
		});
	}
	
	@Override
	public void onMessageReceived(com.fenbefen.client.core.attribute.AttributeSet attributes) {
		// Copies the server's session setup into the server settings: calendar texts and week
		// rules, close-confirmation, message-box and popup labels, cache permission, field-exit
		// keys and client storage. It also keeps the calendar and system-menu attribute sets, may
		// apply the server date format and decimal separator, and reapplies the disk cache flag.
		// Macro regions are written to the keyboard buffer from resetConnection.
		super.onMessageReceived(attributes);
		
		sendControl(attributes.getInt(8369));
		getServerSettings().setStringListSettingValue(
				"CalendarMonthNames",
				attributes.getStringList(
						60416));
		getServerSettings().setStringListSettingValue(
				"CalendarDayShortNames",
				attributes.getStringList(
						60417));
		getServerSettings().setStringSettingValue(
				"CalendarTitle",
				attributes.getString(
						57455));
		getServerSettings().setStringSettingValue(
				"CalendarToday",
				attributes.getString(
						57456));
		getServerSettings().setIntegerSettingValue(
				"FirstDayOfWeek",
				attributes.getByte(
						4210));
		getServerSettings().setIntegerSettingValue(
				"FirstWeekOfYear",
				attributes.getByte(
						4211));
		getServerSettings().setBooleanSettingValue(
				"ClientCacheEnabled",
				attributes.getByte(
						4206) != 0);
		getServerSettings().setBooleanSettingValue(
				"CloseConfirmation",
				attributes.getByte(
						4202) != 0);
		getServerSettings().setStringSettingValue(
				"CloseText",
				attributes.getString(
						57449));
		getServerSettings().setStringSettingValue(
				"CloseOK",
				attributes.getString(
						57450));
		getServerSettings().setStringSettingValue(
				"CloseCancel",
				attributes.getString(
						57451));
		getServerSettings().setStringSettingValue(
				"MessageBoxAbort",
				attributes.getString(
						57481));
		getServerSettings().setStringSettingValue(
				"MessageBoxIgnore",
				attributes.getString(
						57483));
		getServerSettings().setStringSettingValue(
				"MessageBoxNo",
				attributes.getString(
						57477));
		getServerSettings().setStringSettingValue(
				"MessageBoxRetry",
				attributes.getString(
						57482));
		getServerSettings().setStringSettingValue(
				"MessageBoxYes",
				attributes.getString(
						57476));
		getServerSettings().setStringSettingValue(
				"MessageBoxYesToAll",
				attributes.getString(
						57484));
		getServerSettings().setStringSettingValue(
				"MessageBoxNoToAll",
				attributes.getString(
						57485));
		getServerSettings().setStringSettingValue(
				"SystemMenuTitle",
				attributes.getString(
						57487));
		getServerSettings().setStringSettingValue(
				"MessageBoxPasteYes",
				attributes.getString(
						57488));
		getServerSettings().setStringSettingValue(
				"MessageBoxPasteNo",
				attributes.getString(
						57489));
		getServerSettings().setStringSettingValue(
				"MessageBoxPasteWarning",
				attributes.getString(
						57490));
		getServerSettings().setStringSettingValue(
				"MessageBoxPasteWarnings",
				attributes.getString(
						57491));
		getServerSettings().setStringSettingValue(
				"MessageBoxHelp",
				attributes.getString(
						57492));
		getServerSettings().setStringSettingValue(
				"PopupUndo",
				attributes.getString(
						59344));
		getServerSettings().setStringSettingValue(
				"PopupCut",
				attributes.getString(
						59345));
		getServerSettings().setStringSettingValue(
				"PopupCopy",
				attributes.getString(
						59346));
		getServerSettings().setStringSettingValue(
				"PopupPaste",
				attributes.getString(
						59347));
		getServerSettings().setStringSettingValue(
				"PopupDelete",
				attributes.getString(
						59348));
		getServerSettings().setStringSettingValue(
				"PopupSelectAll",
				attributes.getString(
						59349));
		com.fenbefen.client.core.attribute.AttributeSet calendarData
				= (com.fenbefen.client.core.attribute.AttributeSet) attributes.findAttribute(
						61510);
		// Calendar data makes showCalendar build a CalendarPanel instead of a dialog. Its nested
		// sets are copied into a new PanelData. A later message without the data does not clear
		// calendarInfo.
		if (calendarData != null) {
			calendarInfo = new com.fenbefen.client.core.jtalk.PanelData();
			calendarInfo.leading
					= (com.fenbefen.client.core.attribute.AttributeSet) calendarData.findAttribute(
							61463);
			calendarInfo.extraLeading
					= (com.fenbefen.client.core.attribute.AttributeSet) calendarData.findAttribute(
							61440,
							2);
		}
		// Values 1 to 4 are copied into FieldExitEmulatorKeys; any other value keeps the previous
		// setting.
		switch (attributes.getByte(4204)) {
		case 1:
			getServerSettings().setIntegerSettingValue(
					"FieldExitEmulatorKeys",
					1);
			break;
		case 2:
			getServerSettings().setIntegerSettingValue(
					"FieldExitEmulatorKeys",
					2);
			break;
		case 3:
			getServerSettings().setIntegerSettingValue(
					"FieldExitEmulatorKeys",
					3);
			break;
		case 4:
			getServerSettings().setIntegerSettingValue(
					"FieldExitEmulatorKeys",
					4);
			break;
		}
		// When the server enables client storage, the user's saved panel.resize choice is applied
		// through setPanelResizing. ClientStoreSettingsEnabled is only ever set to true here.
		if (attributes.getByte(
				4208) != 0 ) {
			getServerSettings().setBooleanSettingValue(
					"ClientStoreSettingsEnabled",
					true);
			setPanelResizing(
					userSettings.getBooleanSetting("panel.resize"));
		}
		
		// Replaced on every message with whatever the server sent.
		systemMenuProperties = (com.fenbefen.client.core.attribute.AttributeSet) attributes.findAttribute(
				61459);
		
		// Determine if we need to use the server date/time format
		if(getClientSettings().getBooleanSetting("UseServerDateTimeFormat")) {
			// The server format is used only when the client opts in. Each separator is a single
			// byte widened to a char, and the AM and PM strings are trimmed and applied only when
			// both are non-empty.
			byte order = attributes.getByte(
					4197);
			byte timeStyle = attributes.getByte(
					4198);
			char dateSeparator = (char) attributes.getByte(
					4199);
			char timeSeparator = (char) attributes.getByte(
					4200);
			String amString = attributes.getString(57447).trim();
			String pmString = attributes.getString(57448).trim();
			
			// Apply settings
			dateFormat.setDateOrder(order);
			dateFormat.setTimeStyle(timeStyle);
			dateFormat.setDateSeparator(new String(new char[] { dateSeparator }));
			dateFormat.setTimeSeparator(new String(new char[] { timeSeparator }));
			if(!"".equals(amString) && !"".equals(pmString)) {
				dateFormat.setAmString(amString);
				dateFormat.setPmString(pmString);
			}
		}
		
		// Check for keyboard macros
		com.fenbefen.client.core.attribute.Property keyboardMacroRegions
				= attributes.findAttribute(
						61491);
		// A macro region replaces all existing macros. For each macro, MenuFlags splits the flag
		// int into a code and the default, grayed and checked flags before the macro text is
		// added.
		if(keyboardMacroRegions != null)
		{
			keyboardBuffer.clearKeyboardMacros();
			Iterator iterator = ((com.fenbefen.client.core.attribute.AttributeSet) keyboardMacroRegions)
					.attributeIterator(
							61492);
			while(iterator.hasNext()) {
				com.fenbefen.client.core.attribute.AttributeSet currentMacro
						= (com.fenbefen.client.core.attribute.AttributeSet) iterator.next();
				MenuFlags flags = new MenuFlags(
						currentMacro.getInt(
								8198));
				keyboardBuffer.addKeyboardMacro(
						flags.getCode(),
						flags.isDefault(),
						flags.isGrayed(),
						flags.isChecked(),
						ComponentFactory.getInstance().createIKeyboardMacro(
								currentMacro.getString(
										57344)
						)
				);
			}
		}
		
		CharsetInfo charsetInfo = CharsetInfo.getInstance();
		charsetInfo.setCharsetIdForSession(
				attributes.getInt(
						8336));
		
		// Disk caching now needs both conditions: the client must not disable it and the server
		// must allow it.
		fileCache.setDiskCacheEnabled(
				 ! getClientSettings().getBooleanSetting("DisableDiskCache")
				 &&
				 getServerSettings().getBooleanSetting("ClientCacheEnabled"));
		
		// Set up a global translation
		byte decimalSeparator = attributes.getByte(4201);
		String ourTranslator = getClientSettings().getStringSetting("DecimalSeparatorOverride");
		// The server's decimal separator is used only when it is non-zero and the client has no
		// override, so an override applied in the constructor takes precedence.
		if(
				decimalSeparator != 0
				&&
				(ourTranslator == null || ourTranslator.equals("")) )
		{
			ComponentFactory.getInstance().setTranslationChar('H', (char) decimalSeparator);
		}
	}
	
	/**
	 * Sets the container in which toplevel windows should be created.
	 * 
	 * @param container The container in which windows should be created.
	 * 
	 * @see com.fenbefen.client.gui.comp.IWindow
	 */
	public void setContainer(IContainer container) {
		this.container = container;
	}
	
	/**
	 * Retrieves the attributes related to the system menu
	 *
	 * @return The system menu attributes sent by the server
	 */
	public com.fenbefen.client.core.attribute.AttributeSet getSystemMenuProperties() {
		return systemMenuProperties;
	}
	
	/**
	 * Retrieves the user settings for this session
	 *
	 * @return The user settings
	 */
	public com.fenbefen.client.core.settings.Settings getUserSettings() {
		return userSettings;
	}
	
	/**
	 * Updates the emulator cursor, if the emulator is displayed
	 */
	@Override
	public void onCursorMoved(Point cursorLocation) {
		// Ignored when no emulator exists. The point is 1-based, with x as column and y as row, so
		// (5, 3) sets row 2, column 4.
		if(emulator == null) return;
		// Rows and columns are offset by one
		emulator.getScreen().setCursorPosition(
				cursorLocation.y - 1,
				cursorLocation.x - 1);
	}
	
	/**
	 * Creates the controller without displaying it, or disposes it and drops the reference. Either
	 * way a menu action with value 1 is then sent for window 1.
	 */
	public void toggleEmulator() {
		if(emulator == null) {
			emulator = new EmulatorScreenController(this);
		} else {
			emulator.dispose();
			emulator = null;
		}
		sendAction(
				windowRegistry.createWindow(1).getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_MENUACTION,
						1));
	}
	
	/**
	 * Called by the keyboard buffer for the host keys it releases; the key text goes out as a
	 * send-key packet for window 1.
	 */
	public void sendKey(String keyValue) {
		// Base window has the id 1
		sendAction(windowRegistry.createWindow(1).getWindowId(),
				new com.fenbefen.client.core.packet.Packet(
						com.fenbefen.client.core.packet.Packet.MIN_SENDKEY, 0, 0, keyValue));
	}
	
	public void clearFileCache() {
		// The cache is static, so clearing it affects every session in the JVM.
		if (fileCache != null) {
			fileCache.clearAll();
		}
	}
	
	@Override
	public boolean isSupported(int reason, String certificate) {
		
		// The reason picks the popup texts. Reasons 1 and 3 allow the user to continue, while
		// reason 2 does not and shows the certificate text itself as content. Any other reason is
		// accepted without asking. The method returns true only when the popup returns 1.
		boolean enableContinue;
		String title;
		String headerText;
		String contentText;
		String footerText;
		String contentHeaderText;
		
		if (reason == 1) {
			enableContinue = true;
			title = Messages.getString("CERTIFICATE_WARNING.T01.TITLE");
			String headerPrefix = Messages.getString("CERTIFICATE_WARNING.T01.HEADER");
			contentText = Messages.getString("CERTIFICATE_WARNING.T01.CONTENT");
			footerText = Messages.getString("CERTIFICATE_WARNING.T01.FOOTER");
			contentHeaderText = Messages.getString("CERTIFICATE_WARNING.T01.CONTENT_HEADER");
			// @1 becomes the certificate text, or an empty string when it is null, and @2 becomes
			// the Server client setting.
			headerText = headerPrefix.replace("@1", (certificate == null) ? "" : certificate);
			headerText = headerText.replaceAll("@2", getClientSettings().getStringSetting("Server"));
		} else if (reason == 2) {
			enableContinue = false;
			title = Messages.getString("CERTIFICATE_WARNING.T02.TITLE");
			headerText = Messages.getString("CERTIFICATE_WARNING.T02.HEADER");
			contentText = certificate;
			footerText = Messages.getString("CERTIFICATE_WARNING.T02.FOOTER");
			contentHeaderText = Messages.getString("CERTIFICATE_WARNING.T02.CONTENT_HEADER");
		} else if (reason == 3) {
			enableContinue = true;
			title = Messages.getString("CERTIFICATE_WARNING.T03.TITLE");
			headerText = Messages.getString("CERTIFICATE_WARNING.T03.HEADER");
			contentText = Messages.getString("CERTIFICATE_WARNING.T03.CONTENT");
			footerText = Messages.getString("CERTIFICATE_WARNING.T03.FOOTER");
			contentHeaderText = Messages.getString("CERTIFICATE_WARNING.T03.CONTENT_HEADER");
		} else {
			return true;
		}
		
		HashMap textProperties = new HashMap();
		
		textProperties.put("TextContent", contentText);
		textProperties.put("TextCertificateChainText", getCertificateChainText());
		textProperties.put("TextContentHeader", contentHeaderText);
		textProperties.put("TextFooter", footerText);
		textProperties.put("TextHeader", headerText);
		textProperties.put("TextTitle", title);
		textProperties.put("TextLabelOk", Messages.getString("LABEL.OK"));
		textProperties.put("TextLabelMoreInfo", Messages.getString("LABEL.MORE_INFO"));
		textProperties.put("TextLabelClose", Messages.getString("CERTIFICATE_WARNING.LABEL.CLOSE"));
		textProperties.put("TextLabelCopy", Messages.getString("LABEL.COPY"));
		textProperties.put("TextLabelPrint", Messages.getString("LABEL.PRINT"));
		textProperties.put("Title", Messages.getString("TITLE.CERTIFICATE_T03"));
		
		int result = ComponentFactory.getInstance()
				.createICertificatePopup(textProperties, enableContinue)
					.show();
		
		if (result == 1) {
			return true;
		}

		return false;
	}
	
	@Override
	public void onMessage(final String title, final String text) {
		// Skipped while the session is stopping. Otherwise an OK-only exclamation box is shown on
		// the AWT event queue, parented to the active window if there is one, with the server's
		// button translations applied.
		if(isStopping()) return;
		
		EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						IMessageBox messageBox = ComponentFactory.getInstance().createIMessageBox(
								GuiSession.this,
								activePanel == null ? null : activePanel.getWindow(),
								title,
								text,
								IMessageBox.OPTION_MSG_OK,
								IMessageBox.ICON_EXCLAMATION,
								0);
						SessionUtils.applyButtonTranslations(
								getServerSettings(), messageBox);
						messageBox.show();
					}
				}
		);
	}
	
	@Override
	public String[] promptLogin(String user, String domain, String lastLogin) {
		return ComponentFactory.getInstance().showLoginDialog(
				user, domain, lastLogin);
	}
	
	/**
	 * The prefix is null unless PrintPanelOption is title or both. In that case a null title gives
	 * the long market name, and a title gives the short market name, " - " and the title, for
	 * example "App - Orders".
	 */
	public void printComponent(IComponent component, String title) {
		String prefix;
		String printOption
				= getClientSettings().getStringSetting("PrintPanelOption");
		if(! ("title".equalsIgnoreCase(printOption) || "both".equalsIgnoreCase(printOption))) {
			prefix = null;
		} else if (title == null) {
			prefix = getClientSettings().getStringSetting("MarketLongName");
		} else {
			prefix = getClientSettings().getStringSetting("MarketShortName") + " - "
					+ title;
		}
		
		componentPrinter.printComponent(component, prefix);
	}
	
	/**
	 * These fire methods only forward to the relays built in the constructor, which notify the
	 * listeners added through GuiHostSessionImpl.
	 */
	public void firePanelFieldCreated(String fieldname) {
		panelFieldRelay.fireFieldCreated(fieldname);
	}
	public void firePanelFieldDestroyed(String fieldname) {
		panelFieldRelay.fireFieldDestroyed(fieldname);
	}
	public void fireFieldEnabled(String name) {
		panelFieldRelay.fireFieldEnabled(name);
	}
	public void fireFieldDisabled(String name) {
		panelFieldRelay.fireFieldDisabled(name);
	}
	
	public void firePopupWindowOpening(String name) {
		popupWindowRelay.firePopupOpening(name);
	}
	
	public void firePopupWindowClosing(String name) {
		popupWindowRelay.firePopupClosing(name);
	}
	public void fireCommand(String name) {
		panelFieldRelay.fireCommand(name);
	}
	
	public void fireSessionPanelChanged(){
		sessionEventRelay.fireSessionPanelChanged();
	}
	
	/**
	 * The state is stored before listeners are notified, so isLocked already returns the new value
	 * while they run.
	 */
	public void fireSessionStateChanged(boolean locked) {
		this.sessionLocked = locked;
		sessionEventRelay.fireSessionStateChanged(locked);
	}
	
	public void firePanelFieldsChanged(List fieldNames) {
		sessionEventRelay.fireSessionPanelFieldsChanged(fieldNames);
	}
	
	/**
	 * Finds a component by name in the windows of the current session
	 * 
	 * @param fieldName The name of the field
	 * 
	 * @return The component, or null if none is found
	 */
	private BaseGuiComponent findField(String fieldName) {
		// Searches windows in HashMap order and returns the first match, so a name used in two
		// windows may resolve to either one.
		Iterator windows = windowRegistry.windowIterator();
		while(windows.hasNext()) {
			BaseGuiComponent testComponent
					= ((PanelSessionWindow) windows.next())
							.getComponent(fieldName);
			if(testComponent != null) {
				return testComponent;
			}
		}
		return null;
	}
	
	public DateFormatFactory getDateFormatFactory() {
		return dateFormat;
	}
	
	@Override
	protected String getDefaultSetting(String setting) {
		// A preference that is not stored reads as an empty string.
		return preferences.get(setting, "");
	}
	
	/**
	 * Stores a client parameter sent by the server
	 * 
	 * @param packet Contains the setting name and value
	 */
	@Override
	protected void onCustomPacket(com.fenbefen.client.core.jtalk.PanelData packet) {
		if(packet.main == null) return;
		
		String settingName = packet.main.getString(
				57344);
		String settingValue = packet.main.getString(
				57406);
		
		// A name that starts with '+' and is longer than one character is stored per session, so
		// "+color" for session id 7 becomes "session_7_color". A lone "+" is stored as it is.
		if(settingName.length() > 1 && settingName.charAt(0) == '+') {
			// Store per-session settings
			settingName = "session_"
					+ getIHostSession().getId()
					+ "_"
					+ settingName.substring(1);
		}
		
		preferences.put(settingName, settingValue);
	}
	
	public IWindow getTopIWindow() {
		// The top window is the registered window with the highest id.
		return windowRegistry.getCurrentWindow().getWindow();
	}
	
	/**
	 * Determines whether users can resize panels
	 * 
	 * @return Whether resizing is enabled
	 */
	public boolean isPanelResizing() {
		return panelResizingEnabled;
	}
	
	/**
	 * Determines whether users can resize panels. Does nothing when the
	 * "PanelResizing" setting is 3.
	 * 
	 * @param panelResizing Whether resizing is enabled
	 */
	public void setPanelResizing(boolean panelResizing) {
		// Mode 3 freezes the current state. In other modes the flag changes and the stored mode
		// follows it: turning resizing on in mode 1 stores 2, and turning it off in mode 2 stores
		// 1. Mode 0 and the matching cases keep their value.
		int panelResizingMode = getClientSettings().getIntegerSetting("PanelResizing");
		if(panelResizingMode == 3) return;
		
		this.panelResizingEnabled = panelResizing;
		if(panelResizingMode == 1 && panelResizing) {
			getClientSettings().setIntegerSettingValue("PanelResizing", 2);
		} else if(panelResizingMode == 2 && ! panelResizing) {
			getClientSettings().setIntegerSettingValue("PanelResizing", 1);
		}
		
		// With client storage on, the choice is saved. When resizing is turned on while windows
		// are open, window 1's current scaling factors are saved as well.
		if(getServerSettings().getBooleanSetting("ClientStoreSettingsEnabled")) {
			getUserSettings()
					.setBooleanSettingValue("panel.resize", panelResizing);
			if(panelResizing && windowRegistry.windows.size() > 0) {
				IWindow window = windowRegistry.createWindow(1).getWindow();
				getUserSettings().setDoubleSettingValue(
						"panel.resize.factor.height",
						window.getScalingFactorY());
				getUserSettings().setDoubleSettingValue(
						"panel.resize.factor.width",
						window.getScalingFactorX());
			}
		}
	}
	
	@Override
	protected void printError(Exception e) {
		// Stops the session first, then shows a fixed header and the stack trace in the factory's
		// message console.
		stopSession();
		StringWriter errorBuffer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(errorBuffer);
		printWriter.write("*** ERROR ***\n" +
				"The connection with the Server was interrupted. Session terminated." +
				" Stack trace:\n");
		e.printStackTrace(printWriter);
		ComponentFactory.getInstance().showMessageConsole(errorBuffer.toString());
	}
	
	/**
	 * Retrieves the {@link IGuiThread} used by this session for GUI invocations
	 * 
	 * @return The GUI thread of this session
	 */
	public IGuiThread getIGuiThread() {
		return guiThread;
	}
	
	/**
	 * Focuses the active window, or else the topmost application window.
	 */
	public void focusTopWindow() {
		if(activePanel != null) {
			activePanel.getWindow().focus();
		} else if(windowRegistry.getCurrentWindow() != null) {
			windowRegistry.getCurrentWindow().getWindow().focus();
		}
	}
	
	/**
	 * Determines if the window in question is the topmost window.
	 */
	public boolean isTopWindow(PanelSessionWindow testWindow) {
		// Compares by identity with the registered window that has the highest id.
		return (testWindow == windowRegistry.getCurrentWindow());
	}
	
	/**
	 * Relays the events of the host session to the GUI host session listeners.
	 */
	private class SessionEventRelay extends com.fenbefen.client.gui.session.notifier.HostSessionNotifier implements IHostSessionListener {
		/**
		 * Registers itself with the host session on construction and turns core session callbacks
		 * into GUI notifications. State changes reach listeners through
		 * GuiSession.fireSessionStateChanged instead.
		 */
		public SessionEventRelay(IGuiHostSession session) {
			super(session);
			session.addHostSessionListener(this);
		}
		public void hostConnectionStatusChanged(IHostSession session, int status) {
			fireHostConnectionStatusChanged(status);
		}
		public void sessionStarted(IHostSession session) {
			fireSessionStarted();
		}
		public void sessionStopped(IHostSession session) {
			fireSessionStopped();
		}
		public void sessionStateChanged(IHostSession session, boolean hostLocked) { /* Ignored */ }
		public void sessionScreenChanged(IHostSession session, String screenName) {
			fireSessionScreenChanged(screenName);
		}
	}
	
	/**
	 * Host session of the GUI client
	 */
	public final class GuiHostSessionImpl extends HostSessionImpl implements IGuiHostSession, IGuiHostSessionImpl {
		public GuiHostSessionImpl(String sessionId) {
			super(sessionId);
		}
		
		public synchronized int stopSession(boolean force) {
			return super.stopSession();
		}
		
		public void addGuiHostSessionListener(IGuiHostSessionListener l) {
			sessionEventRelay.addListener(l);
		}
		
		public void removeGuiHostSessionListener(IGuiHostSessionListener l) {
			sessionEventRelay.removeListener(l);
		}
		
		public void addPanelFieldListener(IPanelFieldListener l){
			panelFieldRelay.addFieldListener(l);
		}
		
		public void removePanelFieldListener(IPanelFieldListener l){
			panelFieldRelay.removeFieldListener(l);
		}
		
		public void addPopupWindowListener(IPopupWindowListener l) {
			popupWindowRelay.addListener(l);
		}
		
		public void removePopupWindowListener(IPopupWindowListener l) {
			popupWindowRelay.removeListener(l);
		}
		
		public synchronized String panelFieldGetData(String fieldname) {
			return panelFieldGetDataList(fieldname, -1);
		}
		
		public synchronized String panelFieldGetDataList(String fieldname, int listIdx) {
			// The request carries the list index, two zero values and the field name, and the
			// reply from sendRequest is returned as a String.
			com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest packetRequest = new com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest(
					com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest.PANEL_FIELD_GET_DATA,
					listIdx, 0, 0, fieldname);
			return (String)sendRequest(packetRequest);
		}
		
		public synchronized String panelFieldListGetData(String fieldnameList) {
			// Splits the list on ';' and ',' and fetches each name through panelFieldGetData. A
			// ';' adds a newline and a ',' a tab after the value, and null values add nothing. For
			// example, "A,B;C" gives value A, a tab, value B, a newline, then value C. The last
			// character always ends the final name, an empty list returns "", and the error code
			// ends at 0.
			StringBuffer result = new StringBuffer(100);
			StringBuffer fieldname = new StringBuffer(16);
			int currentPosition = 0;
			int length = fieldnameList.length();
			while(currentPosition < length)
			{
				char currentChar = fieldnameList.charAt(currentPosition++);
				if ( (currentChar == ';')||(currentChar == ',')||
					(currentPosition == length) )
				{
					if (currentPosition == length)
					{
						fieldname.append(currentChar);
					}
					
					String subvalue = panelFieldGetData(fieldname.toString());
					if(subvalue != null)
					{
						result.append(subvalue);
					}
					// Insert new line after field or tab after column
					if (currentChar == ';')
					{
						result.append('\n');
					} else if (currentChar == ',') {
						result.append('\t');
					}
					
					// Clear buffer for next iteration, but create a new object
					fieldname = new StringBuffer(16);
				} else {
					fieldname.append(currentChar);
				}
			}
			setLastErrorCode(0);
			return result.toString();
		}
		
		public synchronized int panelFieldPutData(String fieldname, int beginIdx, String newValue) {
			// The range runs from beginIdx to beginIdx+1. The request's tag is returned, not the
			// reply from sendRequest.
			com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest packet = new com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest(
					com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest.PANEL_FIELD_PUT_DATA,
					beginIdx,
					beginIdx+1,
					0,
					fieldname,
					newValue);
			sendRequest(packet);
			return packet.getTag();
		}
		
		public void setContainer(IContainer container) {
			GuiSession.this.container = container;
		}
		
		public int panelFieldGetProp(String fieldName, int attribute) {
			// An unknown name sets error code 1 and returns -1. A found field sets 0 and returns
			// the component's state value for the attribute.
			BaseGuiComponent testComponent = findField(fieldName);
			if(testComponent == null) {
				setLastErrorCode(1);
				return -1;
			}
			
			setLastErrorCode(0);
			return testComponent.getStateValue(attribute);
		}
		
		public void panelButtonClick(String fieldName) {
			// A click means running onCreated on the field. A field that is missing, or that is
			// neither a PushButtonSession nor a SubWindowField, sets error code 1 and does
			// nothing.
			BaseGuiComponent testComponent = findField(fieldName);
			
			// Only button fields can be clicked
			if(	testComponent == null
				||
				! (
					testComponent instanceof PushButtonSession
					|| testComponent instanceof SubWindowField)
				)
			{
				setLastErrorCode(1);
				return;
			}
			
			setLastErrorCode(0);
			testComponent.onCreated();
		}
		
		public String panelNameAllFieldsGet() {
			return panelNameGet(8);
		}
		
		public String panelNameAllMenuItemsGet() {
			return panelNameGet(9);
		}
		
		public String panelNameApplicationFileGet() {
			return panelNameGet(3);
		}
		
		public String panelNameApplicationGet() {
			return panelNameGet(2);
		}
		
		public String panelNameFieldGet() {
			return panelNameGet(6);
		}
		
		public String panelNamePanelGet() {
			return panelNameGet(4);
		}
		
		public String panelNameProducerGet() {
			return panelNameGet(1);
		}
		
		public String panelNameGet(int type) {
			// Types outside 1 to 10 fail with code 1 and return null. Type 6 is answered locally
			// from the focused component of the current window, with an empty string when nothing
			// is focused or the field has no name. All other types are sent to the server.
			if(type < 1 || type > 10) {
				setLastErrorCode(1);
				return null;
			}
			
			if(type == 6) {
				// Return the name of the focused field
				setLastErrorCode(0);
				BaseGuiComponent field
						= windowRegistry
								.getCurrentWindow().getFocusedComponent();
				if(field == null) return "";
				String result = field.getComponentName();
				if(result == null) return "";
				else return result;
			}
			
			com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest packet = new com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest(
					com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest.PANEL_NAME_GET,
					type);
			return (String)sendRequest(packet);
		}
		
		public String readParameterString(String key) throws InvalidSettingsException {
			String result = null;
			// An invalid setting sets error code 1 before the exception is rethrown to the caller.
			try {
				result = GuiSession.this.getClientSettings().getSettingAsString(key);
			} catch (InvalidSettingsException e) {
				if(result == null) {
					setLastErrorCode(1);
				}
				throw e;
			}
			return result;
		}
		
		public void openUrl(String url) {
			// Uses the target _blank.
			openUrl(url, "_blank");
		}
		
		public void openUrl(String url, String frameId) {
			ComponentFactory.getInstance().openUrl(url, frameId);
		}
		
		public void setPanelObject(Object browserParent) {
			// Stored as the parent of the next splash window that resetConnection creates.
			splashParent = browserParent;
		}
		
		public void setSessionListener(JavaScriptNotifier sessionListener) {
			// Swaps the listener on all three relays: the old one is removed from each, and the
			// new one is added to each and given this host session. Passing null only removes the
			// old listener.
			if(GuiSession.this.sessionListener != null) {
				removeGuiHostSessionListener(GuiSession.this.sessionListener);
				removePanelFieldListener(GuiSession.this.sessionListener);
				removePopupWindowListener(GuiSession.this.sessionListener);
			}
			GuiSession.this.sessionListener = sessionListener;
			if(GuiSession.this.sessionListener != null) {
				addGuiHostSessionListener(sessionListener);
				addPanelFieldListener(sessionListener);
				addPopupWindowListener(sessionListener);
				GuiSession.this.sessionListener.setSession(
					(IGuiHostSession) GuiSession.this.getIHostSession());
			}
		}
		
		public IWindow getBaseWindow() {
			return windowRegistry.createWindow(1).getWindow();
		}
		
		public boolean isLocked() {
			return sessionLocked;
		}
		
		public void invokeAndWait(Runnable runnable) {
			guiThread.invokeAndWait(runnable);
		}
		
		public void invokeLater(Runnable runnable) {
			guiThread.invokeLater(runnable);
		}
		
		public void processGuiEvents() {
			guiThread.processEvents();
		}
		
		public void focus() {
			GuiSession.this.focusTopWindow();
		}
		
		/**
		 * Creates a callback handler that asks the user for a Kerberos login
		 * once and answers name and password callbacks with the result.
		 */
		@Override
		public CallbackHandler createCallbackHandler() {
			// Later calls reuse the stored name and password without showing the dialog again.
			// When the first callback is a NameCallback, it supplies the suggested user from its
			// default name, or from the text between the first '[' and the last ']' of its prompt,
			// so "Name [user1]:" gives "user1". Only the first callback of each call is answered.
			return new CallbackHandler() {
				private boolean handled = false;
				private String name = null;
				private char[] password = null;
				
				public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
					// The login dialog is only shown on the first call
					if(! handled) {
						String hostname = null;
						if(callbacks.length > 0 && callbacks[0] instanceof NameCallback) {
							NameCallback c = (NameCallback) callbacks[0];
							if(c.getDefaultName() != null)
							{
								hostname = c.getDefaultName();
							} else if(
								c.getPrompt() != null
								&&
								c.getPrompt().indexOf('[') != -1 )
							{
								hostname = c.getPrompt().substring(
										c.getPrompt().indexOf('[') + 1,
										c.getPrompt().lastIndexOf(']')
								);
							}
						}
						
						// Create a dialog and wait for the user to respond
						KerberosLoginDialog dialog = new KerberosLoginDialog(hostname);
						// The dialog is modal, so setVisible blocks here and the results are read
						// only after the user closes it.
						dialog.setVisible(true);
						// A cancelled or closed dialog leaves name and password null, and the
						// callbacks then receive an empty name and an empty password.
						if(dialog.accepted) {
							name = dialog.userName;
							password = dialog.password;
						}
						handled = true;
					}
					
					if(callbacks.length > 0) {
						if(callbacks[0] instanceof NameCallback) {
							((NameCallback) callbacks[0]).setName(name == null ? "" : name);
						} else if (callbacks[0] instanceof PasswordCallback) {
							((PasswordCallback) callbacks[0]).setPassword(
									password == null ? new char[0] : password);
						}
					}
				}
			};
		}
		
		/**
		 * Prefers the active window, as focusTopWindow does, and otherwise uses the registered
		 * window with the highest id.
		 */
		public void setLastActiveFieldFocus() {
			if(activePanel != null) {
				activePanel.focusActiveField();
			} else if(windowRegistry.getCurrentWindow() != null){
				windowRegistry.getCurrentWindow().focusActiveField();
			}
		}
		
		/**
		 * Prompts for a Kerberos user name and password.
		 */
		private class KerberosLoginDialog extends javax.swing.JDialog {
			/**
			 * Set by the OK button or by Enter in the password field; accepted stays false when
			 * the dialog is cancelled or closed.
			 */
			private boolean accepted = false;
			private String userName = null;
			private char[] password = null;
			
			/**
			 * Creates a Kerberos login dialog
			 * 
			 * @param suggestedUser The suggested value for the user's name
			 */
			KerberosLoginDialog(String suggestedUser) {
				// Set up the window
				setModal(true);
				setResizable(false);
				Point center = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
				// Subtracts half of the fixed 300 by 150 size from the screen's centre point, so
				// the dialog opens centred.
				setLocation(center.x - 150, center.y - 75);
				setTitle(Messages.getString("DIALOG.KERBEROS.LOGIN.TITLE"));
				
				// Set up the panel with text fields
				javax.swing.JPanel formPanel = new javax.swing.JPanel(new GridBagLayout());
				GridBagConstraints c = new GridBagConstraints();
				javax.swing.JLabel userLabel =
						new javax.swing.JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.USER"));
				javax.swing.JLabel passwordLabel =
						new javax.swing.JLabel(Messages.getString("DIALOG.KERBEROS.LOGIN.LABEL.PASSWORD"));
				// Column 0 holds the labels with no horizontal weight, and column 1 holds the
				// fields, which take all the extra width.
				c.gridx = 0; c.gridy = 0;
				c.weightx = 0; c.weighty = 1.0;
				c.insets = new Insets(15, 10, 5, 5);
				c.fill = GridBagConstraints.BOTH;
				formPanel.add(userLabel, c);
				userLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
				
				c.insets = new Insets(0, 10, 2, 5);
				c.gridy = 1;
				formPanel.add(passwordLabel, c);
				passwordLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
				
				final javax.swing.JTextField userField = new javax.swing.JTextField(suggestedUser);
				final javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField();
				c.insets = new Insets(15, 0, 2, 10);
				c.gridx = 1; c.gridy = 0;
				c.weightx = 1.0;
				formPanel.add(userField, c);
				// A preferred width of 0 leaves the width to the fill and weight of the layout,
				// while keeping the field 20 pixels high.
				userField.setPreferredSize(new Dimension(0, 20));
				c.insets = new Insets(0, 0, 5, 10);
				c.gridy = 1;
				formPanel.add(passwordField, c);
				passwordField.setPreferredSize(new Dimension(0, 20));
				
				// Set up the OK and cancel buttons
				javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new GridBagLayout());
				javax.swing.JButton okButton = 
						new javax.swing.JButton(Messages.getString("DIALOG.OK"));
				javax.swing.JButton cancelButton =
						new javax.swing.JButton(Messages.getString("DIALOG.CANCEL"));
				
				GridBagConstraints buttonConstraints = new GridBagConstraints();
				buttonConstraints.gridx = 0; buttonConstraints.gridy = 0;
				buttonConstraints.weightx = 1.0;
				// OK sits in a weighted cell anchored east, so both buttons end up at the right
				// edge.
				buttonConstraints.insets = new Insets(0, 0, 15, 5);
				buttonConstraints.anchor = GridBagConstraints.EAST;
				buttonPanel.add(okButton, buttonConstraints);
				buttonConstraints.gridx = 1; buttonConstraints.gridy = 0;
				buttonConstraints.weightx = 0;
				buttonConstraints.insets = new Insets(0, 0, 15, 10);
				buttonPanel.add(cancelButton, buttonConstraints);
				
				// Add listeners to the buttons
				ActionListener loginListener = new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						userName = userField.getText();
						password = passwordField.getPassword();
						accepted = true;
						setVisible(false);
					}
				};
				okButton.addActionListener(loginListener);
				// Enter in the password field works the same as pressing OK.
				passwordField.addActionListener(loginListener);
				cancelButton.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								setVisible(false);
							}
						});
				// Selects the suggested user text the first time the dialog is shown, then removes
				// itself so later showings keep the user's edits.
				addComponentListener(
						new ComponentListener() {
							public void componentShown(ComponentEvent e) {
								userField.selectAll();
								removeComponentListener(this);
							}
							public void componentResized(ComponentEvent e) {
							}
							public void componentMoved(ComponentEvent e) {
							}
							public void componentHidden(ComponentEvent e) {
							}
						}
				);
				
				// Lay out the dialog
				getContentPane().setLayout(new java.awt.BorderLayout());
				// The string constraints are the BorderLayout names for the top and bottom
				// regions.
				getContentPane().add(formPanel, "North");
				getContentPane().add(buttonPanel, "South");
				
				setSize(300, 150);
			}
		}
	}
	
	/**
	 * Sends an OIS request for a resource requested through the file cache.
	 */
	private class OisRequestSender implements com.fenbefen.client.gui.session.resource.ResourceListener {
		/**
		 * Resources without an extension are sent with format 1 and all others with 0, and the
		 * path's key is the request value.
		 */
		public void requestResource(com.fenbefen.client.gui.session.resource.ResourcePath resource) {
			sendOisRequest(
					com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest.FILE_LIST_GET,
					0, 0,
					resource.hasNoExtension() ? 1 : 0,
					resource.toKey(), null);
		}
	}
	
	/**
	 * Manages the application windows of a {@link GuiSession}, keyed by
	 * window id.
	 */
	private class WindowRegistry implements PanelSessionWindow.WindowCloseListener {
		/**
		 * The registered windows, indexed by window id.
		 */
		private HashMap windows = new HashMap();
		
		/**
		 * Holds the highest registered id and is recomputed after every addition and removal.
		 * getCurrentWindow reads the window at this id, so with no windows it looks up id 0.
		 */
		private int maxIndex = 0;
		
		/**
		 * Lookup only: without a packet no window is created, so an unknown id gives null.
		 */
		private PanelSessionWindow createWindow(int subID) {
			return getOrCreateWindow(subID, null);
		}
		
		/**
		 * Uses a full scan instead of a running maximum, because removing the top window must fall
		 * back to the next highest id.
		 */
		private void updateMaxIndex() {
			Iterator iterator = windows.keySet().iterator();
			maxIndex = 0;
			while(iterator.hasNext()) {
				int currentIndex
						= ((Integer) iterator.next()).intValue();
				if(currentIndex > maxIndex) {
					maxIndex = currentIndex;
				}
			}
		}
		
		private Iterator windowIterator() {
			return windows.values().iterator();
		}
		
		/**
		 * A new window needs leading attributes. Its mode follows the id, and its parent is the
		 * window one id lower. It takes the parent's scaling when resizing is on, plus the
		 * session's display scale and insert mode, and is registered with the keyboard buffer. On
		 * every call, a state read from the packet's leading set is applied unless it is -1.
		 */
		private PanelSessionWindow getOrCreateWindow(
				int windowID, com.fenbefen.client.core.jtalk.PanelData packet)
		{
			int windowState = -1;
			if (packet != null && packet.leading != null) {
				windowState = packet.leading.getInt(
						8238);
			}
			if (!windows.containsKey(new Integer(windowID))) {
				if (packet == null || packet.leading == null) {
					return null;
				}
				int mode;
				// Ids above 1 get a popup. Id 1 or lower gets the main window when no container was
				// set, else an embedded window inside that container.
				if (windowID > 1) {
					mode = PanelSessionWindow.MODE_POPUP;
				} else if (container == null) {
					mode = PanelSessionWindow.MODE_MAIN;
				} else {
					mode = PanelSessionWindow.MODE_EMBEDDED;
				}
				// The parent is looked up only for ids above 1. For id 3 it is window 2, and if
				// window 2 is absent the popup is built with a null parent.
				PanelSessionWindow parentWindow = (PanelSessionWindow) 
						((windowID > 1 && windows.size() > 0)
								? windows.get(new Integer(windowID - 1))
								: null);
				PanelSessionWindow newWindow
						= new PanelSessionWindow(
								parentWindow,
								windowID,
								mode,
								windowState,
								new NodeStateReader(packet.leading),
								GuiSession.this,
								container);
				if(parentWindow != null) {
					if(isPanelResizing()) {
						newWindow.getWindow().setScaling(
								parentWindow.getWindow().getScalingFactorX(),
								parentWindow.getWindow().getScalingFactorY());
					}
				}
				// Setting this registry as the close listener lets onWindowClosed drop the window
				// and its keyboard-buffer entry.
				newWindow.setCloseListener(this);
				windows.put(new Integer(windowID), newWindow);
				updateMaxIndex();
				keyboardBuffer.addWindow(newWindow.getWindow());
				newWindow.setStatus(displayScale);
				newWindow.setInsertMode(insertMode);
			}
			PanelSessionWindow result =
					(PanelSessionWindow) windows.get(new Integer(windowID));
			if (windowState != -1) {
				result.setState(windowState);
			}
			return result;
		}
		
		/**
		 * An unknown id only causes the maximum to be recomputed.
		 */
		public void onWindowClosed(int windowId) {
			Integer key =  new Integer(windowId);
			PanelSessionWindow sessionWindow = (PanelSessionWindow) windows.get(key);
			if(sessionWindow != null) {
				keyboardBuffer.removeWindow(sessionWindow.getWindow());
				windows.remove(key);
			}
			updateMaxIndex();
		}
		
		/**
		 * Disposes all windows
		 */
		public void disposeAll() {
			// Iterates a shallow copy so that removals from windows, such as through
			// onWindowClosed, cannot disturb the loop.
			Iterator windowList = ((HashMap)windows.clone()).values().iterator();
			while(windowList.hasNext()) {
				PanelSessionWindow current = (PanelSessionWindow) windowList.next();
				if(current == null) continue;
				current.dispose();
			}
		}
		
		private PanelSessionWindow getCurrentWindow() {
			// Returns the window registered at the highest id, or null when no window is
			// registered under that id.
			return (PanelSessionWindow) this.windows.get(new Integer(maxIndex));
		}
	}
}
