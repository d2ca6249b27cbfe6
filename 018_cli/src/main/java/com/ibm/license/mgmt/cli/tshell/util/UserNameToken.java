/*
 * Keeps one lazily created instance, so values a setter stores are seen by every later reader,
 * such as the request handler. Both fields start null and count as given only once both are set.
 */
package com.ibm.license.mgmt.cli.tshell.util;

/**
 * The token holding the name and password of the user the command line works for: given with -u
 * and -p at start or entered by the login command, and sent with each call to the server.
 * A singleton class, using the singleton Design Pattern.
 */
public class UserNameToken {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    private String userName = null;

    private String userPass = null;

    private static UserNameToken instance = null;

    /**
     * Private constructor
     */
    private UserNameToken() {
    }

    /**
     * Returns the instance of the token class
     *
     * @return the instance of <code>UserNameToken</code>
     */
    public static synchronized UserNameToken instance() {
        // The method is synchronized, so two threads calling it first cannot create two instances.
        if (instance == null) {
            instance = new UserNameToken();
        }
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    /**
     * @return true when both the user name and the password have been given
     */
    public boolean isUserDataProvided() {
        // Only null counts as missing: an empty name or password still counts as given.
        return userName != null && userPass != null;
    }
}
