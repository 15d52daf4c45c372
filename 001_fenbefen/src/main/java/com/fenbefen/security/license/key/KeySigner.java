/*
 * Signs and checks key-file contents with RSA. buildPayload hashes the header fields and three
 * data arrays with MD5 and with SHA-1, then joins the two digests. sign places that payload in a
 * block of the form 0x00 0x01, 0xFF padding, 0x00, payload, and applies the private-key operation.
 * verify undoes it with the public key, finds the payload after the padding, and compares it with
 * one rebuilt from the KeyFile. In verify, the file's timestamp takes the licenseId position and
 * its name takes the clientName position.
 */
package com.fenbefen.security.license.key;

import com.fenbefen.security.asymmetric.rsa.RsaCipher;
import com.fenbefen.security.asymmetric.rsa.RsaPrivateKey;
import com.fenbefen.security.asymmetric.rsa.RsaPublicKey;
import com.fenbefen.security.digest.Md5Digest;
import com.fenbefen.security.digest.Sha1Digest;
import com.fenbefen.system.io.ByteUtils;

import java.math.BigInteger;

public class KeySigner {
   public static byte[] sign(int magic, int formatVersion, long licenseId, String clientName, byte[] dataA, byte[] dataB, byte[] dataC,
         RsaPublicKey publicKey, RsaPrivateKey privateKey) {

      byte[] ct = KeySigner.buildPayload(magic, formatVersion, licenseId, clientName, dataA, dataB, dataC);
      int size = ct.length;

      // construct block
      int keySize = publicKey.getModulus().bitLength()/8;
      // bitLength()/8 truncates, so a 1024-bit modulus gives keySize 128 and a 1023-bit one gives
      // 127. With keySize 128 and an n-byte payload, padLen is 125 - n; the 3 accounts for the
      // leading 0x00, the 0x01 and the separator 0x00.
      int padLen = keySize - 3 - size;

      byte[] plainText = new byte[keySize];
      int cnt = 0;
      plainText[cnt++] = 0;
      plainText[cnt++] = 1;
      ByteUtils.fillBytes((byte)0xFF, plainText, cnt, padLen);
      cnt += padLen;
      plainText[cnt++] = 0;
      System.arraycopy(ct, 0, plainText, cnt, size);

      RsaCipher cipher = new RsaCipher();
      return cipher.decryptWithPrivateKey(plainText, privateKey);
   }

   public static boolean verify(KeyFile keyFile) {
      byte[] keyNumBytes = KeyData.getKeyBytes();
      byte[] expBytes    = KeyData.getExponentBytes();

      byte[] fileNumBytes = keyFile.getDataB();
      byte[] fileExpBytes = keyFile.getDataC();

      // The modulus and exponent stored in the file must match KeyData's bytes exactly, so a file
      // that carries any other key is rejected before any RSA work.
      if (!ByteUtils.arraysEqual(keyNumBytes, fileNumBytes)) return false;
      if (!ByteUtils.arraysEqual(expBytes,    fileExpBytes)) return false;

      BigInteger keyNum = RsaCipher.toBigInteger(fileNumBytes);
      BigInteger exp    = RsaCipher.toBigInteger(fileExpBytes);
      RsaPublicKey publicKey = new RsaPublicKey(keyNum, exp);

      RsaCipher cipher = new RsaCipher();
      byte[] plainText = cipher.verifyWithPublicKey(keyFile.getDataD(), publicKey);

      // check for block start
      int startPos = -1;
      // The first 0x01 anywhere is taken as the block start, so any bytes before it are skipped
      // instead of being required at a fixed offset.
      for (int i = 0; i < plainText.length; ++i) {
         if (plainText[i] == (byte)0x01) {
            startPos = i;
            break;
         }
      }

      if (startPos == -1) return false;

      // find end of padding
      int payloadPos = -1;
      // The first zero after the 0x01 ends the padding; everything after it, up to the end of the
      // block, is the payload.
      for (int i = startPos+1; i < plainText.length; ++i) {
         if (plainText[i] == 0) {
            payloadPos = i+1;
            break;
         }
      }

      if (payloadPos == -1) return false;

      // compare hashes
      int payloadSize = plainText.length - payloadPos;

      byte[] payload = KeySigner.buildPayload(keyFile.getMagic(), keyFile.getVersion(), keyFile.getTimestamp(), keyFile.getName(),
                                              keyFile.getDataA(), keyFile.getDataB(), keyFile.getDataC());

      int hagSize = payload.length;
      // Lengths are compared first; a recovered payload even one byte longer or shorter fails here
      // without a byte comparison.
      if (payloadSize != hagSize) return false;

      for (int i = 0; i < hagSize; ++i) {
         if (payload[i] != plainText[payloadPos+i]) return false;
      }

      return true;
   }

   private static byte[] buildPayload(int magic, int formatVersion, long licenseId, String clientName, byte[] dataA, byte[] dataB, byte[] dataC) {
      byte[] magicBytes = ByteUtils.longToBytes(magic, 4);
      byte[] versionBytes = ByteUtils.longToBytes(formatVersion, 4);
      byte[] idBytes = ByteUtils.longToBytes(licenseId);
      // Each name char becomes two bytes, low byte first; for example, 'A' (0x0041) becomes 0x41,
      // 0x00.
      char[] userNameBytes = clientName.toCharArray();
      // Each data array is hashed after its 4-byte length, so moving bytes from one array to the
      // next changes the hash input.
      byte[] sizeABytes = ByteUtils.longToBytes(dataA.length, 4);
      byte[] sizeBBytes = ByteUtils.longToBytes(dataB.length, 4);
      byte[] sizeCBytes = ByteUtils.longToBytes(dataC.length, 4);

      byte[] cs = new byte[userNameBytes.length * 2];
      for (int i=0; i < userNameBytes.length; ++i) {
         cs[i*2] = (byte)(userNameBytes[i] & 0x000000FF);
         cs[i*2+1] = (byte)((userNameBytes[i] & 0x0000FF00) >> 8);
      }

      // get md5 part
      Md5Digest md5 = new Md5Digest();
      md5.reset();
      md5.update(magicBytes);
      md5.update(versionBytes);
      md5.update(idBytes);
      md5.update(cs);
      md5.update(sizeABytes);
      md5.update(dataA);
      md5.update(sizeBBytes);
      md5.update(dataB);
      md5.update(sizeCBytes);
      md5.update(dataC);
      byte[] hag1 = md5.digest();

      // get sha1 part
      Sha1Digest sha1 = new Sha1Digest();
      sha1.reset();
      sha1.update(magicBytes);
      sha1.update(versionBytes);
      sha1.update(idBytes);
      sha1.update(cs);
      sha1.update(sizeABytes);
      sha1.update(dataA);
      sha1.update(sizeBBytes);
      sha1.update(dataB);
      sha1.update(sizeCBytes);
      sha1.update(dataC);
      byte[] hag2 = sha1.digest();

      byte[] hag = new byte[hag1.length + hag2.length];
      System.arraycopy(hag1, 0, hag, 0 ,hag1.length);
      System.arraycopy(hag2, 0, hag, hag1.length ,hag2.length);

      return hag;
   }
}
