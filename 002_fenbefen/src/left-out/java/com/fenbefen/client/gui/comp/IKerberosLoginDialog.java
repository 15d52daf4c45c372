/*
 * Login dialog that reports OK status, user name and password chars.
 */
package com.fenbefen.client.gui.comp;

public interface IKerberosLoginDialog {

    void setVisible(boolean v);

    boolean isOk();

    String getUserName();

    char[] getPassword();
}
