package com.fenbefen.system.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Vector;

import java.util.Base64;

/**
 * Utilities to manipulate bytes.
 * Offsets into byte arrays start at 0; counts give the number of bytes.
 */
public class ByteUtils {
    
    private static final String HEX_DIGITS = "0123456789abcdef";

    public static final BigInteger ZERO = new BigInteger("0");

    public static final BigInteger ONE = new BigInteger("1");
    
    
    /**
     * Convert a long value to a string of hexadecimal digits.
     *   toHex(0x0123456789abcdef) -> "0123456789abcdef"
     * @param value A long value
     * @return Hexadecimal digits as a String value
     */
    public static String toHex(long value) {
        return toHex(longToBytes(value));
    }
 
    
    /**
     * Convert a byte array to a string of hexadecimal digits.
     *   toHex(0x01, 0x23, 0x45, 0x67) -> "01234567"
     * @param bytes Source bytes
     * @return Hexadecimal digits as a String value, or "" if {@code bytes == null}
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        return toHex(bytes, 0, bytes.length);
    }
    
    
    /**
     * Convert a section of a byte array to a string of hexadecimal digits.
     *   toHex(new byte[] {0x01, 0x23, 0x45, 0x67}, 1, 2) -> "2345"
     * @param bytes Source bytes
     * @param start First byte to use, starting at 0
     * @param length Number of bytes to convert
     * @return Hexadecimal digits as a String value, or "" if {@code bytes == null}
     */
    public static String toHex(byte[] bytes, int start, int length) {
        if (bytes == null) return "";
        StringBuffer sb = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++)
            sb.append(byteToHex(bytes[start + i]));
        return sb.toString();
    }
    
    
    /**
     * Convert a byte value to a string of two lowercase hexadecimal digits.
     *   byteToHex((byte) 'a') -> "61" (not "0x61")
     *   byteToHex(0x1e) -> "1e" (not "0x1e")
     * If you want to print a byte array, use {@link #hexDump hexDump}.
     * @param value Source byte value
     * @return Two hexadecimal characters as a String value
     */
    public static String byteToHex(byte value) {
        StringBuffer sb = new StringBuffer(2);
        sb.append(HEX_DIGITS.charAt((value >> 4) & 0xf));
        sb.append(HEX_DIGITS.charAt(value & 0xf));
        return sb.toString();
    }
    
    
    //------------------------------------------------
    // hex <-> byte[]
    
    /**
     * Convert a string of hexadecimal digits to a byte array, two digits
     * per byte, for example:
     *   fromHex("ABCD") -> new byte[] {(byte) 0xab, (byte) 0xcd}
     * Characters other than 0-9, a-f and A-F count as the digit 0.
     * A trailing odd digit is ignored.
     * @param hexString String of hexadecimal values
     * @return Byte array, empty if {@code hexString == null}
     */
    public static byte[] fromHex(String hexString) {
        if (hexString == null) return new byte[0];
        int nbytes = hexString.length() / 2;
        byte[] hex = new byte[nbytes];
        for (int i = 0; i < nbytes; i++) {
            hex[i] = (byte) (
                (hexDigitValue(hexString.charAt(i * 2)) << 4)
              + (hexDigitValue(hexString.charAt((i * 2) + 1)))
            );
        }
        return hex;
    }
    
    
    //------------------------------------------------
    // long -> many bytes
    
    /**
     * Convert a long value to an array of 8 bytes, MSB first.
     * @param value
     * @return an array containing 8 bytes
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[7 - i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }
    
    
    /**
     * Convert a long value to an array of any length, MSB first.
     * If the specified length is less than 8, the most significant bytes are dropped.
     * If it is more than 8, the top bytes are filled with the sign.
     * longToBytes(-1, 2) returns 0xff, 0xff
     * This method does not distinguish signed and unsigned numbers.
     * @param value
     * @param length Number of bytes to return
     * @return Array of {@code length} bytes
     */
    public static byte[] longToBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // must be casted here - we are droppping bits
            bytes[length - i - 1] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }
    
    
    /**
     * Convert a long value to bytes.  This variant takes a preallocated byte
     * array and fills its values with the bytes from the specified long value,
     * MSB first.  The method returns the length of the output array.
     * If the specified array length is less than 8, the most significant bytes are dropped.
     * If it is more than 8, the top bytes are filled with the sign.
     * This method does not distinguish signed and unsigned numbers.
     * @param value
     * @param outBuffer byte array to receive, length determines the number of bytes
     * @return The length of the array = {@code outBuffer.length}, or 0 if {@code outBuffer == null}
     */
    public static int writeLong(long value, byte[] outBuffer) {
        if (outBuffer == null) return 0;
        int length = outBuffer.length;
        for (int i = 0; i < length; i++) {
            // must be casted here - we are droppping bits
            outBuffer[length - i - 1] = (byte) (value & 0xff);
            value >>= 8;
        }
        return length;
    }
    
    
    /**
     * Convert a long value to bytes.  This variant takes a preallocated byte
     * array and fills a section with the bytes from the specified long value,
     * MSB first.  The method returns the offset of the next byte.
     * <p>If {@code nbytes} is less than 8, the most significant bytes are dropped.
     * If it is more than 8, the top bytes are filled with the sign.
     * This method does not distinguish signed and unsigned numbers.
     * @param value
     * @param outBuffer byte array to receive
     * @param offset Offset within {@code outBuffer} to begin writing
     * @param nbytes Number of bytes to write
     * @return The next offset in {@code outBuffer} to be written to
     */
    public static int writeLong(
        long value, byte[] outBuffer, int offset, int nbytes
    ) {
        if (outBuffer == null) return offset;
        for (int i = 0; i < nbytes; i++) {
            // must be casted here - we are droppping bits
            outBuffer[offset + nbytes - i - 1] = (byte) (value & 0xff);
            value >>= 8;
        }
        return offset + nbytes;
    }
    
    
    /**
     * Convert a long value to an array of 8 bytes, LSB first.
     * @param value
     * @return an array containing 8 bytes, LSB first
     */
    public static byte[] longToBytesLE(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // must be casted here - we are droppping bits
            bytes[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }
    
    
    /**
     * Convert a long value to an array of an arbitrary length, LSB first.
     * @param value Value to convert
     * @param length Number of bytes to use
     * @return An array containing {@code length} bytes
     */
    public static byte[] longToBytesLE(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // must be casted here - we are droppping bits
            bytes[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return bytes;
    }
    
    
    /**
     * Convert a long value to bytes.  This variant takes a preallocated byte
     * array and fills its values with the bytes from the specified long value,
     * LSB first.  The method returns the length of the outBuffer.
     * If the specified array length is less than 8, the MSBs are dropped.
     * If it is more than 8, the top bytes are filled with the sign.
     * This method does not distinguish signed and unsigned numbers.
     * @param value
     * @param outBuffer byte array to receive, its length determines the number of bytes to write
     * @return The length of the outBuffer, {@code outBuffer.length}, or 0 if {@code outBuffer == null}
     */
    public static int writeLongLE(long value, byte[] outBuffer) {
        if (outBuffer == null) return 0;
        int length = outBuffer.length;
        for (int i = 0; i < length; i++) {
            // must be casted here - we are droppping bits
            outBuffer[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return length;
    }
    
    
    /**
     * Convert a long value to bytes.  This variant takes a preallocated byte
     * array and fills a section with the bytes from the specified long value,
     * LSB first.  The method returns the offset of the next byte.
     * <p>If {@code nbytes} is less than 8, the MSBs are dropped.
     * If it is more than 8, the top bytes are filled with the sign.
     * This method does not distinguish signed and unsigned numbers.
     * @param value
     * @param outBuffer byte array to receive
     * @param offset Offset within {@code outBuffer} to begin writing
     * @param nbytes Number of bytes to write
     * @return The next offset in {@code outBuffer} to be written to
     */
    public static int writeLongLE(
        long value, byte[] outBuffer, int offset, int nbytes
    ) {
        if (outBuffer == null) return offset;
        for (int i = 0; i < nbytes; i++) {
            // must be casted here - we are droppping bits
            outBuffer[offset + i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return offset + nbytes;
    }
    
    
    //------------------------------------------------
    // many bytes -> long
    
    /**
     * Convert an array of bytes to a long value, ignoring overflow.
     * Bytes are considered to start with the MSB.
     * If the array is longer than 8 bytes, only the last 8 bytes (LSB) are used.
     * This method treats the input as an unsigned integer; a first byte
     * above 0x7f of an 8-byte array gives a negative result.
     * @param bytes Array of bytes
     * @return A long value constructed from the bytes, or {@code 0} if {@code bytes == null}
     */
    public static long bytesToLong(byte[] bytes) {
        if (bytes == null) return 0;
        long n = 0;
        // shift each byte in, MSB first
        for (int i = 0; i < bytes.length; i++) {
            n = (n << 8) | (bytes[i] & 0xff);
        }
        return n;
    }
    
    
    /**
     * Convert a portion of an array of bytes to a long value, ignoring overflow.
     * Bytes are considered to start with the MSB.
     * This method treats the input as an unsigned integer.
     * @param bytes Array of bytes
     * @param offset Offset within {@code bytes} to begin reading
     * @param nbytes Number of bytes to read
     * @return A long value constructed from the bytes, or {@code 0} if
     * {@code bytes == null}
     */
    public static long bytesToLong(byte[] bytes, int offset, int nbytes) {
        if (bytes == null) return 0;
        long n = 0;
        // shift each byte in, MSB first
        for (int i = 0; i < nbytes; i++) {
            n = (n << 8) | (bytes[offset + i] & 0xff);
        }
        return n;
    }
    
    
    /**
     * Convert an array of bytes to a long value, ignoring overflow.
     * Bytes are considered to start with <i>the least significant byte</i>.
     * If the array is longer than 8 bytes, only the <i>first</i> 8 bytes
     * are used, which for LE numbers are the low-order bits.
     * Example:
     *   bytesToLongLE(new byte[] {0xcd, 0xab}) -> 0xabcd
     * @param bytes Array of bytes
     * @return A long value constructed from the bytes, 0 if {@code bytes == null}
     */
    public static long bytesToLongLE(byte[] bytes) {
        if (bytes == null) return 0;
        long n = 0;
        // start with the last byte, so that the first one ends up as the LSB
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            n = (n << 8) | (bytes[length - i - 1] & 0xff);
        }
        return n;
    }
    
    
    /**
     * Convert a portion of an array of bytes to a long value, ignoring overflow.
     * Bytes are considered to start with <i>the least significant byte</i>.
     * Example:
     *   bytesToLongLE(new byte[] {0xcd, 0xab}, 0, 2) -> 0xabcd
     * @param bytes Array of bytes
     * @param offset Offset in {@code bytes} to begin reading
     * @param nbytes Number of bytes to read
     * @return A long value constructed from the bytes, or {@code 0} if
     * {@code bytes == null}
     */
    public static long bytesToLongLE(byte[] bytes, int offset, int nbytes) {
        if (bytes == null) return 0;
        long n = 0;
        // start with the last byte, so that the first one ends up as the LSB
        for (int i = 0; i < nbytes; i++) {
            n = (n << 8) | (bytes[offset + nbytes - i - 1] & 0xff);
        }
        return n;
    }
    
    
    //------------------------------------------------
    // fill byte[] with a constant value
    
    /**
     * Fill an array with a constant value.
     * @param value Value to fill each byte with
     * @param bytes Array of bytes
     */
    public static void fillBytes(byte value, byte[] bytes) {
        if (bytes == null) return;
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = value;
    }
    
    
    /**
     * Fill a portion of an array with a constant value.
     * @param value Value to put into each byte
     * @param bytes Array of bytes to fill
     * @param offset Start at this offset in {@code bytes}
     * @param nbytes Number of bytes to fill
     * @return the next position in the array to fill
     * @exception ArrayIndexOutOfBoundsException {@code (offset + nbytes > bytes.length)}
     */
    public static int fillBytes(
        byte value, byte[] bytes, int offset, int nbytes
    ) {
        if (bytes == null) return offset;
        if (offset + nbytes > bytes.length)
            throw new ArrayIndexOutOfBoundsException(
                "fillBytes: Cannot fill beyond the length of the array"
            );
        for (int i = 0; i < nbytes; i++)
            bytes[offset + i] = value;
        return offset + nbytes;
    }
    
    
    /**
     * Test two arrays for equality.  Arrays are equal if they have the same
     * length and the same values.  A null array is never equal to anything.
     * @param array1 First array
     * @param array2 Second array
     * @return true if both arrays are non-null, have the same length and the same values
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1 == null) return false;
        if (array2 == null) return false;
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }
    
    
    /**
     * Test two arrays for equality.  Arrays are equal if they have the same
     * length and the same values.  A null array is never equal to anything.
     * @param array1 First array
     * @param array2 Second array
     * @return true if both arrays are non-null, have the same length and the same values
     */
    public static boolean arraysEqual(int[] array1, int[] array2) {
        if (array1 == null) return false;
        if (array2 == null) return false;
        if (array1.length != array2.length) return false;
        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i])
                return false;
        }
        return true;
    }
    
    
    //------------------------------------------------
    // misc other utilities
    
    /**
     * Pad a string with leading blanks.
     * If the string is already at least as long as the specified length,
     * it is returned unchanged.
     * Otherwise, the original value is returned with enough spaces before it
     * (right align) to make it {@code numberOfChars} long.
     * @param string String to pad
     * @param numberOfChars Length of the output string
     * @return String of at least {@code numberOfChars} characters
     * with the original value right aligned and blanks on the left side
     */
    public static String padString(String string, int numberOfChars) {
        return padString(string, numberOfChars, false);
    }
    
    
    /**
     * Pad a string with blanks.
     * If the string is already at least as long as the specified length,
     * the specified string is returned unchanged.
     * Otherwise, enough spaces are added to make it {@code numberOfChars} long.
     * @param string String to pad
     * @param numberOfChars Length of the output string
     * @param leftAlign If {@code true}, pad on the right side; if {@code false}, pad on the left side
     * @return String of at least {@code numberOfChars} characters
     */
    public static String padString(
        String string, int numberOfChars, boolean leftAlign
    ) {
        int length = string.length();
        if (length >= numberOfChars)
            return string;
        StringBuffer sb = new StringBuffer(numberOfChars);
        if (leftAlign)
            sb.append(string);
        for (int i = length; i < numberOfChars; i++)
            sb.append(' ');
        if (!leftAlign)
            sb.append(string);
        return sb.toString();
    }
    
    
    /**
     * Convert an array of bytes to a hex dump suitable for a human to read
     * and inspect, 16 bytes per line, with offset labels and an ASCII column.
     * Lines are separated by CR LF.
     * @param bytes Array of bytes to convert, any length
     * @param nchars Number of spaces to indent each line with
     * @return String suitable for logging of message input/output or debugging
     */
    public static String hexDump(byte[] bytes, int nchars) {
        return hexDump(bytes, nchars, true);
    }
    
    
    /**
     * Convert an array of bytes to a hex dump suitable for a human to read
     * and inspect, 16 bytes per line.  Lines are separated by CR LF.
     * @param bytes Array of bytes to convert, any length
     * @param nchars Number of spaces to indent each line with
     * @param labels Indicates whether offset labels and an ASCII column should be shown on each line
     * @return String suitable for logging of message input/output or debugging
     */
    public static String hexDump(byte[] bytes, int nchars, boolean labels) {
        Vector v = hexDumpRows(bytes, nchars, labels, labels, false);
        StringBuffer sb = new StringBuffer();
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            sb.append((String) e.nextElement());
            sb.append("\r\n");
        }
        return sb.toString();
    }
    
    
    /**
     * Convert an array of bytes to the lines of a hex dump, 16 bytes per line.
     * Each line shows the indent, optionally the offset as "0x" and 8 hex digits,
     * the bytes as two hex digits each, and optionally the bytes as ASCII
     * and as EBCDIC (Cp500) characters, where unprintable bytes are shown as ".".
     * @param bytes Array of bytes to convert, any length
     * @param nchars Number of spaces to indent each line with
     * @param labels Indicates whether the offset should be shown on each line
     * @param infix Indicates whether an ASCII column should be shown
     * @param ebcdic Indicates whether an EBCDIC column should be shown
     * @return Vector of String lines, without line separators
     */
    public static Vector hexDumpRows(
        byte[] bytes, int nchars,
        boolean labels, boolean infix, boolean ebcdic
    ) {
        String pad;
        {
            StringBuffer sb = new StringBuffer(nchars);
            for (int i = 0; i < nchars; i++) sb.append(' ');
            pad = sb.toString();
        }
        Vector v = new Vector();
        int nco = 16;
        int cpl = 0;
        int rem = 0;
        int nbytes = bytes.length;
        int nlines = ((nbytes - 1) / nco) + 1;
        int off;
        cpl = nco;
        rem = 0;
        for (int i = 0; i < nlines; i++) {
            off = nco * i;
            StringBuffer sb2 = new StringBuffer();
            sb2.append(pad);
            if (labels) {
                sb2.append("0x");
                sb2.append(ByteUtils.toHex(ByteUtils.longToBytes(nco * i, 4)));
                sb2.append(" | ");
            }
            if (i == nlines - 1) {
                cpl = nbytes - off;
                rem = nco - cpl;
            }
            for (int pos = 0; pos < cpl; pos++) {
                sb2.append(byteToHex(bytes[off + pos]));
                sb2.append(' ');
            }
            // pad a short last line so that the following columns line up
            for (int pos = 0; pos < rem; pos++) {
                sb2.append("   ");
            }
            if (infix) {
                sb2.append(" | ");
                for (int pos = 0; pos < cpl; pos++) {
                    byte value = bytes[off + pos];
                    if (value > 32 && value <= 127)
                        sb2.append((char) value);
                    else
                        sb2.append(".");
                }
                for (int pos = 0; pos < rem; pos++) {
                    sb2.append(" ");
                }
            }
            if (ebcdic) {
                sb2.append(" | ");
                for (int pos = 0; pos < cpl; pos++) {
                    String s;
                    try {
                        s = new String(bytes, off + pos, 1, "Cp500");
                    } catch (Exception exc) { s = "?"; }
                    char value = s.charAt(0);
                    if (value > 32 && value <= 127)
                        sb2.append(value);
                    else
                        sb2.append(".");
                }
                for (int pos = 0; pos < rem; pos++) {
                    sb2.append(" ");
                }
            }
            v.addElement(sb2.toString());
        }
        return v;
    }
    
    
    /**
     * @param c ASCII character
     * @return the numeric value of {@code c} as a hex digit, or 0 if it is not one
     */
    public static int hexDigitValue(char c) {
        if ((c >= '0') & (c <= '9'))
            return (c - '0');
        if ((c >= 'a') & (c <= 'f'))
            return (c - 'a') + 10;
        if ((c >= 'A') & (c <= 'F'))
            return (c - 'A') + 10;
        return 0;
    }
    
    
    /**
     * Reads a PEM format stream and returns the Base64-decoded bytes of the
     * first body between a "-----BEGIN" and a "-----END" line.
     * @param pemFormat PEM data obtained from the input stream
     * @return byte representation of PEM file, or {@code null} if there is no
     * body or the stream cannot be read
     */
    public static byte[] readPemBody(InputStream pemFormat) {
        ByteArrayOutputStream certOutput = new ByteArrayOutputStream();
        boolean certExists = false;
        try {
            LineNumberReader in = new LineNumberReader(
                new InputStreamReader(pemFormat)
            );
            String line;
            boolean started = false;
            boolean ended = false;
            for (boolean more = true; more;) {
                line = in.readLine();
                more = line != null;
                if (more) {
                    if (line.indexOf("-----BEGIN") != -1 && !started) {
                        started = true;
                    } else if (line.indexOf("-----END") != -1 && started && !ended) {
                        ended = true;
                    } else if (started && !ended) {
                        certOutput.write(Base64.getDecoder().decode(line.trim()));
                        certExists = true;
                    }
                }
            }
            in.close();
        } catch (java.io.IOException exc) {
            return null;
        }
        if (!certExists)
            return null;
        else
            return certOutput.toByteArray();
    }
}
