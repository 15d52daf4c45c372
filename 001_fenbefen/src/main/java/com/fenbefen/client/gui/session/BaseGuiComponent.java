package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.attribute.RectAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.core.settings.SettingsListener;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.comp.FieldBehaviourConstraint;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.GuiRect;
import com.fenbefen.client.gui.comp.IFont;
import com.fenbefen.client.gui.comp.IHotkeyComponent;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.event.IFocusListener;
import com.fenbefen.client.gui.comp.event.IHierarchyKeyStrokeHandler;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.session.resource.FontResource;
import com.fenbefen.client.gui.session.resource.ResourcePath.InvalidPathException;
import com.fenbefen.client.gui.util.CharsetInfo;
import com.fenbefen.client.gui.util.FontColorObjects;
import com.fenbefen.client.gui.util.FontInfo;

import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;

public abstract class BaseGuiComponent {

	private final LinkedList mouseListeners	= new LinkedList();
	private final LinkedList focusListeners	= new LinkedList();
	
	private FieldBehaviourConstraint behaviourConstraint = new FieldBehaviourConstraint();
	private FieldBindings keyHandler;
	private IPanelField field;
	private SessionContext session;
	
	private int componentId;
	private String componentName = null;
	private String altText = null;
	private String helpText = null;
	private boolean menuSuppressed = false;
	private boolean enabled = true;
	private boolean active = false;
	private boolean visible = false;
	private RectAttribute bounds = null;
	private FieldListenerBinding behaviour = null;
	private boolean updating = false;
	private boolean scrollable = false;
	private boolean keyboardHandled = false;
	private boolean nativeMode = false;

	private boolean fontMappingSupported = false;

	
	/** the flags defining which system menu the 
	 * panel should use.
	 */
	private int systemMenuFlags = 0;
	
	
	/** the panel name
	 * 
	 */
	private String panelName = null;
	
	
	/** the font mapper
	 * 
	 */
	private FontMapping fontMapper = null;
	
	
	/** constructs a base panel
	 * 
	 * @param session the communication gateway
	 * @param attributes the creation attributes
	 */
	public BaseGuiComponent(SessionContext session, AttributeSet attributes) {
		this.session = session;
		// nativeMode must be known before initialize, because it decides whether listeners and the
		// keystroke handler are installed.
		this.nativeMode = attributes.getShort(8438) > 0;

		// The name is read before loadBehaviour, which does nothing while componentName is null.
		readName(attributes);
		loadBehaviour(attributes);
		if (behaviour != null)
			behaviour.fireCreated();
		initialize(attributes);
	}
	
	
	/** update the panel with new attributes
	 * 
	 * @param attributes the new attributes
	 */
	public void update(final AttributeSet attributes) {
		componentId = attributes.getShort(8312);
		this.nativeMode = attributes.getShort(8438) > 0;
		panelName = attributes.getString(57346);
		readName(attributes);
		loadBehaviour(attributes);
		// An empty string keeps the previous help text instead of clearing it; the same applies to
		// the alt text below.
		if (!"".equals(attributes.getString(57898)))
			helpText = attributes.getString(57898);
		if (!"".equals(attributes.getString(57897)))
			altText = attributes.getString(57897);
		menuSuppressed = attributes.hasJavaClientOptsFlag(2L);
		scrollable = attributes.getShort(8384) != 0;
		keyboardHandled = attributes.hasOpts4Flag(1L);
		fontMappingSupported = attributes.hasJavaClientOptsFlag(32L);
		
		// Only the low four bits are used. For example, flags 5 (binary 0101) allows horizontal
		// moving and horizontal sizing only.
		byte flags = attributes.getByte(4310);
		behaviourConstraint.setMoveX((flags & 1) != 0);
		behaviourConstraint.setMoveY((flags & 2) != 0);
		behaviourConstraint.setSizeX((flags & 4) != 0);
		behaviourConstraint.setSizeY((flags & 8) != 0);
		
		bounds = attributes.getRect();
		final GuiRect rect = new GuiRect(bounds.left, bounds.top, bounds.width, bounds.height);
		// A zero byte means visible.
		visible = attributes.getByte(4096) == 0;
		boolean oldActive = active;
		// The panel is active unless bit 8192 of 16385 is set, and bit 33554432 of 16384 makes it
		// active regardless.
		active = !attributes.hasOpts2Flag(8192L) || attributes.hasOpts1Flag(33554432L);
		// Title or status and the enable or disable events fire only on a change of state, and
		// only for named panels.
		if (componentName != null) {
			if (active != oldActive) {
				if (active) {
					session.fireFieldEnabled(componentName);
					if (behaviour != null)	
						behaviour.fireEnabled();
				}
				else {
					session.fireFieldDisabled(componentName);
					if (behaviour != null)
						behaviour.fireDisabled();
				}
			}
		}
		final String description = attributes.getString(57368);
		
		final PanelPart menu;
		// While the menu is suppressed, systemMenuFlags keeps its previous value.
		if (menuSuppressed)
			menu = null;
		else {
			systemMenuFlags = attributes.getShort(8199);
			menu = resolveSystemMenu(systemMenuFlags);
		}
		final FontAttribute font = attributes.getFontRgbColor();
		final ColorAttribute color = attributes.getFontColor();
		final GuiColor foreground = FontColorObjects.getForeground(font, color);
		final GuiColor background = FontColorObjects.getBackground(font, color);
		if (font != null) {
			
			// create a font info out of the font name / style / size
			FontInfo fontInfo = FontColorObjects.createFontInfo(font);
			
			// release the old font mapper if there is any
			if (fontMapper != null) {
				fontMapper.release();
				fontMapper = null;
			}
			
			// check if we should create a font mapper
			if (CharsetInfo.getInstance().useProvidedSeagullFonts()) {
				fontMapper = new FontMapping(fontInfo);
			}
			
			try {
				// add the font resource itself
				session.addResource(new FontResource(fontInfo.getName(), fontInfo.getSize(), fontInfo.getStyle(), this.session) {
					
					// This callback may run after dispose has cleared the field, so it returns
					// early in that case. It uses the fontMapper current when the font arrives,
					// not the one present when the request was made.
					@Override
					public void onFontReady(IFont font) {
						
						// check if the field is gone 
						if (getField() == null)
							return;
						
						font.setFontMapper(fontMapper);
						getField().setPreferredFont(font);
					}
				});			
			} catch (InvalidPathException e) {
				Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE,
						"WARNING SERVER SPECIFIED FONT NAME INVALID: '" + fontInfo.getName() + "'");
			}
		}
		setPopupMenu(menu);
		// Field changes run later on the update thread. rect, colours, menu and description are
		// captured first, but visible is read when the task runs, so a later update can change
		// what it applies.
		runLater(new Runnable() {
			public void run() {
				final IPanelField f = getField();
				if (attributes.findAttribute(57403) != null)
					f.setUniqueId(attributes.getString(57403));
				f.setPreferredBounds(rect);
				f.setTransparentBackground(attributes.hasOpts3Flag(1024L));
				
				// A focused field is hidden with the focus traversal policy switched off, and the
				// policy is switched back on afterwards.
				if (!visible && f.hasFocus()) {
					session.createPanelContent().offFocusTraversalPolicy();
					f.setVisible(false);
					session.createPanelContent().onFocusTraversalPolicy();
				}
				else
					f.setVisible(visible);
					
				f.setUnderlined(attributes.hasOpts3Flag(16384L));
				f.setEnabled(isEnabledState());
				f.setForeground(foreground);
				f.setBackground(background);
				if (description !=  null && !description.trim().equals("")) { //$NON-NLS-1$
					f.setHelpText(description);
				}
				f.setTabStop(attributes.hasFieldOptsFlag(256L));
			}
		});
		
		// Unlike the field changes above, this runs at once and relies on initialize having
		// created keyHandler.
		keyHandler.dispatch(attributes);
	}
	
	
	/** the field is supposed to be referenced in this method
	 * 
	 * @param attributes the creation attributes
	 */
	protected abstract IPanelField createField(AttributeSet attributes);
	
	
	/** initialise the panel
	 * 
	 */
	protected final void initialize(AttributeSet attributes) {
		// field must be assigned before the tracked listeners are added, since they register on
		// it. keyHandler is created last.
		field = createField(attributes);
		addFocusListenerTracked(new IFocusListener() {
			public void focusGained() {
				if (getSession() != null)
					getSession().setFocusedComponent(BaseGuiComponent.this);
			}

			public void focusLost() {
			}
		});
		addMouseListenerTracked(new IMouseListener() {
			// A popup trigger on press or on release sends packet 5, and only while the menu is
			// suppressed.
			public void mousePressed(boolean isPopupTrigger) {
				if (isPopupTrigger)
					sendCommand();
			}

			public void mouseReleased(boolean isPopupTrigger) {
				if (isPopupTrigger)
					sendCommand();
			}

			public void mouseDoubleClicked() {
			}
			
			private void sendCommand() {
				if (menuSuppressed) {
					getSession().dispatchEvent(new Packet(Packet.MIN_RMOUSE, getComponentId()));
				}
			}
		});
		if (!nativeMode) {
			field.setHierarchyKeyStrokeHandler(new IHierarchyKeyStrokeHandler() {
				public void preHandleKeyStroke(KeyStrokeEvent event) {
					// Only keystrokes that originate on this field are sent. They are consumed so
					// that no further handling sees them.
					if (isKeyboardHandled() && event.getSource() == getField()) {
						String keyLabel = SessionUtils.getKeyLabel(event.getKeyCode(), event.isControlDown(), event.isShiftDown(), event.isAltDown());
						// Keys without a label fall back to the typed character.
						if (keyLabel == null)
							keyLabel = String.valueOf(event.getKeyChar());
						getSession().dispatchEvent(new Packet(Packet.MIN_SENDKEY, getComponentId(), 0, keyLabel));
						event.consume();
					}
				}
				
				public void postHandleKeyStroke(KeyStrokeEvent event) {
				}
			});
		}
		keyHandler = new FieldBindings(getSession(), field);
	}
	
	
	/** 
	 * 
	 * @return true if the field is enabled and active
	 */
	protected boolean isEnabledState() {
		return enabled && active;
	}
	
	
	/**
	 * 
	 * @return the panel field
	 */
	public IPanelField getField() {
		return field;
	}
	
	
	/**
	 * 
	 * @return the component id extracted from server
	 */
	int getComponentId() {
		return componentId;
	}
	
	
	/** returns the alt text
	 * 
	 */
	public String getAltText() {
		return altText;
	}
	
	
	/** returns the help text
	 * 
	 */
	public String getHelpText() {
		return helpText;
	}
	
	
	/** returns the component name
	 * 
	 */
	public String getComponentName() {
		return componentName;
	}
	
	
	/** returns the panel name
	 * 
	 */
	public String getPanelName() {
		return panelName;
	}
	
	
	/** returns the session context of this panel
	 * 
	 * @return the session context
	 */
	protected SessionContext getSession() {
		return session;
	}
	
	
	/** 
	 * 
	 * @return the behaviour constraint
	 */
	public FieldBehaviourConstraint getBehaviourConstraint() {
		return behaviourConstraint;
	}
	
	
	/** returns the bounds
	 * 
	 * @return the bounds
	 */
	public RectAttribute getBounds() {
		return bounds;
	}
	
	
	/**
	 * string representation of the panel
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
	
	/** Sets the local enabled state of this field; the field is
	 * only enabled while it is also active.
	 * 
	 * @param requested the new enabled state
	 */
	public void setEnabled(boolean requested) {
		enabled = requested;
		// This needs initialize to have run, because getField() is used directly.
		getField().setEnabled(enabled && active);
	}

	
	/** runs the deferred update unless one is already running
	 * 
	 */
	public final void runDeferred() {
		// The flag blocks re-entrant calls and is reset in finally even if onDeferred throws.
		// After dispose has cleared the session, nothing runs.
		if (!updating && session != null) {
			try {
				updating = true;
				onDeferred();
			} finally {
				updating = false;
			}
		}
	}
	
	
	/** called from runDeferred, does nothing by default
	 * 
	 */
	protected void onDeferred() {
		
	}
	
	
	/**
	 * 
	 * @param flags
	 * @return the menu
	 */
	protected PanelPart resolveSystemMenu(final int flags) {
		// Positive flags take precedence. Otherwise bit 2 of the SystemMenu setting selects the
		// header style, and with that bit clear there is no menu.
		if (flags > 0)
			return getSession().getSetting(flags);
		if ((session.getSystemSettings().getIntegerSetting("SystemMenu") & 2) != 0) //$NON-NLS-1$
			return getSession().getHeaderStyle();
		return null;
	}
	
	
	protected void releaseName() {
		if (componentName != null) {
			session.fireCommand(componentName);
			if (behaviour != null)
				behaviour.fireCommand();
		}
	}
	
	
	/** returns 0 or 1 for the disabled (1) and hidden (2) queries, -1 otherwise
	 * 
	 */
	public int getStateValue(int valueId) {
		switch (valueId) {
		case 1:
			// A return of 0 means not disabled or not hidden.
			return active ? 0 : 1;
		case 2:
			return visible ? 0 : 1;
		default:
			return -1;
		}
	}
	


	/** runs the specified runnable later in the update thread context
	 * 
	 * @param runnable the runnable to run later
	 */
	protected void runLater(Runnable runnable) {
		getSession().getIGuiThread().runUpdateLater(runnable);
	}



	/** disposes the components
	 * 
	 */
	void dispose() {
		// Destroyed is fired while the field still exists. Listeners are removed from the field
		// before the tracking lists are cleared.
		if (behaviour != null)
			behaviour.fireDestroyed();
		for (Iterator i = mouseListeners.iterator(); i.hasNext();) {
			field.removeMouseListener((IMouseListener) i.next());
		}
		mouseListeners.clear();
		for (Iterator i = focusListeners.iterator(); i.hasNext();) {
			field.removeFocusListener((IFocusListener) i.next());
		}
		if (field instanceof IHotkeyComponent)
			((IHotkeyComponent) field).clearHotKeys();
		focusListeners.clear();
		
		// check if we have a font mapper
		if (fontMapper != null)
			fontMapper.release();
		
		// keyHandler, field and session are cleared later rather than at once, so callbacks that
		// run before this task still find them.
		getSession().getIGuiThread().invokeLater(new Runnable() {
			public void run() {
				keyHandler = null;
				field = null;
				session = null;
			}
		});
	}
	
	
	/**
	 * @param attrs
	 */
	private void readName(final AttributeSet attrs) {
		// An empty name keeps the previous one, and a name once set is never cleared here.
		if (!"".equals(attrs.getString(57345)))
			componentName = attrs.getString(57345);
	}

	
	/**
	 * @param attrs
	 */
	private void loadBehaviour(final AttributeSet attrs) {
		// Unnamed panels never get a behaviour.
		if (componentName == null) {
			return;
		}
		Property child = attrs.findAttribute(61475);
		if (child == null) {
			return;
		}
		final AttributeSet attributes = (AttributeSet) child;
		final String className = FieldListenerBinding.getClassName(attributes);
		// The same listener class keeps the existing behaviour instance, so its state survives
		// updates.
		if (behaviour != null && className.equals(behaviour.getListenerClassName())) {
			return;
		}
		behaviour = FieldListenerBinding.create(attributes, componentName, (IGuiHostSession) getSession().getHostSession());
	}
	
	
	/**
	 * hook that does nothing by default.
	 */
	void onCreated() {
		// this method is empty. may be overridden by components
	}
	
	
	/**
	 * 
	 * @return true if scrolling is enabled, false otherwise
	 */
	protected boolean isScrollable() {
		return scrollable;	
	}
	
	
	/**
	 * 
	 * @return true if keys are custom handled
	 */
	protected boolean isKeyboardHandled() {
		return keyboardHandled;
	}
	
	
	/**
	 * 
	 * @return the key handler
	 */
	protected FieldBindings getKeyHandler() {
		return keyHandler;
	}
	
	
	/**
	 * 
	 * @param listener
	 */
	protected void addMouseListenerTracked(final IMouseListener listener) {
		if (!nativeMode) {
			mouseListeners.add(listener);
			field.addMouseListener(listener);
		}
	}
	
	
	/**
	 * 
	 * @param listener
	 */
	protected void addFocusListenerTracked(final IFocusListener listener) {
		if (!nativeMode) {
			focusListeners.add(listener);
			field.addFocusListener(listener);
		}
	}
	
	
	/** 
	 * 
	 * @return true if native mode, false otherwise
	 */
	protected boolean isNativeMode() {
		return this.nativeMode;
	}
	
	
	/** 
	 * 
	 * @return true if font mapping is supported
	 */
	protected boolean isFontMappingSupported() {
		return fontMappingSupported;
	}
	
	
	int getSystemMenuFlags() {
		return systemMenuFlags;
	}
	
	
	/**
	 * @param menu
	 */
	void setPopupMenu(final PanelPart menu) {
		if (menu != null) {
			runLater(new Runnable() {
				public void run() {
					getField().setPopupMenu(menu.getMenu());
				}
			});
		}
	}
	
	
	/** maps scaled font infos to loaded fonts
	 * 
	 */
	protected class FontMapping implements IFont.IFontMapper, SettingsListener {
		
		/** the loaded fonts by name
		 * 
		 */
		private final HashMap fonts = new HashMap();
		
		/** font info
		 * 
		 */
		private final FontInfo fontInfo;
		
		
		/** constructs the mapper; the fonts are loaded now if the session
		 * is active, else when the panel resizing setting changes
		 *
		 */
		protected FontMapping(FontInfo fontInfo) {
			this.fontInfo = fontInfo;
			// With an inactive session, loading waits for the PanelResizing setting to become 2 or
			// 3.
			if (session.isActive())
				loadFonts();
			else
				session.getSystemSettings().addSettingsListener(this);
		}
		
		
		/** release the mapper
		 * 
		 */
		void release() {
			getSession().getSystemSettings().removeSettingsListener(this);
			fonts.clear();
		}

		
		/** loads the fonts when the panel resizing setting changes to 2 or 3
		 * and then stops listening
		 */
		public void settingChanged(String setting, Object oldValue, Object newValue) {
			if ("PanelResizing".equals(setting)) {
				// Values other than 2 and 3 leave the listener registered.
				switch ((Integer) (newValue)) {
				case 2:
				case 3:
					loadFonts();
					final Settings settings = session.getSystemSettings();
					// Removal is posted to the AWT event queue instead of being done within this
					// callback. Until it runs, another change to 2 or 3 loads the fonts again.
					EventQueue.invokeLater(new Runnable() {

						public void run() {
							settings.removeSettingsListener(FontMapping.this);
						}
					});
				}
			}
		}

		
		/** loads a font resource for every possible name of the font
		 * and maps each loaded font by its name
		 */
		private void loadFonts() {
			
			String[] fontNames = fontInfo.getPossibleNames();
			for (int i = 0; i < fontNames.length; i++) {
				// The index is copied into a final variable so the callback can use it.
				final int index = i;
				try {
					session.addResource(new FontResource(fontNames[i], fontInfo.getSize(), fontInfo.getStyle(), BaseGuiComponent.this.session) {
						
						@Override
						public void onFontReady(IFont font) {
							// Fonts arrive one by one, so the map fills gradually as each becomes
							// ready.
							fonts.put(fontNames[index], font);
						}
					});
				} catch (InvalidPathException e) {
					// names that cannot be resolved are skipped
				}
			}
		}
		
		
		/** returns the loaded font matching the scaled font info, or null
		 * 
		 */
		public IFont getScaledFont(double xScale, double yScale) {
			// This returns null until a font with the scaled name has loaded, or if that name was
			// never requested.
			FontInfo scaledInfo = fontInfo.getScaledFontInfo(xScale, yScale);
			return (IFont) fonts.get(scaledInfo.getName());
		}
	}
}
