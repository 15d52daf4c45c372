package com.fenbefen.client.gui.comp.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.fenbefen.client.gui.comp.IScriptIndicator;

/**
 * Indicator of the script state: nothing while inactive, a green triangle while a script plays
 * and a red dot while one is recorded.
 */
class RecordStateIndicator extends JLabel implements IScriptIndicator {

	private static final int SIZE = 12;

	private int state = STATE_INACTIVE;

	RecordStateIndicator() {
		setIcon(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				if (state == STATE_PLAY) {
					g.setColor(Color.GREEN.darker());
					g.fillPolygon(new int[] {x + 2, x + SIZE - 2, x + 2}, new int[] {y + 1, y + SIZE / 2, y + SIZE - 1}, 3);
				} else if (state == STATE_REC) {
					g.setColor(Color.RED);
					g.fillOval(x + 1, y + 1, SIZE - 2, SIZE - 2);
				}
			}

			public int getIconWidth() {
				return SIZE;
			}

			public int getIconHeight() {
				return SIZE;
			}
		});
	}

	public void setState(int scriptState) {
		this.state = scriptState;
		repaint();
	}
}
