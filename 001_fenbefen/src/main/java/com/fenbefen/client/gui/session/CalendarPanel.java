/*
 * Builds a calendar dialog from a host panel description: each recognised field description
 * becomes a session component added to this panel, and components with particular names are tied
 * to calendar binders for day buttons, week numbers, month and year selectors and the action
 * buttons. The panel is also the SessionContext those components are built with, delegating
 * settings, GUI thread and host session to the session panel, while its listener, callback,
 * command and message methods have empty bodies. Widget changes go to the GUI thread through
 * runUpdateLater, ending with a task that refreshes the calendar and commits the date.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.events.StateListener;
import com.fenbefen.client.core.jtalk.PanelData;
import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.util.StringList;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IComboBox;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.ISpinButton;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.session.calendar.AbstractCalendarDialog;
import com.fenbefen.client.gui.session.calendar.ActionButtonBinder;
import com.fenbefen.client.gui.session.calendar.CalendarDayButton;
import com.fenbefen.client.gui.session.calendar.ClearButtonBinder;
import com.fenbefen.client.gui.session.calendar.DayOffsetSpinBinder;
import com.fenbefen.client.gui.session.calendar.MonthComboBinder;
import com.fenbefen.client.gui.session.calendar.NextMonthButtonBinder;
import com.fenbefen.client.gui.session.calendar.PreviousDayButtonBinder;
import com.fenbefen.client.gui.session.calendar.TodayButtonBinder;
import com.fenbefen.client.gui.session.calendar.YearSpinBinder;
import com.fenbefen.client.gui.session.resource.Resource;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.Date;
import java.util.ListIterator;

public class CalendarPanel extends AbstractCalendarDialog implements SessionContext, FieldValueListener
{
	/**
	 * The single content panel built in the constructor, returned by createPanelContent and filled
	 * by setFieldValue.
	 */
	private final IPanelContent panelContent;
	/**
	 * Shared empty result for getChildren.
	 */
	private final IPushButtonSession[] NO_ITEMS = new IPushButtonSession[0];
	/**
	 * The dialog area and background come from frame.leading; the components come from
	 * frame.extraLeading.
	 */
	public CalendarPanel(PanelSessionWindow window, int type, Date date, Settings settings, PanelData frame)
	{
		super(window, type, date, settings, frame.leading.getRect());
		this.panelContent = ComponentFactory.getInstance().createIPanelContent();
		applyBackground(panelContent, frame.leading);
		buildComponents(window, this, frame.extraLeading.attributeIterator());
	}
	/**
	 * The colour is computed on the calling thread and only the setBackground call is queued on
	 * the GUI thread.
	 */
	private void applyBackground(final IPanelContent panel, final AttributeSet attributeSet)
	{
		final GuiColor color = FontColorObjects.getBackground(attributeSet.getFontRgbColor(), attributeSet.getFontColor());
		getSession().getSessionPanel().getIGuiThread().runUpdateLater(
			new Runnable()
			{
				public void run()
				{
					panel.setBackground(color);
				}
			});
	}
	/**
	 * Consumes leadingStream in order, creating one component per recognised field and adding it
	 * to parent. A subwindow field starts a recursive call with the subwindow as parent; that call
	 * steps the iterator back and returns at the first field without the group bit, so the outer
	 * call reads that field next.
	 */
	public void buildComponents(final PanelSessionWindow parentWindow, final FieldValueListener parent, final ListIterator leadingStream)
	{
		// Last notebook seen, offered to a following subwindow whose field options carry flag 512.
		SessionNotebook lastNotebook = null;
		// Short weekday names from server settings, picked through the order from weekCalculator
		// for the GENSTR1 to GENSTR7 headers.
		final StringList shortWeekdays = parentWindow.getSessionPanel().getServerSettings().getStringListSetting("CalendarDayShortNames");
		final int dayOfWeek[] = weekCalculator.weekdayOrder();
		while (leadingStream.hasNext())
		{
			Property currentField = (Property)leadingStream.next();
			// Only AttributeSets are turned into components; other properties are skipped.
			if (!(currentField instanceof AttributeSet))
			{
				continue;
			}
			final AttributeSet fld = (AttributeSet)currentField;
			// Inside a subwindow, a clear bit 0 in the attribute read with key 16391 ends the
			// group, and that field is left for the caller.
			if ((parent instanceof SubWindowField) && ((fld.getLong(16391) & 1) == 0))
			{
				/*
				 * Do not add this field to this group.
				 */
				leadingStream.previous();
				return;
			}
			final BaseGuiComponent currentComponent;
			// The field code picks the component type; codes not listed reach default, which
			// continues the loop so the field is never added.
			switch (fld.getCode())
			{
				case 61442:
				case 61448:
				{
					currentComponent = new TextOutputField(this, fld);
					break;
				}
				case 61443:
				{
					currentComponent = new FramePanel(this, fld);
					break;
				}
				case 61444:
				{
					currentComponent = new RectangleField(this, fld);
					break;
				}
				case 61445:
				{
					currentComponent = new GroupBoxField(this, fld);
					break;
				}
				case 61446:
				{
					currentComponent = new EntryField(this, fld);
					break;
				}
				case 61447:
				{
					currentComponent = new HostKeyEvent(this, fld);
					break;
				}
				case 61449:
				{
					currentComponent = new ListBoxPanel(this, fld);
					break;
				}
				case 61450:
				{
					currentComponent = new CheckBoxField(this, fld);
					break;
				}
				case 61451:
				{
					currentComponent = new RadioButtonField(this, fld);
					break;
				}
				case 61452:
				{
					currentComponent = new SpinFieldPanel(this, fld);
					break;
				}
				case 61453:
				{
					currentComponent = new ComboBoxField(this, fld);
					break;
				}
				case 61454:
				{
					// The subwindow is linked to the last notebook only when flag 512 is set; the
					// recursive call then consumes its member fields.
					currentComponent = new SubWindowField(this, (fld.hasFieldOptsFlag(512L) ? lastNotebook : null), fld, new SessionActionHandler(null, this));
					buildComponents(parentWindow, (FieldValueListener) currentComponent, leadingStream);
					break;
				}
				case 61455:
				{
					currentComponent = new PushButtonSession(this, fld, new SessionActionHandler(parentWindow.getSessionPanel(), this));
					break;
				}
				case 61458:
				{
					currentComponent = new GraphField(this, fld);
					break;
				}
				case 61460:
				{
					// Recorded so that later subwindows can attach to this notebook.
					currentComponent = lastNotebook = new SessionNotebook(this, fld);
					break;
				}
				case 61462:
				{
					currentComponent = new UserWindowField(this, fld);
					break;
				}
				default:
				{
					continue;
				}
			}
			// Adds the new field to the enclosing container, which is this panel for top-level
			// fields.
			parent.setFieldValue(currentComponent.getField(), currentComponent.getBehaviourConstraint());
			/*
			 * Check for any additional properties of components making up the calendar.
			 */
			String cName = currentComponent.getComponentName();
			final IPanelField component = currentComponent.getField();
			// Names are matched in order and only the first matching branch runs.
			if (cName != null)
			{
				if ("CMPREV".equals(cName))
				{
					if (component instanceof IPushButton)
					{
						new PreviousDayButtonBinder(this, (IPushButton)component);
					}
				}
				else if ("CMNEXT".equals(cName))
				{
					new NextMonthButtonBinder(this, (IPushButton)component);
				}
				else if (cName.startsWith("CDAY") && (cName.length() > "CDAY".length()))
				{
					if (component instanceof IPushButton)
					{
						final IPushButton button = (IPushButton)component;
						// A non-numeric suffix keeps -1, which gives index -2 and skips the
						// button.
						int num = -1;
						try
						{
							num = Integer.parseInt(cName.substring("CDAY".length()));
						}
						catch (NumberFormatException e)
						{
							/*
							 * Non-numeric suffix: the button is ignored.
							 */
						}
						final int index = num - 1;
						// CDAY1 to CDAY43 map to indices 0 to 42 in rows of seven; for example
						// CDAY15 gives index 14, row 2, column 0.
						if (index > -1 && index < 43)
						{
							parentWindow.getSessionPanel().getIGuiThread().runUpdateLater(
								new Runnable()
								{
									public void run()
									{
										button.setDoubleClick(false);
										dayButtons[index / 7][index % 7] = new CalendarDayButton(CalendarPanel.this, button);
									}
								}
							);
						}
					}
				}
				else if ("PB_OK".equals(cName))
				{
					if (component instanceof IPushButton)
					{
						new ActionButtonBinder(this, (IPushButton)component);
					}
				}
				else if ("PB_CANCEL".equals(cName))
				{
					if (component instanceof IPushButton)
					{
						new ClearButtonBinder(this, (IPushButton)component);
					}
				}
				else if ("PB_TODAY".equals(cName))
				{
					if (component instanceof IPushButton)
					{
						new TodayButtonBinder(this, (IPushButton)component);
					}
				}
				else if (cName.startsWith("W") && cName.length() == 2)
				{
					// Two-character names W1 to W6 fill weekNumberFields 0 to 5; W0, W7 to W9 and
					// a non-digit second character are ignored.
					if (component instanceof ITextOutputField)
					{
						int weekIndex = -1;
						try
						{
							weekIndex = Integer.parseInt(cName.substring(1)) - 1;
							if (weekIndex > -1 && weekIndex < 6)
							{
								final int index = weekIndex;
								parentWindow.getSessionPanel().getIGuiThread().runUpdateLater(
									new Runnable()
									{
										public void run()
										{
											weekNumberFields[index] = (ITextOutputField)currentComponent.getField();
										}
									}
								);
							}
						}
						catch (NumberFormatException e)
						{
							/*
							 * Non-numeric suffix: the field is ignored.
							 */
						}
					}
				}
				else if ("CAL_LBOX".equals(cName))
				{
					// The CAL_LBOX field is created and added but hidden.
					parentWindow.getSessionPanel().getIGuiThread().runUpdateLater(
						new Runnable()
						{
							public void run()
							{
								currentComponent.getField().setVisible(false);
							}
						}
					);
				}
			}
			// The panel name is checked separately from the component name, so one component can
			// match in both chains.
			String mapId = currentComponent.getPanelName();
			if (mapId != null)
			{
				if (mapId.startsWith("GENSTR"))
				{
					int num;
					try
					{
						num = Integer.parseInt(mapId.substring("GENSTR".length()));
						// GENSTR1 to GENSTR7 on a text output field get the weekday name at
						// dayOfWeek[num - 1]; GENSTR10 parses to 10 and falls through to the month
						// combo check.
						if (component instanceof ITextOutputField && num > 0 && num < 8)
						{
							final int index = num;
							parentWindow.getSessionPanel().getIGuiThread().runUpdateLater(
								new Runnable()
								{
									public void run()
									{
										((ITextOutputField)component).setTitle(shortWeekdays.elementAt(dayOfWeek[index-1]));
									}
								}
							);
						}
						else if (monthSelector == null && "GENSTR10".equals(mapId) && component instanceof IComboBox)
						{
							// Only the first GENSTR10 combo box becomes the month selector.
							monthSelector = new MonthComboBinder(this, (IComboBox)component);
						}
					}
					catch (NumberFormatException e)
					{
						/*
						 * Non-numeric suffix: the field is ignored.
						 */
					}
				}
				else if ("GENUSHRT5".equals(mapId))
				{
					// Only the first GENUSHRT5 spin button becomes the day-offset input.
					if (inputField == null && (component instanceof ISpinButton))
					{
						inputField = new DayOffsetSpinBinder(this, (ISpinButton)component);
					}
				}
				else if (yearSelector == null && "GENUSHRT3".equals(mapId) && (component instanceof ISpinButton))
				{
					// Likewise only the first GENUSHRT3 spin button becomes the year selector.
					yearSelector = new YearSpinBinder(this, (ISpinButton)component);
				}
			}
		}
		// Queued when the loop ends, after every task this call queued; a recursive call for a
		// subwindow queues its own refresh as well.
		parentWindow.getSessionPanel().getIGuiThread().runUpdateLater(
			new Runnable()
			{
				public void run()
				{
					refreshDayButtons();
					refreshMonthAndYear();
					commitDate();
				}
			}
		);
	}
	@Override
	public IPanelContent createPanelContent()
	{
		return panelContent;
	}
	/**
	 * The registration methods here and below have empty bodies, so registrations are dropped.
	 */
	public void addIntCallback(IntCallback callback)
	{
	}
	public void addStateListener(StateListener listener)
	{
	}
	public void fireCommand(String name)
	{
	}
	public void fireFieldDisabled(String name)
	{
	}
	public void fireFieldEnabled(String name)
	{
	}
	/**
	 * Client settings, whereas getSettings returns the session panel's server settings.
	 */
	public Settings getSystemSettings()
	{
		return getSession().getSessionPanel().getClientSettings();
	}
	public IPushButtonSession[] getChildren(String name)
	{
		return NO_ITEMS;
	}
	public DateFormatFactory getDateFormatFactory()
	{
		return getSession().getSessionPanel().getDateFormatFactory();
	}
	public IHostSession getHostSession()
	{
		return getSession().getSessionPanel().getIHostSession();
	}
	/**
	 * Returns null, as do getRootPage, findPage, getPageById, getSetting, getHeaderStyle and
	 * getFooterStyle.
	 */
	public IWindow getWindow()
	{
		return null;
	}
	public BaseGuiComponent getRootPage()
	{
		return null;
	}
	public BaseGuiComponent findPage(String name)
	{
		return null;
	}
	public BaseGuiComponent getPageById(int id)
	{
		return null;
	}
	public PanelPart getSetting(int id)
	{
		return null;
	}
	public Settings getSettings()
	{
		return getSession().getSessionPanel().getServerSettings();
	}
	public PanelPart getHeaderStyle()
	{
		return null;
	}
	public PanelPart getFooterStyle()
	{
		return null;
	}
	public boolean isActive()
	{
		return getSession().getSessionPanel().isPanelResizing();
	}
	public boolean isConnected()
	{
		return getSession().getSessionPanel().isPrinterClientConnected();
	}
	public void removeIntCallback(IntCallback callback)
	{
	}
	public void removeStateListener(StateListener listener)
	{
	}
	public void setFocusedComponent(BaseGuiComponent baseGuiComponent)
	{
	}
	public void setMode(int mode)
	{
	}
	public IGuiThread getIGuiThread()
	{
		return getSession().getSessionPanel().getIGuiThread();
	}
	/**
	 * Each field is added to panelContent with its behaviour constraint as the layout constraint.
	 */
	public void setFieldValue(IPanelField field, Object constraint)
	{
		panelContent.addIComponent(field, constraint);
	}
	public void postMessage(Packet packet)
	{
	}
	/**
	 * True only while this panel's session is the top window of the session panel.
	 */
	public boolean isEditable()
	{
		return getSession().getSessionPanel().isTopWindow(getSession());
	}
	public Packet getLastMessage()
	{
		return null;
	}
	public void dispatchEvent(Packet packet)
	{
	}
	/**
	 * The resource is not loaded here; it is forwarded to the session panel as a file request.
	 */
	public void addResource(Resource resource)
	{
		getSession().getSessionPanel().sendFileRequest(resource);
	}
}
