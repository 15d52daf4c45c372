/*
 * Builds one notebook tab widget and keeps it in step with a property object. The constructor
 * creates the tab, then builds an image handler whose update is overridden for tabs and a mnemonic
 * handler, and then calls applySettings. applySettings reads colors, flags and the label on the
 * calling thread and runs both handlers. It then queues the widget changes on the GUI thread
 * through runUpdateLater, so the tab may still show old values right after it returns. The tab
 * widget, the two handlers and the host are fixed for the controller's lifetime.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.INotebookTab;
import com.fenbefen.client.gui.util.FontColorObjects;

public class NotebookTabController
{

	/**
	 * Created once per controller from the shared component factory; getTab hands out this same
	 * instance.
	 */
	private final INotebookTab tab = ComponentFactory.getInstance().createINotebookTab();
	private final ImageStateHandler imageBehavior;
	private final MnemonicApplier mnemonicBehavior;
	private final GuiThreadProvider host;

	NotebookTabController(SessionContext host, PropertyObject field) {
		this.host = host;
		// The override replaces the general image handling: it always sets image stretching from
		// the flags, but loads images only when tabImageEnabled is set, noxmlParsing is not set
		// and the tabbed label is non-null.
		imageBehavior = new ImageStateHandler(tab, host) {
			@Override
			void update(PropertyObject field) {
				final boolean tabImageEnabled = field.hasEnabledFlags(4096L);

				boolean stretchImage = field.hasEnabledFlags(8192L);

				final boolean noxmlParsing = field.hasAlignFlags(4096L);

				final MnemonicLabel ml = MnemonicLabel.createTabbed(field.getName(), tabImageEnabled);
				tab.setImageStretched(stretchImage);

				if (tabImageEnabled && !noxmlParsing && ml.getLabel() != null) {
					loadImages(ml.getLabel());
				}
			}
		};
		mnemonicBehavior = new MnemonicApplier(tab, this.host);
		// Must come after both handler fields are assigned, because applySettings calls update on
		// each of them.
		applySettings(field);
	}
	/**
	 * May be called again after construction to reapply a changed property object; each call
	 * queues a new GUI update.
	 */
	void applySettings(final PropertyObject	field) {
		final int justification;
		// Selected and unselected colors each come from a metrics value and a color value, read by
		// fixed property ids.
		final FontColorValue selectedMetricsObject = field.getMetrics(33282);
		final FontStyle selectedColorObject = field.getColor(24587);
		final FontColorValue unselectedMetricsObject = field.getMetrics(33283);
		final FontStyle unselectedColorObject = field.getColor(24588);
		final GuiColor selectedBackgroundColor = FontColorObjects.getBackground(
				selectedMetricsObject, selectedColorObject);
		final GuiColor selectedTextColor = FontColorObjects.getForeground(
				selectedMetricsObject, selectedColorObject);
		final GuiColor unselectedBackgroundColor = FontColorObjects.getBackground(
				unselectedMetricsObject, unselectedColorObject);
		final GuiColor unselectedTextColor = FontColorObjects.getForeground(
				unselectedMetricsObject, unselectedColorObject);

		// Justification is computed from four flags up front but only used if align flag 32768 is
		// set when the queued update runs.
		justification = KeyCodeMapper.getDialogButtonCode(
				field.hasEnabledFlags(16L),
				field.hasEnabledFlags(8L),
				field.hasAlignFlags(131072L),
				field.hasAlignFlags(65536L));
		final boolean tabImageEnabled = field.hasEnabledFlags(4096L);
		final boolean noxmlParsing = field.hasAlignFlags(4096L);
		
		// The label is built here, outside the GUI runnable, so the text set later matches the
		// name as it was when this method was called.
		final MnemonicLabel label = MnemonicLabel.createTabbed(field.getName(),
				tabImageEnabled);
		imageBehavior.update(field);
		mnemonicBehavior.update(field);
		// The runnable captures the final locals, but it reads field flags and the width again
		// when it runs, so those two reflect the property at that time.
		host.getIGuiThread().runUpdateLater(new Runnable() {

			@Override
			public void run() {
				tab.setText(label.getText());
				
				tab.setSelectedBackground(selectedBackgroundColor);
				tab.setSelectedForeground(selectedTextColor);
				tab.setUnselectedBackground(unselectedBackgroundColor);
				tab.setUnselectedForeground(unselectedTextColor);
				// Example: if align flag 32768 is clear, tabImageEnabled is true and noxmlParsing
				// is false, the tab gets 1002; if tabImageEnabled is false, it falls to 1006.
				if (field.hasAlignFlags(32768L)) {
					tab.setJustification(justification);
				} else if (tabImageEnabled && !noxmlParsing) {
					tab.setJustification(1002);
				} else {
					tab.setJustification(1006);
				}
				tab.setWidth(field.getInt(8563));
				
			}
			
		});
	}
	/**
	 * Same widget across calls, so callers can attach it once and see later applySettings changes.
	 */
	INotebookTab getTab() {
		return tab;
	}

}
