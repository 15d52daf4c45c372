/*
 * Builds a calendar dialog from a subwindow packet and wires its server-defined fields to calendar
 * controls. The constructor creates the panel content and queues its background colour.
 * buildChildren then walks the child properties, creating one field per known property id and
 * adding each to the handler. By field id or alternate name it attaches day buttons, month
 * navigation, OK, Cancel and Today buttons, week-number outputs, day-name titles, a month combo
 * box, and year and day-offset spinners. Nearly all GUI changes are queued with runUpdateLater. As
 * a SessionContext it delegates a few queries to the session window's GUI session and answers the
 * rest with null or no-ops.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.e.compressed.PacketHolder;
import com.fenbefen.client.core.protocol.message.action.Action;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.cache.CacheItem;
import com.fenbefen.client.gui.session.d.CalendarDialog;
import com.fenbefen.client.gui.session.d.CancelButton;
import com.fenbefen.client.gui.session.d.DayButton;
import com.fenbefen.client.gui.session.d.DayOffsetSpinner;
import com.fenbefen.client.gui.session.d.MonthComboBox;
import com.fenbefen.client.gui.session.d.NextMonthButton;
import com.fenbefen.client.gui.session.d.OkButton;
import com.fenbefen.client.gui.session.d.PreviousMonthButton;
import com.fenbefen.client.gui.session.d.TodayButton;
import com.fenbefen.client.gui.session.d.YearSpinner;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.Date;
import java.util.ListIterator;
import java.util.Map;

public class CalendarPanel
	extends CalendarDialog
	implements SessionContext, ActionCallback
{
	private static final int FIRST_STATE=0;
	private static final int SECOND_STATE=1;
	private static final int THIRD_STATE=2;
	/**
	 * Zero-length array that getSelections returns for any selection string.
	 */
	private final Selectable[] selectables = new Selectable[0];
	private final IPanelContent panelContent;

	/**
	 * Colours taken from the metrics of the CDAY1, CDAY2 and CDAY3 buttons. They stay null until
	 * those buttons are built, and some getters below substitute defaults.
	 */
	private GuiColor todayBackground = null;
	private GuiColor todayForeground = null;
	private GuiColor dayBackground = null;
	private GuiColor dayForeground = null;
	private GuiColor otherMonthBackground = null;
	private GuiColor otherMonthForeground = null;

	public CalendarPanel(
		final SessionWindow sessionWindow,
		int validMonths,
		Date initialDate,
		SettingsAccessor sessionFactory,
		PacketHolder subWindowPacket
	) {
		super(
			sessionWindow,
			validMonths,
			initialDate,
			sessionFactory,
			subWindowPacket.panelProperties.getRect()
		);
		// Created before buildChildren, since handle adds every top-level field to this content.
		panelContent=ComponentFactory.getInstance().createIPanelContent();
		applyBackground(panelContent, subWindowPacket.panelProperties);
		buildChildren(
			sessionWindow, this,
			subWindowPacket.childProperties.iterator()
		);
	}

	private void applyBackground(
		final IPanelContent content,
		final PropertyObject propertyObject
	) {
		final GuiColor background = FontColorObjects.getBackground(
				propertyObject.getMetrics(), propertyObject.getColor()
		);
		// The background is computed now but applied later on the GUI thread.
		getSessionWindow().getGuiSession().getIGuiThread().runUpdateLater(
			new Runnable() {
				public void run() {
					content.setBackground(background);
				}
			}
		);
	}
	/**
	 * Builds the fields defined by the properties in
	 * <code>childProperties</code> and hands them to <code>handler</code>.
	 * A nested window takes the following properties up to the first one
	 * that is not marked as a panel, which is left for the caller.
	 */
	public void buildChildren(
		final SessionWindow sessionWindow,
		ActionCallback handler,
		ListIterator<Property> childProperties
	) {
		NotebookField notebookField=null;
		final StringList dayNames =
			sessionWindow.getGuiSession().getServerSettings().
				getStringListSetting("CalendarDayShortNames");
		// Maps the position of a GENSTRn day-name field to an entry of dayNames.
		final int[] dayNameIndexes=weekCalculator.computeDayIndexes();
		while (childProperties.hasNext()) {
			Property property=childProperties.next();
			AbstractPanelField field;
			if(!(property instanceof PropertyObject) ) {
				continue;
			}
			final PropertyObject propertyObject=(PropertyObject)property;
			// Inside a subwindow, only properties with bit 0 of property 16391 set belong to it.
			// Example: for children A and B with the bit set and C without it, A and B are built
			// here and C is stepped back so the caller's loop reads it next.
			if(handler instanceof SubWindowField) {
				long flags=propertyObject.getLong(16391);
				if ((flags&1L)==0L) {
					childProperties.previous(); //unread the property.
					return;
				}
			}
			// the property id selects the kind of field
			switch (propertyObject.getPropertyId()) {
				case 61442:
				case 61448:
					field=new TextOutputField(this, propertyObject);
					break;
				case 61443:
					field=new GraphField(this, propertyObject);
					break;
				case 61444:
					field=new GroupBoxField(this, propertyObject);
					break;
				case 61445:
					field=new FrameField(this, propertyObject);
					break;
				case 61446:
					field=new CheckBoxHandler(this, propertyObject);
					break;
				case 61447:
					field=new RadioButtonField(this, propertyObject);
					break;
				case 61449:
					field=new SessionRectangleField(this, propertyObject);
					break;
				case 61450:
					field=new EntryField(this, propertyObject);
					break;
				case 61451:
					field=new MultiLineEntryField(this, propertyObject);
					break;
				case 61452:
					field=new ComboBoxField(this, propertyObject);
					break;
				case 61453:
					field=new UserWindowField(this, propertyObject);
					break;
				case 61454:
					// Style flag 512 attaches the subwindow to the last notebook field met in this
					// same call. notebookField is local, so a nested call starts with none.
					field=new SubWindowField(this,
						propertyObject.hasStyleFlags(512L) ? notebookField : null,
						propertyObject,
						new MenuCommandHandler(null, this)
					);
					// The nested call consumes the subwindow's children from the same iterator and
					// leaves the first non-panel property for this loop.
					buildChildren(sessionWindow, (ActionCallback)field, childProperties);
					break;
				case 61455:
					field=new PushButtonHandler(
						this, propertyObject,
						new MenuCommandHandler(
							sessionWindow.getGuiSession(), this)
					);
					break;
				case 61458:
					field=new SpinButtonField(this, propertyObject);
					break;
				case 61460:
					field=notebookField=new NotebookField(this, propertyObject);
					break;
				case 61462:
					field=new ListBoxPanel(this, propertyObject);
					break;
				// Unknown property ids create no field and skip all of the wiring below.
				default:
					continue;
				}
			// For this panel, handle adds the field to panelContent; for a subwindow, the
			// subwindow receives it.
			handler.handle(field, field.getBehaviourConstraint());
			String fieldId=field.getFieldId();
			final IPanelField panelField=field.getPanelField();
			if (fieldId!=null) {
				if ("CMPREV".equals(fieldId)) {
					if (panelField instanceof IPushButton) {
						new PreviousMonthButton(this, (IPushButton)panelField);
					}
				} else if ("CMNEXT".equals(fieldId)) {
					new NextMonthButton(this, (IPushButton)panelField);
				} else if (fieldId.startsWith("CDAY")
					&& fieldId.length()>"CDAY".length()
				) {
					if (panelField instanceof IPushButton) {
						final IPushButton button = (IPushButton)panelField;
						// Example: "CDAY12" gives dayNum 12 and dayIndex 11, stored at
						// dayButtons[1][4]. A non-numeric suffix keeps dayNum at -1 and the index
						// at -2, which the range check rejects; valid indexes are 0 to 42.
						String dayIndexText=
							fieldId.substring("CDAY".length());
						int dayNum=-1;
						try {
							dayNum=Integer.parseInt(dayIndexText);
						} catch (NumberFormatException nfe) {}
						final int dayIndex=dayNum-1;
						if (dayIndex>-1 && dayIndex<43) {
							sessionWindow.getGuiSession().
								getIGuiThread().runUpdateLater(
								new Runnable() {
									public void run() {
										button.setDoubleClick(false);
										GuiColor background = FontColorObjects.
											getBackground(
												propertyObject.getMetrics(), null);
										GuiColor foreground = FontColorObjects.
											getForeground(propertyObject.
											getMetrics(), null);
										// The first three day buttons also supply colours: CDAY1
										// for other-month days, CDAY2 for today and CDAY3 for
										// ordinary days.
										switch (dayIndex) {
											case 0:
												otherMonthBackground = background;
												otherMonthForeground = foreground;
												break;
											case 1:
												todayBackground = background;
												todayForeground = foreground;
												break;
											case 2:
												dayBackground = background;
												dayForeground = foreground;
												break;
										}
										DayButton dayButton=new DayButton(
											CalendarPanel.this, button
										);
										// The row is index/7 and the column index%7, seven buttons
										// per row; CDAY43 lands at [6][0].
										dayButtons[dayIndex/7][dayIndex%7]=dayButton;
									}
								}
							);
						}
					}
				} else if ("PB_OK".equals(fieldId)) {
					if (panelField instanceof IPushButton) {
						new OkButton(this, (IPushButton)panelField);
					}
				} else if ("PB_CANCEL".equals(fieldId)) {
					if (panelField instanceof IPushButton) {
						new CancelButton(this, (IPushButton)panelField);
					}
				} else if ("PB_TODAY".equals(fieldId)) {
					if (panelField instanceof IPushButton) {
						new TodayButton(this, (IPushButton)panelField);
					}
				} else if (fieldId.startsWith("W")
					&& fieldId.length()==2
				) {
					if (panelField instanceof ITextOutputField) {
						try {
							// Only two-character ids reach here, so "W1" to "W6" fill
							// weekNumberFields[0] to [5]. "W0" and "W7" to "W9" fall outside the
							// range, and a non-digit second character throws and is ignored.
							int weekIndex=Integer.parseInt(fieldId.substring(1))-1;
							if (weekIndex>-1 && weekIndex<6) {
								sessionWindow.getGuiSession().
									getIGuiThread().runUpdateLater(
										new Runnable() {
											public void run() {
												CalendarPanel.this.
													weekNumberFields[weekIndex]=
														(ITextOutputField)
														field.getPanelField();
											}
										}
									);
							}
						} catch (NumberFormatException nfe) {}
					}
				} else if ("CAL_LBOX".equals(fieldId)) {
					sessionWindow.getGuiSession().getIGuiThread().runUpdateLater(
						new Runnable() {
							public void run() {
								// The list box named CAL_LBOX is kept in the panel but hidden.
								field.getPanelField().setVisible(false);
							}
						});
				}
			}
			// Alternate names are checked separately from the field id, so one field can be wired
			// by both.
			String altName=field.getAltName();
			if (altName!=null) {
				if (altName.startsWith("GENSTR")) {
					try {
						final int genIndex=
							Integer.parseInt(altName.substring("GENSTR".length()));
						// GENSTR1 to GENSTR7 text fields get day-name titles; for example, GENSTR3
						// uses the dayNames entry at dayNameIndexes[2]. A non-numeric suffix
						// throws and is ignored.
						if (panelField instanceof ITextOutputField
							&& genIndex>0 && genIndex<8
						) {
								sessionWindow.getGuiSession().
									getIGuiThread().runUpdateLater(new Runnable() {
										public void run() {
											ITextOutputField textField=
												(ITextOutputField)panelField;
											int dayNameIndex=dayNameIndexes[genIndex-1];
											textField.setTitle(
												dayNames.elementAt(dayNameIndex)
											);
										}
									});
						} else {
							// Any other GENSTR number ends up here; only the first GENSTR10 combo
							// box becomes the month combo box.
							if (monthComboBox==null && "GENSTR10".equals(altName)) {
								if (panelField instanceof IComboBox) {
									monthComboBox=new MonthComboBox(
										this, (IComboBox)panelField
									);
								}
							}
						}
					} catch (NumberFormatException nfe) {
						// Do Nothing ...
					}
				} else if ("GENUSHRT5".equals(altName)) {
					// Only the first GENUSHRT5 spin button becomes the day-offset spinner; later
					// ones are left unwired.
					if (dayOffsetSpinner==null) {
						if (panelField instanceof ISpinButton) {
							dayOffsetSpinner=new DayOffsetSpinner(
								 this, (ISpinButton)panelField);
						}
					}
				} else {
					// Likewise, only the first GENUSHRT3 spin button becomes the year spinner.
					if (yearSpinner==null && "GENUSHRT3".equals(altName)) {
						if (panelField instanceof ISpinButton) {
							yearSpinner=new YearSpinner(this, (ISpinButton)panelField);
						}
					}
				}
			}
		}
		// Queued after every task the loop queued. A nested call that returns early at a non-panel
		// property never gets here, so only calls that exhaust the iterator queue this refresh.
		sessionWindow.getGuiSession().getIGuiThread().runUpdateLater(
			new Runnable() {
				public void run() {
					refreshDays();
					refreshMonthAndYear();
					commitSelection();
				}
			}
		);
	}
	@Override
	public IPanelContent createPanelContent() {
		return panelContent;
	}
	/**
	 * Listener, status, title, message, binding and focus hooks of SessionContext are ignored by
	 * this panel.
	 */
	@Override
	public void removeListener(IIntListener list) {}
	@Override
	public void addPrinterClientConnectionListener(PrinterClientConnectionListener listener) {}
	@Override
	public void setCursorText(String text) {}
	@Override
	public void setStatus(String status) {}
	@Override
	public void setTitle2(String title) {}
	@Override
	public SettingsAccessor getFontInfo() {
		return getSessionWindow().getGuiSession().getClientSettings();
	}
	@Override
	public Selectable[] getSelections(String selections) {
		return selectables;
	}
	@Override
	public DateFormatFactory getDateFormatFactory2() {
		return getSessionWindow().getGuiSession().getDateFormatFactory();
	}
	@Override
	public IHostSession getHostSession() {
		return getSessionWindow().getGuiSession().getIHostSession();
	}
	@Override
	public IWindow getWindow() {
		return null;
	}
	@Override
	public AbstractPanelField getFocusedComponent() {
		return null;
	}
	@Override
	public AbstractPanelField findComponentByName(String name) {
		return null;
	}
	@Override
	public AbstractPanelField findComponentById(int id) {
		return null;
	}
	@Override
	public SubMenu getPanel(int panelId) {
		return null;
	}
	@Override
	public SettingsAccessor getCharacterSet() {
		return getSessionWindow().getGuiSession().getServerSettings();
	}
	@Override
	public SubMenu getRootPanel() {
		return null;
	}
	@Override
	public SubMenu getActivePanel() {
		return null;
	}
	@Override
	public boolean isBusy() {
		// Reports busy while the GUI session is resizing panels.
		return getSessionWindow().getGuiSession().isPanelResizing();
	}
	@Override
	public boolean isConnected() {
		return getSessionWindow().getGuiSession().isPrinterClientConnected();
	}
	@Override
	public void addListener(IIntListener list) {}
	@Override
	public void removePrinterClientConnectionListener(PrinterClientConnectionListener listener) {}
	@Override
	public void addMessage(Action msg) {}
	@Override
	public void sendFileRequest(CacheItem item) {
		getSessionWindow().getGuiSession().sendFileRequest(item);
	}
	@Override
	public void addBinding(AbstractPanelField field) {}
	@Override
	public void setFocusIndex(int focusIndex) {}
	@Override
	public String getPrefix() {
		return null;
	}
	@Override
	public String getSuffix() {
		return null;
	}
	@Override
	public com.fenbefen.client.gui.comp.IGuiThread getIGuiThread() {
		return getSessionWindow().getGuiSession().getIGuiThread();
	}
	/**
	 * Adds the field's component with its layout constraint to panelContent; buildChildren calls
	 * this for each top-level field.
	 */
	@Override
	public void handle(AbstractPanelField action, Object constraint) {
		panelContent.addIComponent(action.getPanelField(), constraint);
	}

	@Override
	public void removeMessage(Action msg) {}
	@Override
	public boolean isLocked() {
		// Locked means this dialog's session window is the GUI session's top window.
		return getSessionWindow().getGuiSession().isTopWindow(getSessionWindow());
	}
	@Override
	public Map<Integer, String> getKeyLabels() {
		return null;
	}
	@Override
	public Map<Integer, Integer> getKeyCodes() {
		return null;
	}

	@Override
	public GuiColor getTodayForeground() {
		// This default applies while no CDAY2 button has set the today colours, giving white text
		// on a gray background.
		return todayForeground==null? GuiColor.WHITE: todayForeground;
	}

	@Override
	public GuiColor getDayForeground() {
		// Black when no CDAY3 button has set it.
		return dayForeground==null? GuiColor.BLACK: dayForeground;
	}

	@Override
	public GuiColor getTodayBackground() {
		return todayBackground==null? GuiColor.GRAY: todayBackground;
	}

	@Override
	public GuiColor getDayBackground() {
		// No default here: the value is null until a CDAY3 button sets it.
		return dayBackground;
	}

	@Override
	public GuiColor getOtherMonthBackground() {
		// No default here: the value is null until a CDAY1 button sets it.
		return otherMonthBackground;
	}

	@Override
	public GuiColor getOtherMonthForeground() {
		// Gray when no CDAY1 button has set it.
		return otherMonthForeground==null? GuiColor.GRAY: otherMonthForeground;
	}

	@Override
	public FieldFactory getSettings() {
		return ImageTaskFactory.INSTANCE;
	}

	@Override
	public Action getCurrentMessage() {
		return null;
	}
}
