package com.fenbefen.client.gui.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The system font a terminal font family maps to, by the default mapping.
 */
public class FontInfoTest {

    @Test
    public void monospacedTerminalFontMapsToAMonospacedSystemFont() {
        // no session: the charset id is 0, so automatic font usage takes the system fonts
        assertEquals("Monospaced", FontColorObjects.createFontInfo(4, 10).getName());
    }
}
