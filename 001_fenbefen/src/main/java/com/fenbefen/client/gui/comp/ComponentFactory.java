package com.fenbefen.client.gui.comp;

import com.fenbefen.client.gui.ois.js.JavaScriptNotifier;
import com.fenbefen.client.gui.printing.IComponentPrinter;
import com.fenbefen.client.gui.printing.IStringPrinter;
import com.fenbefen.client.gui.session.SessionPanel;

import java.applet.AppletContext;
import java.awt.Image;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Factory for creating GUI components. This decouples the code that uses a GUI
 * component from the actual implementation of that component, thereby offering
 * a way to replace the current Swing components with alternatives.
 */
public abstract class ComponentFactory {
    /**
     * Logger named after this class; used only to report factory creation failures.
     */
    private final static Logger LOGGER = Logger.getLogger("com.fenbefen.client.gui.comp.ComponentFactory");
 
    /** The system property used to define a custom implementation of the ComponentFactory class */
    public final static String COMPONENT_FACTORY_PROPERTY = "com.fenbefen.client.gui.comp.ComponentFactory";
    
    /** The class name of the supplied factory implementation */
    private final static String DEFAULT_FACTORY_CLASS_NAME = "com.fenbefen.client.gui.comp.swing.SwingComponentFactory";

    /** the Data Access image resource */
    protected final static String DA_IMAGE_FILE =     "/dataaccess.gif";

    /** Single instance of the factory class */
    private static ComponentFactory instance = null;

    /** Local applet context, if set */
    private AppletContext appletContext = null;

    /** The applet's JavaScript notifier, if set; URLs can be opened through the page with it */
    private JavaScriptNotifier scriptNotifier = null;

    /**
     * Create a GuiCompFactory using the provided class.
     * On success the instance of ComponentFactory is returned.
     * On failure the error is logged and null is returned.
     */
    public static ComponentFactory getInstance() {
        
        // The class name comes from the system property, falling back to the Swing factory.
        if (instance == null) {
            String factoryName = System.getProperty(COMPONENT_FACTORY_PROPERTY);
            if (factoryName == null) {
                factoryName = DEFAULT_FACTORY_CLASS_NAME;
            }

            // get the factory class instance
            Class factoryClass = null;
            try {
                factoryClass = Class.forName(factoryName);
            } catch (ClassNotFoundException e) {
                LOGGER.severe("Cannot find component factory '" + factoryName + "' on the classpath");
                // On any failure instance stays null, so the next call tries to load and
                // instantiate the factory again.
                return null;
            }

            // instantiate this class
            try {
                // Class.newInstance needs an accessible no-argument constructor; an abstract class
                // or a missing constructor gives InstantiationException, an inaccessible one
                // IllegalAccessException. A class that does not extend ComponentFactory fails the
                // cast.
                instance = (ComponentFactory) factoryClass.newInstance();
            } catch (InstantiationException e) {
                LOGGER.severe("Error instantiating component factory class");
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                LOGGER.severe("Illegal acces error during factory class instatiation");
                e.printStackTrace();
                return null;
            } catch (ClassCastException e) {
                LOGGER.severe(factoryName + " does not extend abstract class ComponentFactory");
                return null;
            }
        }
        // Runs on every call, not only after creation, so implementations must tolerate repeated
        // calls.
        instance.initializeIfNeeded();

        return instance;
    }

    /**
     * If needed, intialize the adapter with some needed stuff.
     */
    protected abstract void initializeIfNeeded();

    /**
     * Set the stored reference to the appletContext
     *
     * @param appletContext The applet context to use
     */
    public void setAppletContext (AppletContext appletContext) {
        // Null until this setter is called; getAppletContext returns whatever was stored last,
        // including null.
        this.appletContext = appletContext;
    }

    /**
     * Get the stored reference to the appletContext
     *
     * @return applet context used
     */
    protected AppletContext getAppletContext () {
        return this.appletContext;
    }    

    /**
     * Set the stored reference to the applet's JavaScript notifier
     */
    public void setScriptNotifier (JavaScriptNotifier scriptNotifier) {
        this.scriptNotifier = scriptNotifier;
    }

    /**
     * Get the stored reference to the applet's JavaScript notifier
     */
    protected JavaScriptNotifier getScriptNotifier () {
        return this.scriptNotifier;
    }

    /**
     * Creates a <code>IGuiThread</code> instance.
     *
     * @return the new <code>IGuiThread</code> instance
     */
    public abstract IGuiThread createIGuiThread();
    
    /**
     * Builds a font from a name, style and size; the meaning of style and size values is left to
     * the implementation.
     */
    public abstract IFont createIFont (String iName, int iStyle, int iSize);
    
    /**
     * Builds a font from raw data and rejects unusable data with InvalidFontDataException.
     */
    public abstract IFont createIFont (byte[] iData)
            throws IFont.InvalidFontDataException;
    
    public abstract IMainWindow createIMainWindow (boolean iVisible
            , boolean iUserResizable);
            
    /**
     * Same as the other createIMainWindow, but the window starts with the given bounds instead of
     * a visibility flag.
     */
    public abstract IMainWindow createIMainWindow (GuiRect iBounds
            , boolean iUserResizable);

    public abstract IPopupWindow createIPopupWindow(
            IMainWindow iParent, boolean iVisible, boolean iUserResizable);

    /**
     * Overload for popups whose parent is another popup rather than a main window.
     */
    public abstract IPopupWindow createIPopupWindow(
            IPopupWindow iParent, boolean iVisible, boolean iUserResizable);

    public abstract IWindow createIInternalFrame ();

    public abstract IPushButton createIPushButton ();
    
    public abstract IMenuBar createIMenuBar ();
    
    public abstract IMenu createIMenu (String iText, boolean iHasAccelerator);
    
    public abstract ICheckBoxMenuItem createICheckBoxMenuItem (String iText);
    
    public abstract IMenuItem createIMenuItem (
            String iText, boolean iHasAccelerator);
    
    /**
     * Convenience overload for a menu item without an accelerator.
     */
    public  IMenuItem createIMenuItem(String text) {
        return createIMenuItem( text, false );
    }
    
    public abstract IMessageBox createIMessageBox(
            SessionPanel iSessionPanel, IComponent iComp, String iTitle
            , String iContents, int iStyle, int iIcon, int iDefaultButton);

    public abstract ISubWindow createISubWindow();
    
    public abstract IEntryField createIEntryField (boolean iHasBorder);
    
    public abstract ICheckBox createICheckBox ();
    
    public abstract IComboBox createIComboBox ();
    
    public abstract INotebook createINotebook ();
    
    public abstract ITextOutputField createITextField ();
    
    public abstract IGroupBox createIGroupBox ();
    
    public abstract IPanelContent createIPanelContent ();
    
    public abstract IRadioButton createIRadioButton ();
    
    public abstract IMultiLineEntryField createIMultiLineEntryField ();
    
    public abstract ISpinButton createISpinButton ();

    public abstract IStringPrinter createIStringPrinter();
    
    public abstract IRectangle createIRectangle ();
    
    public abstract IFrame createIFrame ();
    
    public abstract IGraph createIGraph ();
    
    public abstract IListBox createIListBox ();
    
    public abstract IListBoxColumn createIListBoxColumn();
    
    public abstract IGroup createIGroup ();
    
    public abstract IUserWindow createIUserWindow();
    
    public abstract IEmbeddedWindow createIEmbeddedWindow(boolean useCanvas);
    
    public abstract ISplashWindow createISplashWindow(
            Object splashWindow, String imageName, boolean usingCanvas);
    
    /**
     * The buffer size is passed as a String, unparsed.
     */
    public abstract IKeyboardBuffer createKeyboardBuffer(String keyboardBufferSize
            , IHostKeyHandler hostKeyHandler);
    
    public abstract IEmulatorScreen createIEmulatorScreen ();
    
    public abstract ICalendarPanel createICalendarPanel(IWindow iParent
            , IPanelField iPanelField, int alignment, String [] iDayNames
            , String [] iMonthNames, int firstDayOfWeek, int minimalDaysInFirstWeek, Date iCurrentDate);

    /**
     * The certificate list is a raw HashMap whose layout is defined by the implementation and its
     * callers.
     */
    public abstract ICertificatePopup createICertificatePopup(
            HashMap iCertificateList, boolean iShowPropertiesBtn );
    
    /**
     * Opens the specified URL in the given target.
     */
    public abstract void openUrl(String url, String target);
    
    /**
     * Get the image.
     */
    public abstract Image getImage (java.net.URL url);

    /**
     * Creates a file select dialog box
     */
    public abstract IFileSelectDialog createIFileSelectDialog (
            IWindow iParent, String iTitle, String iMode);

    /**
     * Creates a progress bar dialog
     */
    public abstract IProgressDialog createIProgressDialog (
            IWindow iParent, Runnable iTask);

    public abstract IKeyboardMacro createIKeyboardMacro (String iName);

    public abstract IScriptIndicator createScriptIndicator();
    
    /**
     * Takes the same kind of raw certificate map as createICertificatePopup.
     */
    public abstract IIndicator createSecureSessionIndicator(
            final HashMap iCertificateList);
    
    public abstract ISystemMenuIndicator createSystemMenuIndicator();

    public abstract IIndicator createDataAccessIndicator();

    public abstract INotebookTab createINotebookTab ();

    public abstract IComponentPrinter createIComponentPrinter();
    
    /**
     * May reject an object it cannot adapt by throwing IllegalArgumentException.
     */
    public abstract IContainer createIContainerAdapter(Object container)
            throws IllegalArgumentException;
    
    public abstract Image createGrayedImage(Image iImage);

    public abstract IPushButton createListBoxPushButton();

    public abstract IComboBox createListBoxComboBox();

    public abstract ICheckBox createListBoxCheckBox();

    public abstract IEntryField createListBoxEntryField();

    public abstract void showMessageConsole(String command);

    /**
     * Creates the panel of an embedded control, holding an instance of the custom class when that
     * class implements ICustomComponent.
     */
    public abstract IEmbeddedControl createEmbeddedControl(java.awt.Rectangle frame, Class<?> customClass, String data, String fileName, com.fenbefen.client.core.ois.IHostSession session);

    public abstract String[] showLoginDialog(
            String host, String username,
            String password);

    public abstract void setTranslationChar (int key, char translation);

    public abstract void setFontScalingKeepAspectRatio(boolean value);

    public abstract void setImageScalingEnabled(boolean value);
    
    public abstract void setShowMnemonics(boolean value);

    public abstract void setAppleScriptOnPopupClose(String script);

	public abstract ICalendar createICalendar(IWindow iParent, IPanelField iPanelField, int alignment);
}
