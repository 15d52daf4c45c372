package com.fenbefen.client.gui.comp.swing;

import javax.swing.Icon;

/**
 * Holds the icons of a button for its different states.
 * 
 */
public class IconSet {
	/**
	 * Every icon slot starts out null; getIcon falls back to the normal icon when a slot is empty.
	 */
	private SelectableIcon normalIcon = null;

	private SelectableIcon pressedIcon = null;

	private SelectableIcon disabledIcon = null;
	
	private SelectableIcon selectedIcon = null;

	private SelectableIcon rolloverIcon = null;
	
	private SelectableIcon rolloverSelectedIcon = null;
	
	private SelectableIcon disabledSelectedIcon = null;

	private boolean enabled = false;

	/**
	 * Sets an icon to one of the icon types.
	 * 
	 * @param icon icon.
	 * @param which kind of icon to set: 0 normal, 1 pressed, 2 disabled, 3 selected,
	 *        4 rollover, 5 rollover selected, 6 disabled selected.
	 */
	public void setIcon(SelectableIcon icon, int which) {
		// A newly set icon takes the current enabled flag as its selected state, so it matches
		// icons set earlier. A null icon just clears the slot.
		if (icon != null){
			icon.setSelected(enabled);
		}
		
		// Values outside 0..6 are ignored and nothing is stored.
		switch (which) {
		case 0: 
			normalIcon = icon;
			break;
		case 1: 
			pressedIcon = icon;
			break;
		case 2: 
			disabledIcon = icon;
			break;
		case 3: 
			selectedIcon = icon;
			break;
		case 4: 
			rolloverIcon = icon;
			break;
		case 5: 
			rolloverSelectedIcon = icon;
			break;
		case 6:
			disabledSelectedIcon = icon;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns if the owning button is active.
	 * 
	 * @return if active.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Marks the owning button as active or disabled. This is also passed on to all
	 * sub-icons.
	 * 
	 * @param enabled if active.
	 */
	public void setEnabled(boolean enabled) {
		// The flag is stored first so icons set later through setIcon pick up the same state.
		this.enabled = enabled;

		if (normalIcon != null) {
			normalIcon.setSelected(enabled);
		}

		if (pressedIcon != null) {
			pressedIcon.setSelected(enabled);
		}

		if (disabledIcon != null) {
			disabledIcon.setSelected(enabled);
		}

		if (selectedIcon != null) {
			selectedIcon.setSelected(enabled);
		}

		if (rolloverIcon != null) {
			rolloverIcon.setSelected(enabled);
		}
		
		if (rolloverSelectedIcon != null) {
			rolloverSelectedIcon.setSelected(enabled);
		}
		
		if (disabledSelectedIcon != null) {
			disabledSelectedIcon.setSelected(enabled);
		}
	}

	/**
	 * Gets an icon based on a button state. The returned icon may not be the icon
	 * requested if the requested icon is <code>null</code>; missing icons fall back
	 * along the chain down to the normal icon.
	 * 
	 * @param which button state.
	 * @return icon or <code>null</code>
	 */
	Icon getIcon(int which) {
		// The case blocks leave out break on purpose, so a missing icon falls through to the next
		// case. For example, state 3 with no selected icon but a disabled icon returns the
		// disabled icon. Reordering the cases changes the fallback chain.
		switch (which) {
			case 0:
				break;

			case 3: {
				if (selectedIcon != null)
					return selectedIcon;
			}
	
			case 2: {
				if (disabledIcon != null)
					return disabledIcon;
			}
			
			case 1: {
				if (pressedIcon != null)
					return pressedIcon;
				break;
			}
	
			case 5: {
				if (rolloverSelectedIcon != null)
					return rolloverSelectedIcon;
			}
			
			case 4: {
				if (rolloverIcon != null)
					return rolloverIcon;
			}
			
			case 6: {
				if (disabledSelectedIcon != null)
					return disabledSelectedIcon;
				return normalIcon;
			}

			// Unknown states return null, not the normal icon.
			default:
				return null;
		}

		return normalIcon;
	}

}
