/*
 * Decodes a stream of tagged properties into Property objects, either in one blocking call or
 * piece by piece as bytes arrive. Each property starts with a 2-byte tag, and its type base
 * selects one of three forms: a fixed-size value, a variable-length body (string, string list, raw
 * bytes or object) behind a 4-byte size, or a tag-only Property. In non-blocking mode, readValue
 * saves its progress in state, propTag, propType, dataSize and pendingObject, and returns null
 * until a property is complete. Object bodies may be decrypted, then their children are parsed by
 * a nested reader over the body bytes.
 */
package com.fenbefen.client.core.e.e.value;

import com.fenbefen.client.core.io.DataReader;
import com.fenbefen.client.core.io.crypt.Checksum;
import com.fenbefen.client.core.util.GlobalSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

/**
 * 从输入流读取属性。
 */
public class PropertyReader extends DataReader<Property>
{
	/**
	 * Applies only to object bodies read by this reader; the nested readers built in readChildren
	 * always pass false.
	 */
	private final boolean encrypted;
	/**
	 * Passed to Checksum.decrypt and incremented after each decrypted object body, so objects must
	 * be read in stream order.
	 */
	private int cryptOffset = 0;
	// 非阻塞读取时的状态，为null时表示等待读取下一属性
	enum ReadState {
		READ_PROP_ID, READ_PROP_OBJ_STOPPER, READ_FIXED_SIZE_PROP,
		READ_PROP_STRING, READ_PROP_STRING_DATA,
		READ_PROP_RAW, READ_PROP_RAW_DATA,
		READ_PROP_STRINGLIST, READ_PROP_STRINGLIST_DATA,
		READ_PROP_OBJECT, READ_PROP_OBJECT_DATA, READ_PROP_BLOB_DATA
	}
	
	private ReadState state;
	private int propTag;
	private int propType;
	/**
	 * Holds, depending on state, the fixed payload size, the declared total size (which includes
	 * the 6 header bytes), or the blob length.
	 */
	private int dataSize;
	private PropertyObject pendingObject;

	/**
	 * 构造属性数据读取器。
	 * 
	 * @param aInput 输入流。
	 * @param encrypted 对象数据是否需要解密。
	 */
	public PropertyReader(InputStream aInput, boolean encrypted)
	{
		super(aInput);
		this.encrypted = encrypted;
	}

	/**
	 * 从输入流读取下一属性。
	 */
	@Override
	public Property readValue(boolean block) throws IOException
	{
		// The blocking path reads a whole property in one call and neither reads nor updates the
		// resumable state fields.
		if (block) {
			int key = readShort();
			if (key == 61441) {
				return readObjectStopper(key);
			}

			switch(Property.typeBase(key)) {
			case 57344:
				return readString(key);
			case 60928:
				return readRaw(key);
			case 60416:
				return readStringList(key);
			case 61440: {
				PropertyObject objectData = readObject(block, key);
				// 该对象之后紧跟二进制数据块
				if (key == 61568)
					readBlob(objectData);
				return objectData;
			}
			
			case 16384:
				return new LongValue(key, readInt());
			case 8192:
				return new IntValue(key, readShort());
			case 4096:
				return new ByteValue(key, (byte) readByte());
			case 32768:
				return new DoubleProperty(key, readDouble());
			case 33024:
				// Java evaluates arguments left to right, so the four shorts are taken in stream
				// order.
				return new RectProperty(key, readShort(), readShort(), readShort(), readShort());
			case 20480:
				return new FieldHeader(key, readShort(), readShort(), readByte() != 0);
	        case 33280:
	        	return new FontColorValue(key, readShort(), readByte(), readByte(), readByte(), readByte(), readByte(), readByte());
			case 24576:
				return new FontStyle(key, readShort(), readShort(), readShort());
				
			default:
				return new Property(key);
			}
		}
		
		Property data = null;
		if (state == null) {
			// Without two bytes for the tag, this returns null and leaves state null, so the next
			// call tries the tag again.
			if (block || available() >= 2) {
				propTag = readShort();
				if (propTag == 61441) {
					state = ReadState.READ_PROP_OBJ_STOPPER;
				} else {
					propType    = Property.typeBase(propTag);
					// A positive result is the payload byte count of a fixed-size type; zero or
					// less means a variable-length or tag-only type.
					dataSize = Property.typeIndex(propType);
					if (dataSize > 0) {
						state = ReadState.READ_FIXED_SIZE_PROP;
					} else {
						switch (propType) {
							case 57344:
								state = ReadState.READ_PROP_STRING;
								break;
							case 60416:
								state = ReadState.READ_PROP_STRINGLIST;
								break;
							case 60928:
								state = ReadState.READ_PROP_RAW;
								break;
							case 61440:
								state = ReadState.READ_PROP_OBJECT;
								break;
							default:
								// Tag-only types finish at once and leave state null.
								return new Property(propTag);
						}
					}
				}
			} else {
				return data;
			}
		}
		
		if (state == ReadState.READ_PROP_OBJ_STOPPER) {
			// Waits until the 4-byte size field that follows the stopper tag is available.
			if (block || available() >= 4) {
				data = readObjectStopper(propTag);
				if (data != null)
					state = null;
			}
			return data;
		}
		
		if (state == ReadState.READ_FIXED_SIZE_PROP) {
			if (block || available() >= dataSize) {
				// State is cleared first, so the next call starts at a fresh tag; a fixed-size
				// type without a case below falls through with state null and ends at the final
				// else as a bare Property.
				state = null;
				switch (propType) {
					case 4096:
						return new ByteValue(propTag, (byte) readByte());
					case 8192:
						return new IntValue(propTag, readShort());
					case 16384:
						return new LongValue(propTag, readInt());
					case 20480:
						return new FieldHeader(propTag, readShort(), readShort(), readByte() != 0);
					case 24576:
						return new FontStyle(propTag, readShort(), readShort(), readShort());
					case 32768:
						return new DoubleProperty(propTag, readDouble());
					case 33024:
						return new RectProperty(propTag, readShort(), readShort(), readShort(), readShort());
			        case 33280:
			        	return new FontColorValue(propTag, readShort(), readByte(), readByte(), readByte(), readByte(), readByte(), readByte());
				}
			} else {
				return data;
			}
		}
		
		if (state == ReadState.READ_PROP_STRING || state == ReadState.READ_PROP_STRING_DATA) {
			if (state == ReadState.READ_PROP_STRING) {
				if (block || available() >= 4) {
					// The declared size counts the 2-byte tag and the 4-byte size field itself, so
					// a declared 20 leaves 14 payload bytes, which is the dataSize - 6 checked
					// below.
					dataSize = readShort2();
					state = ReadState.READ_PROP_STRING_DATA;
				} else {
					return data;
				}
			}
			if (state == ReadState.READ_PROP_STRING_DATA) {
				if (block || available() >= dataSize - 2 - 4) {
					data = readString(propTag, dataSize);
				}
			}
		} else if (state == ReadState.READ_PROP_RAW || state == ReadState.READ_PROP_RAW_DATA) {
			if (state == ReadState.READ_PROP_RAW) {
				if (block || available() >= 4) {
					dataSize = readShort2();
					state = ReadState.READ_PROP_RAW_DATA;
				} else {
					return data;
				}
			}
			if (state == ReadState.READ_PROP_RAW_DATA) {
				if (block || available() >= dataSize - 2 - 4) {
					data = readRaw(propTag, dataSize);
				}
			}
		} else if (state == ReadState.READ_PROP_STRINGLIST || state == ReadState.READ_PROP_STRINGLIST_DATA) {
			if (state == ReadState.READ_PROP_STRINGLIST) {
				if (block || available() >= 4) {
					dataSize = readShort2();
					state = ReadState.READ_PROP_STRINGLIST_DATA;
				} else {
					return data;
				}
			}
			if (state == ReadState.READ_PROP_STRINGLIST_DATA) {
				if (block || available() >= dataSize - 2 - 4) {
					data = readStringList(propTag, dataSize);
				}
			}
		} else if (state == ReadState.READ_PROP_OBJECT || state == ReadState.READ_PROP_OBJECT_DATA
				|| state == ReadState.READ_PROP_BLOB_DATA) {
			if (state == ReadState.READ_PROP_OBJECT) {
				if (block || available() >= 4) {
					dataSize = readShort2();
					state = ReadState.READ_PROP_OBJECT_DATA;
				} else {
					return data;
				}
			}
			if (state == ReadState.READ_PROP_OBJECT_DATA) {
				if (block || available() >= dataSize - 2 - 4) {
					pendingObject = readObject(block, propTag, dataSize);
					// A non-blob object completes here; only tag 61568 goes on to the blob stage.
					if (pendingObject == null || (propTag != 61568))
						data = pendingObject;
					else {
						// 该对象之后紧跟二进制数据块，其大小由子属性给出
						dataSize = (int) pendingObject.getLongValue(16404);
						state = ReadState.READ_PROP_BLOB_DATA;
					}
				}
			}
			// Reached in the same call right after the object body, so the object and its blob can
			// finish together.
			if (state == ReadState.READ_PROP_BLOB_DATA) {
				if (block || available() >= dataSize) {
					readBlob(pendingObject);
					data = pendingObject;
				}
			}
		} else {
			data = new Property(propTag);
		}
		
		// A non-null result clears state; null keeps it, so the next call resumes at the same
		// step.
		if (data != null)
			state = null;
		return data;
	}

	private PropertyObject readObject(boolean block, int key) throws IOException, EOFException, UnsupportedEncodingException
	{
		return readObject(block, key, readShort2());
	}

	/**
	 * 读取含有子属性的数据对象。如果数据当中存在子数据对象，则递归读取。
	 * @param size 对象属性大小，其中包括2字节的属性ID和4字节的属性大小。
	 */
	private PropertyObject readObject(boolean block, int key, int size) throws IOException, EOFException, UnsupportedEncodingException
	{
		PropertyObject object = new PropertyObject(key);
		
		byte[] data;
		// The tag and size field were already consumed, so only the body remains; a declared size
		// of 6 gives an object with no children and nothing decrypted.
		size -= 2 + 4;
		if (size > 0) {
			data = new byte[size];
			if (block) {
				int offset = 0;
				int count = size;
				// Loops until the body is full: a zero-length read yields the thread, and end of
				// stream throws EOFException.
				while(count > 0) {
					int len = read(data, offset, count);
					if (len < 0)
						throw new EOFException();
					if (len == 0)
						Thread.yield();
					offset += len;
					count -= len;
				}
			} else {
				read(data);
			}
			// The body is decrypted before it is parsed, which is why the child reader works on
			// plain bytes.
			if (encrypted) {
				Checksum.decrypt(data, cryptOffset++);
			}

			readChildren(object, size, data);
		}

		if (GlobalSettings.getInstance().isDebug() && Property.logger.isLoggable(Level.FINE)) {
			Property.logger.fine("Read object, data = " + object);
		}
		return object;
	}

	private Property readString(int key) throws IOException, UnsupportedEncodingException
	{
		return readString(key, readShort2());
	}

	private Property readString(int key, int size) throws IOException, UnsupportedEncodingException
	{
		// 属性值以空字符结尾
		int len = size - 2 - 4;
		// The payload is size - 6 bytes including the zero terminator, so the text buffer holds
		// size - 7 bytes; for example, size 12 gives 5 text bytes followed by a zero.
		len -= 1;
        byte[] value = new byte[len];
        int index = 0, item;
        while ((item = readByte()) != 0) {
            value[index++] = (byte) item;
        }

		return new StringValue(key, new String(value, "UTF8"));
	}

	private Property readStringList(int key) throws IOException, UnsupportedEncodingException
	{
		return readStringList(key, readShort2());
	}
	
	/**
	 * Reads zero-terminated strings until it meets an empty one and does not use size; for
	 * example, 'a',0,'b','c',0,0 gives ["a","bc"], and a leading 0 gives an empty list.
	 */
	private Property readStringList(int key, int size) throws IOException, UnsupportedEncodingException
	{
		int c = readByte();
		byte[] buffer = new byte[1024];
		StringListValue stringListValue = new StringListValue(key);
		
		while (c != 0) {
            int index = 0;
            byte[] bytes = null;
            
            while (c != 0) {
                // The buffer grows by 1024 bytes whenever a string fills it, so strings have no
                // length limit.
                if (index == buffer.length) {
                    bytes = new byte[buffer.length + 1024];
                    System.arraycopy(buffer, 0, bytes, 0, buffer.length);
                    buffer = bytes;
                }
                buffer[index++] = (byte) c;
                c = readByte();
            }

            bytes = new byte[index];
            System.arraycopy(buffer, 0, bytes, 0, index);
            String str = new String(bytes, "UTF8");
            stringListValue.getList2().addElement(str);

            c = readByte();
		}
		
		return stringListValue;
	}

	private Property readRaw(int key) throws IOException, UnsupportedEncodingException
	{
		return readRaw(key, readShort2());
	}

	private Property readRaw(int key, int size) throws IOException
	{
		// The payload is size - 6 bytes, read in full with the same EOF and yield handling as
		// object bodies.
		int len = size - 2 - 4;
		byte[] data = new byte[len];
		int offset = 0;
		while (offset < len) {
			int n = read(data, offset, len - offset);
			if (n < 0)
				throw new EOFException();
			if (n == 0)
				Thread.yield();
			offset += n;
		}

		if (GlobalSettings.getInstance().isDebug() && Property.logger.isLoggable(Level.FINE)) {
			Property.logger.fine("Read raw.");
		}

		return new ByteArrayValue(key, data);
	}

	private Property readObjectStopper(int key) throws IOException
	{
		// The stopper carries no value; its size field is read only to move past it.
		Property data = new Property(key);
		readShort2(); // 读取属性大小
		if (GlobalSettings.getInstance().isDebug() && Property.logger.isLoggable(Level.FINE)) {
			Property.logger.fine("Read object stopper");
		}
		return data;
	}

	private void readChildren(PropertyObject parent, int size, byte[] data) throws IOException, UnsupportedEncodingException
	{
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		// 开头2字节为小端序的子属性数量
		int count = in.read() + (in.read() << 8);
		// Counts the body bytes that remain after the 2-byte child count; each parsed child
		// subtracts its ValueSizer size, and parsing stops once the count reaches zero or below.
		int i = size - 2;
		// A non-zero count is kept as an IntValue child with tag 8312, added before the real
		// children.
		if (count != 0) {
			IntValue countData = new IntValue(8312, count);
			parent.addChild(countData);
		}
		
		Property child;
		// The nested reader has its own state and crypt counter, so parsing children does not
		// disturb this reader.
		PropertyReader reader = new PropertyReader(in, false);
		while (i > 0) {
			child = reader.readValue(true);
			parent.addChild(child);
			i -= ValueSizer.sizeOf(child);
		}
	}

	private void readBlob(PropertyObject object) throws IOException
	{
		byte[] data = null;
		// The blob length comes from the object's child 16404; sizes outside 0..Integer.MAX_VALUE
		// are rejected before any bytes are read.
		long declaredSize = object.getLongValue(16404);
		if (declaredSize < 0 || declaredSize > Integer.MAX_VALUE)
			throw new IOException("Invalid blob size: " + declaredSize);
		int size = (int) declaredSize;
		if (size != 0) {
			// 按实际到达的数据逐块存储，不按声明大小预先分配
			int chunk = Math.min(size, 8192);
			ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
			byte[] buffer = new byte[chunk];
			int read;
			try {
				while (size > 0) {
					// End of stream throws EOFException, while a zero-length read sleeps 100 ms
					// and tries again.
					if ((read = read(buffer, 0, Math.min(size, buffer.length))) == -1) {
						throw new EOFException();
					} else if (read == 0) {
						Thread.sleep(100);
					} else {
						out.write(buffer, 0, read);
						size -= read;
					}
				}
				data = out.toByteArray();
			} catch (InterruptedException e) {
				e.printStackTrace();
				data = null;
				// The interrupt flag is restored before InterruptedIOException is thrown, so
				// callers can still see the interrupt.
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
			object.setData(data);
		}
	}
	
    private int readShort2() throws IOException
    {
		// Reads an unsigned 32-bit size and narrows it to int; sizes above Integer.MAX_VALUE
		// become negative.
		return (int) readUnsignedInt();
	}
}
