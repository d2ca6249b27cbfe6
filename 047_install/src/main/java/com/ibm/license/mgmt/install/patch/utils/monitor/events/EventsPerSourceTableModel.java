/*
 * Table model listing the time and summary of events from one source id. accept compares each
 * event's source id with it, so EventsList fills it only with that source's events.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

public class EventsPerSourceTableModel extends AbstractEventsTableModel {

	private long sourceId = 0;
	
	protected String[] columns = { MonitorResources.getInstance().getMessageText("label.time"),
			MonitorResources.getInstance().getMessageText("label.summary")};
	
    public EventsPerSourceTableModel(long sourceId) {
		this.sourceId = sourceId;
	}

	@Override
    public int getColumnCount() {
	    return columns.length;
    }

	@Override
    public String getColumnName(int column) {
	    return columns[column];
    }
	

	
    /**
     * Column 0 is the formatted time, column 1 the summary, and any other column gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
    	Event event = theList.get(rowIndex);
    	if(columnIndex == 0) {
    		return MonitorResources.getDateformatLongDay().format(event.getTime());
    	}
    	else if(columnIndex == 1) {
    		return event.getSummary();
    	}
    	return null;
    }

	@Override
	public boolean accept(Event event) {
		if(event.getSourceId() == sourceId) {
			return true;
		}
		return false;
	}

	public long getSourceId() {
    	return sourceId;
    }

	/**
	 * The new id filters only events offered later; call reload to refilter existing rows.
	 */
	public void setSourceId(long sourceId) {
    	this.sourceId = sourceId;
    }
	
	
}
