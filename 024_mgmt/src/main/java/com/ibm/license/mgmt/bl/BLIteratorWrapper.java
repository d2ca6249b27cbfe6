package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * A wrapper for a result iterator over DAO instances, converted into Business Logic instances 
 * @param <T> a BO that wraps the DAO instance returned from the inner iterator, 
 *            according to the conversion logic  
 */
public abstract class BLIteratorWrapper<T extends BO> {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 

    /**
     * The result iterator returned from SQL query.
     */
    protected AbstractResultIterator<? extends DAO.PersistentVO> innerIterator;
    
    /**
     * Instantiates a new BLIteratorWrapper which wraps the given iterator
     * @param innerIterator the iterator from which results will be read
     */
    public BLIteratorWrapper(
            AbstractResultIterator<? extends DAO.PersistentVO> innerIterator) {
        // The wrapper holds no other state. hasNext, remove and close go straight to this
        // iterator.
        this.innerIterator = innerIterator;
    }
    
    /**
     * Convert the DAO instance to the proper Business Logic instance 
     * @param dao the DAO instance that is returned from the actual SQL query
     * @return a business logic object which corresponds to the DAO instance
     */
    public abstract T convert(DAO.PersistentVO dao);
    
    /**
     * Returns true if the iteration has more elements. 
     * @return true if the iteration has more elements
     * @throws SlmException on error if the iteration can't be continued 
     */
    public boolean hasNext() throws SlmException {
        return this.innerIterator.hasNext();
    }
    
    /**
     * Returns the next element in the iteration, converted to a business object. 
     * @return the next element in the iteration
     * @throws SlmException if the iteration can't be continued
     */
    public T next() throws SlmException {
        // Each element is converted when it is read, not in advance. Any exception from convert
        // reaches the caller unchanged.
        return convert(this.innerIterator.next());
    }

    /**
     * Removes the last element returned by the inner iterator
     * @throws SlmException if the inner iterator fails
     */
    public void remove() throws SlmException {
        // Acts on the inner iterator's last element, which is the one whose converted form next
        // returned.
        this.innerIterator.remove();
    }

    /**
     * Closes the inner iterator
     * @throws SlmException when can't close the iterator
     */
    public void close() throws SlmException {
        // The wrapper does not track whether it was closed, so calls made after close still go to
        // the inner iterator.
        this.innerIterator.close();
    }
}
