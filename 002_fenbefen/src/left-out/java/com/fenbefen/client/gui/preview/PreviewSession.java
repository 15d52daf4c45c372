/*
 * Supplies a SessionHost with no server behind it, so GUI components can be built and shown
 * without a live connection. Every command, event, send, print and listener call on the host
 * returns at once without effect. Queries return empty strings, zero, false or null, apart from
 * getters that hand back objects created once per instance: the date format factory, GUI thread,
 * client and server settings, font and decorator managers and the host session stub. The nested
 * HostSessionStub does the same for IGuiHostSession and routes its font and decorator manager
 * getters back to the enclosing instance, so both views of the session share one pair of managers.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.session.events.SessionListenerHub;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.ois.IHostSessionListener;
import com.fenbefen.client.core.util.DecoratorManager;
import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.ois.IGuiHostSessionListener;
import com.fenbefen.client.gui.ois.IPanelFieldListener;
import com.fenbefen.client.gui.ois.IPopupWindowListener;
import com.fenbefen.client.gui.session.cache.CacheItem;
import com.fenbefen.client.gui.session.SessionWindow;
import com.fenbefen.client.gui.session.SessionDefaults;
import com.fenbefen.client.gui.session.DefaultSettings;
import com.fenbefen.client.gui.session.SessionHost;
import com.fenbefen.client.gui.util.CharsetInfo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Package-private, so only code in the preview package can create it; all of its fields are
 * initialised before the constructor body runs, so the charset call below happens after the
 * managers and the stub exist.
 */
class PreviewSession implements SessionHost
{

	private final DateFormatFactory dateFormatFactory = new DateFormatFactory();
	/**
	 * The GUI thread is created through the ComponentFactory singleton rather than directly, so
	 * its concrete type depends on the factory instance in use.
	 */
	private final IGuiThread guiThread = ComponentFactory.getInstance().createIGuiThread();
	/**
	 * getClientSettings returns this object and getServerSettings returns the SessionDefaults one
	 * below, so settings lookups get real objects even though no server is attached.
	 */
	private final SettingsAccessor clientSettings = new DefaultSettings();
	private final SettingsAccessor serverSettings = new SessionDefaults();
	private final FontManager fontManager = new FontManager();
	private final DecoratorManager decoratorManager = new DecoratorManager();
	/**
	 * HostSessionStub is an inner class, so this instance is tied to the enclosing PreviewSession;
	 * getIHostSession always returns this same object.
	 */
	private final HostSessionStub hostSession = new HostSessionStub();

	public PreviewSession()
	{
		// CharsetInfo is reached through its getInstance() singleton, so this fixed charset id is
		// set on shared state that other code reading CharsetInfo will also see.
		CharsetInfo.getInstance().setCharsetIdForSession(697);
	}

	@Override
	public void clearFileCache()
	{
		//Nothing.
	}

	@Override
	public void disableCommunicationToServer()
	{
		//Nothing.
	}

	@Override
	public void fireCommand(String command)
	{
		//Nothing.
	}

	@Override
	public void fireFieldDisabled(String name)
	{
		//Nothing.
	}

	@Override
	public void fireFieldEnabled(String name)
	{
		//Nothing.
	}

	@Override
	public void firePanelFieldCreated(String name)
	{
		//Nothing.
	}

	@Override
	public void firePanelFieldDestroyed(String name)
	{
		//Nothing.
	}

	@Override
	public void firePanelFieldsChanged(List<String> changedFieldsNames)
	{
		//Nothing.
	}

	@Override
	public void firePopupWindowClosing(String windowName)
	{
		//Nothing.
	}

	@Override
	public void firePopupWindowOpening(String windowName)
	{
		//Nothing.
	}

	@Override
	public void fireSessionPanelChanged()
	{
		//Nothing.
	}

	@Override
	public void fireSessionStateChanged(boolean newStateIsConnected)
	{
		//Nothing.
	}

	@Override
	public String getCertificateChainText()
	{
		// An empty string rather than null, so a caller that shows the certificate or cipher text
		// gets nothing to display instead of a null.
		return "";
	}

	@Override
	public String getCipherSpecText()
	{
		return "";
	}

	@Override
	public DateFormatFactory getDateFormatFactory()
	{
		return dateFormatFactory;
	}

	@Override
	public IGuiThread getIGuiThread()
	{
		return guiThread;
	}

	@Override
	public PropertyObject getSystemMenuProperties()
	{
		// Callers must handle null here, as there are no system menu properties without a session.
		return null;
	}

	@Override
	public IWindow getTopIWindow()
	{
		// No top window is tracked, which matches isTopWindow returning false for every window.
		return null;
	}

	@Override
	public SettingsAccessor getUserSettings()
	{
		// Unlike getClientSettings and getServerSettings, this returns null, so code that reads
		// user settings from a preview must check for null.
		return null;
	}

	@Override
	public boolean isPanelResizing()
	{
		// Always false because setPanelResizing ignores its argument; setting true and reading
		// back still gives false.
		return false;
	}

	@Override
	public void printComponent(IComponent component, String jobName)
	{
		//Nothing.
	}

	@Override
	public void sendAction(int timeoutSec, Action2 action)
	{
		//Nothing.
	}

	@Override
	public void sendAction(int timeoutSec, Action2 action, boolean updatePanelOnReply)
	{
		//Nothing.
	}

	@Override
	public void sendFileRequest(CacheItem itemToRequest)
	{
		//Nothing.
	}

	@Override
	public void sendKey(String key)
	{
		//Nothing.
	}

	@Override
	public void sendOisRequest(int requestedType, int firstArgument, int secondArgument, int thirdArgument, String firstStringArgument, String secondStringArgument)
	{
		//Nothing.
	}

	@Override
	public void sendOisRequest(int requestedType, int firstArgument, int secondArgument, String firstStringArgument, byte[] firstByteArgument)
	{
		//Nothing.
	}

	@Override
	public void setContainer(IContainer container)
	{
		//Nothing.
	}

	@Override
	public void setPanelResizing(boolean panelResizing)
	{
		//Nothing.
	}

	@Override
	public void toggleEmulator()
	{
		//Nothing.
	}

	@Override
	public void connectPrinterClient()
	{
		//Nothing.
	}

	@Override
	public void disconnectPrinterClient()
	{
		//Nothing.
	}

	@Override
	public SettingsAccessor getClientSettings()
	{
		return clientSettings;
	}

	@Override
	public IHostSession getIHostSession()
	{
		return hostSession;
	}

	@Override
	public SettingsAccessor getServerSettings()
	{
		return serverSettings;
	}

	@Override
	public int stopSession()
	{
		// Returns 0 without stopping anything, since nothing was started.
		return 0;
	}

	@Override
	public void addPrinterClientConnectionListener(PrinterClientConnectionListener l)
	{
		//Nothing.
	}

	@Override
	public boolean isPrinterClientConnected()
	{
		// Always false: connectPrinterClient does nothing and listeners are never stored, so no
		// connection event is ever delivered.
		return false;
	}

	@Override
	public void removePrinterClientConnectionListener(PrinterClientConnectionListener l)
	{
		//Nothing.
	}

	@Override
	public FontManager getFontManager()
	{
		return fontManager;
	}

	/**
	 * The stub's getDecoratorManager calls this method, so both return the same DecoratorManager
	 * instance.
	 */
	public DecoratorManager getDecoratorManager()
	{
		return decoratorManager;
	}

	@Override
	public boolean isTopWindow(SessionWindow sessionWindow)
	{
		return false;
	}

	@Override
	public String getClipboardContent()
	{
		// Null rather than an empty string, so callers pasting from a preview must check for null.
		return null;
	}

	/**
	 * Declared non-static so getFontManager and getDecoratorManager can reach PreviewSession.this;
	 * every host screen, field, script and panel operation returns 0, null or false, or does
	 * nothing.
	 */
	protected class HostSessionStub implements IGuiHostSession
	{


		@Override
		public int startSession()
		{
			return 0;
		}

		@Override
		public int stopSession() {
			return 0;
		}

		@Override
		public int flushHostFieldPutDataCache() {
			return 0;
		}

		@Override
		public Point hostCursorGet() {
			return null;
		}

		@Override
		public int hostCursorPut(Point position) {
			return 0;
		}

		@Override
		public Dimension hostDimensionsGet() {
			// No host screen exists, so the size is null and callers that lay out from it must
			// handle that.
			return null;
		}

		@Override
		public int hostCodePageGet() {
			return 0;
		}

		@Override
		public int hostFieldCursorSet(String uniqueFieldId,int column) {
			return 0;
		}

		@Override
		public String hostFieldGetData(String uniqueFieldId) {
			return null;
		}

		@Override
		public String hostFieldGetAllLineData(String str,char delimiterChar) {
			return null;
		}

		@Override
		public String hostFieldGetLineData(String uniqueFieldId,int rowNumber) {
			return null;
		}

		@Override
		public int hostFieldGetProp(String str,int type) {
			return 0;
		}

		@Override
		public String hostFieldlistGetData(String uniqueFieldId) {
			return null;
		}

		@Override
		public int hostFieldPutData(String fieldnames,int delay, String fielddata) {
			return 0;
		}

		@Override
		public int hostFieldSendKey(String str,int delay,String key) {
			return 0;
		}

		@Override
		public int setCacheHostFieldPutData(boolean cache) {
			return 0;
		}

		/**
		 * The ticket is dropped; nothing keeps it.
		 */
		@Override
		public void setKerberosServiceTicket(byte[] ticket) {
		}

		@Override
		public String hostScreenGetLine(int y) {
			return null;
		}

		@Override
		public String hostScreenGetColor(int x, int y, int length) {
			return null;
		}

		@Override
		public String hostScreenGetRaw(Point position, int format) {
			return null;
		}

		@Override
		public String hostScreenGetRect(java.awt.Rectangle rectangle) {
			return null;
		}

		@Override
		public String hostScreenGetString(Point position, int len) {
			return null;
		}

		@Override
		public int hostScreenPutString(String string) {
			return 0;
		}

		@Override
		public int hostScreenSendKey(String key) {
			return 0;
		}

		
		@Override
		public int hostSessionQueryStatus() {
			return 0;
		}

		/**
		 * Listeners are neither stored nor called, so removeHostSessionListener has nothing to
		 * remove.
		 */
		@Override
		public void addHostSessionListener(IHostSessionListener hsl) {
		}

		@Override
		public void removeHostSessionListener(IHostSessionListener listener) {
		}

		
		@Override
		public String hostNameAllFieldsGet()
		{
			return null;
		}

		@Override
		public String hostNameFieldGet()
		{
			return null;
		}

		@Override
		public String hostNameScreenGet()
		{
			return null;
		}

		@Override
		public String hostWaitForScreen(String screenName, int timeout)
		{
			return null;
		}

		@Override
		public String hostWaitForScreenMs(String screenName, int timeoutMs)
		{
			return null;
		}

		@Override
		public String hostWaitForScreen(List<?> screenNames, int timeout)
		{
			return null;
		}

		@Override
		public String hostWaitForScreenMs(List<?> screenNames, int timeoutMs)
		{
			return null;
		}

		@Override
		public int hostWaitForEvent(String param, int timeout, String event)
		{
			return 0;
		}

		@Override
		public void scriptCall(String functionName)
		{
			//Nothing.
		}

		@Override
		public void scriptExec(String code)
		{
			//Nothing.
		}

		@Override
		public Object scriptGlobalGet(String name)
		{
			return null;
		}

		@Override
		public String scriptGlobalGetJSon(String name)
		{
			// Returns "{}", an empty JSON object, unlike scriptGlobalGet which returns null, so a
			// caller that parses the result gets a value it can parse.
			return "{}";
		}

		@Override
		public void scriptGlobalSet(String name, String value)
		{
			//Nothing.
		}

		@Override
		public void scriptGlobalSet(String name, int value)
		{
			//Nothing.
		}

		@Override
		public void scriptGlobalSet(String name, long value)
		{
			//Nothing.
		}

		@Override
		public void scriptGlobalSet(String name, float value)
		{
			//Nothing.
		}

		@Override
		public void scriptGlobalSet(String name, double value)
		{
			//Nothing.
		}

		@Override
		public void scriptGlobalSetJSon(String name, String value)
		{
			//Nothing.
		}

		@Override
		public void serverEventLog(String message)
		{
			//Nothing.
		}

		@Override
		public void serverClientLog(String logger)
		{
			//Nothing.
		}

		@Override
		public int waitII(int waitForSeconds)
		{
			return 0;
		}

		@Override
		public String getCharEncoding()
		{
			return null;
		}

		@Override
		public int getLastErrorCode()
		{
			return 0;
		}

		@Override
		public String getId()
		{
			return null;
		}

		@Override
		public boolean isRunning()
		{
			// False even after startSession has returned 0, since no session runs.
			return false;
		}

		@Override
		public int getHostConnectedStatus()
		{
			return 0;
		}

		@Override
		public void dispose()
		{
			//Nothing.
		}

		@Override
		public int hostSessionQueryStatus(boolean waitForResponse)
		{
			return 0;
		}

		@Override
		public FontManager getFontManager()
		{
			// Delegates to the enclosing session so the host view and the SessionHost view hand
			// out the same FontManager.
			return PreviewSession.this.getFontManager();
		}

		@Override
		public DecoratorManager getDecoratorManager()
		{
			return PreviewSession.this.getDecoratorManager();
		}

		@Override
		public SessionListenerHub getHostSessionListenerSupport()
		{
			// No listener hub exists; callers must handle null.
			return null;
		}

		@Override
		public int stopSession(boolean checkInUseFlag)
		{
			return 0;
		}

		@Override
		public void addGuiHostSessionListener(IGuiHostSessionListener l)
		{
			//Nothing.
		}

		@Override
		public void removeGuiHostSessionListener(IGuiHostSessionListener l)
		{
			//Nothing.
		}

		@Override
		public void addPanelFieldListener(IPanelFieldListener listener)
		{
			//Nothing.
		}

		@Override
		public void removePanelFieldListener(IPanelFieldListener listener)
		{
			//Nothing.
		}

		@Override
		public void addPopupWindowListener(IPopupWindowListener listener)
		{
			//Nothing.
		}

		@Override
		public void removePopupWindowListener(IPopupWindowListener listener)
		{
			//Nothing.
		}

		@Override
		public String panelFieldGetData(String name)
		{
			return null;
		}

		@Override
		public String panelFieldGetDataList(String name, int rowNumber)
		{
			return null;
		}

		@Override
		public String panelFieldListGetData(String name)
		{
			return null;
		}

		@Override
		public int panelFieldPutData(String name, int delay, String data)
		{
			return 0;
		}

		@Override
		public int panelFieldGetProp(String name, int type)
		{
			return 0;
		}

		@Override
		public void panelButtonClick(String fieldUniqueId)
		{
			//Nothing.
		}

		@Override
		public String panelNameAllFieldsGet()
		{
			return null;
		}

		@Override
		public String panelNameAllMenuItemsGet()
		{
			return null;
		}

		@Override
		public String panelNameApplicationFileGet()
		{
			return null;
		}

		@Override
		public String panelNameApplicationGet()
		{
			return null;
		}

		@Override
		public String panelNameFieldGet()
		{
			return null;
		}

		@Override
		public String panelNameGet(int scope)
		{
			return null;
		}

		@Override
		public String panelNamePanelGet()
		{
			return null;
		}

		@Override
		public String panelNameProducerGet()
		{
			return null;
		}

		@Override
		public void openUrl(String url)
		{
			//Nothing.
		}

		@Override
		public void openUrl(String url, String target)
		{
			//Nothing.
		}

		@Override
		public void focus()
		{
			//Nothing.
		}

		@Override
		public boolean isLocked()
		{
			return false;
		}

		@Override
		public String findHostStringByName(String name)
		{
			return null;
		}

		@Override
		public void setKeepAliveIntervalMinutes(int keepAliveIntervalSec)
		{
			//Nothing.
		}

		@Override
		public void setLastActiveFieldFocus()
		{
			//Nothing.
		}
	}

}
