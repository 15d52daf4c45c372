/*
 * Wraps a user-window widget for a session field. Each update queues, through runLater, the
 * predefined style from short attribute 8196 and the session's date-format factory to the widget.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IUserWindow;

public class UserWindowField extends BaseGuiComponent {

    public UserWindowField(SessionContext session, AttributeSet attributes) {
        super(session, attributes);
        update(attributes);
    }

    private IUserWindow getUserWindow() {
        return (IUserWindow) getField();
    }

    @Override
    public void update(AttributeSet attributes) {
        super.update(attributes);

        // Read on the calling thread, so the queued runnable carries only the int.
        final int predefinedStyle = attributes.getShort(8196);

        runLater(new Runnable() {
            public void run() {
                getUserWindow().setPredefinedStyle(predefinedStyle);
                getUserWindow().setDateFormatFactory(getSession().getDateFormatFactory());
            }
        });
    }

    @Override
    protected IPanelField createField(AttributeSet attributes) {
        // Must be a user window, because getUserWindow casts getField to that type.
        return ComponentFactory.getInstance().createIUserWindow();
    }

}
