package com.ibm.license.mgmt.msghandler.core.scp.util;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Vector;


/**
 * The ScpContainer class stores collections of objects that have a natural String representation.
 * Primitive values are stored by their String characterizations, and elements are read back
 * as Strings through an {@link ScpIterator}.
 *
 * @see {@link Vector}
 *
 */
public class ScpContainer extends Vector<Object>
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";


    private static final long serialVersionUID = 8301106141277485425L;

    /** Constructs an empty vector with the specified initial capacity
    * and capacity increment.
    *
    * @param initialCapacity     - the initial capacity of the vector
    * @param capacityIncrement   - the amount by which the capacity is
    *                              increased when the vector overflows
    * @exception IllegalArgumentException if the specified initial capacity
    *            is negative
    */

    public ScpContainer(int initialCapacity, int capacityIncrement)
    {
        super(initialCapacity, capacityIncrement);
    }

    /** Constructs an empty vector with the specified initial capacity
    * and with its capacity increment equal to zero.
    *
    * @param initialCapacity    - the initial capacity of the vector
    * @exception IllegalArgumentException if the specified initial capacity
    *            is negative
    */
    public ScpContainer(int initialCapacity)
    {
        super(initialCapacity);
    }

    /** Constructs an empty vector so that its internal data array
    * has size 10 and its standard capacity increment is zero.
    */
    public ScpContainer()
    {
        super() ;
    }

    /** Constructs a vector containing the elements of the specified
    * collection, in the order they are returned by the collection's
    * iterator.
    *
    * @param c    - the collection whos elements are to be placed into this
    *               vector
    */
    public ScpContainer(Collection<?> c)
    {
        super(c);
    }

    // primitive values are stored as Strings
    public final boolean add(int i) { return super.add(String.valueOf(i)); }
    /**
     * Primitives are stored as their String form, so reads return the same text. short, byte and
     * char widen to add(int). Other values are stored as objects and converted with toString when
     * read.
     */
    public final boolean add(long l) { return super.add(String.valueOf(l)); }
    public final boolean add(boolean b) { return super.add(String.valueOf(b));}
   
    /** <p>Method used to extract the i-th element. 
     * 
     * @param index 
     * @return the element data
     */
    private String getData( int index )
    {
        // A null element reads as null, not as the text "null".
        return get(index) == null ? null :
             get(index).toString() ;
    }

    public final ScpIterator scpIterator()
    {
        return new ScpIterator() {
            // Each iterator keeps its own cursor. size() is read again on every call, so elements
            // added during iteration are still visited.
            int count = 0;

            public boolean hasNext()
            {
                return count < size();
            }

            public int size()
            {
                return ScpContainer.this.size();
            }

            public String firstDataElement()
            {
                // Casts instead of calling toString, so a non-String first element throws
                // ClassCastException. An empty container throws NoSuchElementException.
                return (String) firstElement();
            }

            public String next()
            {
                // the size check and the read are done while holding the container's lock
                synchronized(ScpContainer.this)
                {
                    // The size check and the read share the lock, so a concurrent removal cannot
                    // fall between them. hasNext followed by next can still race.
                    if (count < size())
                    {
                        return getData(count++);
                    }
                }
                throw new NoSuchElementException("ScpContainer ScpIterator");
            }
            
            public Long nextLong()
            {
                String value = this.next();

                if ( value == null )
                {
                    return null;
                }
                else
                {
                    // A non-numeric field throws NumberFormatException; this includes the
                    // single-space placeholder.
                    return new Long(value);
                }
            }
            
            public synchronized String toString()
            {
                return ScpContainer.this.toString();
            }
        } ;
    }
}
