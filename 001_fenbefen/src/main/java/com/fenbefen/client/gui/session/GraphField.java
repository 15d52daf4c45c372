/*
 * Shows a graph image from the server in a session field. update turns the attribute bytes into an
 * AWT image, then queues the border and image changes on the GUI thread. When no bytes arrive, it
 * calls setMode on the session with this component's id and keeps the image already shown.
 */
package com.fenbefen.client.gui.session;

import com.fenbefen.client.core.attribute.AttributeSet;
import com.fenbefen.client.gui.comp.ComponentFactory;
import com.fenbefen.client.gui.comp.IGraph;
import com.fenbefen.client.gui.comp.IPanelField;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.logging.Logger;

/**
 *  Implementation of Graph field.
 *
 */
public class GraphField extends BaseGuiComponent {

    public GraphField(SessionContext session, AttributeSet attrset) {
        super(session, attrset);
        update(attrset);
    }


    // Private
    private static final Logger LOG =
        Logger.getLogger("com.fenbefen.client.gui.session.pb");


    // Supplies a concrete type for the associated field.
    private IGraph getGraph() {
        // The cast holds because createField always builds an IGraph.
        return (IGraph)getField();
    }


    /**
     * @param attrset attributes of the graph.
     */
    @Override
    public void update(AttributeSet attrset) {
        super.update(attrset);

        final byte[] bytes = attrset.getBytes(60934);
        final Image image;
        if (bytes == null) {
            // Without image data, image stays null, so the Runnable below leaves the current graph
            // image in place.
            getSession().setMode(getComponentId());
            image = null;
        } else {
            // The Toolkit may load the image lazily, on first use.
            image = Toolkit.getDefaultToolkit().createImage(bytes);
        }
        runLater(new Runnable() {
            public void run() {
                // The border is shown unless opts1 flag 32768 is set.
                getGraph().setBorder(
                    !attrset.hasOpts1Flag(32768L));
                if (image != null) {
                    getGraph().setGraphImage(image);
                }
            }
        });
    }


    @Override
    public int getStateValue(int stateEventId) {
        // State event 3 reports 5; any other id is left to the base class.
        if (stateEventId == 3) {
            return 5;
        }
        return super.getStateValue(stateEventId);
    }


    /**
     *
     * Return a string representation of this object.
     *
     * @return the string representation.
     */
    @Override
    public String toString() {
        return super.toString();
    }


    @Override
    protected IPanelField createField(AttributeSet attrset) {
        return ComponentFactory.getInstance().createIGraph();
    }
}
