package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.util.StringMap;
import com.fenbefen.client.gui.comp.IKeyConstants;
import com.fenbefen.client.gui.comp.event.KeyStrokeEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The KeyMappingRegistry class encapsulates the settings for mapped keyboard
 * characters along with methods to query these mappings.  The registry can be
 * loaded from a StringMap.  It uses a KeyStrokeKey object to
 * store the mappings internally.  This class uses the SessionUtils
 * class for the translation between textual key strokes and key codes.
 * 
 * @see SessionUtils
 * @see KeyMappingRegistry.KeyStrokeKey
 */
public class KeyMappingRegistry {

    /**
     * Created eagerly and shared by every caller, so a load() anywhere replaces the mappings seen
     * everywhere.
     */
    private static KeyMappingRegistry instance = new KeyMappingRegistry();

    /**
     * The map is inverted from the loaded StringMap: the key stroke maps to the key name.
     */
    private Map<KeyStrokeKey, String> mappings =
        new HashMap<KeyStrokeKey, String>();


    private KeyMappingRegistry() {

    }


    /**
     * Returns the singleton instance of this class.  
     *
     * @return Singleton instance of KeyMappingRegistry.
     */
    public static KeyMappingRegistry getInstance() {
        return instance;
    }

    
    /**
     * Loads the mappings from the given map, replacing any previous ones.
     * Each value is a key stroke as parsed by KeyStrokeKey.parse(String);
     * entries with empty values are skipped.
     *
     * @param map Key names mapped to key strokes.
     */
    public void load(StringMap map) {
        // Clearing first makes load a full replacement; loading an empty map leaves no mappings at
        // all.
        mappings.clear();

        for (String keyName : (Set<String>)map.getKeySet()) {
            String value = null;

            try {
                value = map.getValue(keyName);
            } catch (StringMap.InvalidKeyException e) {
                // A name whose value cannot be read is reported and skipped, and loading goes on
                // with the rest.
                e.printStackTrace();
            }
            // Only the emptiness test trims. The untrimmed value is what gets parsed.
            if (value != null && value.trim().length() > 0) {
                KeyStrokeKey key = new KeyStrokeKey(value);

                // If two names parse to the same stroke, the one iterated last wins. Key set order
                // decides which that is.
                mappings.put(key, keyName);
            }
        }
    }


    /**
     * Lookup the mapped key name for the provided KeyStrokeEvent.  If no
     * corresponding mapping exists, null is returned.
     *
     * @param kse - Key stroke event.
     * @return Mapped key name or null if not found.
     */
    public String getMapping(KeyStrokeEvent kse) {
        KeyStrokeKey key = new KeyStrokeKey(kse);
        // Lookup compares only the key code and the three modifier flags.
        return mappings.get(key);
    }


    /**
     * Returns true if there is a mapping available for the specified key.
     *
     * @param keyCode Key code.
     * @param ctrl True if Ctrl modifier should apply; false otherwise.
     * @param shift True if Shift modifier should apply; false otherwise.
     * @param alt True if Alt modifier should apply; false otherwise.
     * @return True if a mapping is available; false otherwise.
     */
    public boolean isMapped(int keyCode, boolean ctrl, boolean shift,
        boolean alt) {
        KeyStrokeKey key = new KeyStrokeKey(keyCode, ctrl, shift, alt);
        String name = mappings.get(key);

        // A name that is present but blank counts as unmapped. getMapping would still return it.
        if (name != null && name.trim().length() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns true if there is a mapping available for the specified
     * KeyStrokeEvent.
     *
     * @param kse Key stroke event.
     * @return True if a mapping is available; false otherwise.
     */
    public boolean hasMapping(KeyStrokeEvent kse) {
        // This uses the same four fields as getMapping, so both see the same entry.
        return this.isMapped(kse.getKeyCode(), kse.isControlDown(),
            kse.isShiftDown(), kse.isAltDown());
    }


    /**
     * Instances are used as HashMap keys. Their fields are set only while constructing, so a key
     * never changes once stored.
     */
    private class KeyStrokeKey {

        /**
         * Stays -1 when the text names only modifiers or nothing recognized.
         */
        private int keyCode = -1;

        private boolean controlDown = false;

        private boolean shiftDown = false;

        private boolean altDown = false;


        private KeyStrokeKey(String s) {
            parse(s);
        }


        private KeyStrokeKey(KeyStrokeEvent kse) {
            this(kse.getKeyCode(), kse.isControlDown(), kse.isShiftDown(),
                kse.isAltDown());
        }


        private KeyStrokeKey(int keyCode, boolean ctrl, boolean shift,
            boolean alt) {
            this.keyCode = keyCode;
            this.controlDown = ctrl;
            this.shiftDown = shift;
            this.altDown = alt;
        }


        /**
         * Parse a textual keystroke and configure the object to handle the
         * associated key and modifier combination.
         * 
         * The parts of the key stroke are delimited by '+' and translated
         * with SessionUtils.keyCodeFor(String).  Unrecognized parts are
         * ignored.
         */
        private void parse(String s) {
            // The '+' is escaped because split takes a regex. For example "Ctrl+Shift+F1" gives
            // three parts, and their order does not matter.
            String[] parts = s.split("\\+");

            for (String part : parts) {
                int code = SessionUtils.keyCodeFor(part);

                // Parts that keyCodeFor does not recognize return -1 and are ignored.
                if (code != -1) {
                    switch (code) {
                    case IKeyConstants.KEY_CONTROL:
                        controlDown = true;
                        break;
                    case IKeyConstants.KEY_SHIFT:
                        shiftDown = true;
                        break;
                    case IKeyConstants.KEY_ALT:
                        altDown = true;
                        break;
                    // If several non-modifier parts appear, the last one sets the key code.
                    default:
                        keyCode = code;
                        break;
                    }
                }
            }
        }


        @Override
        public int hashCode() {
            // The hash combines the same four fields that equals compares, as HashMap requires.
            // 1231 and 1237 are the values Boolean.hashCode uses.
            final int prime = 31;
            int result = 1;

            result = prime * result + ((altDown) ? 1231 : 1237);
            result = prime * result + ((controlDown) ? 1231 : 1237);
            result = prime * result + keyCode;
            result = prime * result + ((shiftDown) ? 1231 : 1237);
            return result;
        }


        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class match, so equality stays symmetric.
            if (getClass() != obj.getClass()) {
                return false;
            }
            KeyStrokeKey other = (KeyStrokeKey)obj;

            if (altDown != other.altDown) {
                return false;
            }
            if (controlDown != other.controlDown) {
                return false;
            }
            if (keyCode != other.keyCode) {
                return false;
            }

            if (shiftDown != other.shiftDown) {
                return false;
            }
            return true;
        }
    }
}
