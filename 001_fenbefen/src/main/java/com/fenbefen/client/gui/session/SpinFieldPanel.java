/*
 * Binds a spin-button widget to a host component. Attribute updates configure the widget on the UI
 * thread through runLater and reset both tracked values to the host text. Widget listeners record
 * edits and request runDeferred on commit, on focus loss, and on every update while isScrollable
 * holds. onDeferred compares the tracked values and dispatches one MIN_EDITFIELD packet per
 * change, carrying the component id, a value holding the commit bit, and the new text.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.ListItem;
import com.fenbefen.client.gui.comp.event.IFieldCommitListener;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.UpdateEvent;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.logging.Logger;

/**
 * A spin button whose value is sent to the host only when it differs from the last sent or
 * host-set value.
 */
public class SpinFieldPanel extends BaseGuiComponent {
	private static final Logger LOG=Logger.getLogger("com.fenbefen.client.gui.session.fc");
	/**
	 * originalValue is the value last sent to the host or set by it. currentValue is the latest
	 * value reported by the widget.
	 */
	private String originalValue="";
	private String currentValue="";
	/**
	 * Set from the commit listener and cleared at the end of every onDeferred, so it affects at
	 * most the next packet.
	 */
	private boolean committed=false;

	public SpinFieldPanel(final SessionContext context, final AttributeSet attributes) {
		super(context,attributes);
		getSpinButton().addUpdateListener(new GuardedUpdateListener(context) {
			@Override
			public void onUpdate(final UpdateEvent e) {
				currentValue=e.getValue();
				releaseName();
				// When not scrollable, a changed value waits for a commit or focus loss before
				// being compared.
				if (isScrollable()) {
					runDeferred();
				}
			}
		});
		getSpinButton().setPopupItemTranslation("PopupUndo",context.getSettings().getStringSetting("PopupUndo"));
		getSpinButton().setPopupItemTranslation("PopupCut",context.getSettings().getStringSetting("PopupCut"));
		getSpinButton().setPopupItemTranslation("PopupCopy",context.getSettings().getStringSetting("PopupCopy"));
		getSpinButton().setPopupItemTranslation("PopupPaste",context.getSettings().getStringSetting("PopupPaste"));
		getSpinButton().setPopupItemTranslation("PopupDelete",context.getSettings().getStringSetting("PopupDelete"));
		getSpinButton().setPopupItemTranslation("PopupSelectAll",context.getSettings().getStringSetting("PopupSelectAll"));
		getSpinButton().setDefaultPopupMenu();
		getSpinButton().addFieldCommitListener(new IFieldCommitListener() {
			@Override
			public void fieldCommitted(boolean alt) {
				// The flag is stored before runDeferred, so that pass sees it.
				committed=alt;
				runDeferred();
			}
		});
		this.addFocusListenerTracked(new IFocusListener() {
			@Override
			public void focusGained() {
			}

			@Override
			public void focusLost() {
				runDeferred();
			}
		});
		// Runs after the listeners are attached, so the initial configuration goes through the
		// same update path as later host changes.
		update(attributes);
	}

	private ISpinButton getSpinButton() {
		return (ISpinButton) getField();
	}

	@Override
	protected PanelPart resolveSystemMenu(int index) {
		// Index 0 resolves to no part for this component; other indexes go to the superclass.
		if (index == 0) {
			return null;
		}
		return super.resolveSystemMenu(index);
	}

	@Override
	public void update(final AttributeSet attributes) {
		super.update(attributes);
		final long min=attributes.getLong(16484);
		final long max=attributes.getLong(16485);
		final long rawStep=attributes.getLong(16486);
		// A step of 0 is replaced by 1, so raw 0 gives 1 and raw 5 gives 5.
		final long step=rawStep == 0 ? 1 : rawStep;
		final ListItem[] items=SessionUtils.toListItems(attributes.getStringList(60416),
			attributes.hasOpts1Flag(0x80000000L));
		final String text=attributes.getText();
		runLater(new Runnable() {
			@Override
			public void run() {
				final ISpinButton sp=getSpinButton();
				// The items list is built above either way but is only installed when the range
				// option is off.
				if (attributes.hasOpts2Flag(2)) {
					sp.setValueRange(min,max,step);
				} else {
					sp.setItems(items);
				}
				// Resetting both values means onDeferred sends nothing until the user changes the
				// value again.
				originalValue=text;
				currentValue=text;
				sp.setTitle(text);
				// Each set option bit turns the matching widget feature off.
				sp.setManualInputEnabled(!attributes.hasOpts2Flag(1));
				sp.setContinuousSpin(!attributes.hasOpts3Flag(0x40000));
				sp.setCaseSensitiveLookup(!attributes.hasOpts1Flag(0x40000000));
			}
		});
		// Set colors
		final boolean readOnly=attributes.hasOpts2Flag(8192);
		// Colours are applied only when the read-only option is set or the component is not
		// enabled. Otherwise the widget keeps its current colours.
		if (readOnly || !isEnabledState()) {
			final FontAttribute font=attributes.findFontRgbColor(33293);
			final ColorAttribute color=attributes.findFontColor(24599);
			final GuiColor fg=FontColorObjects.getForeground(font,color);
			final GuiColor bg=FontColorObjects.getBackground(font,color);
			runLater(new Runnable() {
				@Override
				public void run() {
					final ISpinButton field=getSpinButton();
					if (fg != null) {
						field.setForeground(fg);
					}
					if (bg != null) {
						field.setBackground(bg);
					}
				}
			});
		}
	}

	@Override
	public void onDeferred() {
		// A value edited and then returned to the original before this runs sends nothing. For
		// example, host "5" spun to "6" and back to "5" is skipped.
		if (currentValue.equals(originalValue)) {
			committed=false;
			return;
		}
		originalValue=currentValue;
		// The third argument is 0x7fff, or 0xffff (65535) when committed is set, because 32768
		// adds the 0x8000 bit.
		getSession().dispatchEvent(new Packet(Packet.MIN_EDITFIELD,
			getComponentId(),0x7fff | (committed ? 32768 : 0),currentValue));
		committed=false;
	}

	@Override
	public int getStateValue(final int state) {
		// State 3 is reported as 13; every other state comes from the superclass.
		if (state == 3) {
			return 13;
		}
		return super.getStateValue(state);
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	protected IPanelField createField(final AttributeSet attributes) {
		return ComponentFactory.getInstance().createISpinButton();
	}
}
