/*
 * Type-safe enumeration with exactly three instances, one per operation name. The constructor is
 * private, so valueOf can only hand back the shared constants and instances can be compared with
 * ==. toString returns the same lower-case name that valueOf accepts, so the two round-trip.
 */
package com.ibm.dsml2.parser.types;

/**
 * The operation of a DSMLv2 modification: add, delete or replace.
 */
public final class DsmlModificationOperationType {

    public static final DsmlModificationOperationType ADD = new DsmlModificationOperationType("add");
    public static final DsmlModificationOperationType DELETE = new DsmlModificationOperationType("delete");
    public static final DsmlModificationOperationType REPLACE = new DsmlModificationOperationType("replace");

    private final String value;

    private DsmlModificationOperationType(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: "add" gives ADD, but "Add" or null fails every test and throws.
     */
    public static DsmlModificationOperationType valueOf(String value) {
        if (ADD.value.equals(value)) {
            return ADD;
        }
        if (DELETE.value.equals(value)) {
            return DELETE;
        }
        if (REPLACE.value.equals(value)) {
            return REPLACE;
        }
        throw new IllegalArgumentException(value + " is not a DSML modification operation");
    }

    public String toString() {
        return value;
    }
}
