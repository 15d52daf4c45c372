package com.fenbefen.client.gui.comp.event;

import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.GuiSize;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that handles listener registration and notification for listeners
 * based on the {@link IWindowListener} interface. May be plugged into a class
 * to support the registration and event firing mechanism for this listener
 * type. Note that this class is <b>not</b> threadsafe.
 */
public class WindowListenerSupport
{
	/**
	 * Listeners are notified in registration order, and the list keeps duplicates, so a listener
	 * added twice is notified twice.
	 */
	private List<IWindowListener> listeners = new LinkedList<IWindowListener>();
	
	/**
	 * Register a new listener. If the listener is already registered it will
	 * be registered again and hence receive the event twice.
	 * @param listener The listener.
	 */
	public void addWindowListener(IWindowListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Remove a registered listener. If the listener is not registered, then
	 * the call is a nop.
	 * @param listener The listener.
	 */
	public void removeWindowListener(IWindowListener listener)
	{
		// Only the first matching entry (by equals) is removed, so a listener added twice stays
		// registered once.
		listeners.remove(listener);
	}
	
	/**
	 * Fire the windowClosing() notification to all registered listeners.
	 */
	public void fireWindowClosing()
	{
		// Copying to an array lets a listener add or remove listeners, itself included, during
		// notification without breaking the loop; such changes apply from the next fire. An
		// exception from one listener stops the rest from being notified.
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowClosing();
	}
	
	/**
	 * Fire the windowOpened() notification to all registered listeners.
	 */
	public void fireWindowOpened()
	{
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowOpened();
	}

	/**
	 * Fire the windowMoved notification to all registered listeners.
	 * @param p The new position.
	 */
	public void fireWindowMoved(GuiPoint p)
	{
		// Every listener receives the same point object.
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowMoved(p);
	}
	
	/**
	 * Fire the windowResized notification to all registered listeners.
	 * @param size The new size.
	 */
	public void fireWindowResized(GuiSize size)
	{
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowResized(size);
	}
	
	/**
	 * Fire the windowMaximized() notification to all registered listeners.
	 */
	public void fireWindowMaximized()
	{
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowMaximized();
	}
	
	/**
	 * Fire the windowRestored() notification to all registered listeners.
	 */
	public void fireWindowRestored()
	{
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowRestored();
	}
	
	/**
	 * Fire the windowClosed() notification to all registered listeners.
	 */
	public void fireWindowClosed()
	{
		IWindowListener listenerArray[] = listeners.toArray(new IWindowListener[listeners.size()]);
		for (IWindowListener listener : listenerArray)
			listener.windowClosed();
	}
}
