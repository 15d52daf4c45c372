/*
 * Supplies a user name fixed at construction; getUserName returns it unchanged, null included.
 */
package com.fenbefen.jtalk.net;

public class FixedUserName implements UserNameProvider {
    private String userName = null;

    public FixedUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
