/*
 * Mutable holder pairing an authority kind with a level, with credentials that stay null until
 * they are set afterwards.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

/**
 * An authority an iteration deliverable needs, read from the authority element of the registry
 * or definition XML (attributes type and value, written back by their enum names). The value
 * names the authority in a step's "auth" attribute; its ordinal is its strength, weakest first.
 * The user and password are filled in once the authority has been requested and proved.
 */
public class Authority {

    /**
     * DB is the only kind; valueOf accepts exactly this name.
     */
    public enum TYPE {
        DB
    }

    /**
     * Declaration order is the strength: USER has ordinal 0 and ADMIN 1, so comparing ordinals
     * tells whether one authority covers another.
     */
    public enum VALUE {
        USER, ADMIN
    }

    private TYPE type;
    private VALUE value;
    /**
     * Null until setUser and setPasswd are called; neither the constructor nor valueOf fills them.
     */
    private String user;
    private String passwd;

    public Authority(TYPE type, VALUE value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Throws IllegalArgumentException when the type or the value is no constant name.
     */
    public static Authority valueOf(String type, String value) {
        // Enum.valueOf matches exact, case-sensitive names, so "db" or "Admin" are rejected; a
        // null argument throws NullPointerException.
        return new Authority(TYPE.valueOf(type), VALUE.valueOf(value));
    }

    public TYPE getType() {
        return type;
    }

    public VALUE getValue() {
        return value;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    /**
     * The password is left out of this text.
     */
    @Override
    public String toString() {
        return "Authority [type=" + type + ", value=" + value + ", user=" + user + "]";
    }
}
