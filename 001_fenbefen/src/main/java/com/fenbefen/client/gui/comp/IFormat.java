/*
 * A format whose only query is whether it is valid.
 */
package com.fenbefen.client.gui.comp;

public interface IFormat {

    boolean isValid();
}
