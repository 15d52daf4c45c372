/*
 * Gives a user name, fixed in FixedUserName or read from the user.name property in SystemUserName.
 */
package com.fenbefen.jtalk.net;

public interface UserNameProvider {
    public String getUserName();
}
