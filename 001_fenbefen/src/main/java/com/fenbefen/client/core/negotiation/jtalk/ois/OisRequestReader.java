/*
 * Reads one request in the layout of OisRequestWriter's standard form: a sequence byte, five
 * shorts, then a length-prefixed UTF-8 string and a length-prefixed UTF-8 value.
 */
package com.fenbefen.client.core.negotiation.jtalk.ois;

import com.fenbefen.client.core.negotiation.AbstractLittleEndianReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class OisRequestReader extends AbstractLittleEndianReader {
    /**
     * Every read on this reader shares one decoder, so two threads should not read from the same
     * reader at once.
     */
    private final CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();

    public OisRequestReader(InputStream in) {
        super(in); 
    }

    public OisRequest readRequest() throws IOException {


        int sequence = input.read();
        // The mask keeps the low 8 bits and so drops the bit 15 that OisRequestWriter sets: 5 with
        // bit 15 set comes back as 5.
        int id = readShort() & 0xFF;
        int type = readShort();
        int row = readShort();
        int column = readShort();
        int generalInt = readShort();

        String string = "";
        String value = null;

        // Now we read the string
        int stringLength= readShort();
        // readFully waits for every byte or throws EOFException. An invalid UTF-8 sequence is
        // printed, and the string stays empty.
        if (stringLength > 0 ){
        	byte[] strBuff = new byte[stringLength];
        	new DataInputStream(input).readFully(strBuff, 0, stringLength);
        	try{
        		string = utf8Decoder.decode(ByteBuffer.wrap(strBuff, 0, stringLength)).toString();
                } catch (CharacterCodingException e) {
        		e.printStackTrace();
                }
        }
        int valueLength = readShort();
        // The value always comes back as a String or null, even when a byte array was sent.
        if (valueLength > 0 ){
        	byte[] valBuff = new byte[valueLength];
        	new DataInputStream(input).readFully(valBuff, 0, valueLength);
        	try{
        		value = utf8Decoder.decode(ByteBuffer.wrap(valBuff, 0, valueLength)).toString();
                } catch (CharacterCodingException e) {
        		e.printStackTrace();
                }
        }


        OisRequest request = new OisRequest(type, row, column, generalInt,string, value);       
        request.sequence = sequence;
        request.id = id;

        return request;
    }
}
