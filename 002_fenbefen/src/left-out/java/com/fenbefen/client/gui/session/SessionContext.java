/*
 * Declares what a panel field or helper can ask of its owning session: lookup of fields by name or
 * id, panels by index or role, listeners, messages, window and status text, settings accessors,
 * key tables and host connection state. It extends GuiThreadProvider, so anything given a
 * SessionContext can also queue work on the GUI thread, as NotebookTabController does.
 * FieldBehaviors and NotebookTabController pass it to their handlers.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.cache.CacheItem;

import java.util.Map;

/**
 * Method bodies are left to implementations; the interface adds no default behavior.
 */
public interface SessionContext extends GuiThreadProvider{

	/**
	 * addMessage and removeMessage work as a pair on Action2 objects, and getCurrentMessage
	 * returns one of them.
	 */
	public void addMessage(Action2 m);

	public void addBinding(AbstractPanelField field);

	public void addListener(CacheItem cacheItem);

	/**
	 * Fields can be found by name or by numeric id; which one to use depends on what the caller
	 * holds.
	 */
	public AbstractPanelField findComponentByName(String name);

	public AbstractPanelField findComponentById(int forId);

	public Selectable[] getSelections(String setName);

	/**
	 * Three ways to reach a SubMenu: by index, the root one, or the active one.
	 */
	public SubMenu getPanel(int i);

	public SubMenu getRootPanel();

	public SubMenu getActivePanel();

	public SettingsAccessor getCharacterSet();
	
	public SettingsAccessor getFontInfo();

	public AbstractPanelField getFocusedComponent();

	public void removeMessage(Action2 m);

	public boolean isConnected();

	public Action2 getCurrentMessage();

	/**
	 * addListener is overloaded for three listener types, and the compile-time type of the
	 * argument picks the overload.
	 */
	public void addListener(PrinterClientConnectionListener s_panel);

	public void removeListener(PrinterClientConnectionListener printingAction);

	public IWindow getWindow();

	public void setTitle2(String string);

	public void setStatus(String string);

	public void setCursorText(String string);

	public DateFormatFactory getDateFormatFactory2();

	public IHostSession getHostSession();

	public void setFocusIndex(int i);

	String getPrefix();

	String getSuffix();

	public void removeListener(IIntListener wrapper);

	public void addListener(IIntListener wrapper);

	public boolean isBusy();

	public IPanelContent createPanelContent();

	public boolean isLocked();

	/**
	 * Both maps are keyed by Integer; one maps to label text, the other to integer codes.
	 */
	public Map<Integer,String> getKeyLabels();

	public Map<Integer,Integer> getKeyCodes();

	public FieldFactory getSettings();

}
