package com.fenbefen.client.core.negotiation.errors;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianWriter;
import com.fenbefen.system.codec.StringEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class HostInfoWriter extends AbstractLittleEndianWriter {
	public HostInfoWriter(OutputStream o) {
		super(o);
	}

	public void writeHostInfo(HostInfo hi) throws IOException {
		StringBuffer hiTmp = new StringBuffer(hi.clientVersion + ";" + hi.clientType + ";");
		if (((hi.autologonUsername != null) && (hi.autologonUsername.length() > 0)) || ((hi.localLuName != null) && (hi.localLuName.length() > 0))
				|| ((hi.sessionLuName != null) && (hi.sessionLuName.length() > 0))
				|| ((hi.deviceName != null) && (hi.deviceName.length() > 0)) || (hi.extraData != null)) {
			if ((hi.autologonUsername != null) && (hi.autologonUsername.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.autologonUsername));
			}
			hiTmp.append(":");
			if ((hi.autologonPassword != null) && (hi.autologonPassword.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.autologonPassword));
			}
			hiTmp.append(":");
			if ((hi.autologonProgram != null) && (hi.autologonProgram.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.autologonProgram));
			}
			hiTmp.append(":");
			if ((hi.autologonMenu != null) && (hi.autologonMenu.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.autologonMenu));
			}
			hiTmp.append(":");
			if ((hi.autologonLibrary != null) && (hi.autologonLibrary.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.autologonLibrary));
			}
			hiTmp.append(":");
			if ((hi.localLuName != null) && (hi.localLuName.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.localLuName));
			} else if ((hi.sessionLuName != null) && (hi.sessionLuName.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.sessionLuName));
			} else if ((hi.deviceName != null) && (hi.deviceName.length() > 0)) {
				hiTmp.append(StringEncoder.encode(hi.deviceName));
			}
			if (hi.extraData != null) {
				hiTmp.append("::");
				hiTmp.append(StringEncoder.encode(hi.extraData));
			}
		}
		hiTmp.append(";" + hi.machineId + ";" + hi.sessionId);
		byte[] note = toAsciiBytes(hiTmp.toString());
		byte[] hiProto = toAsciiBytes(hi.protocol);
		byte[] data = new byte[note.length + hiProto.length + 2];
		System.arraycopy(note, 0, data, 0, note.length);
		data[note.length] = 0;
		System.arraycopy(hiProto, 0, data, 1 + note.length, hiProto.length);
		data[(data.length - 1)] = 0;
		this.out.write(data);
	}

	private static byte[] toAsciiBytes(String s) {
		byte[] b = null;
		try {
			b = s.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			b = s.getBytes();
		}
		return b;
	}
}
