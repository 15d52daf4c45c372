/*
 * Builds one panel's fields and menus from server property trees, hands component work to the GUI
 * thread, and sends the panel's actions to its session window with focus bookkeeping merged in.
 * The constructor reads the panel properties and calls loadChildren, which registers menus and
 * attaches popup menus. buildChildren walks child nodes, creating or updating fields in the field
 * index, and then rebuilds the name index, the tab order and the selection-handler index. Focus
 * state (current and last sent control, focus candidates, pending action, calendar ids) is shared
 * by addBinding, addMessage, removeMessage and flushFocusActions. dispose3 tears everything down
 * and clears the window and content references on the GUI thread.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.printer2.PrinterClientConnectionListener;
import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.protocol.action.ActionList;
import com.fenbefen.client.core.e.e.value.Property;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.IntList;
import com.fenbefen.client.core.util.Stopwatch;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.CustomTabOrderMap;
import com.fenbefen.client.gui.comp.DateFormatFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiPoint;
import com.fenbefen.client.gui.comp.ICalendarReceivable;
import com.fenbefen.client.gui.comp.IEntryField;
import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.comp.IListBox;
import com.fenbefen.client.gui.comp.IPanelContent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITabbable;
import com.fenbefen.client.gui.comp.ITextContainer;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ICollapsiblePaneListener;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.session.cache.CacheItem;
import com.fenbefen.client.gui.session.cache.CancellableFileRequest;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * GUI representation of a panel.
 * In addition to panel fields, it contains panel specific settings accessed by
 * the fields. The actions created by the field components are sent through this class.
 */
public class SessionPanel implements SessionContext, ActionCallback, ILockingStateListener {
	/**
	 * Most log calls below are wrapped in isLoggable checks so their message strings are only
	 * built when FINE logging is on.
	 */
	private static final Logger logger = Logger.getLogger("com.fenbefen.client.gui.session.t");
	
    /**
     * Not final because dispose3 sets it to null on the GUI thread; addMessage checks for null
     * before sending.
     */
    private SessionWindow sessionWindow;
    private final SessionHost host;

    /**
     * Read from tag 8312 of the panel properties and passed as the target of every action this
     * panel sends.
     */
    private final int containerId;
    /**
     * Created once in the constructor; createPanelContent returns this same instance, and dispose3
     * sets it to null, which is why some queued GUI tasks check it for null.
     */
    private IPanelContent panelContent;
    private final String name;
    private final int layoutType;
    private final String caption;

    private final boolean enabled;

    /**
     * When true, focus actions are sent at once (addBinding, removeMessage); when false they wait
     * until flushFocusActions runs before the next ordinary action.
     */
    private final boolean focusVisibility;
    
    /**
     * Built only when the host supplies system menu properties; otherwise null, and the popup
     * fallback in loadChildren then finds no menu.
     */
    private final SubMenu systemMenu;

    /**
     * Holds the SystemMenuControl objects created by getActivePanel, kept only so that dispose3
     * can dispose them.
     */
    private final LinkedList<SubMenu> menus = new LinkedList<SubMenu>();
    private final FieldIndex fields = new FieldIndex();
    private final MenuIndex menuIndex = new MenuIndex();
	
    /**
     * Fields that implement ILockingStateListener; lockingStateChanged forwards each change to
     * them in the order they were registered.
     */
    private final LinkedList<ILockingStateListener> lockingListeners = new LinkedList<ILockingStateListener>();

	/**
	 * Contains IDs identifying the fields to get the focus candidate.
	 * The last ID is the expected focus candidate; the list is cleared when a field gets the focus.
	 */
	private final IntList focusCandidates = new IntList();
    
    /**
     * Maps selection text to every Selectable that carries it; refreshFieldIndex replaces the
     * whole map, and getSelections depends on a refresh having run first.
     */
    private HashMap<String, List<Selectable>> fieldHandlers;

    /**
     * This map and tabLinks below are handed out as live maps through getKeyLabels and getKeyCodes
     * and cleared in dispose3.
     */
    private final Map<Integer, String> fieldNames = new HashMap<Integer, String>();
    /**
     * Maps a control id to the tag 8906 value of its node, so that a later node linking to that
     * control can reuse the value as its layout key.
     */
    private final Map<Integer, Integer> fieldIdMap = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> tabLinks = new HashMap<Integer, Integer>();
	/**
	 * Id of the last focused field whose component is a text container or list box;
	 * getFocusedComponent looks it up.
	 */
	private int textFocusId = 0;
	
	/**
	 * A focus action (opcode 12) is due when this differs from lastSentFocusControlId and focus is
	 * not visible; setting both to the same value marks the focus as already reported.
	 */
	private int currentFocusControlId = 0;
	private int lastSentFocusControlId = 0;
	/**
	 * The last calendar-capable field to gain focus; lastCalendarFocusId holds the one already
	 * announced, so opcode 27 goes out once per change.
	 */
	private int calendarFieldId = 0;
	private int lastCalendarFocusId = 0;

	/**
	 * Focus action held by removeMessage while focus is not visible; flushFocusActions sends it
	 * only if it targets the current focus control and drops it in every case.
	 */
	private Action2 pendingAction = null;
    private final long spacingX;
    private final long spacingY;

    private final int sort;
    private final boolean reversed;
    
    private final int layoutAlignX;
    private final int layoutAlignY;

    /**
     * Replaced on each setFocusCandidate2 call, so it always belongs to the most recent candidate.
     */
    private GuiPoint focusCandidatePoint = null;
    /**
     * Set by the cursor node handled in buildChildren; null until one arrives.
     */
    private CursorPosition cursor = null;
    
    private boolean disposed = false;
    
    /**
     * Field ids of fields updated in place by buildChildren; flushChangedFieldNames reports them
     * and then starts a new list.
     */
    private List<String> changedFieldNames = new LinkedList<String>();
	/**
	 * When positive, loadChildren takes the panel popup menu from the menu index under this id
	 * instead of falling back to systemMenu.
	 */
	private int systemMenuId;

	public int getCurrentFocusControlId() {
		return currentFocusControlId;
	}

	public void setCurrentFocusControlId(final int currentFocusControlId) {
		this.currentFocusControlId = currentFocusControlId;
	}

	public void setLastSentFocusControlId(final int lastSentFocusControlId) {
		this.lastSentFocusControlId = lastSentFocusControlId;
	}

	/**
	 * Reads all panel settings on the calling thread and queues the component updates with
	 * runUpdateLater, so the values each queued task needs are first copied into final locals; the
	 * stopwatch times the whole constructor.
	 */
	public SessionPanel(final SessionWindow sessionWindow, final SessionHost host, final PropertyObject panelProperties, final PropertyObject children) {
    	final Stopwatch stopwatch = new Stopwatch("com.fenbefen.client.gui.session.t").start("update");

        this.sessionWindow = sessionWindow;
        this.host = host;
        // Created first because the queued tasks and the pane listener below reach the content
        // through createPanelContent.
        this.panelContent=createPanelContent2();
        name = panelProperties.getString(57982);
        containerId = panelProperties.getInt(8312);
        caption = panelProperties.getString(57345);
        layoutType = panelProperties.getInt(8906);
        spacingX = panelProperties.getLong(17118);
        spacingY = panelProperties.getLong(17119);
        sort = panelProperties.getInt(8913);
        // Reversed only when the tag 16418 child exists and extended flag 2 is set; either one
        // alone leaves it false.
        reversed = panelProperties.getChildByTag(16418) != null && panelProperties.hasExtendedFlags(2L);
        layoutAlignX = panelProperties.getInt(8914);
        layoutAlignY = panelProperties.getInt(8915);
        
        // Read here so that the queued task below can capture it as a final local.
        final byte splitLayout = panelProperties.getByte(4807);

        if (host.getSystemMenuProperties() != null) {
        	systemMenu = new HeaderMenu(this, host.getSystemMenuProperties(), new MenuCommandHandler(host,this));
        } else {
        	systemMenu = null;
        }
        // Must be set before loadChildren, which reads it to choose the panel popup menu.
        systemMenuId = panelProperties.getInt(8199);

        if (children != null) {
            loadChildren(children);
        }

        // Byte flag 0x10 disables the panel; byte flag 0x20 makes focus visible.
        enabled = !panelProperties.hasByteFlags((byte) 0x10);
		focusVisibility = panelProperties.hasByteFlags((byte) 0x20);

        // Caching needs both the enabled flag and the align flag 0x1000; the result also goes to
        // the title label.
        final boolean cache = panelProperties.hasEnabledFlags(0x1000L) && panelProperties.hasAlignFlags(0x1000L);

        final MnemonicLabel title = MnemonicLabel.createTabbed(panelProperties.getName(), cache);

        // A value of -1 marks an alignment tag that is absent, and the queued task then leaves
        // that alignment unchanged.
        final int horizontalAlignment = panelProperties.getChildByTag(8892) != null ? panelProperties.getInt(8892) : -1;
        final int verticalAlignment = panelProperties.getChildByTag(8893) != null ? panelProperties.getInt(8893) : -1;

        final GuiColor background = FontColorObjects.getBackground(panelProperties.getMetrics(), panelProperties.getColor());
        
        final boolean resizable = !panelProperties.hasByteFlags((byte) 0x2);

        final int adjustmentMin = panelProperties.getInt(8223);
        final int adjustmentMax = panelProperties.getInt(8224);

		host.getIGuiThread().runUpdateLater(new Runnable(){
			@Override
			public void run() {
			createPanelContent().setSplitLayout((int) splitLayout);
			}
		});
        
        // When caching, the title label serves as the name for a file request built by
        // getSettings(); a null request or an InvalidNameException means no request is sent.
        if (cache) {
			final boolean split = panelProperties.hasEnabledFlags(0x2000L);

			final String alternateName = title.getLabel();
			if (alternateName != null) {
                try {
	                final CancellableFileRequest fileListener = getSettings().createButtonField(alternateName, this, split);

	                if (fileListener != null) {
	                    this.host.sendFileRequest(fileListener);
	                }
                } catch (FileName.InvalidNameException e) {
                	// Invalid cache file name: no file request is sent.
                }
			}
    	}

		// Second queued update: window title and resizability, then background, adjustment limits
		// and any alignment that was given.
		host.getIGuiThread().runUpdateLater(new Runnable(){
			@Override
			public void run() {
        // Initialize the window title.
        final IWindow window = SessionPanel.this.sessionWindow.getWindow();
        window.setTitle(title.getText());
        window.setResizable(resizable);

        final IPanelContent pc = createPanelContent();

        pc.setBackground(background);
        pc.setAdjustmentLimits(adjustmentMin, adjustmentMax);

        if(horizontalAlignment != -1) {
        	pc.setHorizontalAlign(horizontalAlignment);
        }
        
        if(verticalAlignment != -1) {
        	pc.setVerticalAlign(verticalAlignment);
        }
			}
		});
        
		// Registered right away on the calling thread, unlike the queued updates above.
		createPanelContent().addCollapsiblePaneListener(new ICollapsiblePaneListener() {
			// Maps the single-bit pane values 1, 2, 4 and 8 to indexes 0 to 3; any other value
			// falls back to 0. For example pane 4 gives index 2.
			private int paneIndex(final int pane) {
				int index = 0;
				
				switch(pane) {
					case 1:
						index = 0;
						break;
					case 2:
						index = 1;
						break;
					case 4:
						index = 2;
						break;
					case 8:
						index = 3;
						break;
				}
				
				return index;
			}
			
			@Override
			public void paneOpen(final int pane) {
				// Pane 0 sends nothing.
				if (pane==0) {
					return;
				}
				final int index=paneIndex(pane);
						// Opening pane 8, for example, sends Action2(45, 0, 3); since 45 is not a
						// special opcode in addMessage, pending focus actions are flushed first
						// and sent directly.
						addMessage(new Action2(45 /* 0x2d */,(int)0,index));
			}
			
			@Override
			public void paneClose() {
			}
		});
		
    	stopwatch.stop();
    }

    @Override
    public String getPrefix() {
        return name;
    }
    
    /**
     * Factory hook called once from the constructor; every later caller gets the stored instance
     * through createPanelContent.
     */
    protected IPanelContent createPanelContent2() {
    	return ComponentFactory.getInstance().createIPanelContent();
    }
    
    /**
     * Returns the existing content rather than creating one; it is null after dispose3.
     */
    @Override
    public IPanelContent createPanelContent() {
    	return panelContent;
    }

    /**
     * Routes an action to the window according to its opcode. For opcode 3 an ActionList for the
     * action's control is built, with due focus actions added before the action itself, and the
     * list is sent as one unit. Opcodes 12, 27 and 34 are focus-related themselves and go out
     * alone without flushing. Any other opcode first flushes due focus actions straight to the
     * window and then sends the action.
     */
    @Override
    public void addMessage(final Action2 action) {
    	if (GlobalSettings.getInstance().isDebug() && logger.isLoggable(Level.FINE)) logger.fine("Sending action " + action);

        ActionList actionList = null;
        switch (action.getOpcode()) {
        case 3 :
        	actionList = new ActionList(action.getControlId());
            flushFocusActions(actionList);
            actionList.addAction(action);
            break;
        case 12 :
        case 27 :
        case 34 :
        	// These actions are sent without the pending focus actions.
        	break;
        default :
            flushFocusActions((ActionList) null);
        }

        if (sessionWindow != null) {
            sessionWindow.sendAction(containerId, actionList != null ? actionList : action);

            // After an opcode 26 action the focus moves to its control. For example, with current
            // 5 and an action for 9, lastSent becomes 5 and current becomes 9, so with hidden
            // focus the next flush sends opcode 12 for 9.
            if (action.getOpcode() == 26) {
            	if (logger.isLoggable(Level.FINE)) logger.fine("currentFocusControlId_ is set to " + action.getControlId());
				lastSentFocusControlId = currentFocusControlId;
            	currentFocusControlId = action.getControlId();
            }
        }
    }

    /**
     * Sends the calendar focus action, the focus state action and the pending focus action
     * where they are due, either into the given list or directly to the window.
     * @param actionList the list collecting the actions, or null to send them directly
     */
    private void flushFocusActions(final ActionList actionList) {
		// The calendar action goes out only when the calendar field changed since it was last
		// announced: with calendarFieldId 7 and lastCalendarFocusId 0, opcode 27 for 7 is sent and
		// 7 recorded, and a second flush sends nothing.
		if (calendarFieldId != 0 && lastCalendarFocusId != calendarFieldId) {
			lastCalendarFocusId = calendarFieldId;
			sendFocusAction(actionList, new Action2(27, calendarFieldId));
		}

    	if (logger.isLoggable(Level.FINE)) {
    		logger.fine(
    				"hasFocusVisibility_=" + focusVisibility + "\n"
  					+ "currentFocusControlId_" + "=" + currentFocusControlId + "\n"
  					+ "lastSentFocusControlId_" + "=" + lastSentFocusControlId + "\n"
    				);
    	}

        // Check if there is a pending focus candidate.
        if (!focusVisibility && currentFocusControlId != 0 && currentFocusControlId != lastSentFocusControlId) {
        	if (logger.isLoggable(Level.FINE)) logger.fine("Set current and last focused control equals.");
        	// Marked as sent before the action is built, so the next flush does not repeat it; the
        	// third argument is true unless the client setting NonLockingFocusMessages is on.
        	lastSentFocusControlId = currentFocusControlId;
            sendFocusAction(actionList, new Action2(12, currentFocusControlId, !host.getClientSettings().getBooleanSetting("NonLockingFocusMessages")));
        }

        // Check if anyone has a pending focus action for the current focus control.
        if (pendingAction != null && currentFocusControlId == pendingAction.getControlId())
        {
        	if (logger.isLoggable(Level.FINE)) logger.fine("Set current (and last) focused control to pendingListBoxFocusAction");
        	// Current already equals the action's control here; lastSent is aligned so the opcode
        	// 12 check on a later flush treats this focus as reported.
        	currentFocusControlId = pendingAction.getControlId();
        	lastSentFocusControlId = pendingAction.getControlId();
        	sendFocusAction(actionList, pendingAction);
        }
        // Cleared even when it was not sent, so an action aimed at another control can never go
        // out on a later flush.
        pendingAction = null;
    }

    /**
     * Adds the action to the list when the caller is batching, otherwise sends it to the window at
     * once.
     */
    private void sendFocusAction(final ActionList actionList, final Action2 action) {
    	if (logger.isLoggable(Level.FINE)) logger.fine("[MIN_SENDFOCUS] Executing sendFocusStateAction (aList=" + actionList + ", aClientAction=" + action + ")");

        if (actionList != null)
        {
        	actionList.addAction(action);
        }
        else
        	sessionWindow.sendAction(containerId, action);
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public String getSuffix() {
        return caption;
    }

    /**
     * Record the cursor position.
     * @param panelField The field to be processed.
     */
    private void setCursorPosition(final PropertyObject panelField) {
    	if (logger.isLoggable(Level.FINE)) {
    		logger.fine("setCursorPositionField aField:" + panelField );
    	}

    	// Replaces any earlier cursor; CursorPosition copies the field id and rectangle from the
    	// node.
    	cursor = new CursorPosition(panelField);
    }

    /**
     * Record the focus field.
     * @param focusPacket The field to be processed.
     */
    private void setFocusField(final PropertyObject focusPacket) {
    	if (logger.isLoggable(Level.FINE)) {
    		logger.fine("setFocusField aField:" + focusPacket);
    	}

        // When the packet has a tag 61483 child, that child's tag 8312 control becomes the new
        // focus candidate with the tag 33024 rectangle as its point; otherwise every candidate is
        // dropped.
        final Property htmlIfaceProperties = focusPacket.getChildByTag(61483);
        if (htmlIfaceProperties != null) {
            final Property focusPointProperty = focusPacket.getChildByTag(33024);
            setFocusCandidate2(((PropertyObject)htmlIfaceProperties).getInt(8312), focusPointProperty);

        } else {
            focusCandidates.clear();
            if (logger.isLoggable(Level.FINE)) logger.fine("JtPanelContent.focusCandidate_ -> <cleared>");
        }
    }

    /**
     * A missing rectangle gives the origin (0, 0); otherwise its x and y are copied.
     */
    private GuiPoint toGuiPoint(final RectProperty point) {
        if (point == null) {
            return new GuiPoint(0, 0);
        } else if(point instanceof RectProperty) {
            return new GuiPoint(((RectProperty) point).x, ((RectProperty) point).y);
        }

        // Don't know how to handle
        return null;
    }

    /**
     * Appends the control id, so the last id added is the expected candidate. If it is already the
     * current focus control, lastSent is aligned so flushFocusActions sends no opcode 12 for it.
     */
    public void setFocusCandidate2(final int controlId, final Property focusPointProperty) {
        focusCandidates.add(controlId);
        focusCandidatePoint = toGuiPoint((RectProperty) focusPointProperty);
        if (controlId == currentFocusControlId) {
        	if (logger.isLoggable(Level.FINE)) logger.fine("Set current and last focused controls equal");
        	lastSentFocusControlId = controlId;
        }

        if (GlobalSettings.getInstance().isDebug() ) {
        	if (logger.isLoggable(Level.FINE)) {
        		logger.fine("JtPanelContent.focusCandidate_ -> " + controlId);
        	}
        }
    }


    /**
     * Menus under tag 61459 are matched by tag 8312: an indexed menu whose children still match is
     * updated in place, otherwise a new SubMenu replaces it in the index. Handlers are reindexed
     * so the menu items count, then each field with a positive menu index gets that menu as its
     * popup. The panel popup comes from systemMenuId when positive; otherwise the SystemMenu
     * setting decides: a value of 3 has bit 2 set and uses systemMenu, while 1 gives no popup.
     */
    void loadChildren(final PropertyObject childrenProperty) {
        final Iterator<Property> menuProperties = childrenProperty.iterator(61459);
        
        while (menuProperties.hasNext()) {
            final PropertyObject menuProperty = (PropertyObject) menuProperties.next();
            final SubMenu menu = menuIndex.getMenu(menuProperty.getInt(8312));
            if (menu != null && menu.matchesChildren(menuProperty)) {
                menu.updateFromProperties(menuProperty, new MenuCommandHandler(host,this), true);
            } else {
            	registerMenu(new SubMenu(this, menuProperty, new MenuCommandHandler(host,this), true));
            }
        }

        refreshFieldIndex();

        Iterator<AbstractPanelField> fieldIterator = fields.getFields();
        while (fieldIterator.hasNext()) {
            final AbstractPanelField entry = fieldIterator.next();
            if (entry.getMenuIndex() > 0) {
            	final SubMenu menu = menuIndex.getMenu(entry.getMenuIndex());
            	if(menu != null) {
            		entry.setPopupMenu2(menu);
            	}
            }
		}
        
        final SubMenu popupMenu;

		if (systemMenuId > 0) {
			popupMenu = menuIndex.getMenu(systemMenuId);
		} else {
			if ((host.getClientSettings().getIntegerSetting("SystemMenu") & 2)!=0) {
				popupMenu = systemMenu;
			} else {
				popupMenu = null;
			}
		}
		
		// Applied on the GUI thread; a null menu leaves the panel's popup as it was.
		host.getIGuiThread().runUpdateLater(new Runnable() {
			@Override
			public void run() {
				if(popupMenu != null)
					panelContent.setPopupMenu(popupMenu.getIMenu());
			}
		});
    }

    /**
     * Restores the focus to the current focus index.
     */
    public void restoreFocus() {
        // Re-adds the current control as a candidate (point reset to (0, 0)), which also marks it
        // as sent, then asks the window to focus it along with the cursor field.
        if (currentFocusControlId != 0) {
            setFocusCandidate2(currentFocusControlId, null);
            getWindow().setFocusCandidate(getFocusCandidateField(), null, getCursorField(), null);
        }

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     *
     *@return the field which last received a cursor point or if
     *none is present, null.
     */
    public IPanelField getCursorField() {
        final AbstractPanelField field = getCursorEntry();
        return field != null ? field.getPanelField() : null;
    }

    /**
     *
     *@return the entry which last received a cursor point or if
     *none is present, null.
     */
    public AbstractPanelField getCursorEntry() {
    	// Null when no cursor was recorded or its field id is not in the index.
    	return cursor!=null ? fields.getField(cursor.fieldId) : null;
    }

    public GuiPoint getCursorPoint() {
    	return cursor!=null ? toGuiPoint(cursor.point) : null;
    }

    /**
     *
     *@return the field which last received a focus point or if
     *none is present, null.
     */
    public IPanelField getFocusCandidateField() {
        final AbstractPanelField entry = getFocusCandidateEntry();
        if (entry == null) {
        	return null;
        } else {
        	return entry.getPanelField();
        }
    }

    /**
     * Only different from getFocusCandidateField() in that it returns the entry, not its panel field.
     * @see #getFocusCandidateField()
     * @return the entry which last received a focus point or if
     * none is present, null.
     */
    public AbstractPanelField getFocusCandidateEntry() {
        // Only the last id counts as the candidate; earlier ids in the list are ignored here.
        if (focusCandidates.isEmpty())
		{
			return null;
		}

		return fields.getField(focusCandidates.getLast());
    }

	/**
	 * Removes the records of all focus candidates.
	 */
	public void clearFocusCandidates() {
		focusCandidates.clear();
	}

    /**
     *
     *@return the point of the last focus candidate, or null if none was set.
     */
    public GuiPoint getFocusCandidatePoint() {
        return focusCandidatePoint;
    }


    /**
     * Records that the entry's control got the focus. A control that is neither current nor a
     * candidate is an unrequested change: locked or tab-key entries become current, visible focus
     * sends opcode 12 at once, tab-key entries also send opcode 34, and all candidates are
     * cleared. Otherwise the change counts as expected only when the control is the last
     * candidate. Text, list box and calendar-capable components are then recorded for later lookup
     * and the calendar announcement.
     */
    @Override
    public void addBinding(final AbstractPanelField entry) {
    	final int controlId = entry.getFieldNumber();
    	// The entry must already be in the field index under its field number.
    	final IPanelField component = fields.getField(controlId).getPanelField();

		// Only send the focus if it is not the focus candidate
    if (currentFocusControlId != controlId && !focusCandidates.contains(controlId))
    {
    	// For example, with current 4 and a locked entry 9, lastSent becomes 4 and current becomes
    	// 9; with hidden focus nothing is sent now, and the next ordinary action flushes
    	// Action2(12, 9, ...).
    	if (entry.isLocked() || entry.isTabKeyFlag()) {
			if (logger.isLoggable(Level.FINE)) logger.fine("currentFocusControlId_ is set to " + controlId);
			lastSentFocusControlId = currentFocusControlId;
           	currentFocusControlId = controlId;
        }

		if (focusVisibility) {
        	if (logger.isLoggable(Level.FINE)) logger.fine("[MIN_SENDFOCUS]JtPanelField::sendAction (controlId=" + controlId+") class ="+ entry.getClass().getName());
        	// Marked as sent first; addMessage does not flush for opcode 12, so the action goes
        	// out alone.
        	lastSentFocusControlId = controlId;
            addMessage(new Action2(12, controlId, !host.getClientSettings().getBooleanSetting("NonLockingFocusMessages")));
		}

		if (entry.isTabKeyFlag()) {
			entry.getPanel().addMessage(new Action2(34, controlId));
		}
          focusCandidates.clear();
    } else {
		// The expected focus candidate got the focus.
    	if (!focusCandidates.isEmpty())	{
    		// With candidates [3, 8] and focus arriving at 3, the list still contains 3 but 3 is
    		// not the last, so nothing changes and the list is kept.
    		if (focusCandidates.getLast() == controlId) {
	        	if (logger.isLoggable(Level.FINE)) logger.fine("GUI-thread received expected focus change. Set current and last focused control equal.");
    			focusCandidates.clear();
	        	currentFocusControlId = controlId;
	        	lastSentFocusControlId = controlId;
    			}

    	}
    }

    	if (component instanceof ITextContainer || component instanceof IListBox)
    	{
			textFocusId = controlId;
    	}
    	if (component instanceof ICalendarReceivable) {
			// The new calendar field is announced with opcode 27 on the next flush.
			calendarFieldId = controlId;
    	}
    }

    /**
     * Sends the given focus action at once if the focus is visible,
     * otherwise keeps it as the pending focus action.
     *
     * @param action the focus action.
     */
    @Override
    public void removeMessage(final Action2 action) {
        // With visible focus the action is sent directly, bypassing addMessage so nothing is
        // flushed, and both focus ids move to its control. Otherwise it replaces any earlier
        // pending action; a null action clears it.
        if(action != null && focusVisibility) {
    		if (logger.isLoggable(Level.FINE)) logger.fine("Set current and last focused control equal.");
            currentFocusControlId = action.getControlId();
            lastSentFocusControlId = action.getControlId();
            sessionWindow.sendAction(containerId, action);
        } else {
    		pendingAction = action;
        }
    }

    @Override
    public AbstractPanelField getFocusedComponent() {
		return fields.getField(textFocusId);
	}
    
	public AbstractPanelField getCalendarEntry() {
		return fields.getField(calendarFieldId);
	}

    /**
     * A menu with the same id replaces the earlier one, and its leaf items are added to the item
     * map.
     */
    private void registerMenu(final SubMenu child) {
    	menuIndex.addMenu(child.getMenuId(), child);
    }
    
	/**
	 * Builds a TabOrder and uses it to set "standard" tabbing order
	 */
	private void buildTabOrder() {
		// Adds each field whose component is ITabbable, together with the components its label and
		// caption names resolve to, in the index's iteration order. Names resolve through the name
		// index, so buildChildren rebuilds that index before calling this.
		final CustomTabOrderMap order = new CustomTabOrderMap();

		final Iterator<AbstractPanelField> fieldIterator = fields.getFields();
		while (fieldIterator.hasNext()) {
			final AbstractPanelField field = fieldIterator.next();
			if (field.getPanelField() instanceof ITabbable) {
				IPanelField label = null;
				IPanelField caption = null;
				if ((field.getLabel() != null && findComponentByName(field.getLabel()) != null)) {
					label = findComponentByName(field.getLabel())
							.getPanelField();
				}
				if (field.getCaption() != null && findComponentByName(field.getCaption()) != null) {
					caption = findComponentByName(field.getCaption())
							.getPanelField();
				}
				order.add(field.getPanelField(), label, caption);
			}
		}
				// Set directly on the calling thread rather than queued.
				panelContent.setCustomTabOrder(order);
	}

    /**
     * Consumes sibling nodes from a shared iterator. Nested sub windows recurse on the same
     * iterator, so when a recursion returns, the nodes it used are gone and the caller continues
     * after them. Each node that is not skipped reuses or replaces an existing field or creates a
     * new one, registers it, and passes it to the callback with a layout constraint.
     */
    public void buildChildren(final ActionCallback callback, final ListIterator<Property> children) {
    	NotebookField notebook = null;
    	// Fields of the listed types are collected into this adder; a node with bit 0x80 of tag
    	// 16391 starts a new adder, and with it a new group.
    	GroupPanelAdder adder=new GroupPanelAdder(this);

        while (children.hasNext()) {
            final Property child = children.next();
            if (!(child instanceof PropertyObject)) {
                continue;
            }

            final PropertyObject childObject = (PropertyObject) child;
            // Focus nodes only set the focus candidate and are not built as fields.
            if (childObject.getPropertyId() == 61483) {
                setFocusField(childObject);
                continue;
            } else if (childObject.getPropertyId() == 61581) {
                // Cursor nodes record the cursor and then continue to be processed as fields
                // below.
                setCursorPosition(childObject);
            } else if (childObject.getPropertyId() == 61463) {
				// Title nodes queue a title change; the background goes to both window and panel,
				// and only when it is not null.
				final String title = childObject.getName();
				final GuiColor background = FontColorObjects.getBackground(childObject.getMetrics(), childObject.getColor());

				host.getIGuiThread().runUpdateLater(new Runnable() {
					@Override
					public void run() {
						sessionWindow.getWindow().setTitle(title);
						if (createPanelContent() != null) {
							if (background != null) {
								sessionWindow.getWindow().setBackground(background);
								createPanelContent().setBackground(background);
							}
						}
					}
				});
                continue;
            }
			// Queued once for every node that gets this far; each run applies the same panel
			// layout settings.
			host.getIGuiThread().runUpdateLater(new Runnable() {
				@Override
				public void run() {
		            final IPanelContent iPanelContent = createPanelContent();
					
					if (iPanelContent != null) {
						iPanelContent.setLayoutType(layoutType);
						iPanelContent.setSpacingX(spacingX);
						iPanelContent.setSpacingY(spacingY);
						iPanelContent.setSort(sort);
						iPanelContent.setReversed(reversed);
						iPanelContent.setLayoutAlignX(layoutAlignX);
						iPanelContent.setLayoutAlignY(layoutAlignY);
					}
				}
			});

            // Bit 0x1 of tag 16391 clear ends the sub window: a value of 0x80 ends it, 0x81 does
            // not. previous() puts the node back for the caller, and the rebuild steps at the end
            // are skipped in this call.
            if (callback instanceof SubWindowField && (childObject.getLong(16391) & 0x1L) == 0) {
                // End of window. Return.
                children.previous();
                return;
            }

            // Process the node.
            final int id = childObject.getInt(8312);
            final int layoutV = childObject.getInt(8906);
            // Recorded before any link lookup, so a later node can link to this control.
            fieldIdMap.put(id, layoutV);

            AbstractPanelField entry = fields.getField(id);
            if (entry != null) {
            	boolean entryIsReusable = true;
            	if (entry instanceof EntryField) {
	                final boolean isPasswordField = childObject.getByte(4098) == 1;
					final IEntryField fieldComponent = (IEntryField) entry.getPanelField();

					// A change in the password byte means the component cannot be reused: the old
					// entry is disposed and, if it is a Swing component, removed from its parent,
					// and a new entry is built under the same id. Cursor nodes never take this
					// path.
					if (isPasswordField != fieldComponent.isPassword() && childObject.getPropertyId() != 61581) {
	                	entry.dispose2();
	                    entry = null;
	                    entryIsReusable = false;

						if (fieldComponent instanceof JComponent) {
							JComponent parent = (JComponent)fieldComponent;
							if ( parent.getParent() != null )
								parent.getParent().remove(parent);
						}
	                }
				}
                if (entryIsReusable) {
                	// Update the existing field and record its name as changed.
                	final String fieldId = entry.getFieldId();
                	if (fieldId != null && !"".equals(fieldId.trim())) {
                		changedFieldNames.add(fieldId);
                	}
                	entry.update(childObject);
                	continue;
                }
            }

			// A positive tag 8438 marks a list item node, for example 2.
			final boolean listItem = childObject.getInt(8438) > 0;

            if (listItem) {
                /* It's a selection list field*/
                entry = ListBoxPanel.createListBoxItem(this, childObject);
                // List items are indexed and may listen for locking changes, but they skip the
                // callback, the adder and the creation event.
                fields.putField(id, entry);
                
                if(entry instanceof ILockingStateListener) {
                	lockingListeners.add((ILockingStateListener)entry);
                }
                continue;
            }

            // If its a new component, make one.
            entry = JtFactory.getInstance().createField(getSuffix(), childObject, host, this);
            if (childObject.getPropertyId() == 61460) {
                // Kept so that a later sub window node with border flag 0x200 is attached to this
                // notebook.
                notebook = (NotebookField) entry;
            } else if (childObject.getPropertyId() == 61454) {
                // Replaces the factory's result; the sub window consumes the following nodes with
                // itself as callback. With border flag 0x200 it is only indexed here and not laid
                // out by this callback.
                entry = new SubWindowField(this, childObject.hasBorderFlags(0x200L) ? notebook : null, childObject, new MenuCommandHandler(host,this));
				buildChildren((ActionCallback) entry, children);
                if (childObject.hasBorderFlags(0x200L)) {
                	fields.putField(id, entry);
                	continue;
                }
            } else if (childObject.getPropertyId() == 62159) {
                // Build the following children up to the next node of the same type recursively.
                ListIterator<Property> it = childObject.iterator();
                // Searches the node's own children for one with the same id. If found, previous()
                // puts it back so building starts at it: with children [A, B, C] and B matching, B
                // and C are built. If none is found, the iterator is at its end and nothing is
                // built.
                boolean foundReconnectMsg = false;
                while (it.hasNext()) {
                    Property p = it.next();
                    if (p.getPropertyId() == 62159) {
                      foundReconnectMsg = true;
                      break;
                    }
                }
                if (foundReconnectMsg) {
                  //Back one step.
                  it.previous();
                }

                if (it.hasNext()) {
                    buildChildren((ActionCallback) entry, it);
                }
            }
            switch (childObject.getPropertyId()) {
            	case 61446 :
            	case 61447 :
            	case 61449 :
            	case 61450 :
            	case 61451 :
            	case 61452 :
            	case 61455 :
            	case 61458 :
            	case 61460 :
					
					// Bit 0x80 of tag 16391 starts a new group before the field is added.
					if ((childObject.getLong(16391) & 0x80L)>0) {
						adder=new GroupPanelAdder(this);
					}							
					if (adder!=null) {
						adder.addField(entry);
					}
					break;
						
				default:
                break;
            }
            
            // A null entry is logged as a warning and skipped, so it is neither indexed nor laid
            // out.
            if (entry == null) {
                Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.WARNING, "The component with the id = " + childObject.getPropertyId() + " is not implemented yet");
                continue;
            }

            // putField also notifies every registered IIntListener with the id.
            fields.putField(id, entry);

            if (entry.getFieldId() != null) {
              // The creation event fires only for entries that have a field id.
              host.firePanelFieldCreated(entry.getFieldId());
            }

                // The layout key is the tag 8906 value recorded for the control that tag 8579
                // links to. For example, a link to control 12 recorded with 3 gives key 3. A
                // missing link or an unknown control falls back to the panel's layout type.
                Integer key = null;
                final Property linkProperty = childObject.getChildByTag(8579);
                if (linkProperty != null) {
                	key = fieldIdMap.get(childObject.getInt(8579));
                }

                if (key == null) {
					key = layoutType;
				}

				// No factory, or a factory that returns null, leads to the entry's default
				// constraint.
				ItemFactory itemFactory=ComponentFactory.getInstance().getLayoutManagerFactory();
				Labeled constraint=null;
				
				if (itemFactory != null) {
					constraint = itemFactory.createItem(key, childObject);
				} 
				
				if (constraint == null) {
					callback.handle(entry, entry.getBehaviourConstraint()); // Use the default constraint.
				} else {
					callback.handle(entry, constraint);
				}
				if(entry instanceof ILockingStateListener) {
                	lockingListeners.add((ILockingStateListener)entry);
                }
        }

		// Runs only when the iterator is used up. The name index comes first because buildTabOrder
		// and refreshFieldIndex look fields up by name.
		fields.rebuildNameIndex();
		buildTabOrder();
		refreshFieldIndex();
    }
    
    /**
     * Performs an indexing of menu handlers and field handlers.
     */
    private void refreshFieldIndex() {
    	// Built into a fresh map and then swapped in, so getSelections sees either the old map or
    	// the new one in full. Sources are fields, menu items and, while the window exists, its
    	// sub windows.
    	final HashMap<String, List<Selectable>> temp = new HashMap<String, List<Selectable>>();
    	indexFieldHandlers(fields.getFields(), temp);
    	indexFieldHandlers(menuIndex.getMenuItems().iterator(), temp);
    	if( sessionWindow != null ) {
    		indexFieldHandlers(sessionWindow.getSubWindows().iterator(), temp);
    	}
		fieldHandlers = temp;
	}

	/**
	 * Helper method to assist in the indexing of menu/fields
	 */
	private void indexFieldHandlers(final Iterator<?> handlers, final HashMap<String, List<Selectable>> temp) {
		// Nulls and non-Selectable objects fail the instanceof test and are skipped, as is empty
		// or null selection text. A checked selectable is enabled only when the list box named by
		// its text has selected rows; any other name leaves it enabled. Duplicate texts keep every
		// selectable in encounter order.
		while ( handlers.hasNext() ) {
			final Object tmp = handlers.next();
			if ( tmp instanceof Selectable ) {
				final String select = ((Selectable)tmp).getSelectionText();
				if ( select != null && !"".equals(select) ) {
					boolean enabled = true;
					if(fields.getFieldByName(select) instanceof ListBoxPanel) {
						enabled = ((ListBoxPanel)fields.getFieldByName(select)).hasSelectedRows();
					}
					if(((Selectable)tmp).isChecked()) {
						((Selectable)tmp).setFieldEnabled(enabled);
					}
					
					if ( !temp.containsKey(select) ) {
						temp.put(select, new LinkedList<Selectable>());
					}
					((List<Selectable>)temp.get(select)).add((Selectable)tmp);
				}
			}
		}
	}
	
	@Override
	public AbstractPanelField findComponentByName(final String name) {
		return fields.getFieldByName(name);
	}
	
	@Override
	public AbstractPanelField findComponentById(final int id) {
		return fields.getField(id);
	}

	@Override
	public Selectable[] getSelections(final String text) {
		// Returns an empty array when no selectable carries the text.
		final List<Selectable> list = fieldHandlers.get(text);
		if( list != null ) {
			return list.toArray(new Selectable[list.size()]);
		}
		return new Selectable[0];
	}

	@Override
	public SubMenu getActivePanel() {
		// Each call creates and records a new control, so repeated calls pile up in menus until
		// dispose3; null without system menu properties.
		if (host.getSystemMenuProperties() != null) {
			final SystemMenuControl activePanel = new SystemMenuControl(this, host.getSystemMenuProperties(), 
					new MenuCommandHandler(host,this));
			menus.add(activePanel);
			return activePanel;
		}

		return null;
	}
	
	@Override
	public SubMenu getRootPanel() {
		return systemMenu;
	}
	
	@Override
	public SubMenu getPanel(final int menuId) {
		return menuIndex.getMenu(menuId);
	}
	
	@Override
	public SettingsAccessor getCharacterSet() {
		return host.getServerSettings();
	}
	
    @Override
    public void addListener(final CacheItem item) {
   		host.sendFileRequest(item);
    }

	@Override
	public void lockingStateChanged(final IWindow window) {
		// Forwards in registration order to list items and fields alike.
		for(final ILockingStateListener listener : lockingListeners) {
			listener.lockingStateChanged(window);
		}
	}
	
	@Override
	public boolean isConnected() {
		return host.isPrinterClientConnected();
	}

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Runs once; later calls return at once. Menus, fields and listener lists are disposed or
	 * cleared on the calling thread, then the content is disposed and both window and content
	 * references are cleared on the GUI thread; invokeAndWait makes this method return only after
	 * that.
	 */
	void dispose3() {
		if(disposed) return;
		disposed = true;
		
		if(systemMenu != null) systemMenu.dispose();
		for(final SubMenu menu : menus) {
			menu.dispose();
		}
		for(final Iterator<SubMenu> i = menuIndex.menusById.values().iterator(); i.hasNext();) {
			final SubMenu menu = i.next();
			menu.dispose();
		}
		menus.clear();
		fields.disposeFields();
		lockingListeners.clear();
		fieldNames.clear();
		tabLinks.clear();
		
		host.getIGuiThread().invokeAndWait(new Runnable() {
			@Override
			public void run() {
				createPanelContent().dispose();
				panelContent = null;
				sessionWindow = null;
			}
		});
	}
	
	/**
	 * Indexes menus by id and the leaf items of all registered menus by item id; a later leaf with
	 * the same item id replaces the earlier entry.
	 */
	private class MenuIndex {
		private HashMap<Integer,SubMenu> menusById = new HashMap<Integer,SubMenu>();
		private HashMap<Object,MenuItemField> menuItems = new HashMap<Object,MenuItemField>();
		
		SubMenu getMenu(final int menuId) {
			return menusById.get(menuId);
		}
		
		void addMenu(final int menuId, final SubMenu menu) {
			menusById.put(menuId, menu);
			for (final MenuItemField leaf : menu.getLeafItems()) {
				if (leaf != null) {
					menuItems.put(leaf.getItemId(), leaf);
				} else {
			        // A null leaf is stored under a fresh object key, so each one is a separate
			        // entry; getMenuItems returns them and indexFieldHandlers skips them.
			        menuItems.put(new Object(), null);
				}
			}
		}
		
		/**
		 * Returns a copy, so callers can iterate while menus are added.
		 */
		List<MenuItemField> getMenuItems() {
			return new ArrayList<MenuItemField>(menuItems.values());
		}
	}

	/**
	 * fieldsById is the primary store; fieldIdsByName is a snapshot that only rebuildNameIndex
	 * renews, so fields added since the last rebuild are not found by name.
	 */
	private static class FieldIndex {
		private HashMap<Integer,AbstractPanelField> fieldsById = new HashMap<Integer,AbstractPanelField>();
		private HashMap<String,Integer> fieldIdsByName = new HashMap<String,Integer>();
		
		private final LinkedList<IIntListener> listeners = new LinkedList<IIntListener>();
		
		AbstractPanelField getField(final int id) {
			return fieldsById.get(id);
		}
		
		AbstractPanelField getFieldByName(final String name) {
			final Integer id = fieldIdsByName.get(name);
			if (id != null) {
				return getField(id);
			}
			return null;
		}
		
		Iterator<AbstractPanelField> getFields() {
			return fieldsById.values().iterator();
		}
		
		void putField(final int id, final AbstractPanelField entry) {
			fieldsById.put(id, entry);

			// Listeners are copied to an array first, so a listener may add or remove listeners
			// during its callback.
			final Object[] array = listeners.toArray();
			
			for (final Object listener : array) {
				((IIntListener) listener).onCommand(id);
			}
		}
		
		void disposeFields() {
			for (final Iterator<AbstractPanelField> i = getFields(); i.hasNext(); ) {
				(i.next()).dispose2();
			}
		}
		
		/**
		 * Builds a new map and swaps it in; when two fields share a field id, the one iterated
		 * last wins.
		 */
		void rebuildNameIndex() {
			final HashMap<String,Integer> fieldIdsByName = new HashMap<String,Integer>();
			
			for (final Iterator<AbstractPanelField> i = getFields(); i.hasNext(); ) {
				final AbstractPanelField current = i.next();
				if ( current.getFieldId() != null ) {
					fieldIdsByName.put(current.getFieldId(), current.getFieldNumber());
				}
			}
			this.fieldIdsByName = fieldIdsByName;
		}

		public void addListener(final IIntListener listener) {
			listeners.add(listener);
		}

		public void removeListener(final IIntListener listener) {
			listeners.remove(listener);
		}
	}

	/**
	 * The component is added on the GUI thread; panelContent is read when the task runs, not when
	 * it is queued.
	 */
	@Override
	public void handle(final AbstractPanelField panelField, final Object constraint) {
		host.getIGuiThread().invokeLater(new Runnable () {
			@Override
			public void run() {
				panelContent.addIComponent(panelField.getPanelField(), constraint);	
			}
		});
	}
	
	@Override
	public IWindow getWindow() {
		return sessionWindow.getWindow();
	}

	@Override
	public SettingsAccessor getFontInfo() {
		return host.getClientSettings();
	}

	/**
	 * This method and the next two pass the string unchanged to the host's fire methods and change
	 * no panel state.
	 */
	@Override
	public void setTitle2(final String title) {
		host.fireFieldEnabled(title);
	}

	@Override
	public void setStatus(final String status) {
		host.fireFieldDisabled(status);
	}

	@Override
	public void setCursorText(final String cursorText) {
		host.fireCommand(cursorText);
	}

	@Override
	public DateFormatFactory getDateFormatFactory2() {
		return host.getDateFormatFactory();
	}

	@Override
	public IHostSession getHostSession() {
		return host.getIHostSession();
	}

	@Override
	public void setFocusIndex(final int field) {
		// Sent through the host with opcode 2 and false, not through addMessage, so no focus
		// actions are flushed.
		host.sendAction(containerId, new Action2(2,field),false);
	}
	
	Iterator<AbstractPanelField> getFieldEntries() {
		return fields.getFields();
	}

	@Override
	public void removeListener(final IIntListener allowScrollListener) {
		fields.removeListener(allowScrollListener);
	}

	@Override
	public void addListener(final IIntListener allowScrollListener) {
		fields.addListener(allowScrollListener);
	}
	
    @Override
    public IGuiThread getIGuiThread() {
        return host.getIGuiThread();
    }
    
    /**
     * Fires only for a non-empty list, then always starts a new list, so the list handed to the
     * host is not modified here afterwards.
     */
    public void flushChangedFieldNames() {
        if(changedFieldNames.size() > 0){
            host.firePanelFieldsChanged(changedFieldNames);
        }
        changedFieldNames = new LinkedList<String>();
    }

	@Override
	public void addConnectionListener(final PrinterClientConnectionListener croListener) {
		host.addPrinterClientConnectionListener(croListener);
	}

	@Override
	public void removeConnectionListener(final PrinterClientConnectionListener croListener) {
		host.removePrinterClientConnectionListener(croListener);
	}
	
	@Override
	public boolean isBusy() {
		return host.isPanelResizing();
	}
	
	@Override
	public boolean isLocked() {
		// True when this panel's window is the top window of its window manager.
		return sessionWindow.getWindowManager().isTopWindow(sessionWindow);
	}
	

	@Override
	public Action2 getCurrentMessage() {
		return pendingAction;
	}
	
	@Override
	public Map<Integer,String> getKeyLabels() {
		return fieldNames;
	}
	
	@Override
	public Map<Integer,Integer> getKeyCodes() {
		return tabLinks;
	}
	
	/**
	 * Queues the task with the same update mechanism the constructor uses.
	 */
	public void runLater(final Runnable runnable) {
		host.getIGuiThread().runUpdateLater(runnable);
	}

	/**
	 * Snapshot of the field id (tag 8312) and the rectangle taken from a cursor node.
	 */
	class CursorPosition {
		private final RectProperty point;
		private final int fieldId;

		CursorPosition(final PropertyObject messageCursorPositionField) {
			fieldId = messageCursorPositionField.getInt(8312);
			point = messageCursorPositionField.getRect();
		}
	}

	/**
	 * Returns the shared ImageTaskFactory instance; the constructor uses it to build its cache
	 * file request.
	 */
	@Override
	public FieldFactory getSettings() {
		return ImageTaskFactory.INSTANCE;
	}
}
