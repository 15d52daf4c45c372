package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.protocol.action.Action2;
import com.fenbefen.client.core.e.e.value.PropertyObject;
import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Implementation of the JtTextOutputField.
 *
 * @see ITextOutputField
 */
public class TextOutputField extends AbstractPanelField {

    private final boolean compact;

    public TextOutputField(SessionContext session, final PropertyObject properties) {
        super(session, properties);

        // The compact form only changes the state code reported for constant 3 (15 instead of 16).
        compact = properties.getTypeCode() == 61442;

        addMouseListenerTracked(new IMouseListener() {
            @Override
            public void mousePressed(boolean popupTrigger, int x, int y) {
            }

            @Override
            public void mouseReleased(boolean popupTrigger) {
            }

            @Override
            public void mouseDoubleClicked(int modifiers) {
                // When this flag is set, the component handles left double-clicks itself (the same
                // flag enables that in loadProperties), so no action is sent from here.
                if (isDownKeyFlag()) {
                    return;
                }

                unregisterField();

                getPanel().sendAction(new Action2(8, getFieldNumber()));
            }
        });

        // Justification is computed on the calling thread. Only the component call is deferred.
        getFieldModel().registerHandler("IJustifiable", new UpdateHandler() {
            @Override
            public void update(final PropertyObject properties) {
                final int justify = KeyCodeMapper.getDialogButtonCode(properties.hasEnabledFlags(16L),
                        properties.hasEnabledFlags(8L),
                        false,
                        true);

                runLater(new Runnable() {
                    @Override
                    public void run() {
                        getTextField().setJustification(justify);
                    }
                });
            }

        });

        // Properties are loaded last, after the listener and handler are registered.
        loadProperties(properties);
    }

    private ITextOutputField getTextField() {
        return (ITextOutputField) getPanelField();
    }

    @Override
    public void loadProperties(final PropertyObject properties) {
        super.loadProperties(properties);

        // The border is 0 without align flag 268435456. With it, the border is 1 if align flag
        // 8192 is also set, otherwise 2.
        final int border = properties.hasAlignFlags(268435456L) ? (
                properties.hasAlignFlags(8192L) ? 1 : 2) : 0;

        final String title = properties.getName();

        runLater(new Runnable() {
            @Override
            public void run() {
                final ITextOutputField textField = getTextField();

                // Either enabled flag 4 or 67108864 turns on multiple lines.
                textField.setMultipleLines(properties.hasEnabledFlags(4L)
                        || properties.hasEnabledFlags(67108864L),
                        properties.hasStateFlags(128L));

                textField.setBorder(border);
                textField.setTitle(title);

                textField.setSelectable(properties.hasEnabledFlags(65536L));
                textField.setForeground(FontColorObjects.getForeground(properties.getMetrics(), null));
                
                // Each click kind is enabled by its own key flag, matching the double-click check
                // in the mouse listener.
                textField.setLeftClickReplOisEnabled(isRightKeyFlag());
                textField.setLeftDblClickReplOisEnabled(isDownKeyFlag());
                textField.setRightClickReplOisEnabled(isUpKeyFlag());
                textField.setRightDblClickReplOisEnabled(isPageKeyFlag());
            }
        });
    }

    @Override
    public int getStateCode(int stateConstant) {
        // State constant 3 maps to 15 for the compact type and 16 otherwise.
        if (stateConstant == 3) {
            return compact ? 15 : 16;
        } else {
            return super.getStateCode(stateConstant);
        }
    }

    @Override
    public String toString() {
        if (GlobalSettings.getInstance().isDebug()) {
            return "JtTextOutputField: " + getFieldNumber();
        } else {
            return super.toString();
        }
    }

    @Override
    protected IPanelField createPanelField(PropertyObject properties) {
        return ComponentFactory.getInstance().createITextField();
    }

    
}
