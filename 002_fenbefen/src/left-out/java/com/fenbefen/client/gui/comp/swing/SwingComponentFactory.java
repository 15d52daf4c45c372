/*
 * Builds the Swing implementation of each GUI widget interface that the client requests through
 * ComponentFactory, and sets Swing look-and-feel defaults once per UIManager context using a
 * marker key. Most create methods just construct a Swing component. The popup and calendar methods
 * first find an owning Frame by walking up the parent chain of an embedded window, and create a
 * new Frame when none is found. Popup modality comes from getModalityType, which combines the
 * caller's modal flag with the type stored by setCustomDialogModalityType. The setters either
 * store per-factory state that later create calls or close listeners read, or forward to static
 * and UIManager settings that the Swing components consult.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.ICalendar;
import com.fenbefen.client.gui.comp.ICalendarPanel;
import com.fenbefen.client.gui.comp.ICertificatePopup;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.ICheckBoxMenuItem;
import com.fenbefen.client.gui.comp.ICollapsibleWindow;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IEmbeddedControl;
import com.fenbefen.client.gui.comp.IEmbeddedWindow;
import com.fenbefen.client.gui.comp.IEmulatorScreen;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IFileSelectDialog;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IFrame;
import com.fenbefen.client.gui.comp.IGraph;
import com.fenbefen.client.gui.comp.IGroup;
import com.fenbefen.client.gui.comp.IGroupBox;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IHostKeyHandler;
import com.fenbefen.client.gui.comp.IIndicator;
import com.fenbefen.client.gui.comp.IKerberosLoginDialog;
import com.fenbefen.client.gui.comp.IKeyboardBuffer;
import com.fenbefen.client.gui.comp.IKeyboardMacro;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IListBoxColumn;
import com.fenbefen.client.gui.comp.IMainWindow;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IMenuBar;
import com.fenbefen.client.gui.comp.IMenuItem;
import com.fenbefen.client.gui.comp.IMessageBox;
import com.fenbefen.client.gui.comp.IMultiLineEntryField;
import com.fenbefen.client.gui.comp.INotebook;
import com.fenbefen.client.gui.comp.INotebookTab;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPopupWindow;
import com.fenbefen.client.gui.comp.IProgressDialog;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IRadioButton;
import com.fenbefen.client.gui.comp.IRectangle;
import com.fenbefen.client.gui.comp.IScriptIndicator;
import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.ISplashWindow;
import com.fenbefen.client.gui.comp.ISubWindow;
import com.fenbefen.client.gui.comp.ISystemMenuIndicator;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.IUserWindow;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.IWindowAdapter;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.ois.js.AppleScriptExecutor;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.session.IntCallback;
import com.fenbefen.client.gui.session.ItemFactory;
import com.fenbefen.client.gui.session.SessionHost;
import com.fenbefen.client.gui.util.GuiResourceLoader;

import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class SwingComponentFactory extends ComponentFactory {

	/**
	 * A single dispatcher is shared by the whole factory: createIGuiThread registers it with the
	 * focus manager, and setTranslationChar configures which key it translates, so translation
	 * settings apply no matter when they are set.
	 */
	private final NumpadDecimalKeyDispatcher keyDispatcher = new NumpadDecimalKeyDispatcher();

	/**
	 * Used only by the five-argument createIFont as its boost flag, so changing it affects only
	 * fonts created through that overload afterwards.
	 */
	private boolean convertFontSizeToSystemDpi = true;

	/**
	 * Read inside the close listeners at the moment a window closes, not when the window is
	 * created, so a script set after a popup opens still runs when that popup closes.
	 */
	private String appleScriptOnPopupClose = null;
	/**
	 * Null means modal dialogs use Dialog.DEFAULT_MODALITY_TYPE; setCustomDialogModalityType never
	 * stores MODELESS here.
	 */
	private Dialog.ModalityType customModalityType = null;

	/**
	 * The guard is a UIManager key rather than an instance field, so a second factory in the same
	 * UIManager context skips the whole setup; getBoolean returns false while the key is absent.
	 */
	@Override
	protected void initializeIfNeeded() {
		if (UIManager.getBoolean("com.fenbefen.client.gui.comp.swing.SwingComponentFactory.initialized")) {
			return;
		}

		// WIN_XP can only be true when XP_THEME is true, because isWindowsXPLaF requires
		// isXPThemeActive; XP_THEME without WIN_XP therefore means the XP theme is active but the
		// swing.noxp property is set.
		boolean MAC_OS = isAquaLaF();
		boolean XP_THEME = isXPThemeActive();
		boolean WIN_XP = isWindowsXPLaF();

		UIManager.put("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted", WIN_XP);
		// Wraps the look-and-feel's current check box icon, which must already be installed at
		// this point; the alpha (0.3 on XP, otherwise 0.4) fades the icon when CheckBoxIcon paints
		// an invalid check box.
		UIManager.put("CheckBox.icon", new CheckBoxIcon(UIManager.getIcon("CheckBox.icon"), WIN_XP ? 0.3f : 0.4f));
		UIManager.put("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin", !WIN_XP);
		UIManager.put("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom", WIN_XP || MAC_OS);
		UIManager.put("com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom", WIN_XP);
		UIManager.put("com.fenbefen.client.gui.NotebookUseCustomTabIcon", true);
		UIManager.put("TextField.margin", new Insets(0, 1, 0, 0));
		UIManager.put("PasswordField.margin", new Insets(0, 1, 0, 0));
		UIManager.put("RadioButton.margin", new Insets(0, 0, 0, 0));

		// With the XP theme on but Swing's XP styling disabled, the menu bar is given the panel
		// background colour so it matches the surrounding panels.
		if (XP_THEME && !WIN_XP) {
			UIManager.put("MenuBar.background", UIManager.getColor("Panel.background"));
		}

		if (WIN_XP) {
			UIManager.put("TabbedPane.tabsOpaque", Boolean.FALSE);
			UIManager.put("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground", Color.WHITE);
		} else {
			UIManager.put("TabbedPane.tabsOpaque", Boolean.TRUE);
			UIManager.put("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground", UIManager.getColor("Panel.background"));
		}

		// Mac gets a 3 pixel text gap and 1,3,1,3 button insets; other platforms get a 6 pixel
		// gap, and only Windows XP also gets 2,3,2,3 insets, so on other systems the
		// PushButtonBorderInsets key stays unset.
		if (MAC_OS) {
			UIManager.put("CheckBox.textIconGap", new Integer(3));
			UIManager.put("com.fenbefen.client.gui.PushButtonBorderInsets", new Insets(1, 3, 1, 3));
		} else {
			UIManager.put("CheckBox.textIconGap", new Integer(6));
			if (WIN_XP) {
				UIManager.put("com.fenbefen.client.gui.PushButtonBorderInsets", new Insets(2, 3, 2, 3));
			}
		}

		// The constant is looked up reflectively, so if the field or class cannot be found or
		// read, the exception is swallowed and the ContextMenuVirtualKeyConstant key simply stays
		// unset.
		try {
			Field f = Class.forName("java.awt.event.KeyEvent").getField("VK_CONTEXT_MENU");
			UIManager.put("com.fenbefen.client.gui.ContextMenuVirtualKeyConstant", new Integer(f.getInt(null)));
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// make sure never to run the code above twice
		UIManager.put("com.fenbefen.client.gui.comp.swing.SwingComponentFactory.initialized", Boolean.TRUE);

		// Sets the delay to its maximum so tooltips stay visible until the pointer leaves; this
		// runs only on the first initialization, like everything above it.
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
	}

	@Override
	public IMainWindow createIMainWindow(boolean hasMenuBar, boolean virtualWindow) {
		return new SwingMainWindow2(hasMenuBar, virtualWindow);
	}

	@Override
	public IMainWindow createIMainWindow(GuiRect startupWindowSpec, boolean autostart) {
		return new SwingMainWindow2(startupWindowSpec, autostart);
	}

	@Override
	public IPushButton createIPushButton() {
		return new SwingPushButton();
	}

	/**
	 * Chooses the owner Frame: a Frame parent is used directly; for an embedded window the parent
	 * chain is climbed to the nearest Frame, and a new Frame is made if there is none; any other
	 * parent leaves the owner null.
	 */
	@Override
	public IPopupWindow createIPopupWindow(IMainWindow parent, boolean resizable, boolean modal) {
		Frame parentFrame = null;

		if (parent instanceof Frame) {
			parentFrame = (Frame) parent;
		} else if (parent instanceof SwingEmbeddedWindow) {
			Container frame = (SwingEmbeddedWindow) parent;
			while (frame != null && !(frame instanceof Frame)) {
				frame = frame.getParent();
			}
			if (frame == null) {
				parentFrame = new Frame();
			} else {
				parentFrame = (Frame) frame;
			}
		}

		// A resizable popup gets the titled SwingPopupWindow, a fixed one gets the variant without
		// a title bar; both receive MODELESS unless modal is true.
		final IPopupWindow window = resizable ? new SwingPopupWindow(parentFrame, getModalityType(modal)) : new SwingPopupWindowNoTitleBar(parentFrame, getModalityType(modal));
		window.addWindowListener(new IWindowAdapter() {
			@Override
			public void windowClosed() {
				// The script runs only for popups whose parent is an embedded window, and only if
				// a script is set when the close happens.
				if (parent instanceof SwingEmbeddedWindow && appleScriptOnPopupClose != null) {
					// Deferring with invokeLater lets the close event finish being dispatched
					// before the script starts.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							AppleScriptExecutor.execute(appleScriptOnPopupClose, false);
						}
					});
				}
			}
		});
		return window;
	}

	/**
	 * A JDialog owner uses the JDialog constructors; any other owner is cast to JWindow, so an
	 * owner that is neither throws ClassCastException. No AppleScript close listener is attached
	 * on this path.
	 */
	@Override
	public IPopupWindow createIPopupWindow(IPopupWindow owner, boolean resizable, boolean modal) {
		return resizable ? owner instanceof JDialog ? new SwingPopupWindow((JDialog) owner, getModalityType(modal)) : new SwingPopupWindow((JWindow) owner, getModalityType(modal))
				: owner instanceof JDialog ? new SwingPopupWindowNoTitleBar((JDialog) owner, getModalityType(modal)) : new SwingPopupWindowNoTitleBar((JWindow) owner, getModalityType(modal));
	}

	@Override
	public IEmbeddedWindow createIEmbeddedWindow(boolean group) {
		return new SwingEmbeddedWindow(group);
	}

	@Override
	public IMenuBar createIMenuBar() {
		return new SwingMenuBar();
	}

	@Override
	public IMenu createIMenu(String title, boolean popup) {
		// The popup flag selects a SwingPopupMenu and ignores the title; otherwise a titled
		// SwingMenu is built.
		return popup ? (IMenu) new SwingPopupMenu() : new SwingMenu(title);
	}

	@Override
	public ICheckBoxMenuItem createICheckBoxMenuItem(String title) {
		return new SwingCheckBoxMenuItem(title);
	}

	@Override
	public IMenuItem createIMenuItem(String title, boolean label) {
		// When label is true the item is a MenuLabel instead of a selectable SwingMenuItem.
		return label ? new MenuLabel(title) : new SwingMenuItem(title);
	}

	@Override
	public IMessageBox createIMessageBox(SessionHost scriptCallback, IComponent caller, String title, String text, int iconType, int buttonType, int defaultButton, IntCallback callback) {
		return new SwingMessageBox(scriptCallback, caller, title, text, iconType, buttonType, defaultButton, callback);
	}

	@Override
	public ISubWindow createISubWindow() {
		return new SwingSubWindow();
	}

	@Override
	public IEntryField createIEntryField(boolean password) {
		// The password flag selects PasswordEntryField; otherwise a plain SwingEntryField is
		// returned.
		return password ? (IEntryField) new PasswordEntryField() : new SwingEntryField();
	}

	@Override
	public ICheckBox createICheckBox() {
		return new SwingCheckBox();
	}

	@Override
	public IComboBox createIComboBox(boolean editable) {
		return new SwingComboBox(editable);
	}

	@Override
	public INotebook createINotebook() {
		return new NotebookPane();
	}

	@Override
	public ITextOutputField createITextField() {
		return new SwingTextOutputField();
	}

	@Override
	public IGroupBox createIGroupBox() {
		return new GroupBoxPanel();
	}

	@Override
	public IPanelContent createIPanelContent() {
		return new ContentPanel();
	}

	@Override
	public IRadioButton createIRadioButton() {
		return new SwingRadioButton();
	}

	@Override
	public IGroup createIGroup() {
		return new ButtonGroup2();
	}

	@Override
	public IMultiLineEntryField createIMultiLineEntryField() {
		return new SwingMultiLineEntryField();
	}

	@Override
	public ISpinButton createISpinButton() {
		return new SwingSpinButton();
	}

	@Override
	public IRectangle createIRectangle() {
		return new SwingRectangle();
	}

	@Override
	public IFrame createIFrame() {
		return new SwingFramePanel();
	}

	@Override
	public IGraph createIGraph() {
		return new SwingGraph();
	}

	@Override
	public IListBox createIListBox() {
		return new SwingListBox();
	}

	@Override
	public IListBoxColumn createIListBoxColumn() {
		return new ListBoxTableColumn();
	}

	/**
	 * Removing before adding keeps the dispatcher registered exactly once, even when a GUI thread
	 * is created more than once; a second registration would make it see each key event twice.
	 */
	@Override
	public IGuiThread createIGuiThread() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);

		return new SwingGuiThread();
	}

	@Override
	public ISplashWindow createISplashWindow(Object initializer, String title, boolean modal) {
		return new SwingSplashWindow(initializer, title, modal);
	}

	@Override
	public IKeyboardBuffer createKeyboardBuffer(String clientId, IHostKeyHandler keyHandler) {
		return new SwingKeyboardBuffer(clientId, keyHandler);
	}

	@Override
	public IEmulatorScreen createIEmulatorScreen() {
		return new SwingEmulatorScreen();
	}

	/**
	 * A JDialog parent takes priority. Otherwise an embedded window is resolved to its nearest
	 * Frame ancestor, or to a new Frame. The Frame constructor is used when the owner is a Frame,
	 * and the Window constructor otherwise, which gets null if the parent is not a Window.
	 */
	@Override
	public ICalendarPanel createICalendarPanel(IWindow parent, IPanelField field, int firstDateOfFirstWeek, String[] dayNames, String[] monthNames, int minYear, int maxYear, Date defaultSelection) {
		Window owner = null;
		if (parent instanceof Window) {
			owner = (Window) parent;
		}

		if (parent instanceof JDialog) {
			return new SwingCalendarPanel((JDialog) parent, (Component) field, firstDateOfFirstWeek, dayNames, monthNames, minYear, maxYear, defaultSelection);
		} else {
			if (parent instanceof SwingEmbeddedWindow) { // parent window can be embedded window
				Container frame = (SwingEmbeddedWindow) parent;
				while (frame != null && !(frame instanceof Frame)) {
					frame = frame.getParent();
				}
				if (frame == null) {
					owner = new Frame();
				} else {
					owner = (Frame) frame;
				}
			}

			if (owner instanceof Frame) {
				return new SwingCalendarPanel((Frame) owner, (Component) field, firstDateOfFirstWeek, dayNames, monthNames, minYear, maxYear, defaultSelection);
			} else {
				return new SwingCalendarPanel(owner, (Component) field, firstDateOfFirstWeek, dayNames, monthNames, minYear, maxYear, defaultSelection);
			}
		}
	}

	@Override
	public ICertificatePopup createICertificatePopup(Map<String, String> certInfoMap, boolean sslTrusted) {
		return new MessageDialog(certInfoMap, sslTrusted);
	}

	@Override
	public void openUrl(Object parent, String urlString, String target, JavaScriptNotifier notifier, boolean showLocationBar) {
		try {
			BrowserLauncher.open(urlString, target, getAppletContext(), notifier, showLocationBar);
		} catch (MalformedURLException e) {
			Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Invalid URL: '" + urlString + "'");
		}
	}

	@Override
	public Image getImage(URL imageUrl) {
		if (getAppletContext() != null) {
			Enumeration<Applet> applets = getAppletContext().getApplets();
			return applets.hasMoreElements() ? applets.nextElement().getImage(imageUrl) : null;
		} else {
			return Toolkit.getDefaultToolkit().getImage(imageUrl);
		}
	}

	@Override
	public IStringPrinter createIStringPrinter() {
		return new SwingStringPrinter();
	}

	@Override
	public IUserWindow createIUserWindow() {
		// Defaults to a user window that has a clock.
		return createIUserWindow(true);
	}

	@Override
	public IUserWindow createIUserWindow(boolean withClock) {
		return new UserWindowClock(withClock);
	}

	@Override
	public IFont createIFont(String name, int total, float height, int kind, boolean normalized, boolean boost) {
		return new SwingFont(name, total, height, kind, normalized, boost);
	}

	@Override
	public IFont createIFont(String name, int total, float height, int kind, boolean normalized) {
		return new SwingFont(name, total, height, kind, normalized, convertFontSizeToSystemDpi);
	}

	/**
	 * Any failure while reading the bytes as a TrueType font, of whatever exception type, is
	 * rethrown as InvalidFontDataException, and the original cause is not attached.
	 */
	@Override
	public IFont createIFont(byte[] data, boolean fontBoost) throws IFont.InvalidFontDataException {
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(data);
			return new SwingFont(Font.createFont(Font.TRUETYPE_FONT, stream), fontBoost);
		} catch (Exception x) {
			throw new IFont.InvalidFontDataException();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IFileSelectDialog createIFileSelectDialog(IWindow parent, String title, String defaultFile) {
		return new SwingFileSelectDialog((Component) parent, title, defaultFile);
	}

	/**
	 * A Frame parent uses the Frame constructor; every other parent is cast to Dialog, so a parent
	 * that is neither throws ClassCastException.
	 */
	@Override
	public IProgressDialog createIProgressDialog(IWindow parent, Runnable cancelAction) {
		if (parent instanceof Frame) {
			return new SwingProgressDialog((Frame) parent, cancelAction);
		}

		return new SwingProgressDialog((Dialog) parent, cancelAction);
	}

	@Override
	public IKeyboardMacro createIKeyboardMacro(String dataCell) {
		return new MacroSequence(dataCell);
	}

	@Override
	public IScriptIndicator createScriptIndicator() {
		return new SwingScriptIndicator();
	}

	@Override
	public IIndicator createSecureSessionIndicator(Map<String, String> certInfoMap) {
		return new SwingSecureSessionIndicator(certInfoMap);
	}

	@Override
	public ISystemMenuIndicator createBusyIndicator() {
		return null;
	}

	@Override
	public ISystemMenuIndicator createSystemMenuIndicator() {
		return new SystemMenuButton();
	}

	@Override
	public IIndicator createDataAccessIndicator() {
		// The indicator shows the bundled data access image, or the text "DA" when the resource
		// loader returns no image.
		class _1DataAccessIndicator extends JLabel implements IIndicator {
			public _1DataAccessIndicator() {
				Image image = GuiResourceLoader.getImage("/dataaccess.gif");
				if (image == null) {
					setText("DA");
				} else {
					setIcon(new ImageIcon(image, "data access icon"));
				}
			}
		};

		return new _1DataAccessIndicator();
	}

	@Override
	public ICollapsibleWindow createICollapsibleWindow(IMainWindow container, RectProperty startBounds) {
		return null;
	}

	@Override
	public INotebookTab createINotebookTab() {
		return new SwingNotebookTab();
	}

	@Override
	public IComponentPrinter createIComponentPrinter() {
		return new ComponentPrinter();
	}

	@Override
	public IContainer createIContainerAdapter(Object container) {
		return new SwingContainer(container);
	}

	@Override
	public Image createGrayedImage(Image sourceImage) {
		return GrayFilter.createDisabledImage(sourceImage);
	}

	@Override
	public ICheckBox createListBoxCheckBox() {
		return new com.fenbefen.client.gui.comp.swing.table.CompositeCheckBox();
	}

	@Override
	public IComboBox createListBoxComboBox() {
		return new com.fenbefen.client.gui.comp.swing.table.ComboBoxEditor2();
	}

	@Override
	public IPushButton createListBoxPushButton() {
		return new com.fenbefen.client.gui.comp.swing.table.SwingPushButton();
	}

	@Override
	public IEntryField createListBoxEntryField() {
		return new com.fenbefen.client.gui.comp.swing.table.SwingEntryField();
	}
	
	@Override
	public IKerberosLoginDialog createIKerberosLoginDialog(Object owner, String customInvocationParams) {
		return new SwingKerberosLoginDialog(customInvocationParams);
	}
	
	@Override
	public ISplashWindow createINotification(Object owner) {
		return null;
	}
	
	@Override
	public ItemFactory getLayoutManagerFactory() {
		return null;
	}	

	@Override
	public void showMessageConsole(String sessionDescription) {
		new MessageConsoleFrame(sessionDescription);
	}

	@Override
	public void setTranslationChar(int keyCode, char translateTo) {
		keyDispatcher.setSeparatorTranslation(keyCode, translateTo);
	}

	@Override
	public void setFontScalingKeepAspectRatio(boolean spread) {
		SwingFont.setTextMeasureMode(spread);
	}

	@Override
	public void setConvertFontSizeToSystemDpi(boolean enabled) {
		convertFontSizeToSystemDpi = enabled;
	}

	@Override
	public void setImageScalingEnabled(boolean enabled) {
		ScalingImageIcon.setScalingEnabled(enabled);
	}

	/**
	 * Returns a calendar for Dialog, Frame or embedded-window parents, and null for any other
	 * parent. Only the embedded case resolves an owner Frame and attaches the AppleScript close
	 * listener.
	 */
	@Override
	public ICalendar createICalendar(IWindow parent, IPanelField field, int firstDateOfFirstWeek) {
		if (parent instanceof Dialog) {
			return new CalendarDialog((Dialog) parent, (Component) field, firstDateOfFirstWeek);
		} else if (parent instanceof Frame) {
			return new CalendarDialog((Frame) parent, (Component) field, firstDateOfFirstWeek);
		} else if (parent instanceof SwingEmbeddedWindow) {
			Container frame = (SwingEmbeddedWindow) parent;
			while (frame != null && !(frame instanceof Frame)) {
				frame = frame.getParent();
			}
			Frame owner = null;
			if (frame == null) {
				owner = new Frame();
			} else {
				owner = (Frame) frame;
			}

			CalendarDialog dialog = new CalendarDialog(owner, (Component) field, firstDateOfFirstWeek);
			dialog.addWindowAdapter(new IWindowAdapter() {
				@Override
				public void windowClosed() {
					if (appleScriptOnPopupClose != null) {
						EventQueue.invokeLater(new Runnable() {
							@Override
							public void run() {
								AppleScriptExecutor.execute(appleScriptOnPopupClose, false);
							}
						});
					}
				}
			});

			return dialog;
		} else {
			return null;
		}
	}

	@Override
	public IWindow createIInternalFrame() {
		return new SwingMainWindow();
	}

	/**
	 * Always throws, since this factory has no mobile page component.
	 */
	public IWindow createIMobilePage() {
		throw new UnsupportedOperationException("Mobile page is not supported in SwingClient.");
	}

	@Override
	public void setShowMnemonics(boolean enable) {
		// Stored as a UIManager default, so it applies wherever components read
		// Button.showMnemonics after this call.
		UIManager.put("Button.showMnemonics", enable);
	}

	// Array elements: String[] {username, password}
	@Override
	public String[] showLoginDialog(Object w, String title, String username, String password) {
		LoginDialog loginDialog = new LoginDialog(title, username, password);
		loginDialog.setVisible(true);

		if (loginDialog.isConfirmed()) {
			return new String[] { loginDialog.getUsername(), new String(loginDialog.getPassword()) };
		}

		return null;
	}

	private static boolean isXPThemeActive() {
		// The result is false unless the Windows look and feel is current and the desktop property
		// exists and is true; a missing property counts as false.
		Boolean xpThemeActive = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
		return isWindowsLaF() && xpThemeActive != null && xpThemeActive.booleanValue();
	}

	public static boolean isWindowsXPLaF() {
		// Boolean.valueOf on a missing swing.noxp property yields false, so XP styling is disabled
		// only when the property is present and equals "true", ignoring case.
		return isXPThemeActive() && !Boolean.valueOf(System.getProperty("swing.noxp")).booleanValue();
	}

	public static boolean isWindowsLaF() {
		// Matches any look-and-feel ID that ends with "Windows".
		return UIManager.getLookAndFeel().getID().endsWith("Windows");
	}

	public static boolean isAquaLaF() {
		return "Aqua".equals(UIManager.getLookAndFeel().getID());
	}

	@Override
	public IEmbeddedControl createEmbeddedControl(Rectangle frame, Class<?> customClass, String data, String fileName, IHostSession session) {
		// The panel is returned whether or not a custom component is attached. Only classes
		// implementing ICustomComponent are instantiated, through their public no-argument
		// constructor. Any failure, including the cast of the session, is logged, and the panel is
		// left without that component.
		EmbeddedPanel panel = new EmbeddedPanel(frame);
		if (customClass != null && ICustomComponent.class.isAssignableFrom(customClass)) {
			try {
				ICustomComponent component = (ICustomComponent) customClass.getConstructor().newInstance();
				component.init(data, fileName, (IGuiHostSession) session, panel);
			} catch (Exception e) {
				Logger.getAnonymousLogger().severe("Cannot create custom component: " + customClass.getName());
			}
		}

		return panel;
	}

	/**
	 * Wraps a look-and-feel icon. For an invalid SwingCheckBox it first fills the icon area with
	 * light gray, then draws the icon at the configured alpha so it appears faded. It paints on a
	 * copy of the Graphics, so the composite change never reaches the caller's context, and the
	 * finally block disposes of the copy even if painting throws.
	 */
	private class CheckBoxIcon implements Icon {

		private final Icon icon;
		private final float alpha;

		public CheckBoxIcon(Icon icon, float alpha) {
			this.icon = icon;
			this.alpha = alpha;
		}

		@Override
		public int getIconHeight() {
			return icon.getIconHeight();
		}

		@Override
		public int getIconWidth() {
			return icon.getIconWidth();
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2d = (Graphics2D) g.create();

			if ((c instanceof SwingCheckBox) && (((SwingCheckBox) c).isInvalid())) {
				g2d.setColor(Color.LIGHT_GRAY);
				g2d.fillRect(x, y, getIconWidth(), getIconHeight());
				// SRC_ATOP with the alpha blends the icon over the opaque gray fill drawn just
				// above.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
			}

			try {
				icon.paintIcon(c, g2d, x, y);
			} finally {
				g2d.dispose();
			}
		}
	}

	@Override
	public void setMacMnemonicAlternateModKey(String modKeys) {
		// Parses a "+"-separated list such as "Ctrl+Alt" and stores the resulting ModifierKey
		// array in UIManager for getMnemonicsAlternateModifierKeys to read.
		UIManager.put("com.fenbefen.client.gui.AlternateMnemonicModKeys", ModifierKey.parseModifiers(modKeys));
	}

	/**
	 * Combines the stored keys into an InputEvent mask. For example, "ctrl+shift" gives CTRL_MASK
	 * 2 OR SHIFT_MASK 1, which is 3. A NONE anywhere in the list forces 0 and stops the loop, so
	 * "Ctrl+None" also gives 0, and a missing or wrongly typed value gives 0 as well.
	 */
	public static int getMnemonicsAlternateModifierKeys() {
		Object o = UIManager.get("com.fenbefen.client.gui.AlternateMnemonicModKeys");
		if (o == null || !(o instanceof ModifierKey[])) {
			return 0;
		}

		int modifiers = 0;
		ModifierKey[] modKeys = (ModifierKey[]) o;
		for (ModifierKey m : modKeys) {
			if (m == ModifierKey.NONE) {
				modifiers = 0;
				break;
			} else {
				modifiers |= m.getValue();
			}
		}

		return modifiers;
	}

	@Override
	public void setAppleScriptOnPopupClose(String appleScript) {
		appleScriptOnPopupClose = appleScript;
	}

	/**
	 * Each constant carries the matching InputEvent modifier mask, with NONE as 0 so that it adds
	 * no bits; getMnemonicsAlternateModifierKeys treats NONE as a reset.
	 */
	public static enum ModifierKey {
		NONE(0), CTRL(InputEvent.CTRL_MASK), ALT(InputEvent.ALT_MASK), META(InputEvent.META_MASK), SHIFT(InputEvent.SHIFT_MASK);

		private final int value;

		private ModifierKey(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Splits on "+" and matches each token to a constant name, ignoring case, in input order.
		 * Tokens are not trimmed, so " ctrl" does not match. Unknown tokens are skipped and
		 * repeats are kept once, so "ctrl+CTRL+foo" yields just CTRL, and an empty string yields
		 * an empty array.
		 */
		public static ModifierKey[] parseModifiers(String modKeys) {
			StringTokenizer tokenizer = new StringTokenizer(modKeys, "+");
			List<ModifierKey> modifiers = new ArrayList<ModifierKey>();

			while (tokenizer.hasMoreTokens()) {
				String modKey = tokenizer.nextToken();

				for (ModifierKey modifier : ModifierKey.values()) {
					if (modifier.name().equalsIgnoreCase(modKey) && !modifiers.contains(modifier)) {
						modifiers.add(modifier);
					}
				}
			}

			return modifiers.isEmpty() ? new ModifierKey[0] : modifiers.toArray(new ModifierKey[modifiers.size()]);
		}
	}

	/**
	 * The name must match a Dialog.ModalityType constant exactly, such as APPLICATION_MODAL. An
	 * invalid or null name throws inside valueOf and is ignored, which keeps the previous setting.
	 * MODELESS clears the custom type, so modal dialogs go back to the default.
	 */
	@Override
	public void setCustomDialogModalityType(String modalityTypeName) {
		try {
			Dialog.ModalityType modalityType = Dialog.ModalityType.valueOf(modalityTypeName);
			customModalityType = modalityType != Dialog.ModalityType.MODELESS ? modalityType : null;
		} catch (Exception x) {
			// ignore exceptions for invalid modal types
		}
	}

	/**
	 * A non-modal request always gets MODELESS. A modal request gets the custom type if one is
	 * set, for example TOOLKIT_MODAL, and otherwise Dialog.DEFAULT_MODALITY_TYPE.
	 */
	private Dialog.ModalityType getModalityType(boolean requiresModal) {
		if (!requiresModal) {
			return Dialog.ModalityType.MODELESS;
		} else {
			return customModalityType != null ? customModalityType : Dialog.DEFAULT_MODALITY_TYPE;
		}
	}
}
