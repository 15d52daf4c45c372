/*
 * Wraps a widget that a subclass builds (IPanelField) and drives it from server property objects,
 * turning user input back into Action messages for the session. The constructor reads the headless
 * flag and field id, sets up the OIS dispatcher, then calls initPanelField. initPanelField creates
 * the widget, attaches the tracked focus and mouse listeners and the keystroke handler, and builds
 * the FieldBehaviors. loadProperties needs that FieldBehaviors, so it must come after
 * construction. loadProperties sets plain state at once and queues widget changes through
 * runLater. dispose2 detaches the tracked listeners and then clears the references in a later GUI
 * task.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.model.action.Action;
import com.fenbefen.client.core.e.e.value.FontColorValue;
import com.fenbefen.client.core.e.e.value.FontStyle;
import com.fenbefen.client.core.protocol.model.value.PropertyNode;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.e.e.value.RectProperty;
import com.fenbefen.client.core.settings.SettingsAccessor;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.core.util.FontManager;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.FieldBehaviourConstraint;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPanelFieldWithId;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.session.cache.FileName;
import com.fenbefen.client.gui.session.cache.FontCache;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FontColorObjects;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public abstract class AbstractPanelField {

	/**
	 * Holds only the listeners added through addMouseListenerTracked; dispose2 walks this list to
	 * remove them from the widget.
	 */
	private final List<IMouseListener> mouseListeners = new LinkedList<IMouseListener>();
	private final List<IFocusListener> focusListeners = new LinkedList<IFocusListener>();
	/**
	 * Filled by loadProperties from the behaviour byte; getBehaviourConstraint hands out this same
	 * instance.
	 */
	private FieldBehaviourConstraint behaviourConstraint = new FieldBehaviourConstraint();
	/**
	 * Stays null until the end of initPanelField; loadProperties dereferences it on its last line.
	 */
	private FieldBehaviors fieldModel;
	private IPanelField panelField;
	private SessionContext panel;
	/**
	 * Set only by loadProperties; it targets every Action sent and forms the fallback widget id
	 * "id_" plus the number.
	 */
	private int fieldNumber;
	/**
	 * Stays null while the property string is empty; with no id, no OIS dispatcher is made and
	 * setActive and unregisterField send no notifications.
	 */
	private String fieldId = null;
	private String label = null;
	private String caption = null;
	private boolean isMenuField = false;
	/**
	 * isActive needs both this and activeFlag; setFieldEnabled changes only this one.
	 */
	private boolean enabledFlag = true;
	private boolean activeFlag = false;
	private boolean visibleFlag = false;
	private RectProperty positionInfo = null;
	private OisEventDispatcher oisDispatcher = null;
	/**
	 * Reentrancy guard for refresh, so an onRefresh that triggers refresh again returns at once.
	 */
	private boolean updating = false;
	private boolean autoSize = false;
	private boolean handlesKeyStrokes = false;
	private boolean headless = false;
	private boolean locked = false;
	private int menuIndex = 0;
	private String altName = null;

	/**
	 * Each key flag comes from one mask of the matching flags; the mouse handlers in
	 * initPanelField map them to key codes.
	 */
	private boolean endKeyFlag = false;
	private boolean homeKeyFlag = false;
	private boolean prevKeyFlag = false;
	private boolean nextKeyFlag = false;
	private boolean rightKeyFlag = false;
	private boolean downKeyFlag = false;
	private boolean upKeyFlag = false;
	private boolean pageKeyFlag = false;
	private boolean tabKeyFlag = false;
	/**
	 * Replaced on each loadProperties that finds a font definition; the previous mapper is
	 * disposed first so its settings listener goes away.
	 */
	private ScaledFontMapper fontMapper = null;

	/**
	 * Order matters: updateHostSession returns early without a field id, so readFieldId runs
	 * first; creation is reported before the widget exists.
	 */
	public AbstractPanelField(SessionContext panel,
			PropertyObject properties) {
		this.panel = panel;
		// Read before initPanelField because the tracked listener methods and the keystroke
		// handler check it.
		headless = properties.getInt(8438) > 0;
		readFieldId(properties);
		updateHostSession(properties);
		if (oisDispatcher != null)
			oisDispatcher.fireFieldCreated();
		initPanelField(properties);
	}

	public void loadProperties(final PropertyObject properties) {
		fieldNumber = properties.getInt(8312);
		headless = properties.getInt(8438) > 0;
		altName = properties.getString(57346);
		readFieldId(properties);
		updateHostSession(properties);
		// An empty string keeps the earlier caption or label instead of clearing it.
		if (!"".equals(properties.getString(57898)))
			caption = properties.getString(57898);
		if (!"".equals(properties.getString(57897)))
			label = properties.getString(57897);
		isMenuField = properties.hasLayoutFlags(2L);
		autoSize = properties.getInt(8384) != 0;
		handlesKeyStrokes = properties
				.hasStateFlags(1L);
		
		locked = properties.hasLayoutFlags(32L);
		
		endKeyFlag = properties.hasMatchingFlags(
				8388608L);
		homeKeyFlag = properties.hasMatchingFlags(
				16777216L);
		prevKeyFlag = properties.hasMatchingFlags(
				33554432L);
		nextKeyFlag = properties.hasMatchingFlags(
				67108864L);
		rightKeyFlag = properties.hasMatchingFlags(
				268435456L);
		downKeyFlag = properties.hasMatchingFlags(
				536870912L);
		upKeyFlag = properties.hasMatchingFlags(
				1073741824L);
		pageKeyFlag = properties.hasMatchingFlags(
				-2147483648L);
		tabKeyFlag = properties.hasMatchingFlags(
				2097152L);
		
		// window behaviour bits: 1 move x, 2 move y, 4 size x, 8 size y
		final byte behaviour = properties.getByte(4310);
		// For example a byte of 5 (binary 0101) allows moving and sizing on x only.
		behaviourConstraint.setMoveX((behaviour & 1) != 0);
		behaviourConstraint.setMoveY((behaviour & 2) != 0);
		behaviourConstraint.setSizeX((behaviour & 4) != 0);
		behaviourConstraint.setSizeY((behaviour & 8) != 0);
		
		// The rectangle is copied into a final GuiRect here, so the queued runnable uses this
		// call's bounds.
		positionInfo = properties.getRect();
		final GuiRect bounds = new GuiRect(positionInfo.x,
				positionInfo.y, positionInfo.width,
				positionInfo.height);
		setVisibleFlag(properties.getByte(4096) == 0);
		// The field is active unless the visible flag bit is set, and the enabled flag bit
		// overrides that; setActive may fire OIS events.
		setActive(!properties.hasVisibleFlags(8192L)
				|| properties.hasEnabledFlags(33554432L));
		final String helpText = properties.getString(57368);
		SubMenu menu;
		// Menu fields get no popup menu; other fields store menuIndex and look their menu up with
		// getMenu.
		if (isMenuField)
			menu = null;
		else {
			menuIndex = properties.getInt(8199);
			menu = getMenu(menuIndex);
		}
		final FontColorValue fontColor = properties.getMetrics();
		final FontStyle fontStyle = properties.getColor();
		final GuiColor foreground = FontColorObjects.getForeground(fontColor,
				fontStyle);
		final GuiColor background = FontColorObjects.getBackground(fontColor,
				fontStyle);
		// Without colour metrics or a matching font definition, the widget's preferred font is
		// left as it was.
		if (fontColor != null) {
			final FontManager.FontDefinition fontDefinition = getPanel().getHostSession().getFontManager().getFontDefinition(fontColor.fontSequence);
			if (fontDefinition != null) {
				final FontInfo info = FontColorObjects.createFontInfo(
						fontDefinition, false,
						GlobalSettings.getInstance().getType() != GlobalSettings.ClientType.WEB);
				// origType and underline are copied into finals so the FontCache callback can read
				// them later.
				final int origType = info.getOrigType();
				final boolean underlined = fontDefinition.underline_;
				if (fontMapper != null) {
					fontMapper.dispose();
					fontMapper = null;
				}
				// The mapper exists only when provided fonts are in use; otherwise applyFont
				// passes a null mapper.
				if (CharsetInfo.getInstance().useProvidedSeagullFonts()) {
					fontMapper = new ScaledFontMapper(info);
				}
				try {
					// The FontCache is registered with the panel and calls applyFont when its font
					// is ready, maybe after disposal, so it checks for a null widget.
					panel.addListener(new FontCache(info.getOriginalName(),
						info.getName(), info.getSize(), info.getCharHeight(),
						info.getStyle(), panel, info.isStrikeout()) {

						@Override
						public void applyFont(IFont font) {
							if (getPanelField() == null) return;
							font.setFontMapper(fontMapper);
							font.setDefaultFont(origType == 0);
							if (underlined) font.setUnderlined();
							getPanelField().setPreferredFont(font);
						}

					});
				} catch (FileName.InvalidNameException ex) {
					Log
							.message(
									"com.fenbefen.client.gui.GuiClient.GENERAL",
									Level.SEVERE,
									"WARNING SERVER SPECIFIED FONT NAME INVALID: '"
											+ info.getName() + "'");
					if (GlobalSettings.getInstance().isDebug()) {
						ex.printStackTrace();
					}
				}
			}
		}
		// The runnable reads visibleFlag, fieldId and isActive when it runs, not when it is
		// queued.
		runLater(new Runnable() {
			@Override
			public void run() {
				final IPanelField field = getPanelField();
				if (field instanceof IPanelFieldWithId) {
					((IPanelFieldWithId) field)
							.setFieldId(fieldId != null ? fieldId : ("id_" + fieldNumber));
				}
				if (properties.getChildByTag(57403) != null)
					field.setUniqueId(properties.getString(57403));
				field.setPreferredBounds(bounds);
				field.setTransparentBackground(properties
						.hasAlignFlags(1024L));
				if (!visibleFlag && field.hasFocus()) {
					// if hide happens while the field has focus...
					// offFocusTraversalPolicy seems to do the job
					panel.createPanelContent()
							.offFocusTraversalPolicy();
					field.setVisible(false);
					panel.createPanelContent()
							.onFocusTraversalPolicy();
				} else {
					field.setVisible(visibleFlag);
				}
				field.setUnderlined(properties
						.hasAlignFlags(16384L));
				field.setEnabled(isActive());
				field.setForeground(foreground);
				field.setBackground(background);
				// In debug mode the help text shows toString, for example "JtPanelField: 12", in
				// place of the server text.
				if (GlobalSettings.getInstance().isDebug()) {
					field.setHelpText(AbstractPanelField.this.toString());
				} else if (helpText != null
						&& !helpText.trim().equals("")) {
					field.setHelpText(helpText);
				}
				field.setTabStop(properties
						.hasBorderFlags(256L));
			}
		});
		setPopupMenu2(menu);
		// FieldBehaviors gets the same properties after the widget updates are queued.
		fieldModel.dispatchEvent(properties);
	}

	/**
	 * Called once, from initPanelField; the result becomes the widget that every other method
	 * drives.
	 */
	protected abstract IPanelField createPanelField(PropertyObject properties);

	protected final void initPanelField(final PropertyObject p) {
		// The check runs only in debug mode with Java assertions on; it guards against a second
		// call.
		if (GlobalSettings.getInstance().isDebug())
			assert panelField == null : "JtPanelField's implementation already initialised";
		panelField = createPanelField(p);
		// Gaining focus registers this field with the panel through addBinding.
		addFocusListenerTracked(new IFocusListener() {

			@Override
			public void focusGained() {
				if (getPanel() != null)
					getPanel().addBinding(AbstractPanelField.this);
			}

			@Override
			public void focusLost() {
			}

		});
		addMouseListenerTracked(new IMouseListener() {

			@Override
			public void mousePressed(boolean firstClick, int modifiers,
					int extendedButton) {
				// Presses with an even modifiers value are ignored: 0 returns here, 1 goes on;
				// inactive fields ignore all presses.
				if (modifiers % 2 == 0 || !isActive())
					return;
				if (firstClick)
					sendClickAction();
				// Per button one code at most: on button 1 the right flag wins over the end flag,
				// and on button 2 the up flag wins over the prev flag.
				if (extendedButton == 1) {
					if (isRightKeyFlag())
						sendKeyCode(39);
					else if (isEndKeyFlag())
						sendKeyCode(35);
				}
				if (extendedButton == 2) {
					if (isUpKeyFlag())
						sendKeyCode(41);
					else if (isPrevKeyFlag())
						sendKeyCode(37);
				}
			}

			@Override
			public void mouseReleased(boolean firstClick) {
				// Release sends the click action without the modifiers check applied on press; an
				// inactive field sends nothing, as on press.
				if (firstClick && isActive()) sendClickAction();
			}

			@Override
			public void mouseDoubleClicked(int extendedButton) {
				if (!isActive())
					return;
				// Each double click sends a pair, leaving out the first code when the press
				// handler's flag already sends it: with down and right set only 40 goes out, with
				// down alone 39 then 40.
				if (extendedButton == 1) {
					if (isDownKeyFlag()) {
						if (!isRightKeyFlag())
							sendKeyCode(39);
						sendKeyCode(40);
					} else if (isHomeKeyFlag()) {
						if (!isEndKeyFlag())
							sendKeyCode(35);
						sendKeyCode(36);
					}
				}
				if (extendedButton == 2) {
					if (isPageKeyFlag()) {
						if (!isUpKeyFlag())
							sendKeyCode(41);
						sendKeyCode(42);
					} else if (isNextKeyFlag()) {
						if (!isPrevKeyFlag())
							sendKeyCode(37);
						sendKeyCode(38);
					}
				}
			}
			
			// Only menu fields react, sending Action 5 for this field number.
			private void sendClickAction() {
				if (isMenuField) {
					getPanel().addMessage(
							new Action(5, getFieldNumber()));
				}
			}

		});
		// Headless fields get no keystroke handler, and the tracked listener adds above did
		// nothing for them.
		if (!headless)
		panelField.setHierarchyKeyStrokeHandler(new IHierarchyKeyStrokeHandler() {

					@Override
					public void preHandleKeyStroke(KeyStrokeEvent e) {
						// Only events that come from this field's own widget are taken, and only
						// when the field handles keystrokes.
						if (isHandlesKeyStrokes()
								&& e.getSource() == getPanelField()) {
							// key code 81 is left to the root pane's default button
							if (e.getKeyCode() == 81
									&& SwingUtilities
											.getRootPane(
													(Component) getPanelField())
											.getDefaultButton() != null)
								return;
							// A null translation leaves the event unconsumed, so later handlers
							// still see it.
							final String keyStroke = translateKeyStroke(e);
							if (keyStroke == null)
								return;
							getPanel().addMessage(
									new Action(1,
											getFieldNumber(), 0, keyStroke));
							// Consumed only after the Action 1 with the key string has been
							// queued.
							e.consume();
						}
					}

					@Override
					public void postHandleKeyStroke(KeyStrokeEvent e) {
					}

				});
		fieldModel = new FieldBehaviors(getPanel(), panelField);
	}

	/**
	 * Event id 400 yields the typed character, unless KeyCodeMapper has a mapping for it with
	 * these modifiers. Id 401 yields KeyCodeMapper's key-code string, apart from four excluded
	 * codes. Other ids give null.
	 */
	protected final String translateKeyStroke(KeyStrokeEvent e) {
		switch (e.getId()) {
		case 400: {
			final char c = e.getKeyChar();
			if (KeyCodeMapper.getCharKeyString(new Character(c),
					e.isControlDown(), e.isShiftDown(), e.isAltDown()) != null) {
				return null;
			}
			return String.valueOf(c);
		}
		case 401: {
			final int keyCode = e.getKeyCode();
			if (keyCode == 82
					|| keyCode == 83
					|| keyCode == 84
					|| keyCode == 87) return null;
			return KeyCodeMapper.getKeyCodeString(e.getKeyCode(), e
					.isControlDown(), e.isShiftDown(), e.isAltDown());
		}
		default: {
			return null;
		}
		}
	}

	protected boolean isActive() {
		return enabledFlag && activeFlag;
	}

	/**
	 * Notifies only when a field id exists and the value really changes: activating calls
	 * setTitle2 and fires enabled, deactivating calls setStatus and fires disabled.
	 */
	protected void setActive(boolean active) {
		boolean previousActive = this.activeFlag;
		this.activeFlag = active;
		if (fieldId != null && this.activeFlag != previousActive) {
			if (this.activeFlag) {
				panel.setTitle2(fieldId);
				if (oisDispatcher != null)
					oisDispatcher.fireFieldEnabled();
			} else {
				panel.setStatus(fieldId);
				if (oisDispatcher != null)
					oisDispatcher.fireFieldDisabled();
			}
		}
	}

	public IPanelField getPanelField() {
		return panelField;
	}

	protected int getFieldNumber() {
		return fieldNumber;
	}

	public String getLabel() {
		return label;
	}
	public String getCaption() {
		return caption;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getAltName() {
		return altName;
	}

	protected SessionContext getPanel() {
		return panel;
	}

	public FieldBehaviourConstraint getBehaviourConstraint() {
		return behaviourConstraint;
	}

	public RectProperty getPositionInfo() {
		return positionInfo;
	}

	@Override
	public String toString() {
		if (GlobalSettings.getInstance().isDebug())
			return "JtPanelField: " + getFieldNumber();
		else
			return super.toString();
	}

	/**
	 * Pushes the combined flag straight to the widget on the calling thread, not through runLater.
	 */
	public void setFieldEnabled(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
		getPanelField().setEnabled(
				this.enabledFlag && activeFlag);
	}

	/**
	 * Skipped after dispose2 has cleared the panel; finally resets the guard even if onRefresh
	 * throws.
	 */
	public final void refresh() {
		if (updating || panel == null)
			return;
		try {
			updating = true;
			onRefresh();
		} finally {
			updating = false;
		}
	}

	protected void onRefresh() {
	}

	/**
	 * A positive index looks up that menu. Otherwise the root panel is used only when the
	 * SystemMenu setting has bit 2 set: 3 gives the root panel, 1 gives null.
	 */
	protected SubMenu getMenu(int window) {
		if (window > 0)
			return getPanel().getPanel(window);
		return (panel.getFontInfo().getIntegerSetting(
				"SystemMenu") & 2) != 0 ? getPanel()
				.getRootPanel() : null;
	}

	/**
	 * Does nothing for fields without an id; otherwise it passes the id to setCursorText and fires
	 * the OIS command.
	 */
	protected void unregisterField() {
		if (fieldId != null) {
			panel.setCursorText(fieldId);
			if (oisDispatcher != null)
				oisDispatcher.fireCommand();
		}
	}

	/**
	 * Query 1 reports activeFlag and query 2 visibleFlag, each as 0 when set and 1 when not; any
	 * other query gives -1.
	 */
	public int getStateCode(int stateCode) {
		switch (stateCode) {
		case 1:
			return activeFlag ? 0 : 1;
		case 2:
			return visibleFlag ? 0 : 1;
		default:
			return -1;
		}
	}

	/**
	 * Once dispose2 has cleared the panel, tasks are dropped without notice.
	 */
	protected void runLater(Runnable r) {
		SessionContext panel = getPanel();
		if (panel != null)
			panel.getIGuiThread().runUpdateLater(r);
	}

	/**
	 * References are cleared in a later GUI task, so tasks queued before it still find the widget
	 * and panel.
	 */
	void dispose2() {
		if (oisDispatcher != null)
			oisDispatcher.fireFieldDestroyed();
		for (Iterator<IMouseListener> it = mouseListeners.iterator(); it
				.hasNext();) {
			panelField.removeMouseListener(it.next());
		}
		mouseListeners.clear();
		for (Iterator<IFocusListener> it = focusListeners.iterator(); it
				.hasNext();) {
			panelField.removeFocusListener(it.next());
		}
		focusListeners.clear();
		if (fontMapper != null) {
			fontMapper.dispose();
		}
		getPanel().getIGuiThread().invokeLater(new Runnable() {

			@Override
			public void run() {
				AbstractPanelField.this.fieldModel = null;
				AbstractPanelField.this.panelField = null;
				AbstractPanelField.this.panel = null;
			}
			
		});
	}
	
	void onCreated() {
	}
	
	/**
	 * An empty id string keeps the previous id.
	 */
	private void readFieldId(final PropertyObject p) {
		if (!"".equals(p.getString(57345)))
			fieldId = p.getString(57345);
	}

	/**
	 * Needs a field id and the child tag; an existing dispatcher with the same listener class name
	 * is kept, otherwise a new one replaces it.
	 */
	private void updateHostSession(final PropertyObject p) {
		if (fieldId == null)
			return;
		final PropertyNode childProp = p
				.getChildByTag(61475);
		if (childProp == null)
			return;
		final PropertyObject childObject = (PropertyObject) childProp;
		String className = OisEventDispatcher.getOisClassName(childObject);
		if (oisDispatcher != null
				&& className
						.equals(oisDispatcher.getListenerClassName()))
			return;
		oisDispatcher = OisEventDispatcher
				.create(childObject, fieldId,
						(IGuiHostSession) getPanel().getHostSession());
	}
	
	protected boolean isAutoSize() {
		return autoSize;
	}

	protected boolean isHandlesKeyStrokes() {
		return handlesKeyStrokes;
	}

	protected boolean isMenuFieldFlag() {
		return isMenuField;
	}

	protected boolean isEndKeyFlag() {
		return endKeyFlag;
	}

	protected boolean isHomeKeyFlag() {
		return homeKeyFlag;
	}

	protected boolean isPrevKeyFlag() {
		return prevKeyFlag;
	}

	protected boolean isNextKeyFlag() {
		return nextKeyFlag;
	}

	protected boolean isRightKeyFlag() {
		return rightKeyFlag;
	}

	protected boolean isDownKeyFlag() {
		return downKeyFlag;
	}

	protected boolean isUpKeyFlag() {
		return upKeyFlag;
	}

	protected boolean isPageKeyFlag() {
		return pageKeyFlag;
	}

	protected boolean isTabKeyFlag() {
		return tabKeyFlag;
	}

	protected void sendKeyCode(int keyCode) {
		getPanel().addMessage(new Action(keyCode, getFieldNumber()));
	}

	protected FieldBehaviors getFieldModel() {
		return fieldModel;
	}
	
	/**
	 * Headless fields register nothing; others are recorded so dispose2 can remove them.
	 */
	protected void addMouseListenerTracked(IMouseListener listener) {
		if (!headless) {
			mouseListeners.add(listener);
			panelField.addMouseListener(listener);
		}
	}
	
	protected void addFocusListenerTracked(IFocusListener listener) {
		if (!headless) {
			focusListeners.add(listener);
			panelField.addFocusListener(listener);
		}
	}

	protected boolean isHeadless() {
		return headless;
	}
	
	protected boolean isLocked() {
		return locked;
	}

	void setMenuIndex(final int index) {
		this.menuIndex = index;
	}

	int getMenuIndex() {
		return menuIndex;
	}

	/**
	 * A null menu leaves the widget's current popup menu in place.
	 */
	void setPopupMenu2(final SubMenu menu) {
		if (menu != null) {
			runLater(new Runnable() {
				@Override
				public void run() {
					getPanelField().setPopupMenu(menu.getIMenu());
				}
			});
		}
	}
	
	protected void setVisibleFlag(boolean value) {
		this.visibleFlag = value;
	}
	
	protected boolean isVisibleFlag() {
		return visibleFlag;
	}

	/**
	 * Preloads one font for each possible name of a FontInfo, keyed by name, and answers scaled
	 * lookups by the scaled font's name.
	 */
	protected class ScaledFontMapper implements IFont.IFontMapper,
			SettingsListener {

		private final Map<String, IFont> fontsByName = new HashMap<String, IFont>();
		private final FontInfo fontInfo;
		
		protected ScaledFontMapper(FontInfo fontInfo) {
			this.fontInfo = fontInfo;
			// When the panel is busy, fonts load at once; otherwise loading waits until
			// PanelResizing changes to 2 or 3.
			if (panel.isBusy()) {
				rebuildFonts();
			} else {
				panel.getFontInfo().addSettingsListener(this);
			}
		}
		
		void dispose() {
			getPanel().getFontInfo().removeSettingsListener(this);
			fontsByName.clear();
		}

		/**
		 * After rebuilding, it removes itself in a later GUI task, not inside this callback, so it
		 * rebuilds at most once.
		 */
		@Override
		public void settingChanged(String key, Object before, Object after) {
			if ("PanelResizing".equals(key)) {
				switch ((Integer) after) {
				case 2:
				case 3:
					rebuildFonts();
					final SettingsAccessor settings = panel.getFontInfo();
					getPanel()
							.getIGuiThread()
							.invokeLater(new Runnable() {
								@Override
								public void run() {
									settings.removeSettingsListener(ScaledFontMapper.this);
								}
							});
					break;
				}
			}
		}

		/**
		 * Makes one FontCache per name, and each callback stores its font as it loads; the index
		 * is copied into a final for the anonymous class, and bad names are skipped.
		 */
		private void rebuildFonts() {
			final String[] possibleNames = fontInfo.getPossibleNames();
			for (int i = 0; i < possibleNames.length; i++) {
				final int index = i;
				try {
					panel.addListener(new FontCache(fontInfo
							.getOriginalName(), possibleNames[i], fontInfo
							.getSize(), fontInfo.getCharHeight(), fontInfo
							.getStyle(), panel, fontInfo.isStrikeout()) {

						@Override
						public void applyFont(IFont font) {
							fontsByName.put(possibleNames[index], font);
						}

					});
				} catch (FileName.InvalidNameException ex) {
					if (GlobalSettings.getInstance().isDebug()) {
						ex.printStackTrace();
					}
				}
			}
		}

		/**
		 * Returns null when no font has loaded for the scaled name yet.
		 */
		@Override
		public IFont getScaledFont(double scaleX, double scaleY) {
			final FontInfo scaledFontInfo = fontInfo
					.getScaledFontInfo(scaleX, scaleY);
			return fontsByName.get(scaledFontInfo.getName());
		}

	}
}
