package com.fenbefen.client.gui.comp;

import java.util.HashMap;

/**
 * Used to hold a map of field's custom tab orders.
 *
 * Because any custom tab order does not have to be a one on one relationship,
 * i.e. the previous and next tab fields do not have to be the same field.
 * This stores the previous and next separately in a
 * map where the key is the field to which we tab from.
 */
public class CustomTabOrderMap {

    /**
     * Used to hold the next and previous fields to tab to from a given field.
     */
    public class CustomTabToFields {
        /**
         * Both targets are stored as given; null is not rejected.
         */
        private final IPanelField next;
        private final IPanelField previous;

        private CustomTabToFields(final IPanelField next, final IPanelField previous) {
            this.next = next;
            this.previous = previous;
        }

        public IPanelField getNext() {
            return next;
        }

        public IPanelField getPrevious() {
            return previous;
        }
    }

    /**
     * Keyed by the field we tab from, so lookups depend on the equals and hashCode of IPanelField.
     */
    private final HashMap tabToFields = new HashMap();

    public void add(final IPanelField field, final IPanelField next, final IPanelField previous) {
        // Adding a field that already has an entry replaces its previous next and previous
        // targets.
        this.tabToFields.put(field, new CustomTabToFields(next, previous));
    }

    public CustomTabToFields get(final IPanelField field) {
        // Returns null for a field with no custom tab order.
        return (CustomTabToFields)this.tabToFields.get(field);
    }

    public void clear() {
        this.tabToFields.clear();
    }
}
