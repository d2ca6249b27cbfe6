/*
 * Table model listing the time and host name of events that carry one message id. accept matches
 * only that id, so EventsList fills it with those events alone.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

public class EventsPerMessageTableModel extends AbstractEventsTableModel {

	private int msgId = 0;
	
	protected String[] columns = { MonitorResources.getInstance().getMessageText("label.time"),
			MonitorResources.getInstance().getMessageText("label.hostname")};
	
    public EventsPerMessageTableModel(int msgId) {
		this.msgId = msgId;
	}

	@Override
    public int getColumnCount() {
	    return columns.length;
    }

	@Override
    public String getColumnName(int column) {
	    return columns[column];
    }
	

	
    public Object getValueAt(int rowIndex, int columnIndex) {
    	Event event = theList.get(rowIndex);
    	if(columnIndex == 0) {
    		return MonitorResources.getDateformatLongDay().format(event.getTime());
    	}
    	else if(columnIndex == 1) {
    		return event.getHostName();
    	}
    	return null;
    }

	@Override
	public boolean accept(Event event) {
		if(event.getMsgId() == msgId) {
			return true;
		}
		return false;
	}

	public int getMsgId() {
    	return msgId;
    }

	/**
	 * The new id governs only events offered from now on; rows already held need reload to be
	 * refiltered against it.
	 */
	public void setMsgId(int msgId) {
    	this.msgId = msgId;
    }
	
	
}
