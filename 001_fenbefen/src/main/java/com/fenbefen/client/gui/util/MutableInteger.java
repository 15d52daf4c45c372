/*
 * Holds one int in a public field that any holder of the instance can read and change in place.
 */
package com.fenbefen.client.gui.util;

public class MutableInteger
{
   public int value;

   public MutableInteger(int value)
   {
      this.value = value;
   }
}
