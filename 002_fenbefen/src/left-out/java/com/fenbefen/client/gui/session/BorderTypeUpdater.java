/*
 * Turns a field's enabled and align flags into a BitSet border type and applies it to a bordered
 * component through the GUI thread's update queue.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.IBorderedComponent;

import java.util.BitSet;

class BorderTypeUpdater extends UpdateHandler {

	private final IBorderedComponent borderedComponent;
	private final GuiThreadProvider context;
	
	BorderTypeUpdater(IBorderedComponent borderedComponent, GuiThreadProvider context) {
		this.borderedComponent = borderedComponent;
		this.context = context;
	}
	
	@Override
	void update(PropertyObject p) {
		// Bit 1 is set when the enabled flag is absent, and bits 4 and 2 copy two align flags; the
		// set is built on the caller's thread.
		final BitSet borderType = new BitSet();
		borderType.set(1, 
				!p.hasEnabledFlags(32768L));
		borderType.set(4,
				p.hasAlignFlags(-2147483648L));
		borderType.set(2,
				p.hasAlignFlags(8192L));
		
		context.getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				borderedComponent.setBorderType(borderType);
			}
			
		});
	}

}
