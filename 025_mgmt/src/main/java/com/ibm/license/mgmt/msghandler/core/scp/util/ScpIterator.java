package com.ibm.license.mgmt.msghandler.core.scp.util;

import java.util.NoSuchElementException;

/**
    This interface is used to iterate through the String data elements of a line.
*/

public interface ScpIterator
{
    /**
     * Iterates the decoded String fields of one line in order. nextLong returns null for a null
     * field.
     */
    public boolean hasNext();
    public String next()
        throws NoSuchElementException;
    public Long nextLong()
        throws NoSuchElementException;
    int size ();
    public String firstDataElement ()
        throws NoSuchElementException;
}
