/*
 * Decodes the contents bytes of an ASN.1 object identifier (tag 6) into an int array of arcs,
 * which describe prints as a comma-separated list plus any name OidNames gives.
 */
package com.fenbefen.system.asn1.oid;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

public class ObjectIdentifier extends Asn1Object {
   // INSTANCE VARIABLES
   private int arcs[] = null;
   // CONSTRUCTOR
   public ObjectIdentifier(InputStream ip, int tag) throws Asn1Exception {
      super(ip, tag);
      ByteArrayInputStream bip = new ByteArrayInputStream(this.contents);
      Vector<Integer> v = new Vector<Integer>();

      int I1 = -1;
      int I2 = -1;
      int I3 = -1;
      int I4 = -1;
      int I5 = -1;

      // the first byte packs the first two arcs as (first * 40 + second)
      I1 = bip.read();
      // A first byte of 42 gives arcs 1 and 2, by integer division and remainder by 40.
      I2 = I1 / 40;
      I3 = I1 % 40;
      v.addElement(new Integer(I2));
      v.addElement(new Integer(I3));

      // remaining arcs are base-128, high bit set on all but the last byte
      while (bip.available() > 0) {
         I1 = 0;
         int r = 0;
         do {
            r = bip.read();
            // Each byte's low seven bits go below the value so far, so bytes 0x86 0x48 give (6 <<
            // 7) + 72 = 840.
            I1 = (I1 << 7) + (r & 0x7f);
         } while (r != -1 && (r & 0x80) == 0x80) ;
         v.addElement(new Integer(I1));
      }
      arcs = new int[v.size()];
      for (int I=0; I<arcs.length; I++) arcs[I] = v.elementAt(I).intValue();
   }
   // INSTANCE METHODS
   @Override
   public int getTag() {
      return 6;
   }
   @Override
   public String getTypeName() {
      return "OBJECT_IDENTIFIER";
   }
   @Override
   public Object getValue() {
      return arcs;
   }
   public String getOidString() {
      return OidNames.nameOf(arcs);
   }
   @Override
   public String describe() {
      StringBuffer sb = new StringBuffer();
      sb.append("(");
      for (int I=0; I<this.arcs.length; I++) {
         sb.append(arcs[I]);
         // The comma goes only between arcs, so three arcs print as (1,2,840).
         if (I != arcs.length-1) sb.append(',');
      }
      sb.append(")");
      String oid = OidNames.nameOf(arcs);
      // The bracketed name is left off when OidNames returns null for these arcs.
      if (oid != null) {
         sb.append(" [");
         sb.append(oid);
         sb.append("]");
      }
      return sb.toString();
   }
}
