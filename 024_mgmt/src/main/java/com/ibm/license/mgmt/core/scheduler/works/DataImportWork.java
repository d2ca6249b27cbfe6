/*
 * Runs a data import as a scheduled work. setCustomerName and setImportData must be called before
 * run, because doWork hands both to a DataImportAction, executes it and stores the action's
 * operation status beans as the work result.
 */
package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.data.DataImportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work for importing all data from XML
 */
public class DataImportWork extends AbstractWork {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private String customerName;
    private byte[] importData;
     
    public DataImportWork() {
        super(AsyncWorkNames.DATA_IMPORT_WORK);
    }

    public void doWork() throws SlmException {
        trace.entry("doWork");

        DataImportAction algorithmAction = new DataImportAction();
        
        algorithmAction.setCustomerName(this.customerName);
        algorithmAction.setInputByteStream(importData);
        algorithmAction.execute();
        
        // Drops the work's reference to the input bytes once the import has succeeded; if execute
        // throws, this line is skipped and the array stays referenced.
        importData = null;
        setResult(algorithmAction.getOperationStatusBeans());

        trace.exit("doWork");        
    }

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setImportData(byte[] importData) {
		this.importData = importData;
	}
}
