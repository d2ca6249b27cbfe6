/*
 * A Vector holding the fields of one protocol line. The int, long and boolean add overloads store
 * values as their String.valueOf text. scpIterator walks the elements in index order, returning
 * each one's toString, or null for a null element.
 */
package com.ibm.license.mgmt.msghandler.core.scp.util;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Vector;

public class ScpContainer extends Vector<Object> {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static final long serialVersionUID = 8301106141277485425L;

	public ScpContainer(int arg0, int arg1) {
		super(arg0, arg1);
	}

	public ScpContainer(int arg0) {
		super(arg0);
	}

	public ScpContainer() {
		super();
	}

	public ScpContainer(Collection<?> arg0) {
		super(arg0);
	}

	/**
	 * For primitive arguments these overloads are chosen over add(Object), so add(42L) stores the
	 * string "42" rather than a Long.
	 */
	public final boolean add(int i) {
		return super.add(String.valueOf(i));
	}

	public final boolean add(long i) {
		return super.add(String.valueOf(i));
	}

	public final boolean add(boolean i) {
		return super.add(String.valueOf(i));
	}

	private String getData(int i) {
		return get(i) == null ? null : get(i).toString();
	}

	/**
	 * The iterator keeps its own position and rechecks size on each call, so elements added during
	 * iteration are still reached. next throws NoSuchElementException past the end.
	 */
	public final ScpIterator scpIterator() {
		return new ScpIterator() {
			int count = 0;

			public boolean hasNext() {
				return (count < ScpContainer.this.size());
			}

			public int size() {
				return ScpContainer.this.size();
			}

			// Always returns element 0, whatever the position. An empty container throws
			// NoSuchElementException, and a non-String element throws ClassCastException.
			public String firstDataElement() {
				return (String) ScpContainer.this.firstElement();
			}

			public String next() {
				synchronized (ScpContainer.this) {
					if (count < ScpContainer.this.size()) {
						return getData(count++);
					}
				}
				throw new NoSuchElementException("ScpContainer ScpIterator");
			}

			// Parses the next element as a Long: a null element gives null, and non-numeric text
			// throws NumberFormatException.
			public Long nextLong() {
				String b= next();
				if(b == null)
				    return null;
				return new Long(b);
			}

			public synchronized String toString() {
				return ScpContainer.this.toString();
			}

		};

	}
}
