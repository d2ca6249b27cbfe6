/*
 * Table model listing the time and summary of each event, filtered by six flags, three for
 * category and three for source. All flags start true, so every event passes. The flags are read
 * only in accept, which EventsList calls when a model registers or new events arrive. Changing a
 * flag therefore reaches rows already held only after reload.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

public class DefaultEventsTableModel extends AbstractEventsTableModel {

	private boolean showInfos = true;
	private boolean showWarnings = true;
	private boolean showErrors = true;
	private boolean showAdmin = true;
	private boolean showAgents = true;
	private boolean showVMMan = true;
	
	/**
	 * Localized headers; the array length sets the column count and its index gives each column
	 * name.
	 */
	protected String[] columns = { MonitorResources.getInstance().getMessageText("label.time"),
									MonitorResources.getInstance().getMessageText("label.summary")};

	public DefaultEventsTableModel() {
    }

	@Override
    public int getColumnCount() {
	    return columns.length;
    }


    /**
     * Column 0 formats the event time with the long-day format, column 1 returns the summary, and
     * any other column yields null.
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
    public String getColumnName(int column) {
	    return columns[column];
    }
	

	/**
	 * An event is rejected if either its category or its source is switched off. With showWarnings
	 * false, a warning from source 2 is rejected even though showVMMan is true. Codes outside 0 to
	 * 2 are never rejected.
	 */
	@Override
	public boolean accept(Event event) {
    	short category = event.getCategory();
    	short source = event.getSource();
    	
    	// categories: 0 = info, 1 = warning, 2 = error
    	if(showInfos == false && category == 0) {
    		return false;
    	} 
    	if(showWarnings == false && category == 1) {
    		return false;
    	} 
    	if(showErrors == false && category == 2) {
    		return false;
    	} 

    	// sources: 0 = admin, 1 = message handler, 2 = VM manager
    	if(showAdmin == false && source == 0) {
    		return false;
    	} 
    	if(showAgents == false && source == 1) {
    		return false;
    	} 
    	if(showVMMan == false && source == 2) {
    		return false;
    	} 
    	
    	return true;
    }

	public boolean isShowInfos() {
		return showInfos;
	}

	public void setShowInfos(boolean showInfos) {
		this.showInfos = showInfos;
	}

	public boolean isShowWarnings() {
		return showWarnings;
	}

	public void setShowWarnings(boolean showWarnings) {
		this.showWarnings = showWarnings;
	}

	public boolean isShowErrors() {
		return showErrors;
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	public boolean isShowAdmin() {
		return showAdmin;
	}

	public void setShowAdmin(boolean showAdmin) {
		this.showAdmin = showAdmin;
	}

	public boolean isShowAgents() {
		return showAgents;
	}

	public void setShowAgents(boolean showAgents) {
		this.showAgents = showAgents;
	}

	public boolean isShowVMMan() {
		return showVMMan;
	}

	public void setShowVMMan(boolean showVMMan) {
		this.showVMMan = showVMMan;
	}

	
}
