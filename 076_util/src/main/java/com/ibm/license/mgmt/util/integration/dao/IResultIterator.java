package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.ResultIteratorException;

/**
 * Call hasNext before each next. Call close once iteration stops, even if not every element was
 * read.
 */
public interface IResultIterator {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    /**
     * Get the current object in the result list.
     * 
     * @return the current object.
     * @throws ResultIteratorException when getting the current object goes wrong.
     */
    Object next() throws ResultIteratorException;
    
    /**
     * Has the result list another objects.
     * 
     * @return <code>true</code> if the list has more objects,
     *         <code>false</code> if not.
     * @throws ResultIteratorException when evaluating the list goes wrong.
     */
    boolean hasNext() throws ResultIteratorException;
    
    /**
     * Close the iterator.
     */
    void close();
}
