package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.data.DataImportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work for performing data import.
 * 
 */
public class DataImportWork extends AbstractWork {

    final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";
    
    /** Name of customer. */
    private String customerName;
    
    /** Import data. */
    private byte[] importData;

    /**
     * Constructs new DataImportWork instance.
     */
    public DataImportWork() {
        super("com.ibm.license.mgmt.scheduler.works.DataImportWork");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.scheduler.works.AbstractWork#doWork()
     */
    @Override
    public void doWork() throws SlmException {
        trace.entry("doWork");
        DataImportAction dia = new DataImportAction();
        dia.setCustomerName(customerName);
        dia.setInputByteStream(importData);
        dia.execute();
        // Drops the reference to the possibly large input once it is imported, so it can be
        // collected while the work object stays alive. This happens only on success, and a second
        // run would pass null.
        importData = null;
        // The result is the per-item operation status beans, read through getResult.
        setResult(dia.getOperationStatusBeans());
        trace.exit("doWork");
    }
    
    /**
     * Sets the customer name.
     * @param customerName Customer name.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    /**
     * Sets the import data.
     * @param importData Data to import.
     */
    public void setImportData(byte[] importData) {
        this.importData = importData;
    }
}
