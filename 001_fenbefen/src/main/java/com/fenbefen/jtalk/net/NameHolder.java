/*
 * Holds one name string given at construction and returns it unchanged.
 */
package com.fenbefen.jtalk.net;

public class NameHolder implements NameProvider {
    private String name = null;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
