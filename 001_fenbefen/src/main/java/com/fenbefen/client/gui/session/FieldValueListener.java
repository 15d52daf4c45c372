/*
 * Callback that receives a new value for a given panel field widget.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.gui.comp.IPanelField;

public interface FieldValueListener {

    void setFieldValue(IPanelField widget, Object value);
}
