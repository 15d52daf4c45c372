/*
 * Keeps a push-button widget in step with the attribute sets the session sends for it, and reports
 * clicks back to the session. The constructor can wire a SessionActionHandler: its default action
 * dispatches a MIN_ACTION packet, and its callback opens the field's popup menu. The constructor
 * also adds a double-click listener outside native mode and a justification applier, then calls
 * update. update works out title, border, active state, colours, action code and justification
 * from attribute flags on the calling thread, then hands them to the IPushButton inside runLater.
 * dispose detaches the listeners it recorded and releases the handler before the base class
 * disposes the field.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.core.attribute.ColorAttribute;
import com.fenbefen.client.core.attribute.FontAttribute;
import com.fenbefen.client.core.packet.Packet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.GuiColor;
import com.fenbefen.client.gui.comp.IJustifiable;
import com.fenbefen.client.gui.comp.IPanelField;
import com.fenbefen.client.gui.comp.IPushButton;
import com.fenbefen.client.gui.comp.IWindow;
import com.fenbefen.client.gui.comp.event.ActionEvent;
import com.fenbefen.client.gui.comp.event.IActionListener;
import com.fenbefen.client.gui.comp.event.ILockingStateListener;
import com.fenbefen.client.gui.comp.event.IMouseListener;
import com.fenbefen.client.gui.util.FontColorObjects;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * getLabel and isJustifiable return the values captured by the most recent update.
 * lockingStateChanged passes straight through to the widget.
 */
class PushButtonSession
extends BaseGuiComponent
implements ILockingStateListener, IPushButtonSession
{

    private static final int STATE_NONE = 0;
    private static final int STATE_PRESSED = 1;
    private static final int STATE_ARMED = 2;
    private static final int STATE_ACTIVE = 3;
    
    /**
     * List of registered action listeners - stored to facilitate their
     * deregistration
     */
    private final LinkedList actionListeners = new LinkedList();
    /**
     * This is null when the button was built without a handler. update and dispose both check it,
     * and dispose sets it back to null after releasing it.
     */
    private SessionActionHandler pressHandler;
    
    /**
     * Both fields are overwritten on every update, from the string at 57355 and from opts2 flag
     * 32768.
     */
    private String label = null;
    private boolean justifiable = false;
    
    /**
     * Passes a null handler, so the main constructor skips all handler wiring and no action
     * listener is registered.
     */
    public PushButtonSession(final SessionContext sessionContext,
                             final AttributeSet attributes)
    {
        this(sessionContext, attributes, null);
    }

    public PushButtonSession(final SessionContext sessionContext,
                             final AttributeSet attributes,
                             final SessionActionHandler actionHandler)
    {
        super(sessionContext, attributes);
        
        if (actionHandler != null)
        {
            // The handler is stored before update runs at the end of the constructor, so that
            // first update can set the handler's key, argument and action.
            this.pressHandler = actionHandler;
            // releaseName runs before the MIN_ACTION packet carrying this component id is sent,
            // the same order the double-click path uses.
            this.pressHandler.setDefaultAction(new Runnable() {
                public void run()
                {
                    releaseName();
                    getSession().dispatchEvent(new Packet(
                        Packet.MIN_ACTION,
                        getComponentId()));
                }
            });
            // When the handler invokes its callback, the underlying field opens its popup menu.
            this.pressHandler.setCallback(new Runnable() {
                public void run()
                {
                    getField().showPopupMenu();
                }
            });
            // Registered through registerListener rather than directly, so dispose can find and
            // remove it. Every action event on the button then runs the handler's execute.
            registerListener(new IActionListener() {
                public void actionInvoked(ActionEvent event)
                {
                    pressHandler.execute();
                }
            });
        }
        
        // Outside native mode, double clicks are reported to the session.
        if (!isNativeMode())
        {
            // The press and release hooks do nothing; only the double-click hook sends a packet.
            addMouseListenerTracked(new IMouseListener() {
                public void mousePressed(boolean isPopupTrigger)
                {
                }
                public void mouseReleased(boolean isPopupTrigger)
                {
                }
                public void mouseDoubleClicked()
                {
                    releaseName();
                    getSession().dispatchEvent(new Packet(
                        Packet.MIN_DBLCLICK,
                        getComponentId()));
                }
            });
        }

        // Registered under the key "IJustifiable". Whenever the key handler applies settings,
        // justification is recomputed from the given attributes and set on the button right away,
        // not through runLater.
        getKeyHandler().register("IJustifiable", new SettingsApplier() {
            @Override
            public void applySettings(final AttributeSet attributes) {
                // With opts3 flag 32768 set, the four style flags alone decide. Otherwise
                // justificationCode weighs the border, icon, caption and the short at 8444.
                int justCode;
                if (attributes.hasOpts3Flag(32768L)) {
                    // button just-able - just look at style
                    justCode = SessionUtils.toJustification(
                        attributes.hasOpts1Flag(16L),
                        attributes.hasOpts1Flag(8L),
                        attributes.hasOpts3Flag(131072L),
                        attributes.hasOpts3Flag(65536L));
                }
                else
                    justCode = justificationCode(attributes);
                getButton().setJustification(justCode);
            }
        });

        // Runs last so that the handler, the listeners and the key-handler entry already exist
        // when the first attributes are applied.
        update(attributes);
    }

    /**
     * The checks are tried in order and the first match wins. Example: an icon button with the
     * short at 8444 equal to 2 fails the first two checks and gets WEST from the third. A button
     * with no icon, a normal border and 0 at 8444 falls through to CENTER.
     */
    private int justificationCode(final AttributeSet attributes)
    {
        // first convert the info into sane boolean values
        final boolean hasIcon = attributes.hasOpts1Flag(4096L);
        // Both statusSet and selected read javaClient flag 16. selected is true only when that
        // flag is clear and opts1 flag 8192 is set, so the two are never true together.
        final boolean statusSet =
            attributes.hasJavaClientOptsFlag(16L);
        final boolean selected = 
            !attributes.hasJavaClientOptsFlag(16L)
            && attributes.hasOpts1Flag(8192L);

        final MnemonicText caption = new MnemonicText(attributes.getText(), hasIcon);
        final int pjust =
            attributes.getShort(8444);

        if (computeBorderStyle(attributes) == IPushButton.BORDER_NO_BORDER && !hasIcon) {
            // computeBorderStyle gives NO_BORDER only when opts1 flag 32768 is set and 16384 is
            // not. Such a button without an icon ends here.
            return IJustifiable.JUSTIFICATION_SOUTH_WEST;
        }
        else
        if (hasIcon && selected && pjust == 1) {
            // Needs an icon, selected state and exactly 1 at 8444. Any other value from 1 to 3
            // drops to the next check.
            return IJustifiable.JUSTIFICATION_EAST;
        }
        else
        if ((pjust == 2) || (pjust == 1) || (pjust == 3)) {
            // Values 1, 2 and 3 at 8444 all give the same result here: WEST with an icon, CENTER
            // without.
            return hasIcon
                ? IJustifiable.JUSTIFICATION_WEST
                : IJustifiable.JUSTIFICATION_CENTER;
        }
        else
        if (hasIcon && statusSet && caption.hasLabel() && caption.getText().length() > 0) {
            // Reached only with an icon, status flag 16 set, a label and non-empty caption text.
            // In that case selected is false, so the EAST branch could not have matched.
            return IJustifiable.JUSTIFICATION_SOUTH;
        }
        else {
            return IJustifiable.JUSTIFICATION_CENTER;
        }
    }
    
    private IPushButton getButton()
    {
        // The field comes from createField through the factory's createIPushButton, and this cast
        // depends on that.
        return (IPushButton) getField();
    }
    
    @Override
    public void update(final AttributeSet attributes)
    {
        super.update(attributes);

        label = attributes.getString(57355);
        justifiable =
            attributes.hasOpts2Flag(32768L);

        // The handler's key and argument are refreshed on each update, so they always follow the
        // latest label and component id.
        if (pressHandler != null) {
            pressHandler.setKey(label);
            pressHandler.setArgument(getComponentId());
        }

        // button justification       
        final boolean hasIcon = attributes.hasOpts1Flag(4096L);
        final int justCode = attributes.getShort(8444);

        final boolean statusSet = attributes.hasJavaClientOptsFlag(16L);
        final MnemonicText caption = new MnemonicText(attributes.getText(), hasIcon);

        final String title = caption.getText();
        // The title shows only with non-empty text. With an icon it also needs a label, plus
        // either status flag 16 or a nonzero value at 8444. Example: an icon, 0 at 8444 and flag
        // 16 clear hide the title whatever the text.
        final boolean titleVisible = (!hasIcon || ((statusSet || justCode != 0) && caption.hasLabel()))
            && caption.getText().length() > 0;
        
        // An icon button whose title is hidden and whose label is empty gets no border. Every
        // other button takes the flag-based style.
        final int border = (!titleVisible && hasIcon
                && (caption.getLabel().equals("") || caption.getLabel() == null)
                    ? IPushButton.BORDER_NO_BORDER
                    : computeBorderStyle(attributes));
        
        // opts4 flag 4 forces the button active. Without it, both opts1 flags 16384 and 32768 are
        // needed, the same pair that computeBorderStyle maps back to BORDER_NORMAL.
        final boolean active =
            attributes.hasOpts4Flag(4L)
                ? true
                : attributes.hasOpts1Flag(16384L)
                  && attributes.hasOpts1Flag(32768L);

        final FontAttribute fontAttr =
            attributes.findFontRgbColor(33288);

        final ColorAttribute colorAttr =
            attributes.findFontColor(24592);

        // javaClient flag 128 passes a null mouse-over background. The foreground colour below is
        // computed in every case.
        final GuiColor bkgColor =
            attributes.hasJavaClientOptsFlag(128L)
                ? null
                : FontColorObjects.getBackground(fontAttr, colorAttr);

        final GuiColor color = FontColorObjects.getForeground(fontAttr, colorAttr);       
        
        if (pressHandler != null) {
            // javaClient flag 256 forces action code 6. Otherwise the code comes from the short at
            // 8443.
            if (attributes.hasJavaClientOptsFlag(256L)) {
                pressHandler.setAction(6);
            }
            else {
                pressHandler.setAction(attributes.getShort(8443));
            }
        }
        
        // finally try to figure out whether the button has flat margin or not
        final boolean noLeftMargin = 
            border == IPushButton.BORDER_NO_BORDER && 
                !attributes.hasOpts3Flag(32768L) && 
                    justCode == 0;
        
        // Computed separately from the text justification and can differ from it. See
        // computeImageJustification.
        final int ijust = computeImageJustification(attributes);
        
        // The widget is changed only inside this runnable, using values fixed above. The remaining
        // flags are read from the same attributes object when the runnable runs.
        runLater(new Runnable() {
            public void run () {
                final IPushButton b = getButton();
                b.setTitle(title);
                b.setTitleVisible(titleVisible);
                b.setActive(active);
                b.setBorder(border);
                // The button is clickable unless opts3 flag 1 is set. Likewise the focus line is
                // drawn unless opts3 flag 134217728 is set.
                b.setClickable(!attributes.hasOpts3Flag(1L));
                b.setUnderlinedOnMouseOver(attributes.hasOpts4Flag(1024L));
                b.setFocusLine(
                    !attributes.hasOpts3Flag(134217728L));
                b.setDefault(attributes.hasOpts2Flag(512L));
                b.setAutomaticWrap(attributes.hasOpts1Flag(4L));
                b.setHandCursor(attributes.hasOpts3Flag(512L));
                b.setDoubleClick(
                    attributes.hasOpts2Flag(256L));

                b.setNoLeftMargin(noLeftMargin);

                b.setMouseOverBackgroundColor(bkgColor);
                b.setMouseOverForegroundColor(color);
                
                b.setImageJustification(ijust);
            }
        });
    }

    private int computeImageJustification(final AttributeSet attributes)
    {
        // The short at 8444 is checked first and maps directly: 1 gives WEST, 2 EAST, 3 CENTER.
        // For example, 1 gives an image WEST even when justificationCode would give the text EAST.
        switch (attributes.getShort(8444))
        {
            case 1:
                return IJustifiable.JUSTIFICATION_WEST;
            case 2:
                return IJustifiable.JUSTIFICATION_EAST;
            case 3:
                return IJustifiable.JUSTIFICATION_CENTER;
        }
        
        // Only values outside 1 to 3 reach here. The style flags apply only when opts3 flag 32768
        // is set; otherwise the result is CENTER.
        if (attributes.hasOpts3Flag(32768L)) {
            return SessionUtils.toJustification(
                attributes.hasOpts1Flag(16L),
                attributes.hasOpts1Flag(8L),
                attributes.hasOpts3Flag(131072L),
                attributes.hasOpts3Flag(65536L));
        }
        
        return IJustifiable.JUSTIFICATION_CENTER;
    }

    public String getLabel() {
        return label;
    }

    public boolean isJustifiable() {
        return justifiable;
    }

    @Override
    public int getStateValue(final int stateId)
    {
        // State id 3 returns 10 for push buttons, and every other id goes to the base class.
        // SessionNotebook returns 9 for the same id.
        return stateId == 3
            ? 10
            : super.getStateValue(stateId);
    }
    
    public void lockingStateChanged(final IWindow window) {
        getButton().lockingStateChanged(window);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
    
    private int computeBorderStyle(final AttributeSet attributes)
    {
        final int border;
        // 32768 alone gives NO_BORDER, 16384 alone gives ALWAYS_ON_TOP, and neither gives NORMAL.
        if (attributes.hasOpts1Flag(32768L)) {
            border = IPushButton.BORDER_NO_BORDER;
        }
        else 
        if (attributes.hasOpts1Flag(16384L)) {
            border = IPushButton.BORDER_ALWAYS_ON_TOP;
        }
        else {
            border = IPushButton.BORDER_NORMAL;
        }
        // Both flags together override the chain above and give BORDER_NORMAL.
        if (attributes.hasOpts1Flag(16384L)
            && attributes.hasOpts1Flag(32768L))
            return IPushButton.BORDER_NORMAL;
        return border;
    }
    
    /**
     * Clicks the button on the GUI thread.
     */
    @Override
    public void onCreated()
    {
        getSession().getIGuiThread().runUpdateLater(new Runnable() {
            public void run()
            {
                getButton().doClick();
            }
        });
    }
    
    // ---- extends BaseGuiComponent ----

    @Override
    public void dispose()
    {
        // Removes exactly the listeners that registerListener added. Clearing the list means a
        // second dispose removes nothing.
        for (Iterator it = actionListeners.iterator();
            it.hasNext(); )
        {
            getButton().removeActionListener((IActionListener) it.next());
        }
        actionListeners.clear();

        if (pressHandler != null)
        {
            // Set to null after release, so any later update skips the handler.
            pressHandler.release();
            pressHandler = null;
        }
        
        // Base disposal runs last, after the listeners have been detached from the button it still
        // holds.
        super.dispose();
    }
    
    private void registerListener(final IActionListener listener)
    {
        // The listener is recorded before it is added, so dispose can undo every registration made
        // through this method.
        actionListeners.add(listener);
        getButton().addActionListener(listener);
    }
    
    @Override
    protected IPanelField createField(final AttributeSet attributes)
    {
        // Each call asks the shared factory for a new IPushButton.
        return ComponentFactory.getInstance().createIPushButton();
    }
    
}
