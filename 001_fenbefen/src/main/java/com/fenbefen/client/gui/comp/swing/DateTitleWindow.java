/*
 * Shows the current date or time as label text, choosing a DateFormat from the DateFormatFactory
 * by the predefined style. The text is refreshed when the style or factory changes and when the
 * label is added to a displayed hierarchy. After that, a Swing timer refreshes it every second,
 * running only between addNotify and removeNotify. Most IUserWindow methods either map to JLabel
 * properties or do nothing. IFocusListener and IMouseListener registrations are ignored, and only
 * the popup menu controller receives mouse events.
 */
package com.fenbefen.client.gui.comp.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Timer;

import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IMenu;
import com.fenbefen.client.gui.comp.IUserWindow;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;

/**
 * User window that shows the current date or time in one of the predefined styles. It updates
 * itself every second while it is on screen.
 */
class DateTitleWindow extends JLabel implements IUserWindow {

	private final PopupMenuController popupListener = new PopupMenuController(this);
	/**
	 * Swing timers fire on the event dispatch thread, so updateText can set the label text
	 * directly each second.
	 */
	private final Timer timer = new Timer(1000, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			updateText();
		}
	});
	private DateFormatFactory dateFormatFactory = new DateFormatFactory();
	private int predefinedStyle = PREDEFINED_NONE;
	private int justification = JUSTIFICATION_WEST;
	private GuiRect preferredBounds;
	private IFont preferredFont;

	DateTitleWindow() {
		// Registers through super so the AWT listener reaches JLabel; this class's
		// addMouseListener(IMouseListener) overload ignores its argument.
		super.addMouseListener(popupListener);
	}

	public void setDateFormatFactory(DateFormatFactory factory) {
		this.dateFormatFactory = factory;
		updateText();
	}

	public void setPredefinedStyle(int style) {
		this.predefinedStyle = style;
		updateText();
	}

	private DateFormat getFormat() {
		// Example: PREDEFINED_HH_MM_SS maps to getHoursMinutesSeconds; a style without a case
		// returns null, which updateText shows as empty text.
		switch (predefinedStyle) {
		case PREDEFINED_HH_MM:
			return dateFormatFactory.getHoursMinutes();
		case PREDEFINED_HH_MM_SS:
			return dateFormatFactory.getHoursMinutesSeconds();
		case PREDEFINED_MONTH_DAY_SYSTEM_ORDER:
			return dateFormatFactory.getMonthDay();
		case PREDEFINED_YEAR_MONTH_DAY_SYSTEM_ORDER:
			return dateFormatFactory.getMonthDayShortYear();
		case PREDEFINED_DATE_WITH_CENTURY:
			return dateFormatFactory.getMonthDayLongYear();
		case PREDEFINED_DAY:
			return dateFormatFactory.getDay();
		case PREDEFINED_MONTH:
			return dateFormatFactory.getMonth();
		case PREDEFINED_YEAR:
			return dateFormatFactory.getShortYear();
		case PREDEFINED_YEAR_CCYY:
			return dateFormatFactory.getLongYear();
		default:
			return null;
		}
	}

	private void updateText() {
		DateFormat format = getFormat();
		// A new Date is taken on each call, so every tick shows the time of that moment.
		super.setText(format == null ? "" : format.format(new Date()));
	}

	public void addNotify() {
		super.addNotify();
		// Refreshes at once so the label is current without waiting for the first tick.
		updateText();
		timer.start();
	}

	public void removeNotify() {
		// Stops the timer first so it does not keep ticking for a label that has been removed.
		timer.stop();
		super.removeNotify();
	}

	public void setJustification(int justification) {
		this.justification = justification;
		// Alignments change only when ComponentUtils maps the justification, but the value is
		// stored either way, so getJustification returns it even when unmapped.
		ComponentUtils.Alignment alignment = ComponentUtils.alignmentFor(justification);
		if (alignment != null) {
			setHorizontalAlignment(alignment.horizontal);
			setVerticalAlignment(alignment.vertical);
		}
	}

	public int getJustification() {
		return justification;
	}

	public void setBackground(GuiColor color) {
		super.setBackground(color == null ? null : ComponentUtils.toAwtColor(color));
	}

	public void setForeground(GuiColor color) {
		super.setForeground(color == null ? null : ComponentUtils.toAwtColor(color));
	}

	public GuiRect getCurrentBounds() {
		// Returns a new GuiRect on each call, so callers can change it without moving the
		// component.
		return new GuiRect(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
	}

	public void setPreferredFont(IFont font) {
		// The font is only stored and the layout revalidated; it is not applied to the label here.
		this.preferredFont = font;
		revalidate();
	}

	public IFont getPreferredFont() {
		return preferredFont;
	}

	public void setPopupMenu(IMenu menu) {
		popupListener.setMenu(menu);
	}

	public void showPopupMenu() {
		popupListener.showMenuBelow();
	}

	public void setHierarchyKeyStrokeHandler(IHierarchyKeyStrokeHandler handler) {
	}

	public void addFocusListener(IFocusListener listener) {
	}

	public void removeFocusListener(IFocusListener listener) {
	}

	public void addMouseListener(IMouseListener listener) {
	}

	public void removeMouseListener(IMouseListener listener) {
	}

	public void setHelpText(String text) {
		super.setToolTipText(ComponentUtils.toHtml(text));
	}

	public void setUniqueId(String uniqueID) {
		getAccessibleContext().setAccessibleName(uniqueID);
	}

	public void setTabStop(boolean stop) {
	}

	public void setTitle(String title) {
	}

	public void setTransparentBackground(boolean transparent) {
		// Transparent means not opaque, so the parent's painting shows through.
		super.setOpaque(!transparent);
	}

	public void setUnderlined(boolean underlined) {
	}

	public String getContentAsString(GuiRect contentCapture) {
		// Ignores contentCapture and returns the whole current text.
		return getText();
	}

	public void setPreferredBounds(GuiRect bounds) {
		// The bounds are only stored and the layout revalidated; the component is not moved here.
		this.preferredBounds = bounds;
		revalidate();
	}

	public GuiRect getPreferredBounds() {
		return preferredBounds;
	}
}
