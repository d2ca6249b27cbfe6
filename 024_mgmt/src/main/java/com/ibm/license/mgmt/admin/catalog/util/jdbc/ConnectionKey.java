package com.ibm.license.mgmt.admin.catalog.util.jdbc;

import java.util.Arrays;

/**
 * The connection key built from url, user, password and client id.
 * 
 */
public final class ConnectionKey {

    /** The static copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2010. All rights reserved.";

    /** Url string */
    private String url = null;

    /** User string */
    private String user = null;

    /** Password string */
    private String password = null;

    /** Client id string */
    private String clientID = null;


    /**
     * Constructor with url, user name, password.
     * 
     * @param url
     *            The url.
     * @param user
     *            The user.
     * @param password
     *            The password.
     */
    public ConnectionKey(String url, String user, String password) {
        // An empty client id is used here, so this key equals a four-argument key built with ""
        // but not one built with null.
        this(url, user, password, "");
    }


    /**
     * Constructor with url, user name, password and client id.
     * 
     * @param url
     *            The url.
     * @param user
     *            The user.
     * @param password
     *            The password.
     * @param clientID
     *            The client id.
     */
    public ConnectionKey(String url, String user, String password, String clientID) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.clientID = clientID;
    }


    /**
     * Equal method.
     * 
     * @param obj
     *            The object to be compared.
     * @return Returns true if equal, false otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if ((obj instanceof ConnectionKey) == false) {
            return false;
        }

        ConnectionKey key = (ConnectionKey) obj;

        // Each field is compared with String.equals, so case and whitespace matter. A null field
        // in the compared key throws NullPointerException here. A null field in this key only
        // makes the result false.
        if (key.url.equals(url) == false) {
            return false;
        }

        if (key.user.equals(user) == false) {
            return false;
        }

        if (key.password.equals(password) == false) {
            return false;
        }

        if (key.clientID.equals(clientID) == false) {
            return false;
        }

        return true;
    }


    /** The hashing code. */
    public int hashCode() {
        // All four fields must be non-null here or this throws NullPointerException. Equal keys
        // have equal field hashes, so they always get the same result.
        int result = (url.hashCode() & user.hashCode() & password.hashCode() & clientID.hashCode());
        return result;
    }


    /**
     * A string representation.
     * 
     * @return Returns a string representation.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("ConnectionKey[").append(" url=\"").append(url).append("\"").append(
                " user=\"").append(user).append("\"");

        // The password becomes the same number of '*' characters, so "secret" prints as "******".
        // Its length shows but not its content. A null password throws NullPointerException here.
        char[] password_char = new char[password.length()];
        // Hide the password as a security best practice.
        Arrays.fill(password_char, '*');
        String password_hiding = String.valueOf(password_char);

        buffer.append(" password=\"").append(password_hiding).append("\"").append("" +
                " clientID=\"").append("" + clientID).append("\"").append(" ]");

        return buffer.toString();
    }

}
