/*
 * Runs a data export as a scheduled work. The caller sets a customer name and entity, and
 * AbstractWork.run then calls doWork. doWork passes both values to a DataExportAction, executes it
 * and stores the exported XML as the work result, which getResult returns later.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.data.DataExportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work for exporting all data as XML
 */
public class DataExportWork extends AbstractWork {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private String customerName; 
    private int entity;
     
    public DataExportWork() {
        super(AsyncWorkNames.DATA_EXPORT_WORK);
    }
    
    public void doWork() throws SlmException {
        trace.entry("doWork");

        DataExportAction algorithmAction = new DataExportAction();
        
        algorithmAction.setCustomerName(this.customerName); 
        algorithmAction.setEntity(this.entity);
        
        // If execute throws SlmException, setResult is skipped and run records that error code as
        // the work status instead.
        algorithmAction.execute();
        setResult(algorithmAction.getExportedXML());
        
        trace.exit("doWork");        
    }

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setEntity(int entity) {
		this.entity = entity;
	}
    
    
}
