package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.actions.data.DataExportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Work for performing data export.
 * 
 */
public class DataExportWork extends AbstractWork {
    final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";
    
    /** Name of customer. */
    private String customerName;
    
    /** Entity type to export. */
    private int entity;

    /**
     * Constructs new DataExportWork instance.
     */
    public DataExportWork() {
        super("com.ibm.license.mgmt.scheduler.works.DataExportWork");
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.core.scheduler.works.AbstractWork#doWork()
     */
    @Override
    public void doWork() throws SlmException {
        // Customer name and entity must be set before run. Otherwise the action receives null and
        // 0.
        trace.entry("doWork");
        DataExportAction dea = new DataExportAction();
        dea.setCustomerName(customerName);
        dea.setEntity(entity);
        dea.execute();
        // The exported XML is only available through getResult after a successful run. If execute
        // throws, the result stays as before.
        setResult(dea.getExportedXML());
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
     * Sets the entity type to export.
     * @param entity Entity type.
     */
    public void setEntity(int entity) {
        this.entity = entity;
    }
    
}
