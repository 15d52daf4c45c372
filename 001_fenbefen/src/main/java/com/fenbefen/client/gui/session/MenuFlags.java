/*
 * Splits a packed menu value into a 12-bit code, remapped through SessionUtils, and three state
 * bits above that code.
 */
package com.fenbefen.client.gui.session;

class MenuFlags {

    private static final int CODE_MASK = 0x0FFF;

    private static final int FLAG_GRAYED = 0x1000;

    private static final int FLAG_DEFAULT = 0x2000;

    private static final int FLAG_CHECKED = 0x4000;

    private final int code;

    private final boolean checked;

    private final boolean grayed;

    private final boolean defaultItem;

    MenuFlags(final int value) {
        grayed = (value & FLAG_GRAYED) != 0;
        defaultItem = (value & FLAG_DEFAULT) != 0;
        checked = (value & FLAG_CHECKED) != 0;
        // The state bits are masked off before remapping. For example, 0x5123 is grayed and
        // checked but not default, and its code bits 0x123 are what gets remapped.
        code = SessionUtils.remapKey(value & CODE_MASK);
    }

    int getCode() {
        return code;
    }

    boolean isChecked() {
        return checked;
    }

    boolean isGrayed() {
        return grayed;
    }

    boolean isDefault() {
        return defaultItem;
    }
}
