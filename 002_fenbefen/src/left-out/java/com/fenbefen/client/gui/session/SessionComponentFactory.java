package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.e.e.value.PropertyObject;

/**
 * This factory is utilized to create panel components.
 * @see com.fenbefen.client.gui.comp.ComponentFactory
 */
public class SessionComponentFactory extends JtFactory
{
	private static SessionComponentFactory instance2;
	
	static {
		JtFactory instance = JtFactory.getInstance();
		if (instance  instanceof SessionComponentFactory)
			instance2 = (SessionComponentFactory)instance;
		else
			instance2 = new SessionComponentFactory();
	}

	/**
	 * Returns the shared instance assigned when the class is loaded.
	 */
	public static SessionComponentFactory getInstance2() {
		return instance2;
	}

	public SessionComponentFactory() {
		super();
	}

	/**
	 * Creates a panel component for the given structure.
	 * 
	 * @param type Type name, checked for an embedded control.
	 * @param property Structure of the panel component.
	 * @param host Host of the panel component.
	 * @param session Container session of the panel component.
	 * @return Created panel component, or null for an unknown type.
	 */
	public AbstractPanelField createComponent(final String type, final PropertyObject property, final SessionHost host, final SessionPanel session){
		AbstractPanelField component = null;
		// An embedded control takes precedence over the property's type code. The string stored
		// under 57345 is passed to that check.
		if (EmbeddedControlField.isEmbeddedControl(type, property.getString(57345))) {
			component = new EmbeddedControlField(session,property);
		} else {
			switch(property.getType()) {
				// Both of these type codes produce a TextOutputField.
				case 61442:
				case 61448:
					component = new TextOutputField(session,property);
					
					break;
				case 61443:
					component = new GroupBoxField(session,property);
					
					break;
				case 61444:
					component = new SessionRectangleField(session,property);
					
					break;
				case 61445:
					component = new FrameField(session,property);
					
					break;
				case 61446:
					component = new CheckBoxHandler(session,property);
					
					break;
				case 61447:
					component = new RadioButtonField(session,property);
					
					break;
				case 61449:
					component = new EntryField(session,property);
					
					break;
				case 61450:
					component = new MultiLineEntryField(session,property);
					
					break;
				case 61451:
					component = new ComboBoxField(session,property);
					
					break;
				case 61452:
					component = new SpinButtonField(session,property);
					
					break;
				case 61453:
					component = new UserWindowField(session,property);	
					
					break;
				// Push buttons are the only components given a MenuCommandHandler. The host
				// parameter is used only here.
				case 61455:
					component = new PushButtonHandler(session,property, new MenuCommandHandler(host,session));
					
					break;
				case 61458:
					component = new ListBoxPanel(session,property);
					
					break;
				case 61460:
					component = new NotebookField(session,property);
					
					break;
				case 61462:
					component = new GraphField(session,property);
					
					break;
				// Codes not listed, such as 61454, 61456 or 61457, leave the component null.
				default:
					break;
			}
		}
		
		return component;
	}

	/**
	 * Creates a default session panel.
	 * 
	 * @param parent Window that contains the default session panel.
	 * @return Created default session panel.
	 */
	public SessionPanel createSession(final SessionWindow parent,SessionHost host,PropertyObject screen,PropertyObject printer) {
		return new SessionPanel(parent, host, screen, printer);
	}
}
