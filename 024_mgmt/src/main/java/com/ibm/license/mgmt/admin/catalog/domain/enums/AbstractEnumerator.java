/*
 * Gives catalog enumerations identity by numeric code: subclasses pass a code and a name to the
 * constructor, and equality and hashing use the code alone.
 */
package com.ibm.license.mgmt.admin.catalog.domain.enums;

/**
 * Base of the catalog enumerations: each element holds a numeric code (the value stored in the
 * database) and a name (the text read from and written to the catalog XML). Two elements of the
 * same class with the same code are equal; toString gives the name.
 */
public abstract class AbstractEnumerator {

    private final int value;

    private final String name;

    protected AbstractEnumerator(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * @return the numeric code of this element
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the name of this element
     */
    public String getName() {
        return name;
    }

    public boolean equals(Object obj) {
        // Comparing the exact class keeps elements of two enumerations with the same code unequal;
        // names are ignored.
        return obj != null && obj.getClass() == getClass()
            && ((AbstractEnumerator) obj).value == value;
    }

    public int hashCode() {
        // Matches equals, since equal elements share a code.
        return value;
    }

    public String toString() {
        return name;
    }
}
