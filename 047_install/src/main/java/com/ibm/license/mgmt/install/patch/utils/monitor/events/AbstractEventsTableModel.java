/*
 * Base Swing table model whose rows are the events that the shared EventsList pushes into its list
 * while it is registered and its accept returns true; reload unregisters, clears, re-registers to
 * refill from the cached events, then repaints.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractEventsTableModel extends AbstractTableModel {
	protected List<Event> theList = new ArrayList<Event>();

	/**
	 * Accept this event in this table?
	 * @param event
	 * @return
	 */
	public boolean accept(Event event) {
		return true;
	}

	
	public void reload() {
		release();
		allocate();
		
		super.fireTableDataChanged();
	}
	
	public void allocate() {
		EventsList full = EventsList.getEventsList(); 
		full.addTable(this);
	}
	public void release() {
		EventsList full = EventsList.getEventsList(); 
		full.removeTable(this);
		
		theList.clear();
		
	}
	/**
	 * Package-private so EventsList can add rows to this list directly.
	 */
	List<Event> getTheList() {
		return theList;
	}
	
	@Override
	public int getRowCount() {
		return theList.size();
	}
	
	public Event getEvent(int index) {
		return theList.get(index);
	}
	
}
