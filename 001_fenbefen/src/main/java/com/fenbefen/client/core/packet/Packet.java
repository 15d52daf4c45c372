/*
 * A mutable message with an opcode, a sequence number, an element id, a sub id, an extra value,
 * optional text and an enabled flag. PacketReader and PacketWriter move it to and from streams,
 * and PacketList extends it with child packets. Every constructor chains down to the five-argument
 * one. The static helpers map opcode constants to display names and pack an opcode and a value
 * into a 16-bit key.
 */
package com.fenbefen.client.core.packet;

import com.fenbefen.client.core.negotiation.ProtocolPacket;

public class Packet
        implements ProtocolPacket {

    public static final int MIN_SENDKEY = 1;
    public static final int MIN_ACTION = 2;
    public static final int MIN_EDITFIELD = 3;
    public static final int MIN_RADIOCHECK = 4;
    public static final int MIN_RMOUSE = 5;
    public static final int MIN_GETPANFLD = 6;
    public static final int MIN_MENUACTION = 7;

    public static final int MIN_DBLCLICK = 8;
    public static final int MIN_GETPANFLDPROP = 9;
    public static final int MIN_LISTUP = 10;
    public static final int MIN_LISTDOWN = 11;
    public static final int MIN_SENDFOCUS = 12;
    public static final int MIN_LISTCLICK = 13;
    public static final int MIN_LISTDECLICK = 14;
    public static final int MIN_LISTDBLCLICK = 15;
    public static final int MIN_LISTDATA = 16;
    public static final int MIN_LISTFOCUS = 17;
    public static final int MIN_CALENDAR_RESULT = 18;
    public static final int MIN_GETFOCUSFLD = 19;
    public static final int MIN_MESSAGEBOX_RESULT = 20;
    public static final int MIN_LISTDATA_FIELDEXIT = 21;

    public static final int MIN_OIS_CALL_RESULT = 25;
    /**
     * Besides naming a code, 0x1a is the element id that marks a PacketList. PacketReader switches
     * to list parsing when the masked element id equals it.
     */
    public static final int MIN_ACTION_LIST = 0x001a;
    public static final int MIN_CALDEST = 0x001b;
    public static final int MIN_CLIPBOARDPASTE_RESULT = 0x001c;
    public static final int MIN_EPASTE_UNUSED = 0x001d;
    public static final int MIN_EPASTE_RESERVED = 0x001e;
    public static final int MIN_UNUSED_31 = 0x001f;
    public static final int MIN_EPASTE = 44;
    public static final int MIN_EDITFIELD_HAD_NO_FOCUS = 0x7fff;
    public static final int FLAG_RESPONSE = 0x8000;

    /**
     * Carries the enabled flag in the element id on the wire; for example, element 0x03 when
     * enabled is written as 0x8003.
     */
    public static final int FLAG_HIGH = 0x8000;

    /**
     * Written as a single byte, so only values 0 to 255 survive a write and a read; no constructor
     * sets it.
     */
    public int opcode;
    /**
     * Only the low eight bits survive the wire format, because PacketReader masks the element id
     * with 0xff after taking out the flag byte.
     */
    protected int elementId = -1;
    protected int subId = -1;
    protected int extra = 0;
    /**
     * Defaults to 0. PacketReader sets it from the stream, and PacketWriter gives each child the
     * sequence of its list.
     */
    protected int sequence;
    /**
     * Null and empty text are both written with length 0 and read back as the empty string.
     */
    protected String text = null;

    protected boolean enabled = false;

    /**
     * Creates an enabled packet with extra set to zero and no text.
     */
    public Packet(int elementId, int subId) {
        this(elementId, subId, 0);
    }

    /**
     * Creates a packet with extra set to zero and no text.
     */
    public Packet(int elementId, int subId, boolean enabled) {
        this(elementId, subId, 0, null, enabled);
    }

    /**
     * Creates an enabled packet with no text.
     */
    public Packet(int elementId, int subId, int extra) {
        this(elementId, subId, extra, null);
    }

    /**
     * Creates an enabled packet.
     */
    public Packet(int elementId, int subId, int extra, String text) {
        this(elementId, subId, extra, text, true);
    }

    /**
     * Every other constructor ends here, while opcode and sequence keep their defaults.
     */
    public Packet(int elementId, int subId, int extra, String text, boolean enabled) {
        this.elementId = elementId;
        this.subId = subId;
        this.extra = extra;
        this.text = text;
        this.enabled = enabled;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int value) {
        sequence = value;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int newValue) {
        elementId = newValue;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int newValue) {
        subId = newValue;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int newValue) {
        extra = newValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String newText) {
        text = newText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean newValue) {
        enabled = newValue;
    }

    /**
     * Returns Object's default form, not the packet's fields.
     */
    public String toString() {
        return super.toString();
    }

    /**
     * Returns the constant's name for each listed code. Codes with no case, such as 0x1d, 0x1e and
     * 0x1f, get the fixed fallback string.
     */
    public static String opcodeName(int code) {
        switch (code) {
            case MIN_ACTION: {
                return "MIN_ACTION";
            }
            case MIN_EDITFIELD: {
                return "MIN_EDITFIELD";
            }
            case MIN_RADIOCHECK: {
                return "MIN_RADIOCHECK";
            }
            case MIN_RMOUSE: {
                return "MIN_RMOUSE";
            }
            case MIN_DBLCLICK: {
                return "MIN_DBLCLICK";
            }
            case MIN_LISTUP: {
                return "MIN_LISTUP";
            }
            case MIN_LISTDOWN: {
                return "MIN_LISTDOWN";
            }
            case MIN_SENDFOCUS: {
                return "MIN_SENDFOCUS";
            }
            case MIN_SENDKEY: {
                return "MIN_SENDKEY";
            }
            case MIN_GETFOCUSFLD: {
                return "MIN_GETFOCUSFLD";
            }
            case MIN_LISTCLICK: {
                return "MIN_LISTCLICK";
            }
            case MIN_LISTDBLCLICK: {
                return "MIN_LISTDBLCLICK";
            }
            case MIN_LISTFOCUS: {
                return "MIN_LISTFOCUS";
            }
            case MIN_CALENDAR_RESULT: {
                return "MIN_CALENDAR_RESULT";
            }
            case MIN_LISTDATA_FIELDEXIT: {
                return "MIN_LISTDATA_FIELDEXIT";
            }

            case MIN_GETPANFLDPROP: {
                return "MIN_GETPANFLDPROP";
            }
            case MIN_MENUACTION: {
                return "MIN_MENUACTION";
            }
            case MIN_LISTDECLICK: {
                return "MIN_LISTDECLICK";
            }
            case MIN_MESSAGEBOX_RESULT: {
                return "MIN_MESSAGEBOX_RESULT";
            }
            case MIN_LISTDATA: {
                return "MIN_LISTDATA";
            }
            case MIN_OIS_CALL_RESULT: {
                return "MIN_OIS_CALL_RESULT";
            }
            case MIN_ACTION_LIST: {
                return "MIN_ACTION_LIST";
            }
            case MIN_CLIPBOARDPASTE_RESULT: {
                return "MIN_CLIPBOARDPASTE_RESULT";
            }
            case MIN_EPASTE: {
                return "MIN_EPASTE";
            }

            case MIN_CALDEST: {
                return "MIN_CALDEST";
            }

            case MIN_GETPANFLD: {
                return "MIN_GETPANFLD";
            }
            case MIN_EDITFIELD_HAD_NO_FOCUS: {
                return "MIN_EDITFIELD_HAD_NO_FOCUS";
            }
            default:
                return "Unkown opcode";
        }
    }

    /**
     * Uses only the low byte of each input after adding one to the opcode. For example, opcode 2
     * and value 0x41 give 0x41 * 256 + 3 = 0x4103, and opcode 255 wraps to a low byte of 0.
     */
    public static int computeKey(int opcode, int value) {
        opcode = opcode + 1;
        return (value & 0xff) * 256 + (opcode & 0xff);
    }

    /**
     * Compares element id, sub id, extra, text and enabled, and ignores opcode and sequence. Text
     * matches only when both are null or both are equal strings, so null and "" differ.
     */
    public boolean equals(Object other) {
        if (!(other instanceof Packet)) {
            return false;
        }
        Packet p = (Packet) other;
        boolean textIsEqual = (text != null && text.equals(p.text)) || text == null && p.text == null;
        return elementId == p.elementId && subId == p.subId && extra == p.extra && textIsEqual && enabled == p.enabled;

    }

}
