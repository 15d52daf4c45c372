/*
 * Loads the stylesheet named by the shipped settings, turns one sample panel into HTML and checks
 * the form fields that are read back later: session id, panel id, the touched field list, entry
 * values, the password type, the checked radio button and the host key. A second transform on the
 * same transformer checks that one call's session id does not carry into the next.
 */
package com.fenbefen.jwalk.html;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * The shipped settings and stylesheet: a panel becomes a form that posts what JWalkXML.postData
 * reads.
 */
public class PanelStylesheetTest {

	/**
	 * Covers a label, a filled entry, an empty password entry, a checked checkbox, a two-button
	 * radio group with B checked, a combo select and one host key.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<panel id=\"SIGNON\" title=\"Sign on\"><label name=\"l1\">User</label>"
			+ "<entry name=\"user\" length=\"10\">JOE</entry>"
			+ "<entry name=\"pw\" length=\"10\" password=\"yes\"></entry>"
			+ "<checkbox name=\"remember\" checked=\"yes\">Remember</checkbox>"
			+ "<radio name=\"mode\" value=\"A\" checked=\"no\">A</radio>"
			+ "<radio name=\"mode\" value=\"B\" checked=\"yes\">B</radio>"
			+ "<select name=\"lang\" kind=\"combo\"><option value=\"EN\" selected=\"yes\">English</option></select>"
			+ "<key name=\"F3\">Exit</key></panel>";

	@Test
	public void shippedStylesheetTurnsPanelIntoForm() throws Exception {
		Logger log = Logger.getLogger(PanelStylesheetTest.class);
		// Settings come from the shipped classes directory; the stylesheet path they give is
		// relative to src/main/webapp.
		loadProperties settings = new loadProperties("src/main/webapp/WEB-INF/classes/");
		File sheet = new File("src/main/webapp/" + settings.getIEStylesheet());
		FileLoader loader = new FileLoader(sheet.getPath(), log);
		loader.loadStyleSheet();
		SeagullTransformer transformer = new SeagullTransformer(loader.getStyleSheetText(), sheet.toURI().toString(), 0, log);

		// The third argument is the session id that the form carries.
		String html = transformer.transform(XML, null, "7", null);

		assertTrue(html, html.contains("name=\"SessionID\" value=\"7\""));
		assertTrue(html, html.contains("name=\"panel_id\" value=\"SIGNON\""));
		// each radio group once, in panel order
		assertTrue(html, html.contains("name=\"touched_objects\" value=\"user;pw;remember;mode;lang\""));
		assertTrue(html, html.contains("name=\"id_user\" value=\"JOE\""));
		// (?s) lets .* cross line breaks, so type="password" may follow the name anywhere later in
		// the text.
		assertTrue(html, html.matches("(?s).*name=\"id_pw\"[^>]*type=\"password\".*"));
		assertTrue(html, html.contains("value=\"B\" checked"));
		assertTrue(html, html.contains("name=\"HostKey\" value=\"F3\""));

		// the next call, with no session id, shows none of this one's
		html = transformer.transform(XML, null, "", null);
		assertTrue(html, html.contains("name=\"SessionID\" value=\"\""));
	}
}
