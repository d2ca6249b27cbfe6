/*
 * Runs one extraction job for a single VM manager. A Connector chosen by the manager's type
 * retrieves the Root hierarchy. The hierarchy is stored through the shared RawPersistenceManager,
 * and the outcome is recorded on the manager record. If retrieval throws VmManagerException, only
 * the failure bookkeeping is saved and committed, and storing is skipped. On success, the stored
 * hierarchy and the status update are committed together in one transaction. A failed commit or
 * store rolls back and is rethrown as SlmException.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.ConnectorFactory;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes single job that performs extracting data from one vm manager
 */
public class ExtractorWork extends AbstractWork {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    protected VMManagerBO vmManager;
    private int timeout;
    protected RawPersistenceManager persistenceManager;
    private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

    /**
     * Always true here; it reaches the connector as the "ignoreCert" entry of prepareParamsMap.
     */
    private boolean ignoreCertificate = true;

    public ExtractorWork(String name, VMManagerBO vmManager, RawPersistenceManager persistenceManager, int timeout) {
        super(name);
        this.vmManager = vmManager;
        this.persistenceManager = persistenceManager;
        this.timeout = timeout;
    }

    public void setVmManager(VMManagerBO vmManager) {
        this.vmManager = vmManager;
    }

    /**
     * Do extracting data from VM manager. If any exception occurs during this process manager is marked as failed
     */
    @Override
    public void doWork() throws SlmException {
        Root root = null;
        try {
            root = retrieveHierarchy();
        } catch (VmManagerException ex) {
            trace.jlog("doWork", String.format("Exception while processing %s", vmManager));
            try {
                updateManagerFailure(ex);
                tm.commit();
                // Returning here skips the store step, so a failed manager keeps no raw hierarchy
                // from this run.
                return;
            } catch (TransactionException e) {
                // If saving or committing the failure status fails, the transaction is rolled back
                // and reported as CODDB3007E.
                tm.rollback();
                throw new SlmException("CODDB3007E", e);
            }
        }

        try {
            persistenceManager.store(vmManager.getOid(), root);
            updateManagerSuccess();
            tm.commit();
        } catch (Exception e) {
            tm.rollback();
            throw new SlmException("CODDB3013E", e);
        }
    }

    protected Root retrieveHierarchy() throws VmManagerException {
        Connector connector =
                ConnectorFactory.createConnector(ConnectorFactory.ConnectorType.findByNum(vmManager.getType().getNum()),
                        prepareParamsMap());
        // connect is called before the try block, so a failed connect throws without any
        // disconnect attempt.
        connector.connect(vmManager.getHostName(), vmManager.getUserName(), vmManager.getPassword(), timeout);
        Root root = null;
        try {
            root = connector.retrieveHierarchy();
        } finally {
            try {
                connector.disconnect();
            } catch (Exception ex) {
                trace.jlog("retrieveHierarchy", "Error occured while disconnecting connector");
                trace.jerror("retrieveHierarchy", ex);
            }
        }
        return root;
    }

    /**
     * On success the status becomes 1, the success time becomes now, the failure count resets to 0
     * and params are cleared.
     */
    protected void updateManagerSuccess() throws SlmException {
        vmManager.setStatus(1);
        vmManager.setLastSuccessfullOperation(new Date());
        vmManager.setNumberOfFailures(0);
        vmManager.setParams(null);
        vmManager.save();
    }

    protected void updateManagerFailure(VmManagerException ex) throws SlmException {
        trace.jlog("doAction", String.format(
                "Exception thrown when extracting/merging data from VM manager on a host %s", vmManager.getHostName()));
        trace.jerror("doAction", ex);
        // Statuses 3 and -1 add a failure and store params, and status 2 stores params without
        // counting a failure. Any other status clears params. ExtractionCoordinator skips managers
        // left at -1 on later runs.
        int status = VmManagerExceptionHandler.convertToStatusCode(vmManager, ex);
        vmManager.setStatus(status);
        if (status == 3 || status == -1) {
            vmManager.incrementNumberOfFailures();
            setParams(ex);
        } else if (status == 2) {
            setParams(ex);
        } else {
            vmManager.setParams(null);
        }
        vmManager.save();
    }

    /**
     * For Hyper-V, the exception's single param is copied only when there is exactly one;
     * otherwise the manager's params stay unchanged. Other types store the manager host name.
     */
    private void setParams(VmManagerException ex) {
        if (vmManager.getType().equals(VMManagerBO.VMManagerType.MICROSOFT_HYPER_V)) {
            if (ex.getParams().length == 1) {
                vmManager.setParams(new String[] { (String) ex.getParams()[0] });
            }
        } else {
            vmManager.setParams(new String[] { vmManager.getHostName() });
        }
    }

    /**
     * Holds the same host, login, password and timeout given to connect, plus the
     * share-credentials flag and ignoreCert. A new map is built on each call.
     */
    protected Map<String, Object> prepareParamsMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("hostname", vmManager.getHostName());
        map.put("login", vmManager.getUserName());
        map.put("password", vmManager.getPassword());
        map.put("timeout", timeout);
        map.put("shareCred", vmManager.isShareCredentials());
        map.put("ignoreCert", ignoreCertificate);
        return map;

    }

}
