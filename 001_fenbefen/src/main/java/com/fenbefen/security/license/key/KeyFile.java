/*
 * Parses a key file in DataInputStream's big-endian format: a magic int, a version int, a
 * timestamp long, a modified-UTF-8 name, then four byte arrays each prefixed by an int length.
 * Parsing happens once, in the constructor. On a magic or version mismatch, or on any exception,
 * parsing stops and a message goes into error. In that case valid stays false and the remaining
 * fields keep their defaults, so callers must check isValid before using the getters.
 */
package com.fenbefen.security.license.key;

import java.io.DataInputStream;
import java.io.InputStream;

public class KeyFile {
   boolean valid = false;
   String error = "";

   private int magic = 0;
   private int version = 0;
   private long timestamp = 0;
   private String name = null;
   private byte[] dataA = null;
   private byte[] dataB = null;
   private byte[] dataC = null;
   private byte[] dataD = null;

   public KeyFile(InputStream in, int magic, int formatVersion) {
      read(in, magic, formatVersion);
   }

   private void read(InputStream in, int magicNumber, int formatVersion) {
      // valid is set true only at the very end, after every read has succeeded.
      valid = false;

      try {
         DataInputStream din = new DataInputStream(in);
         magic = din.readInt();
         if (magic != magicNumber) {
            error = "Error reading file: wrong magic number";
            return;
         }

         version = din.readInt();
         if (version != formatVersion) {
            error = "Error reading file: wrong version number";
            return;
         }

         timestamp = din.readLong();
         name = din.readUTF();

         int len;

         len = din.readInt();
         // A negative length makes the array allocation throw NegativeArraySizeException, and a
         // stream that ends early makes readFully throw EOFException. The catch below turns both
         // into an error message.
         dataA = new byte[len];
         din.readFully(dataA);

         len = din.readInt();
         dataB = new byte[len];
         din.readFully(dataB);

         len = din.readInt();
         dataC = new byte[len];
         din.readFully(dataC);

         len = din.readInt();
         dataD = new byte[len];
         din.readFully(dataD);

         din.close();
      }
      catch (Throwable ex) {
         error = "Error reading file: " + ex;
         return;
      }

      valid = true;
   }

   public boolean isValid() {
      return valid;
   }

   public String getError() {
      return error;
   }

   public int getMagic() {
      return magic;
   }

   public int getVersion() {
      return version;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public String getName() {
      return name;
   }

   public byte[] getDataA() {
      return dataA;
   }

   public byte[] getDataB() {
      return dataB;
   }

   public byte[] getDataC() {
      return dataC;
   }

   public byte[] getDataD() {
      return dataD;
   }
}
