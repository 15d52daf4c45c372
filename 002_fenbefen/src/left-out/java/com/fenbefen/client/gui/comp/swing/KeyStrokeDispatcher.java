/*
 * Forwards Swing key events to a hierarchy key-stroke handler before and after a component
 * processes them. Each method turns a KEY_PRESSED or KEY_TYPED event into a KeyStrokeEvent, calls
 * the matching handler method, and consumes the Swing event when the handler consumed the copy.
 * The consumed flag is static, so every dispatcher shares it and it carries over between calls.
 */
package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;

import java.awt.event.KeyEvent;

public class KeyStrokeDispatcher 
{
	
	protected IHierarchyKeyStrokeHandler handler;
	protected static boolean keyConsumed = false;
	
	public void setHandler(IHierarchyKeyStrokeHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * Passes the key event to the handler before the component processes it.
	 */
	public void handlePreKeyEvent(final KeyEvent e)
	{		
		
		// Without a handler the event passes through untouched and the shared flag keeps its
		// value.
		if(handler == null)
			return;

        // Make sure we only send for KeyPressed or KeyTyped
        if(e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_TYPED)
        {
	        // The source is the nearest IComponent ancestor, AltGr counts as Alt, and the key code
	        // is translated through KeyCodeMap.
	        final KeyStrokeEvent kse = 
	        									new KeyStrokeEvent(
	        											SwingTextUtil.findIComponentAncestor(e.getComponent()),
	        											e.getKeyChar(), 
	        											KeyCodeMap.fromVirtualKey(e.getKeyCode()),
	        											e.isAltDown() || e.isAltGraphDown(),
	        											e.isControlDown(),
	        											e.isShiftDown(), 
	        											e.isMetaDown(),
	        											e.getID());
	        
			handler.preHandleKeyStroke(kse);
			keyConsumed = kse.isConsumed();
        }

        // This check runs for every event type, so a KEY_RELEASED is consumed when the last
        // pressed or typed event seen by any dispatcher was consumed.
        if(keyConsumed)
        	e.consume();
		
	}

    public void handlePostKeyEvent(final KeyEvent e)
    {
		if(handler == null)
			return;

        // Make sure we only send for KeyPressed or KeyTyped
        if(e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_TYPED)
        {
	        final KeyStrokeEvent kse =
	        									new KeyStrokeEvent(
	        											SwingTextUtil.findIComponentAncestor(e.getComponent()),
	        											e.getKeyChar(),
	        											KeyCodeMap.fromVirtualKey(e.getKeyCode()),
	        											e.isAltDown() || e.isAltGraphDown(),
	        											e.isControlDown(),
	        											e.isShiftDown(),
	        											e.isMetaDown(),
	        											e.getID());

			handler.postHandleKeyStroke(kse);
			keyConsumed = kse.isConsumed();
        }

        if(keyConsumed)
        	e.consume();
    }
	
}
