/*
 * Decodes one typed property from a byte stream: an int type code, then a value whose layout is
 * chosen by the code's base through Property.getTypeBase. Message packets hold a byte body that
 * may be decrypted and is then parsed by a nested PropertyReader, one property at a time, until
 * the declared size is used up. One packet type is followed by a raw data block whose length comes
 * from property 16404. Decryption depends on blockIndex, so the order in which packets are read
 * through one reader matters.
 */
package com.fenbefen.client.core.property;

import com.fenbefen.client.core.protocol.ProtocolReader;
import com.fenbefen.client.core.protocol.block.BlockDecryptor;
import com.fenbefen.client.core.util.GlobalSettings;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.logging.Level;

public class PropertyReader extends ProtocolReader 
{
	/**
	 * Applies only to message packet bodies read by this reader; nested readers are built with
	 * false.
	 */
	private final boolean decrypt;
	/**
	 * Passed to BlockDecryptor and then incremented, so each decrypted packet gets the next index
	 * in the order it was read.
	 */
	private int blockIndex = 0;

	public PropertyReader(InputStream in, boolean decrypt) 
	{
		super(in);
		this.decrypt = decrypt;
	}

	public Property readProperty() throws IOException 
	{
		int type = readInt();
		// The stopper carries a size field that is read and discarded, leaving the stream at the
		// next property.
		if (type == 61441)
		{
			Property ap = new Property(type);
			readSize();
			if (GlobalSettings.getInstance().isDebug() && Property.log.isLoggable(Level.FINE))
			{
		 		Property.log.fine("Read object stopper");
			}
	 		return ap;
		}

	 	// the base of the type selects the layout of the value
	 	switch (Property.getTypeBase(type)) 
	 	{
			case 4096: 
			{
				int b = in.read();
				if(b < 0)
				{
					throw new EOFException();
				}
				return new ByteProperty(type, (byte)b);
			}

			case 8192: 
			{
	 			return new IntProperty(type, readInt());
			}

			case 16384:
			{
	 			return new LongProperty(type, readLong());
			}

			case 32768: 
	 		{
				return new DoubleProperty(type, readDouble());
			}

			case 33024: 
			{
				return new CursorSize(type, readInt(), readInt(), readInt(), readInt());
			}

			case 57344: 
			{
				// A declared size of 12 gives a 5-byte buffer; more than 5 non-zero bytes before
				// the zero terminator throws.
				int len = readSize() - 3 - 4;
				if(len < 0)
				{
					throw new IOException("Invalid property size: " + len);
				}
				byte[] bytes = new byte[len];
				int i = 0, is = 0;
				while((is = in.read()) != 0) 
				{
					if(is < 0)
					{
						throw new EOFException();
					}
					if(i >= bytes.length)
					{
						throw new IOException("String property exceeds its declared size");
					}
					bytes[i++] = (byte)is;
				}
				String name = new String(bytes, "UTF8");
				return new StringProperty(type, name);
			}

	 		case 61440: 
	 		{
				MessagePacket mp = new MessagePacket(type);
	 			int objectSize = readSize();
	 			// The size includes 6 bytes already consumed, so a declared size of 10 leaves a
	 			// 4-byte body.
	 			int bytesLeft = objectSize - 2 - 4;
				if(bytesLeft > 0) 
				{
					byte[] byteArray = new byte[bytesLeft];
					int index = 0;
					
					// Loops because read may return fewer bytes than asked for.
					for(int toRead = bytesLeft; toRead > 0;)
					{
						int result = in.read(byteArray, index, toRead);
						if(result < 0)
						{
							throw new EOFException();
						}
						if(result == 0)
						{
							Thread.yield();
						}
						toRead -= result;
						index += result;
					}

					// Decryption must happen before parsing, because the nested reader expects
					// plain bytes.
					if(decrypt) 
					{	
						BlockDecryptor.decrypt(byteArray, blockIndex ++);
					}

					ByteArrayInputStream bai = new ByteArrayInputStream(byteArray);
	 				// Little-endian: the bytes 0x34 then 0x12 give 0x1234.
	 				int first2B = bai.read() + (bai.read() << 8);
	 				bytesLeft -= 2;
	 				if(first2B != 0) 
	 				{
		 				mp.addProperty(new IntProperty(8312, first2B));
	 				}

	 				// The nested reader does not decrypt, so inner packets are not decrypted again
	 				// and this reader's blockIndex is not shared.
	 				PropertyReader pr = new PropertyReader(bai, false);
	 				while(bytesLeft > 0) 
	 				{
	 					Property prop = pr.readProperty();
	 					mp.addProperty(prop);
	 					// Ends once the summed sizes of the parsed properties cover the rest of
	 					// the body.
	 					bytesLeft -= PropertySizer.sizeOf(prop);
	 				}
	 			}
	 			if (GlobalSettings.getInstance().isDebug() && Property.log.isLoggable(Level.FINE))
	 			{
		 			Property.log.fine("Read object, data = " + mp);
	 			}

		 		// this object type is followed by a raw data block whose length is given by property 16404
		 		if(type == 61568) 
		 		{
			 		// The long value is narrowed to int before the sign check.
			 		int size = (int)mp.getLong(16404);
			 		byte[] data = null;
			 		if(size < 0)
			 		{
			 			throw new IOException("Invalid data size: " + size);
			 		}
			 		if(size != 0) 
			 		{
				 		data = new byte[size];
				 		int pos = 0;
				 		int length = size;
				 		try
				 		{
				 			while(length > 0)
				 			{
						 		int rc = in.read(data, pos, length); 
						 		if(rc == -1)
						 		{
						  			throw new EOFException();
						 		}
						 		if(rc == 0)
						 		{
						  			// A zero-length read waits 100 ms before trying again.
						  			Thread.sleep(100);
						  			continue;
						 		}
				  				pos += rc;
				 				length -= rc;
				 			}
				 		}
				 		catch(InterruptedException ie) 
				 		{
				 			ie.printStackTrace();
				 			data = null;
				 			// Restores the interrupt flag before reporting the interruption as an
				 			// IOException subtype.
				 			Thread.currentThread().interrupt();
				 			throw new InterruptedIOException();
				  		}
					}
			 		mp.setData(data);
		 		}
		 		return mp;
			}

			case 24576: 
			{
				return new RefProperty(type, readInt(), readInt(), readInt());
			}

			case 20480: 
			{
				return new FormatProperty(type, readInt(), readInt(),   in.read() != 0);
			}

			case 60928: 
			{
				int size = readSize();
				if(size - 2 - 4 < 0)
				{
					throw new IOException("Invalid property size: " + size);
				}
				byte[] bytes = new byte[size - 2 - 4];
				int i = 0;
				while(i < size - 2 - 4) 
				{
					int b = in.read();
					if(b < 0)
					{
						throw new EOFException();
					}
					bytes[i++] = (byte)b;
				}
				if(GlobalSettings.getInstance().isDebug() && Property.log.isLoggable(Level.FINE))
				{
					Property.log.fine("Read raw.");
				}
				return new RawProperty(type, bytes);
			}

			case 33280: 
			{
				// One int, then six single bytes, read in argument order.
				return new HeaderProperty(type, 
					readInt(), 
					in.read(), 
					in.read(), 
					in.read(), 
					in.read(), 
					in.read(), 
					in.read());
			}

			case 60416: 
			{
				StringListProperty slp = new StringListProperty(type);
				readSize();
	 			int bb;
	 			byte[] ch = new byte[1024];
				// zero-terminated strings, the list ends with an empty one
				while((bb = in.read()) != 0) 
				{
					int pos = 0;
					while(bb != 0) 
					{
		  				if(bb < 0)
		  				{
		  					throw new EOFException();
		  				}
		  				// Grows the buffer by 1024 bytes when it is full, so strings of any length
		  				// fit.
		  				if(pos == ch.length) 
		  				{
		  					byte[] tmp = new byte[ch.length + 1024];
		 					System.arraycopy(ch, 0, tmp, 0, ch.length);
		  					ch = tmp;
		  				}
		  				ch[pos ++] = (byte)bb;
		  				bb = in.read();
					}

		 			byte[] b_chararray = new byte[pos];
		 			System.arraycopy(ch, 0, b_chararray, 0, pos);
					String s = new String(b_chararray, "UTF8");
					
					slp.getStringList().addElement(s);
	 			}
				return slp;
			}

			default:
			{
		 		// For an unlisted base, nothing is read after the type code.
		 		return new Property(type);
		 	}
		}
	}

	private int readSize() throws IOException
	{
		// Sizes are read as longs and narrowed to int.
		return (int)readLong();
	}
}
