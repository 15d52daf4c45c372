package com.fenbefen.client.gui.comp.swing.field;

import com.fenbefen.client.gui.comp.swing.AbstractDocumentListener;

import java.awt.Component;

/**
 * Transfers focus from the target component to the next one when triggered, if the
 * target has focus.
 *
 */
public class FocusTransferAction extends AbstractDocumentListener {
	
	private final Component target;
	
	public FocusTransferAction(Component target) {
		super();
		this.target = target;
	}

	@Override
	public void onThresholdReached() {
	    // A document change made while another component has focus does not move focus away from
	    // it.
	    if (target.hasFocus()) {
	    	target.transferFocus();
	    }
	}
}
