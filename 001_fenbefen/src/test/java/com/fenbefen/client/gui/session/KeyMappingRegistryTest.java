package com.fenbefen.client.gui.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.core.util.StringMap;

import org.junit.Test;

/**
 * Hot keys of the KeyMappings setting: a key stroke text maps a key combination to a host key.
 */
public class KeyMappingRegistryTest {

    @Test
    public void aMappedStrokeNeedsItsModifiersAndBlankValuesMapNothing() throws Exception {
        StringMap map = new StringMap(new String[][] {{"Enter", ""}, {"Help", ""}, {"F3", ""}});
        map.setValue("Enter", "Ctrl+E");
        map.setValue("F3", "Shift+Alt+F9");
        KeyMappingRegistry registry = KeyMappingRegistry.getInstance();
        registry.load(map);
        int e = SessionUtils.keyCodeFor("E");
        assertTrue(registry.isMapped(e, true, false, false));
        assertFalse(registry.isMapped(e, false, false, false));
        assertTrue(registry.isMapped(SessionUtils.keyCodeFor("F9"), false, true, true));
        assertFalse(registry.isMapped(SessionUtils.keyCodeFor("F9"), false, true, false));

        // loading again replaces the mappings
        registry.load(new StringMap(new String[][] {{"Enter", ""}}));
        assertFalse(registry.isMapped(e, true, false, false));
    }
}
