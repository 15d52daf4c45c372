package examples.embedded;

import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.gui.comp.swing.ICustomComponent;
import com.fenbefen.client.gui.ois.IGuiHostSession;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Example of a deployer's embedded control: embedded.properties (*.CUSTOM=examples.embedded.SessionControl)
 * puts it in place of the field CUSTOM of every panel, and it shows what it reads from the session it is given.
 */
public class SessionControl implements ICustomComponent {

    public void init(String uid, String compId, IGuiHostSession session, JPanel parent) {
        String text;
        try {
            text = "<html>" + compId + " of session " + session.getId()
                    + "<br>user " + session.readParameterString("AutoLogonUsername")
                    + "<br>device " + session.readParameterString("DeviceName") + "</html>";
        } catch (InvalidSettingsException e) {
            text = e.getMessage();
        }
        parent.setLayout(new BorderLayout());
        parent.add(new JLabel(text));
    }
}
