package com.ibm.license.mgmt.msghandler.web.applet.util;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;

/**
 * A container class for the jar entries.
 */
public class SlmEntriesCollection implements Cloneable {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private ArrayList<SlmEntry> mapping;

	/**
	 * Constructor.
	 */
	public SlmEntriesCollection() {
		mapping = new ArrayList<SlmEntry>();
	}

	/**
	 * Simple insertion to the container.
	 * @param e the SlmEntry object to insert.
	 */
	public final void addElement(final SlmEntry e) {
		mapping.add(e);
	}

	/**
	 * Simple retrieval from the container.
	 * @return the first SlmEntry in the container.
	 */
	public final SlmEntry firstElement() {
		// Throws IndexOutOfBoundsException when the collection is empty.
		return mapping.get(0);
	}

	/**
	 * @return number of elements in the table.
	 */
	public final int size() {
		return mapping.size();
	}

	/**
	 * Remove one element.
	 * @param position the element position.
	 * @return the removed element.
	 */
	public final SlmEntry remove(final int position) {
		// Later elements shift down by one, so indexes taken before the removal no longer match.
		return mapping.remove(position);
	}

	/**
	 * Simple retrieval from the container.
	 * @param i the element index.
	 * @return the SlmEntry object at the index.
	 */
	public final SlmEntry elementAt(final int i) {
		return mapping.get(i);
	}
	
	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			SlmEntriesCollection aobj = (SlmEntriesCollection) super.clone();
			// Copies the list so that adding to or removing from the clone leaves this list
			// unchanged. The SlmEntry objects themselves are shared, not copied.
			aobj.mapping = (ArrayList<SlmEntry>) mapping.clone();
			return aobj;
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so this branch is not expected to run.
			throw new InternalError(e.toString());
		}
	}
}
