package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.ICalendar;
import com.fenbefen.client.gui.comp.ICalendarPanel;
import com.fenbefen.client.gui.comp.ICertificatePopup;
import com.fenbefen.client.gui.comp.ICheckBox;
import com.fenbefen.client.gui.comp.ICheckBoxMenuItem;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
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
import com.fenbefen.client.gui.ois.js.AppleScriptExecutor;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.session.SessionPanel;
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
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Swing implementation of {@link ComponentFactory}.
 *
 * @see ComponentFactory
 */
public class SwingComponentFactory extends ComponentFactory {
	
    /**
     * Key to indicate if initialization is already done
     */
    private static final String INITIALIZED_KEY = "com.fenbefen.client.gui.comp.swing." +
        "SwingComponentFactory.initialized";

    private String appleScriptOnPopupClose = null;
    
    /**
     * The desktop property is absent (null) on platforms that don't report it. A theme only counts
     * as active under a Windows look and feel.
     */
    private static boolean isXPThemeActive() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Boolean b = (Boolean)tk.getDesktopProperty("win.xpstyle.themeActive");
        return isWindowsLaF() && b!=null && b.booleanValue();
    }
    public static boolean isWindowsXPLaF() {
        // Boolean.getBoolean is true only when the system property swing.noxp is set to "true",
        // ignoring case. That lets the XP theme be active while XP styling is still refused.
        return isXPThemeActive() && !Boolean.getBoolean("swing.noxp");
    }
    public static boolean isWindowsLaF() {
        // This matches any look-and-feel ID ending in "Windows", not just one exact ID.
        return (UIManager.getLookAndFeel().getID().endsWith("Windows"));
    }
    public static boolean isAquaLaF() {
        return "Aqua".equals(UIManager.getLookAndFeel().getID());
    }
	
    /**
     * Do any one-time setup stuff 
     */
    protected void initializeIfNeeded()
    {
        // The flag lives in the UIManager defaults, so every factory instance sees it. This guard
        // matters most for CheckBox.icon, which would otherwise be wrapped in another FadedIcon on
        // each call.
        if (Boolean.TRUE.equals(UIManager.get(INITIALIZED_KEY)))
        	return;
        
        // Each look-and-feel test is evaluated once, so all the settings below follow the same
        // snapshot. isWinXP implies isXPThemeActive, but not the other way round.
        boolean isAqua = isAquaLaF();
        boolean isXPThemeActive = isXPThemeActive();
        boolean isWinXP = isWindowsXPLaF();
		
        // TRUE: push button border is always painted
        UIManager.put("com.fenbefen.client.gui.PushButtonBorderAlwaysPainted", Boolean.valueOf(isWinXP));
		
        // checkbox icon is painted faded on a gray background for marked check boxes
        Icon cb = UIManager.getIcon("CheckBox.icon");
        // The current icon must be read before it is replaced, because FadedIcon delegates to it.
        // The alpha is 0.3 under XP styling and 0.4 otherwise.
        UIManager.put("CheckBox.icon", new FadedIcon(cb, isWinXP ? 0.3f : 0.4f));
		
        // TRUE: buttons with decorative border have extra margin between border and text
        UIManager.put("com.fenbefen.client.gui.PushButtonWithBorderHasExtraMargin", Boolean.valueOf(!isWinXP));
		
        // TRUE: use custom code to paint button & notebook tab background
        UIManager.put("com.fenbefen.client.gui.PushButtonPaintBackgroundCustom", Boolean.valueOf(isWinXP || isAqua));
        // Unlike push buttons, notebook tabs use custom background painting only under XP styling,
        // not under Aqua.
        UIManager.put("com.fenbefen.client.gui.NotebookTabPaintBackgroundCustom", Boolean.valueOf(isWinXP));
		
        // always use tab icons from notebook tab set/object
        UIManager.put("com.fenbefen.client.gui.NotebookUseCustomTabIcon", Boolean.TRUE);
		
        // JTextField & JPasswordField use a left margin of 1
        UIManager.put("TextField.margin", new Insets(0,  1,  0,  0));
        UIManager.put("PasswordField.margin", new Insets(0,  1,  0,  0));
        // JRadioButton has no margin
        UIManager.put("RadioButton.margin", new Insets(0,  0,  0,  0));

        // This is the case where the XP theme is on but XP styling is turned off through
        // swing.noxp.
        if (isXPThemeActive && !isWinXP) {
        	// menu bar uses the panel background
        	Color bg = UIManager.getColor("Panel.background");
        	// The panel color is copied at initialization time. Later changes to Panel.background
        	// are not picked up here.
        	UIManager.put("MenuBar.background", bg);
        }
		
        if (isWinXP) {
        	// notebook tabs should not be drawn opaque
        	UIManager.put("TabbedPane.tabsOpaque", Boolean.FALSE);
            // notebook subwindows default to white
            UIManager.put("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground", Color.WHITE);
        } else {
        	// notebook tabs should be drawn opaque
        	UIManager.put("TabbedPane.tabsOpaque", Boolean.TRUE);
            // notebook subwindows default to the panel color
            UIManager.put("com.fenbefen.client.gui.NotebookSubwindowDefaultBackground", UIManager.getColor("Panel.background"));
        }
		
    	// Aqua and XP each get their own PushButtonBorderInsets. Under any other look and feel,
    	// that key is left unset.
    	if (isAqua) {
    		UIManager.put("CheckBox.textIconGap", new Integer(3));
    		UIManager.put("com.fenbefen.client.gui.PushButtonBorderInsets", new Insets(1, 3, 1, 3));
    	} else {
    		UIManager.put("CheckBox.textIconGap", new Integer(6));
    		if (isWinXP)
    			UIManager.put("com.fenbefen.client.gui.PushButtonBorderInsets", new Insets(2, 3, 2, 3));
    	}
    	
    	// Context menu button handling
    	Field contextMenuKeyConstantField;
		// The constant is read by reflection, so the code still runs on runtimes whose KeyEvent
		// lacks VK_CONTEXT_MENU. In that case the key stays unset, and readers must handle a
		// missing value.
		try {
			Class keyEventClass = Class.forName("java.awt.event.KeyEvent");
			contextMenuKeyConstantField = keyEventClass.getField("VK_CONTEXT_MENU");
			// getInt(null) works because VK_CONTEXT_MENU is a static field.
			UIManager.put("com.fenbefen.client.gui.ContextMenuVirtualKeyConstant",new Integer(contextMenuKeyConstantField.getInt(null)));
		} catch (ClassNotFoundException e) {
				// ignored, constant stays unset
		} catch (SecurityException e) {
				// ignored, constant stays unset
		} catch (NoSuchFieldException e) {
				// ignored, key event constant is not available
		} catch (IllegalArgumentException e) {
				// ignored, constant stays unset
		} catch (IllegalAccessException e) {
				// ignored, constant stays unset
		}
		
		// done, don't reach this code twice
        UIManager.put(INITIALIZED_KEY, Boolean.TRUE);

        // tooltips are never dismissed by timeout
        ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
    }
    
    /**
     * This wraps another icon and only changes how invalid SwingCheckBox instances are painted.
     * All other components get the wrapped icon unchanged.
     */
    private class FadedIcon implements Icon {

    	private final Icon icon;
    	private final float alpha;

    	/**
    	 * The icon must not be null, because size and painting always delegate to it.
    	 */
    	public FadedIcon(Icon icon, float alpha) {
    		this.icon = icon;
    		this.alpha = alpha;
    	}

    	public int getIconHeight() {
    		return icon.getIconHeight();
    	}

    	public int getIconWidth() {
    		return icon.getIconWidth();
    	}	

    	public void paintIcon(Component c, Graphics g, int x, int y) {
    		// Painting uses a copy of the Graphics, so the color and composite set below don't
    		// carry over to the caller's Graphics.
    		Graphics2D g2 = (Graphics2D)g.create();
    		if (c instanceof SwingCheckBox && ((SwingCheckBox)c).isInvalid()) {
    			g2.setColor(Color.LIGHT_GRAY);
    			g2.fillRect(x, y, getIconWidth(), getIconHeight());
    			// The gray square is painted first. SRC_ATOP with the given alpha then blends the
    			// icon over it, giving the faded look. For example, alpha 0.3 keeps 30% of each
    			// icon pixel over the gray.
    			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
    		}
    		icon.paintIcon(c, g2, x, y);
    		g2.dispose();
    	}
    }

    // ****************************************************************
    // of ComponentFactory implementation
    // ****************************************************************
	
    /**
     * Create a IMainWindow instance
     * @param pseudoModal true if in "pseudo modal" mode
     * @param undecorated if true, window frame will be undecorated
     * @return a IMainWindow instance
     */
    public IMainWindow createIMainWindow(boolean pseudoModal, boolean undecorated)
    {
        return new SwingMainWindow(pseudoModal, undecorated);
    }
	
    /**
     * Create a IMainWindow instance
     * @param bounds window bounds
     * @param pseudoModal true if in "pseudo modal" mode
     * @return a IMainWindow instance
     */
    public IMainWindow createIMainWindow(GuiRect bounds, boolean pseudoModal)
    {
        return new SwingMainWindow(bounds, pseudoModal);
    }
	
    /**
     * Create a IPushButton instance
     * @return a IPushButton instance
     */
    public IPushButton createIPushButton()
    {
        return new SwingPushButton();
    }
	
    /**
     * Create a IPopupWindow instance, based on a IMainWindow parent window.
     * @param parentWnd parent window
     * @param isAttachedToWindow selects the attached popup window implementation
     * @param undecorated if true, window frame will be undecorated
     */
    public IPopupWindow createIPopupWindow(IMainWindow parentWnd, boolean isAttachedToWindow, boolean undecorated)
    {
        // The popup needs a Frame owner. An embedded window walks up its parents to find one. If
        // it has no Frame ancestor, a new Frame is created. A parent that is neither kind leaves
        // the owner null.
        Frame jParentFrame = null;
        if(parentWnd instanceof Frame) {
            jParentFrame = (Frame)parentWnd;
        } else if (parentWnd instanceof SwingEmbeddedWindow) {
            SwingEmbeddedWindow jEmb = (SwingEmbeddedWindow)parentWnd;
            Container jParent = jEmb;
            while (jParent != null && !(jParent instanceof Frame))
                jParent = jParent.getParent();
            if (jParent == null)
                jParentFrame = new Frame();
            else
                jParentFrame = (Frame)jParent;
        }
        // Attached popups use SwingAttachedPopupWindow; all others use SwingPopupWindow.
        if (isAttachedToWindow)
            return runAppleScriptOnClose(parentWnd, new SwingAttachedPopupWindow(jParentFrame, undecorated));
        return runAppleScriptOnClose(parentWnd, new SwingPopupWindow(jParentFrame, undecorated));
    }

    /**
     * The close script runs only for windows opened from an embedded window. The field is read at
     * close time, so a later setAppleScriptOnPopupClose also affects windows that are already open.
     */
    private <T extends Window> T runAppleScriptOnClose(Object parent, T window)
    {
        if (parent instanceof SwingEmbeddedWindow) {
            window.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    if (appleScriptOnPopupClose != null) {
                        // Queued on the event thread so the script runs after the close handling.
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                AppleScriptExecutor.execute(appleScriptOnPopupClose, false);
                            }
                        });
                    }
                }
            });
        }
        return window;
    }
	
    /**
     * Create a IPopupWindow instance, based on a IPopupWindow/IDialog parent window.
     * @param iParentWindow parent window
     */
    public IPopupWindow createIPopupWindow(IPopupWindow iParentWindow, boolean isAttachedToWindow, boolean undecorated)
    {
        // Any parent that is not a JDialog is cast to JWindow. The parent must therefore be one of
        // those two types.
        if(isAttachedToWindow)
            if(iParentWindow instanceof JDialog)
                return new SwingAttachedPopupWindow((JDialog)iParentWindow, undecorated);
            else
                return new SwingAttachedPopupWindow((JWindow)iParentWindow, undecorated);
        else
            if(iParentWindow instanceof JDialog)
                return new SwingPopupWindow((JDialog)iParentWindow, undecorated);
            else
                return new SwingPopupWindow((JWindow)iParentWindow, undecorated);
    }
	
    /**
     * Create a IEmbeddedWindow instance
     * @param isDialog dialog or window flag
     * @return a IEmbeddedWindow instance
     */
    public IEmbeddedWindow createIEmbeddedWindow(boolean isDialog)
    {
        return new SwingEmbeddedWindow(isDialog);
    }
	
    /**
     * Create a IMenuBar instance
     * @return a IMenuBar instance
     */
    public IMenuBar createIMenuBar()
    {
        return new SwingMenuBar();
    }
	
    /**
     * Create a IMenu instance.
     * @param name menu name (not used for a popup menu)
     * @param popup flag indicating wether this is a popup menu or a real menu
     * @return a IMenu instance
     */
    public IMenu createIMenu(String name, boolean popup)
    {
        // The name is ignored for popup menus.
        if (popup)
            return new SwingPopupMenu();
        return new SwingMenu(name);
    }
	
    /**
     * Create a ICheckBoxMenuItem instance
     * @param name menu item name
     * @return a ICheckBoxMenuItem instance
     */
    public ICheckBoxMenuItem createICheckBoxMenuItem(String name)
    {
        return new SwingCheckBoxMenuItem(name);
    }
	
    /**
     * Create a IMenuItem instance
     * @param name menu item name
     * @param isPseudoDialog flag indicating wether the popup should be handled
	 *   as pseudo dialog instead of popup menu.
     * @return a IMenuItem instance
     */
    public IMenuItem createIMenuItem(String name, boolean isPseudoDialog)
    {
    	// Pseudo-dialog items use MenuLabel instead of SwingMenuItem.
    	if (isPseudoDialog)
    		return new MenuLabel(name);
        return new SwingMenuItem(name);
    }
	
    /**
     * Create a IMessageBox instance
     * @param session the associated session
     * @param parentComponent the parent component.
     * @param title message box caption
     * @param message message string
     * @param style flags specifying which push buttons are displayed in message box
     * @param icon message box icon
     * @param defaultButton flags specifying which is the default push button
     * @return a IMessageBox instance
     */
    public IMessageBox createIMessageBox(SessionPanel session, IComponent parentComponent, String title, String message, int style, int icon, int defaultButton)
    {
        return new SwingMessageBox(session, parentComponent, title, message, style, icon, defaultButton);
    }
	
    /**
     * Create a ISubwindow instance
     * @return a ISubwindow instance
     */
    public ISubWindow createISubWindow()
    {
        return new SwingSubWindow();
    }
	
    /**
     * Create a IEntryField instance
     * @param isPassword flag indicating this entry field is a password field
     * @return a IEntryField instance
     */
    public IEntryField createIEntryField(boolean isPassword)
    {
        if(isPassword)
            return new SwingPasswordEntryField();
        return new ChoiceComponent();
    }
	
    /**
     * Create a ICheckBox instance
     * @return a ICheckBox instance
     */
    public ICheckBox createICheckBox()
    {
        return new SwingCheckBox();
    }
	
    /**
     * Create a IComboBox instance
     * @return a IComboBox instance
     */
    public IComboBox createIComboBox()
    {
        return new SwingComboBox();
    }
	
    /**
     * Create a INotebook instance
     * @return a INotebook instance
     */
    public INotebook createINotebook()
    {
        return new TabbedNotebook();
    }
	
    /**
     * Create a ITextField instance
     * @return a ITextField instance
     */
    public ITextOutputField createITextField()
    {
        return new TextOutputLabel();
    }
	
    /**
     * Create a IGroupBox instance
     * @return a IGroupBox instance
     */
    public IGroupBox createIGroupBox()
    {
        return new SwingGroupBox();
    }
	
    /**
     * Create a IPanel instance
     * @return a IPanel instance
     */
    public IPanelContent createIPanelContent()
    {
        return new SwingMainPanelContent();
    }
	
    /**
     * Create a IRadioButton instance
     * @return a IRadioButton instance
     */
    public IRadioButton createIRadioButton()
    {
        return new RadioButton();
    }
	
    /**
     * Create a IGroup instance
     * @return a IGroup instance
     */
    public IGroup createIGroup()
    {
        return new ExclusiveButtonGroup();
    }
	
    /**
     * Create a IMultiLineEntryField instance
     * @return a IMultiLineEntryField instance
     */
    public IMultiLineEntryField createIMultiLineEntryField()
    {
        return new SwingMultiLineEntryField();
    }
	
    /**
     * Create a ISpinButton instance
     * @return a ISpinButton instance
     */
    public ISpinButton createISpinButton()
    {
        return new SwingSpinButton();
    }
	
    /**
     * Create an IRectangle instance
     * @return a IRectangle instance
     */
    public IRectangle createIRectangle()
    {
        return new SwingRectanglePanel();
    }
	
    /**
     * Create an IFrame instance
     * @return a IFrame instance
     */
    public IFrame createIFrame()
    {
        return new SwingFrame();
    }
	
    /**
     * Create an IGraph instance
     * @return a IGraph instance
     */
    public IGraph createIGraph()
    {
        return new SwingGraph();
    }
	
    /**
     * Create a IListBox multi column instance
     * @return a IListBox multi column instance
     */
    public IListBox createIListBox()
    {
        return new SwingListBox();
    }
	
    /**
     * Create a column component for a IListBox instance
     * @return a column component for a IListBox instance
     */
    public IListBoxColumn createIListBoxColumn()
    {
        return new ListBoxTableColumn();
    }
	
    /**
     * Create a IGuiThread instance
     * @return a IGuiThread instance
     */
    public IGuiThread createIGuiThread()
    {
        // The dispatcher is removed before it is added, so repeated calls leave a single
        // registration of the shared translator. Removing one that was never registered does
        // nothing.
        KeyboardFocusManager kbFocusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kbFocusMgr.removeKeyEventDispatcher(keyTranslator);
        kbFocusMgr.addKeyEventDispatcher(keyTranslator);
        return new SwingGuiThread();
    }
    
    /**
     * There is one translator per factory. It is shared by createIGuiThread and
     * setTranslationChar, so translations set here reach the registered dispatcher.
     */
    private final NumpadDecimalKeyDispatcher keyTranslator = new NumpadDecimalKeyDispatcher();
	
    /**
     * Create a ISplashWindow instance
     * @param parent window
     * @param message text message to be displayed on splash window
     * @param hasCloseBox true if splash window should have a close box
     * @return a ISplashWindow instance
     */
    public ISplashWindow createISplashWindow(Object parent, String message, boolean hasCloseBox)
    {
        return new SwingSplashWindow(parent, message, hasCloseBox);
    }
	
    /**
     * Create a IKeyboardBuffer instance
     * @param charset the character set used by attached host connection
     * @param hostKeyHandler the host connection handler
     * @return a IKeyboardBuffer instance
     */
    public IKeyboardBuffer createKeyboardBuffer(String charset, IHostKeyHandler hostKeyHandler)
    {
        return new SwingKeyboardBuffer(charset, hostKeyHandler);
    }
	
    /**
     * Create a IEmulatorScreen instance
     * @return a IEmulatorScreen instance
     */
    public IEmulatorScreen createIEmulatorScreen()
    {
        return new SwingEmulatorFrame();
    }
	
    /**
     * Create a ICalendarPanel instance
     * @param parent the parent window
     * @param initiator the initiator field or combo box
     * @param alignment screen alignment of dialog relative to parent
     * @param dayNames weekday names
     * @param monthNames month names
     * @param firstDayOfWeek the first day of the week
     * @param minimalDaysInFirstWeek the minimal number of days in the first week of the year
     * @param currentDate the initial date to display
     * @return a ICalendarPanel instance
     */
    public ICalendarPanel createICalendarPanel(IWindow parent, IPanelField initiator, int alignment, String[] dayNames,
			String[] monthNames, int firstDayOfWeek, int minimalDaysInFirstWeek, Date currentDate)
    {
        // Parent resolution order is JDialog first, then SwingEmbeddedWindow (walking up to a
        // Frame, or a new Frame if none is found), then Frame. Anything else goes to the Window
        // constructor, possibly with null.
        Window jParent = null;
        if(parent instanceof Window)
            jParent = (Window)parent;
        
        if(parent instanceof JDialog)
            return new SwingCalendarDialog((JDialog)parent, (Component)initiator, alignment, dayNames, monthNames, firstDayOfWeek, minimalDaysInFirstWeek, currentDate);
        if (parent instanceof SwingEmbeddedWindow) {
            SwingEmbeddedWindow jEmb = (SwingEmbeddedWindow)parent;
            Container jCur = jEmb;
            while (jCur != null && !(jCur instanceof Frame))
                jCur = jCur.getParent();
            if (jCur == null)
                jParent = new Frame();
            else
                jParent = (Frame)jCur;
        }
        if(jParent instanceof Frame)
            return new SwingCalendarDialog((Frame)jParent, (Component)initiator, alignment, dayNames, monthNames, firstDayOfWeek, minimalDaysInFirstWeek, currentDate);
        return new SwingCalendarDialog(jParent, (Component)initiator, alignment, dayNames, monthNames, firstDayOfWeek, minimalDaysInFirstWeek, currentDate);
    }
	
    /**
     * Create a ICertificatePopup instance
     * @param map the mapped keys about the certificate
     * @param readOnly if true dialog becomes readonly
     * @return a ICertificatePopup instance
     */
    public ICertificatePopup createICertificatePopup(HashMap map, boolean readOnly)
    {
        return new InfoDialog(map, readOnly);
    }
	
	/**
	  * Method to open an URL in system browser
	  * @param url url to open
	  * @param frame the target frame (name)
	  */
	 public void openUrl(String url, String frame) {
		 try {
			 BrowserLauncher.open(url, frame, getAppletContext(), getScriptNotifier(), SwingUtilities.isEventDispatchThread());
		 } catch (MalformedURLException mex) {
			 // A malformed URL is only logged. The caller gets no exception or return value to
			 // signal the failure.
			 Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Invalid URL: '"+url+"'");
		 }
	 }

    /**
     * Get a Image instance for the given URL
     * @param url the URL
     * @return a Image instance
     */
    public Image getImage(URL url)
    {
        // Inside an applet context, the first applet loads the image. If there is no applet, null
        // is returned.
        if (getAppletContext() != null) {
            Enumeration appletEnum = getAppletContext().getApplets();
            if (appletEnum.hasMoreElements())
                return ((Applet)(appletEnum.nextElement())).getImage(url);
            else
                return null;
        } else {
            // Outside an applet, the default Toolkit is used. Toolkit images load lazily, so the
            // returned Image may not be complete yet.
            Toolkit tk = Toolkit.getDefaultToolkit();
            return tk.getImage(url);
        }
    }
	
    /**
     * Create a IStringPrinter instance
     * @return a IStringPrinter instance
     */
    public IStringPrinter createIStringPrinter()
    {
        return new SwingStringPrinter();
    }
	
    /**
     * Create a IUserWindow instance
     * @return a IUserWindow instance
     */
    public IUserWindow createIUserWindow()
    {
        return new DateTitleWindow();
    }
    
    /**
     * Create a {@link IFont} instance
     * @param family the font family
     * @param style the style
     * @param size the size
     * @return the {@link IFont} instance
     */
    public IFont createIFont(String family, int style, int size){
    	return new SwingFont(family, style, size);
    }
    
    /**
     * Create a {@link IFont} instance
     * @param fontData the TrueType font data
     * @return the {@link IFont} instance
     */
    public IFont createIFont(byte[] fontData) throws IFont.InvalidFontDataException{
    	// Any failure, including a null array or invalid TrueType data, is reported as
    	// InvalidFontDataException, and the original cause is dropped.
    	InputStream stream = null;
    	try{
    		stream = new ByteArrayInputStream(fontData);
    		return new SwingFont(Font.createFont(Font.TRUETYPE_FONT, stream));
    	}catch(Exception e){
    		throw new IFont.InvalidFontDataException();
    	}finally{
			// A failure to close the stream is only printed. It never replaces the result or the
			// exception.
			try {
	    		if (stream != null)
					stream.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
    	}
    }

    /**
     * Create a file select dialog instance
     * @param owner the owner of the dialog
     * @param title the dialog title
     * @param initialPath the initial working directory
     * @return a file select dialog instance
     */
    public IFileSelectDialog createIFileSelectDialog(IWindow owner, String title, String initialPath)
    {
        // The owner must be an AWT Component, or null.
        return new SwingFileSelectDialog((Component)owner, title, initialPath);
    }
    
    /**
     * Creates a progress dialog
     * @param owner the owner window
     * @return the progress dialog
     */
    public IProgressDialog createIProgressDialog(IWindow owner, Runnable r){
    	// Any owner that is not a Frame is cast to Dialog. A null owner passes through the Dialog
    	// constructor.
    	if(owner instanceof Frame){
    		return new SwingProgressDialog((Frame)owner, r);
    	}else{
    		return new SwingProgressDialog((Dialog)owner, r);
    	}
    }
	
    /**
     * Create a KeyMacroParser instance
     * @return the parsed IKeyboardMacro object
     */
    public IKeyboardMacro createIKeyboardMacro(String macroContent)
    {
        return new KeyMacroParser(macroContent);
    }
	
	/**
	 * Creates record state indicator
	 * @return the record state indicator
	 */
	public IScriptIndicator createScriptIndicator(){
		return new RecordStateIndicator();
	}
	
	/**
	 * Creates a secure session indicator, using attribute map
	 * @param attrMap used to store default secure session attributes
	 * @return the secure session indicator
	 */
	public IIndicator createSecureSessionIndicator(HashMap attrMap){
		return new SecureLockButton(attrMap);
	}
	
	/**
	 * Creates system menu indicator
	 * @return the system menu indicator
	 */
	public ISystemMenuIndicator createSystemMenuIndicator(){
		return new SystemMenuButton();
	}
	
	/**
	 * Creates a data access indicator
	 * @return the data access indicator
	 */
	public IIndicator createDataAccessIndicator() {
		// If the dataaccess.gif resource cannot be loaded, the indicator falls back to the text
		// "DA".
		class DataAccessIndicator extends JLabel implements IIndicator {
			public DataAccessIndicator() {
				Image img = GuiResourceLoader.getImage("/dataaccess.gif");
				if (img == null) 
					setText("DA");
				else {
					setIcon(new ImageIcon(img, "data access icon"));
				}
			}
		}
		return new DataAccessIndicator();
	}
	
	/**
	 * Creates INotebookTab object.
	 * @return the INotebookTab object
	 */
	public INotebookTab createINotebookTab() {
		return new NotebookTab();
	}
	
	/**
	 * Return a printer for IComponent
	 */
	public IComponentPrinter createIComponentPrinter(){
		return new SwingComponentPrinter();
	}
	
	/**
	 * Return a adapted IContainer interface of argument container
	 */
	public IContainer createIContainerAdapter(Object container){
		return new SwingContainer(container);
	}
	
	/**
	 * @see com.fenbefen.client.gui.comp.ComponentFactory#createGrayedImage(java.awt.Image)
	 */
	public Image createGrayedImage(Image image) {
		return GrayFilter.createDisabledImage(image);
	}
	
    /**
     * These list box variants come from the table package. They are separate from the same-named
     * classes in this package.
     */
    public ICheckBox createListBoxCheckBox() {
        return new com.fenbefen.client.gui.comp.swing.table.CheckBoxWrapper();
    }
    public IComboBox createListBoxComboBox() {
        return new com.fenbefen.client.gui.comp.swing.table.ComboBoxWrapper();
    }
    public IPushButton createListBoxPushButton() {
        return new com.fenbefen.client.gui.comp.swing.table.SwingPushButton();
    }
    public IEntryField createListBoxEntryField() {
        return new com.fenbefen.client.gui.comp.swing.table.SwingEntryField();
    }
    
	/**
	 * Adds a message console
	 * @param caption the console caption
	 */
	public void showMessageConsole(String caption){
		// No reference to the console is kept.
		new MessageConsoleFrame(caption);
	}
	
	public com.fenbefen.client.gui.comp.IEmbeddedControl createEmbeddedControl(java.awt.Rectangle frame, Class<?> customClass, String data, String fileName, com.fenbefen.client.core.ois.IHostSession session) {
		EmbeddedPanel panel = new EmbeddedPanel(frame);
		// Classes that do not implement ICustomComponent are ignored. The class needs a public
		// no-argument constructor. The panel is returned in every case, and is simply left without
		// the custom component if creating or initializing it fails, which is only logged.
		if (customClass != null && ICustomComponent.class.isAssignableFrom(customClass)) {
			try {
				ICustomComponent component = (ICustomComponent) customClass.getConstructor().newInstance();
				// The session is cast to IGuiHostSession, so it must be one.
				component.init(data, fileName, (com.fenbefen.client.gui.ois.IGuiHostSession) session, panel);
			} catch (Exception e) {
				java.util.logging.Logger.getAnonymousLogger().severe("Cannot create custom component: " + customClass.getName());
			}
		}

		return panel;
	}

	/**
	 * Sets a translation character
	 * @param keyChar the key char, integer value
	 * @param translationChar the char to be written instead
	 */
	public void setTranslationChar(int keyChar, char translationChar){
		// The translation goes into the dispatcher that createIGuiThread registers with the
		// keyboard focus manager.
		keyTranslator.setTranslation(keyChar, translationChar);
	}
	
    /**
     * Toggles font scaling mode
     * @param value the font scaling mode flag
     */
    public void setFontScalingKeepAspectRatio(boolean value){
        // This is a static setting, so it is not tied to this factory instance.
        SwingFont.setIntegerSizing(value);
    }
    
    /**
     * Toggles image scaling. If false, UI performs no scaling of any image.
     * @param value true to enable image scaling
     */
    public void setImageScalingEnabled(boolean value) {
    	// This is a static setting, so it is not tied to this factory instance.
    	ScalingImageIcon.setScalingEnabled(value);
    }
    
	/**
	 * Creates a normal calendar instance (no popup)
	 * @param parent the parent window
	 * @param initiator the initiator field or combo box
	 * @param alignment screen alignment of dialog relative to parent
	 * @return the ICalendar instance, or null for an unsupported parent
	 */
	public ICalendar createICalendar(IWindow parent, IPanelField initiator, int alignment){
		
        // Dialog is tested before Frame. An embedded window falls back to a new Frame when it has
        // no Frame ancestor. Any other parent type gets null.
        if (parent instanceof Dialog)
            return new CalendarDialog((Dialog) parent, (Component) initiator, alignment);
        else if (parent instanceof Frame)
        	return new CalendarDialog((Frame) parent, (Component) initiator, alignment);
        else if (parent instanceof SwingEmbeddedWindow) {
        	SwingEmbeddedWindow jEmb = (SwingEmbeddedWindow) parent;
        	Container jCur = jEmb;
        	while (jCur != null && !(jCur instanceof Frame))
        		jCur = jCur.getParent();
        	Frame jParent = null;
        	if (jCur == null)
        		jParent = new Frame();
        	else
        		jParent = (Frame) jCur;
        	return runAppleScriptOnClose(parent, new CalendarDialog(jParent, (Component) initiator, alignment));
        }
        return null;
	}
	
	  /**
	   * Method to create a new IInternalFrame instance.
	   * @return the IWindow instance (not initialized)
	   */
	  public IWindow createIInternalFrame(){
		  return new MainWindowFrame();
	  }
	  
	  /**
	   * Method to set whether mnemonics of push buttons are shown
	   * @param on if true, push button mnemonics will become enabled
	   */
	  public void setShowMnemonics(boolean on){
		  // The flag is stored as an autoboxed Boolean.
		  UIManager.put("Button.showMnemonics", on);
	  }

	  public void setAppleScriptOnPopupClose(String script){
		  appleScriptOnPopupClose = script;
	  }
	  
	  /**
	   * Method to show a login dialog. 
	   * @param url the login URL
	   * @param initialUser the initial username, may be null
	   * @param initialPassword the initial password, may be null
	   * @return the user entered data as String[] array with content [0] being username, [1] password, or null if cancelled by user
	   */
	  public String[] showLoginDialog(String url, String initialUser, String initialPassword) {
		  // The password char array is turned into a String for the result. The array holds the
		  // username at [0] and the password at [1]. Null is returned when the dialog is not
		  // confirmed.
		  KerberosLoginDialog dlg = new KerberosLoginDialog(url, initialUser, initialPassword);
		  dlg.setVisible(true);
		  if (dlg.isConfirmed())
			  return new String[] {dlg.getUsername(), new String(dlg.getPassword())};
		  else
			  return null;
	  }

}
