/*
 * Wraps a text or output field widget for a session. The constructor records whether the
 * properties describe a text object, hooks double-click and justification handling, and then
 * applies the initial properties through update. update computes the border and title on the
 * calling thread and queues the widget changes with runLater. getStateValue reports the field type
 * from the recorded kind.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.Property;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.ITextOutputField;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.ois.IGuiHostSession;
import com.fenbefen.client.gui.util.FontColorObjects;

/**
 * Implementation of the JtTextOutputField.
 *
 * @see ITextOutputField
 */
public class TextOutputField extends BaseGuiComponent {

    private final boolean textObject;

    public TextOutputField(SessionContext session, final AttributeSet properties) {
        super(session, properties);

        // Text objects report the field type TEXTFIELD, output objects OUTPUTFIELD.
        textObject = properties.getCode() == Property.PROP_OBJ_TEXT;

        // Only a double-click acts: it releases the name and then sends a MIN_DBLCLICK packet
        // carrying this component's id.
        addMouseListenerTracked(new IMouseListener() {
            @Override
            public void mousePressed(boolean popupTrigger) {
            }

            @Override
            public void mouseReleased(boolean popupTrigger) {
            }

            @Override
            public void mouseDoubleClicked() {
                releaseName();

                getSession().dispatchEvent(new Packet(Packet.MIN_DBLCLICK, getComponentId()));
            }
        });

        getKeyHandler().register("IJustifiable", new SettingsApplier() {
            @Override
            void applySettings(final AttributeSet properties) {
                // Justification depends on opts1 flags 16 and 8; the remaining two arguments are
                // fixed at false and true.
                final int justify = SessionUtils.toJustification(properties.hasOpts1Flag(16L),
                        properties.hasOpts1Flag(8L),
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

        // Runs last so that the mouse listener and the justification applier are in place before
        // the first properties are applied.
        update(properties);
    }

    /**
     * Casts the widget made by createField, so the factory's text field must implement
     * ITextOutputField.
     */
    private ITextOutputField getTextField() {
        return (ITextOutputField) getField();
    }

    @Override
    public void update(final AttributeSet properties) {
        super.update(properties);

        // Border is 0 without opts3 flag 268435456; with that flag it is 1 when flag 8192 is also
        // set and 2 otherwise, e.g. both flags set give 1.
        final int border = properties.hasOpts3Flag(268435456L) ? (
                properties.hasOpts3Flag(8192L) ? 1 : 2) : 0;

        final String title = properties.getText();

        runLater(new Runnable() {
            @Override
            public void run() {
                final ITextOutputField textField = getTextField();

                // Multi-line when opts1 flag 4 or 67108864 is set; opts4 flag 128 is passed as the
                // second setting.
                textField.setMultipleLines(properties.hasOpts1Flag(4L)
                        || properties.hasOpts1Flag(67108864L),
                        properties.hasOpts4Flag(128L));

                textField.setBorder(border);
                textField.setTitle(title);

                textField.setSelectable(properties.hasOpts1Flag(65536L));
                // The foreground comes from the font RGB color alone, with null passed for the
                // font color.
                textField.setForeground(FontColorObjects.getForeground(properties.getFontRgbColor(), null));
            }
        });
    }

    @Override
    public int getStateValue(int stateConstant) {
        // The field type is TEXTFIELD for a text object and OUTPUTFIELD otherwise.
        if (stateConstant == IGuiHostSession.SERVER_GETPROP_FIELDTYPE) {
            return textObject ? IGuiHostSession.SERVER_PANEL_FIELDTYPE_TEXTFIELD : IGuiHostSession.SERVER_PANEL_FIELDTYPE_OUTPUTFIELD;
        } else {
            return super.getStateValue(stateConstant);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected IPanelField createField(AttributeSet properties) {
        return ComponentFactory.getInstance().createITextField();
    }

    
}
