package com.fenbefen.client.xml;

import com.fenbefen.client.core.Connector;
import com.fenbefen.client.core.InvalidSettingsException;
import com.fenbefen.client.core.negotiation.jtalk.ois.OisRequest;
import com.fenbefen.client.core.ois.IHostFunctionConstants;
import com.fenbefen.client.core.ois.IHostSession;
import com.fenbefen.client.core.settings.DefaultSettings;
import com.fenbefen.client.core.settings.JTalkSession;
import com.fenbefen.client.core.settings.Settings;
import com.fenbefen.client.xml.ois.IXmlHostSession;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Connector that creates XML sessions: core sessions whose host session also gets the panels as
 * XML documents.
 */
public class XmlConnector extends Connector {

	protected IHostSession doCreateSession(String sessionId, Settings clientSettings) throws InvalidSettingsException {
		return new XmlSession(sessionId, clientSettings).getIHostSession();
	}

	private static class XmlSession extends JTalkSession {

		/** The reply's data when the host has closed the session. */
		private static final byte[] CONNECTION_CLOSED = "CONNECTION_CLOSED".getBytes();

		XmlSession(String sessionId, Settings clientSettings) {
			super(sessionId, clientSettings, new DefaultSettings());
		}

		protected HostSessionImpl createHostSession(String sessionName) {
			return new XmlHostSession(sessionName);
		}

		private class XmlHostSession extends HostSessionImpl implements IXmlHostSession {

			/** Sent only when set, so the host otherwise keeps its own. */
			private String ridaTimeout = null;

			XmlHostSession(String sessionId) {
				super(sessionId);
			}

			public String getXmlPanel() {
				return toXml((byte[]) sendRequest(new OisRequest(IHostFunctionConstants.PANEL_TO_XML, 0, null, ridaTimeout)));
			}

			public String handlePostedData(String postedData) {
				return toXml((byte[]) sendRequest(new OisRequest(IHostFunctionConstants.PANEL_PUT_XML_DATA, 0, postedData, ridaTimeout)));
			}

			public void setRidaTimeout(long ridaTimeout) {
				this.ridaTimeout = String.valueOf(ridaTimeout);
			}

			/**
			 * The panel comes compressed as OisRequestWriter.deflate writes it: u16 plain size and
			 * u16 compressed size, low byte first, then the zlib data of the UTF-8 text.
			 */
			private String toXml(byte[] data) {
				if (data == null) {
					return null;
				}
				if (Arrays.equals(data, CONNECTION_CLOSED)) {
					return "CONNECTION_CLOSED";
				}
				int size = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
				int length = (data[2] & 0xFF) | (data[3] & 0xFF) << 8;
				byte[] xml = new byte[size];
				Inflater inflater = new Inflater();
				try {
					inflater.setInput(data, 4, length);
					inflater.inflate(xml);
					return new String(xml, StandardCharsets.UTF_8);
				} catch (DataFormatException e) {
					setLastErrorCode(SERVER_ERROR_CANNOT_READ_DATA);
					return null;
				} finally {
					inflater.end();
				}
			}
		}
	}
}
