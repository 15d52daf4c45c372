/*
 * Implements SessionPanel with nothing behind it. Send, print, connect, listener and fire methods
 * do nothing, and queries return fixed values such as false, 0, an empty string or null. Only four
 * objects are real: the date-format factory, the GUI thread, and the client and server settings.
 * Each is created once per instance and the same object is returned on every call. The constructor
 * sets the session charset on the object returned by CharsetInfo.getInstance, so building an
 * instance changes that object's state for its other users too.
 */
package com.fenbefen.client.gui.preview;

import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.IComponent;
import com.fenbefen.client.gui.comp.IContainer;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.ClientDefaultSettings;
import com.fenbefen.client.gui.session.PanelSessionWindow;
import com.fenbefen.client.gui.session.SessionPanel;
import com.fenbefen.client.gui.session.SessionSettings;
import com.fenbefen.client.gui.session.resource.Resource;
import com.fenbefen.client.gui.util.CharsetInfo;

import java.util.List;

class NullGuiSession implements SessionPanel {

    /**
     * One factory per session instance, returned by getDateFormatFactory.
     */
    private final DateFormatFactory dateFormatFactory = new DateFormatFactory();
    /**
     * Created by ComponentFactory when the instance is built. AbstractGuiSession queues its
     * resource updates on this thread.
     */
    private final IGuiThread guiThread = ComponentFactory.getInstance().createIGuiThread();


    /**
     * Default client settings object. getUserSettings has no counterpart field and returns null.
     */
    private final Settings clientSettings = new ClientDefaultSettings();
    private final Settings serverSettings = new SessionSettings();


    public NullGuiSession() {
        // Runs on every construction, so each new instance sets this charset id again.
        CharsetInfo.getInstance().setCharsetIdForSession(CharsetInfo.CHARSET_ID_Country_Extended_Code_Page);
    }

    /**
     * Returns the empty string.
     */
    public String getCipherSpecText() {
        return "";
    }

    public String getCertificateChainText() {
        return "";
    }

    public boolean isPrinterClientConnected() {
        return false;
    }

    public void sendKey(String keyName) {
    }

    public void disableCommunicationToServer() {
    }

    public void sendAction(int actionForward, Packet contentPacket) {
    }

    public void sendAction(int actionForward, Packet headerPacket, boolean doLog) {
    }

    public void sendOisRequest(int aType, int aName, int aName1, int aName2, String userInput, String hostData) {
    }

    public void sendOisRequest(int aType, int aName, int aName1, String userInput, byte[] data) {
    }

    /**
     * Does nothing here. AbstractGuiSession overrides it to serve font and image data.
     */
    public void sendFileRequest(Resource resource) {
    }

    public void clearFileCache() {
    }

    public void connectPrinterClient() {
    }

    public void disconnectPrinterClient() {
    }

    public void printComponent(IComponent component, String printerName) {
    }

    public void setPanelResizing(boolean aValue) {
    }

    public void setContainer(IContainer container) {
    }

    public void toggleEmulator() {
    }

    public boolean isPanelResizing() {
        return false;
    }

    public void firePanelFieldCreated(String fieldName) {
    }

    public void firePanelFieldDestroyed(String fieldName) {
    }

    public void firePanelFieldsChanged(List fields) {
    }

    public void fireFieldDisabled(String fieldName) {
    }

    public void fireFieldEnabled(String fieldName) {
    }

    public void fireCommand(String command) {
    }

    public void firePopupWindowOpening(String title) {
    }

    public void firePopupWindowClosing(String title) {
    }

    public void fireSessionStateChanged(boolean state) {
    }

    public void fireSessionPanelChanged() {
    }

    /**
     * Always returns 0 and stops nothing.
     */
    public int stopSession() {
        return 0;
    }

    public boolean isTopWindow(PanelSessionWindow frame) {
        return false;
    }

    /**
     * Returns null, so callers must handle a missing clipboard value.
     */
    public String getClipboardContent() {
        return null;
    }

    /**
     * There is no top window, and callers get null.
     */
    public IWindow getTopIWindow() {
        return null;
    }


    public DateFormatFactory getDateFormatFactory() {
        return dateFormatFactory;
    }

    public IGuiThread getIGuiThread() {
        return guiThread;
    }


    /**
     * No host session exists here, so this returns null.
     */
    public IHostSession getIHostSession() {
        return null;
    }

    public Settings getClientSettings() {
        return clientSettings;
    }

    public Settings getServerSettings() {
        return serverSettings;
    }

    /**
     * Returns null, unlike the client and server settings, which are real objects.
     */
    public Settings getUserSettings() {
        return null;
    }

    public void addPrinterClientConnectionListener(StateListener listener) {
    }

    public void removePrinterClientConnectionListener(StateListener listener) {
    }

    /**
     * Returns null.
     */
    public AttributeSet getSystemMenuProperties() {
        return null;
    }
}
