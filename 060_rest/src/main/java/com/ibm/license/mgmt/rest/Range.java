/*
 * An immutable pair of bounds, with no checks on their order or sign.
 */
package com.ibm.license.mgmt.rest;

/**
 * The item range of a request ("Range: items=start-end") or of a reply ("Content-Range"), both
 * bounds inclusive and counted from 0.
 */
public class Range {
    public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";

    private final int start;

    private final int end;

    /**
     * Example: items=0-24 is new Range(0, 24), covering end - start + 1 = 25 items.
     */
    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
