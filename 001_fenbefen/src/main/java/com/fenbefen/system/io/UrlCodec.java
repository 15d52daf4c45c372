package com.fenbefen.system.io;

import java.nio.charset.StandardCharsets;

public class UrlCodec {

    private UrlCodec() { }

    private static boolean[] NEEDS_ENCODING = null;

    static {
        NEEDS_ENCODING = new boolean[256];
        // Everything needs encoding unless cleared below
        for(int i = 0; i < 256; i++) { NEEDS_ENCODING[i] = true; }
        // RFC-1738 unreserved characters -- safe, no need for encoding
        for(char c = 'a'; c <= 'z'; c++) { NEEDS_ENCODING[c] = false; }
        for(char c = 'A'; c <= 'Z'; c++) { NEEDS_ENCODING[c] = false; }
        for(char c = '0'; c <= '9'; c++) { NEEDS_ENCODING[c] = false; }
        // rfc-1738 ambiguous characters. Beware: known and possible reserved
        // characters have not been currently included.
        NEEDS_ENCODING[' '] = false; // turned into '+' by encode
        NEEDS_ENCODING['-'] = false; // hyphen "-" in server or forms
        NEEDS_ENCODING['_'] = false; // underscore "_"in server or forms
        NEEDS_ENCODING['.'] = false; // dot "." in server or forms
        // Asterisk "*" in server or forms
        NEEDS_ENCODING['*'] = false;
    }

    public static String encode(String s) {
        if (s == null) return null;
        int count = s.length();
        StringBuffer buffer = new StringBuffer(count);
        char c = '\u0000';
        for(int i = 0; i < count; i++) {
            c = s.charAt(i);
            if(c > 255) {
                int cp = s.codePointAt(i);
                byte[] bytes = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                for(int j = 0; j < bytes.length; j++) {
                    buffer.append('%');
                    buffer.append(ByteUtils.byteToHex(bytes[j]));
                }
                i += Character.charCount(cp) - 1;
            } else if(NEEDS_ENCODING[c]) {
                buffer.append('%');
                buffer.append(ByteUtils.byteToHex((byte) c));
            } else {
                if(c == ' ') { c = '+'; }
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static String decode(String s) {
        if (s == null) return null;
        int count = s.length();
        StringBuffer buffer = new StringBuffer(count);
        char c = '\u0000';
        int b = -1;
        for(int i = 0; i < count; i++) {
            c = s.charAt(i);
            switch(c) {
                case '+':
                    buffer.append(' ');
                    break;
                case '%':
                    if(i < count - 2) {
                        b = ByteUtils.hexDigitValue(s.charAt(i + 1)) << 4;
                        b += ByteUtils.hexDigitValue(s.charAt(i + 2));
                        buffer.append((char) b);
                        i += 2;
                    } else {
                        // Incomplete escape sequence, stop the decoding
                        i = count - 1;
                    }
                    break;
                default:
                    buffer.append(c);
                    break;
            }
        }
        return buffer.toString();
    }

}
