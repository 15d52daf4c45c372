/*
 * Defines the abstract factory through which the GUI builds windows, controls, dialogs and
 * indicators, and hands out one shared implementation of it. getInstance loads the implementing
 * class by name, taken from ContextStorage or falling back to a Swing factory. It instantiates
 * that class reflectively once and calls initializeIfNeeded on every request. The other abstract
 * methods are creators and setters that the chosen subclass implements, and the factory also holds
 * an applet context for subclasses.
 */
package com.fenbefen.client.gui.comp;

import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.session.ItemFactory;
import com.fenbefen.client.gui.session.SessionHost;
import com.fenbefen.client.gui.session.IntCallback;

import java.applet.AppletContext;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

public abstract class ComponentFactory {
	private static final Logger logger = Logger.getLogger( "com.fenbefen.client.gui.comp.ComponentFactory"); //$NON-NLS-1$
	/**
	 * Used when ContextStorage holds no factory name. It must name a subclass of this class that
	 * has an accessible no-argument constructor.
	 */
	private static final String defaultFactoryClassName = "com.fenbefen.client.gui.comp.swing.SwingComponentFactory"; //$NON-NLS-1$
	
	/**
	 * Protected so that implementing subclasses can load the same image resource.
	 */
	protected static final String DA_IMAGE_FILE = "/dataaccess.gif"; //Data Access Indicator image //$NON-NLS-1$

	/**
	 * Created lazily by getInstance and then reused. It stays null for as long as every creation
	 * attempt fails.
	 */
	private static ComponentFactory instance = null;
	/**
	 * Null until setAppletContext is called; subclasses read it through getAppletContext.
	 */
	private AppletContext appletContext = null;
	
	public static ComponentFactory getInstance() {
		if (instance == null) {
			// The name is consulted only while no instance exists, so changing it in
			// ContextStorage after the first successful call has no effect.
			String className = ContextStorage.getComponentFactoryName();
			if (className == null) {
				className = defaultFactoryClassName;
			}
			
			Class<?> factoryClass;
			try {
				factoryClass = Class.forName( className );
			} catch (ClassNotFoundException e) {
				logger.severe( "Cannot find component factory '" + className + "' on the classpath"); //$NON-NLS-1$ //$NON-NLS-2$
				// Each failure path logs and returns null without setting instance. The caller
				// must therefore check for null, and a later call repeats the whole lookup.
				return null;
			}
			
			try {
				// Needs an accessible no-argument constructor. instance is assigned only after the
				// cast succeeds, so a class that does not extend ComponentFactory ends in
				// ClassCastException and is never cached.
				instance = (ComponentFactory) factoryClass.newInstance();
			} catch (InstantiationException e) {
				logger.severe( "Error instantiating component factory class"); //$NON-NLS-1$
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				logger.severe( "Illegal acces error during factory class instatiation"); //$NON-NLS-1$
				e.printStackTrace();
				return null;
			} catch (ClassCastException e) {
				logger.severe( className + " does not extend abstract class ComponentFactory"); //$NON-NLS-1$
				return null;
			}
		}
		
		// Runs for both a freshly created instance and a cached one before it is returned.
		instance.initializeIfNeeded();
		
		return instance;
	}
	
	/**
	 * Initializes the factory if this has not been done yet.
	 * {@link #getInstance()} calls this method every time,
	 * so further calls must be safe.
	 */	
	protected abstract void initializeIfNeeded();
	
	/**
	 * Set the applet context used by the user interface.
	 * @param context The applet context
	 */
	public void setAppletContext(AppletContext context) {
		this.appletContext = context;
	}
	
	protected AppletContext getAppletContext() {
		return appletContext;
	}
	
	public abstract IGuiThread createIGuiThread();

	/**
	 * The two name-based overloads differ only in the trailing showTextHolePlaceholders flag; what
	 * the shorter one assumes for that flag is left to the subclass.
	 */
	public abstract IFont createIFont( String defaultFontName, int gravity, float defaultFontSize, int pitch, boolean enableScaling);
	
	public abstract IFont createIFont(String defaultFontName, int gravity, float defaultFontSize, int pitch, boolean enableScaling, boolean showTextHolePlaceholders);
	
	/**
	 * Builds a font from raw font bytes rather than from a name. Data the implementation cannot
	 * use surfaces as the checked IFont.InvalidFontDataException.
	 */
	public abstract IFont createIFont(byte[] fontData, boolean enableScaling ) throws IFont.InvalidFontDataException;

	public abstract IMainWindow createIMainWindow( boolean emulationLineEnabled, boolean drawComposedChars );
	
	/**
	 * This main-window overload takes explicit bounds as a GuiRect and a popup-menu flag, in place
	 * of the emulation-line and composed-character flags.
	 */
	public abstract IMainWindow createIMainWindow(GuiRect rect,boolean popupMenu);

	public abstract IPopupWindow createIPopupWindow(IMainWindow parent, boolean emulationLineEnabled, boolean isTransient);
	
	/**
	 * The popup overloads differ only in the parent type, so a popup may have either the main
	 * window or another popup as its parent.
	 */
	public abstract IPopupWindow createIPopupWindow(IPopupWindow parent, boolean emulationLineEnabled, boolean isTransient);

	public abstract IWindow createIInternalFrame();
	
	public abstract ICollapsibleWindow createICollapsibleWindow(IMainWindow window, RectProperty orientation);

	public abstract IPushButton createIPushButton();

	public abstract IMenuBar createIMenuBar();

	public abstract IMenu createIMenu(String text, boolean isHelpMenu);
	
	public abstract ICheckBoxMenuItem createICheckBoxMenuItem(String text);

	public abstract IMenuItem createIMenuItem(String text, boolean isConverted);
	
	public abstract IMessageBox createIMessageBox(
	        SessionHost session,
	        IComponent window,
			String title,
			String bodyText,
			int type,
			int choices,
			int defaultButton,
			IntCallback callback);

	public abstract ISubWindow createISubWindow();

	public abstract IEntryField createIEntryField(boolean isPassword);

	public abstract ICheckBox createICheckBox();

	public abstract IComboBox createIComboBox(boolean editable);

	public abstract INotebook createINotebook();

	public abstract ITextOutputField createITextField();

	public abstract IGroupBox createIGroupBox();

	public abstract IPanelContent createIPanelContent();

	public abstract IRadioButton createIRadioButton();

	public abstract IMultiLineEntryField createIMultiLineEntryField();

	public abstract ISpinButton createISpinButton();
	
	public abstract IStringPrinter createIStringPrinter();

	public abstract IRectangle createIRectangle();

	public abstract IFrame createIFrame();

	public abstract IGraph createIGraph();
	
	public abstract IListBox createIListBox();
	public abstract IListBoxColumn createIListBoxColumn();
	public abstract IGroup createIGroup();

	public abstract IUserWindow createIUserWindow();

	public abstract IUserWindow createIUserWindow(boolean isToolBar);
	
	public abstract IEmbeddedWindow createIEmbeddedWindow( boolean includesPanels );

	public abstract ISplashWindow createISplashWindow( Object o, String title, boolean hasProgressBar );

	public abstract IKeyboardBuffer createKeyboardBuffer(String extended, IHostKeyHandler keyHandler);

	public abstract IEmulatorScreen createIEmulatorScreen();

	public abstract ICalendarPanel createICalendarPanel(IWindow window, IPanelField panelField, 
					int hostFormat, String[] days, String[] months, int firstDay, int selectionEnd, Date date);
	
	public abstract ICertificatePopup createICertificatePopup(Map<String,String> optionsMap, boolean masterPassword);

	public abstract void openUrl( Object parent, String sUrl, String gui_string, JavaScriptNotifier notifier, boolean isLocalFile );
	
	public abstract Image getImage(URL url);

	public abstract IFileSelectDialog createIFileSelectDialog( IWindow parent, String name, String defaultDir);
	
	public abstract IProgressDialog createIProgressDialog( IWindow theParentWindow, Runnable actionListener );

	public abstract IKeyboardMacro createIKeyboardMacro( String name );
	
	public abstract IScriptIndicator createScriptIndicator();
	
	public abstract IIndicator createSecureSessionIndicator(Map<String,String> optionsMap);

	public abstract ISystemMenuIndicator createSystemMenuIndicator();
	
	public abstract IIndicator createDataAccessIndicator();
	
	public abstract INotebookTab createINotebookTab();
	
	public abstract IComponentPrinter createIComponentPrinter();
	
	/**
	 * IllegalArgumentException is unchecked, so its declaration only marks that an implementation
	 * may reject the given object.
	 */
	public abstract IContainer createIContainerAdapter( Object object ) throws IllegalArgumentException;
	
	public abstract Image createGrayedImage(Image image);

	/**
	 * Creators for list-box use that return the same interfaces as createIPushButton,
	 * createIComboBox, createICheckBox and createIEntryField. Unlike createIComboBox and
	 * createIEntryField, they take no editable or password flag.
	 */
	public abstract IPushButton createListBoxPushButton();
	public abstract IComboBox createListBoxComboBox(); 
	public abstract ICheckBox createListBoxCheckBox();
	public abstract IEntryField createListBoxEntryField();
	
	public abstract IKerberosLoginDialog createIKerberosLoginDialog( Object parent, String optionsURL);
	
	public abstract void showMessageConsole(String name);
	
    public abstract String[] showLoginDialog( Object owner, String title, String message, String host );
    
    /**
     * From here to setAppleScriptOnPopupClose the methods configure the implementation rather than
     * create objects. Because getInstance returns one shared factory, a setting made here lands on
     * the same object that later callers receive.
     */
    public abstract void setTranslationChar( int languageId, char translationChar );
    
	public abstract void setFontScalingKeepAspectRatio( boolean keepAspectRatio );

	public abstract void setConvertFontSizeToSystemDpi( boolean convertFontSizeToSystemDpi );
	
	public abstract void setImageScalingEnabled( boolean imageScalingEnabled );
	
	public abstract void setShowMnemonics( boolean showMnemonics );
	
	public abstract void setMacMnemonicAlternateModKey( String alternateModKey );
	
	public abstract void setCustomDialogModalityType( String type );
	
	public abstract void setAppleScriptOnPopupClose( String script );
	
	/**
	 * Unlike createICalendarPanel, this takes no host format, day or month names, first day or
	 * date.
	 */
	public abstract ICalendar createICalendar(IWindow window, IPanelField panelField, int selectionEnd);
	
	public abstract IEmbeddedControl createEmbeddedControl( Rectangle bounds, Class<?> clazz, String method, String className, IHostSession hostSession );
	
	/**
	 * Notifications are returned as ISplashWindow, the same type that createISplashWindow yields.
	 */
	public abstract ISplashWindow createINotification( Object owner );
	
	public abstract ItemFactory getLayoutManagerFactory();
		
	/**
	 * Returns ISystemMenuIndicator, the same type that createSystemMenuIndicator returns.
	 */
	public abstract ISystemMenuIndicator createBusyIndicator();
}
