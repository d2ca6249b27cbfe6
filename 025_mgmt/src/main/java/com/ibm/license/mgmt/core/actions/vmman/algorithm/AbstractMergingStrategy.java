package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.vmmanager.model.Root;

/**
 * The abstract class for merging from various VM Manager one common strategies.
 * 
 *  
 */
public abstract class AbstractMergingStrategy implements Cloneable {
    
    /** Copyright. */
    static final String      COPYRIGHT     = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";   //$NON-NLS-1$
    
    /** Tracer. **/
    protected TraceHandler.TraceFeeder trace  = new TraceHandler.TraceFeeder(this.getClass());
    
    /** Represents VMManager object. **/
    protected VMManagerBO manager;
    
    /** Root element. */
    protected Root root;

    /**
     * @param manager The manager to set.
     */
    public void setVMManager(VMManagerBO manager) {
        // Subclasses build database keys from this manager's oid, so it must be set before
        // processing.
        this.manager = manager;
    }

    public void setRoot(Root root) {
        this.root = root;
    }

    /**
     * Resets its state.
     * 
     */
    public void reset() {
    }

    /**
     * Transaction commit.
     * 
     * @throws SlmException
     *             if any error occurs.
     */
    protected void commitData() throws SlmException {
        // A TransactionException is rethrown as SlmException with the same error code and text
        // parameters, so callers handle a single exception type.
        try {
            TransactionManagerFactory.getTransactionManager().commit();
        } catch (TransactionException exc) {
            throw new SlmException(exc.getErrorCode(), exc.getImplementation().getTextParameters());
        }
    }

    /**
     * rollbacks current state of the database.
     * 
     *  
     */
    protected void rollbackData() {
        TransactionManagerFactory.getTransactionManager().rollback();
    }

    /**
     * Returns flag indicating if setting hardware data should be enabled on all VMMangaer nodes. 
     * @return true if feature was enabled, false otherwise
     */
    public boolean isStoreHwDataForAllVMManagerNodesEnabled() {
        // The property is read on every call; a missing value or anything other than "true", in
        // any case, disables the feature.
        return SlmSystem.getInstance().getProperty("storeHwDataForAllVMManagerNodes", "false").equalsIgnoreCase("true");
    }
}
