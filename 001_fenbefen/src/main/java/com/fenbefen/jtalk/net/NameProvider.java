/*
 * Gives a single name string, as NameHolder does with a fixed one.
 */
package com.fenbefen.jtalk.net;

public interface NameProvider {
    public String getName();
}
