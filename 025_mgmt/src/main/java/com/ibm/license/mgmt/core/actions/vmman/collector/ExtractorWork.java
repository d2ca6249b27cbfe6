/*
 * Connects to one VM manager, retrieves its virtualization hierarchy, stamps it with the current
 * date and stores it through the shared RawPersistenceManager, then records the outcome on the
 * manager's business object. doWork drives the flow: retrieveHierarchy opens and then closes the
 * connector, and either updateManagerSuccess or updateManagerFailure sets status, failure count
 * and params before the transaction is committed. Connector parameters come from prepareParamsMap,
 * built from the manager's host, credentials and the timeout given at construction.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.ConnectorFactory;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Extracts data (virtualization hierarchy) for a single VM manager.
 *
 */
public class ExtractorWork extends AbstractWork {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	public VMManagerBO vmManager;

	protected RawPersistenceManager persistenceManager;

	private int timeout;

	/**
	 * Obtained once per work; doWork commits or rolls back through it after each outcome.
	 */
	private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

	/**
	 * Passed to the connector as the "ignoreCert" parameter.
	 */
	private boolean ignoreCertificate = true;

	/**
	 * Feel free to use for constructor injection.
	 *
	 * @param name The work identification name
	 */
	public ExtractorWork(String name, VMManagerBO vmManager, RawPersistenceManager persistenceManager, int timeout) {
		super(name);
		this.vmManager = vmManager;
		this.persistenceManager = persistenceManager;
		this.timeout = timeout;
	}

	/**
	 * Manager object can be injected via setter.
	 *
	 * @param vmManager The vm manager bo
	 */
	public void setVmManager(VMManagerBO vmManager) {
		this.vmManager = vmManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doWork() throws SlmException {
		Root root = null;
		try {
			root = retrieveHierarchy();
		} catch (VmManagerException e) {
			trace.jlog("doWork", String.format("Exception while processing %s", vmManager)); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				// A connection or retrieval failure is not propagated: it is recorded on the
				// manager, committed, and doWork returns normally so the caller goes on to the
				// next manager. Only a failing commit becomes an SlmException, after a rollback.
				updateManagerFailure(e);
				tm.commit();
			} catch (TransactionException t) {
				tm.rollback();
				throw new SlmException("CODDB3007E", t);
			}
			return;
		}
		try {
			// the daily merge of the stand-alone mode merges the stored scans by their dates
			root.setScanDate(new Date());
			// The hierarchy is stored under the manager's oid.
			persistenceManager.store(vmManager.getOid(), root);
			updateManagerSuccess();
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			throw new SlmException("CODDB3013E", e);
		}
	}

	/**
	 * The connector type is looked up by the numeric code of the manager's type. If connect
	 * throws, no disconnect is attempted because the try starts after it; once connected,
	 * disconnect always runs and its own exceptions are only traced, so they never replace the
	 * retrieval result or its exception.
	 */
	protected Root retrieveHierarchy() throws VmManagerException {
		VMManagerConstants.VMManagerType type = vmManager.getType();
		Connector connector = ConnectorFactory.createConnector(
				ConnectorFactory.ConnectorType.findByNum(type.getNum()),
					prepareParamsMap());
		connector.connect(vmManager.getHostName(), vmManager.getUserName(),
				vmManager.getPassword(), timeout);
		Root root = null;
		try {
			root = connector.retrieveHierarchy();
		} finally {
			try {
				connector.disconnect();
			} catch (Exception e) {
				trace.jlog("retrieveHierarchy", "Error occured while disconnecting connector"); //$NON-NLS-1$ //$NON-NLS-2$
				trace.jerror("retrieveHierarchy", e); //$NON-NLS-1$
			}
		}
		return root;
	}

	/**
	 * Resetting the failure count and params means a later credential failure starts counting
	 * again from zero.
	 */
	protected void updateManagerSuccess() throws SlmException {
		vmManager.setStatus(VMManagerBO.STATUS_OK);
		vmManager.setLastSuccessfullOperation(new java.util.Date());
		vmManager.setNumberOfFailures(0);
		vmManager.setParams(null);
		vmManager.save();
	}

	protected void updateManagerFailure(VmManagerException e) throws SlmException {
		trace.jlog("doAction", String.format("Exception thrown when extracting/merging data from VM manager on a host %s", vmManager.getHostName())); //$NON-NLS-1$  //$NON-NLS-2$
		trace.jerror("doAction", e); //$NON-NLS-1$
		// VmManagerExceptionHandler derives the status from the manager and the exception; the
		// branches below decide what else changes.
		int errorStatus = VmManagerExceptionHandler.convertToStatusCode(vmManager, e);
		vmManager.setStatus(errorStatus);
		// Only the two invalid-credential statuses increment the failure count. Connection failure
		// and status 7 set params without counting, and any other status clears params.
		if (errorStatus == VMManagerBO.STATUS_INVALID_CREDENTIALS_ATTEMPTING
				|| errorStatus == VMManagerBO.STATUS_INVALID_CREDENTIALS_SUSPENDED) {
			vmManager.incrementNumberOfFailures();
			setParams(e);
		} else if (errorStatus == VMManagerBO.STATUS_CONNECTION_FAILED
				|| errorStatus == 7) {
			setParams(e);
		} else {
			vmManager.setParams(null);
		}
		vmManager.save();
	}

	/**
	 * For MICROSOFT_HYPER_V managers the exception's single parameter becomes the param; if the
	 * exception carries any other number of params, the manager's previous params are left as they
	 * were. Other types store the host name.
	 */
	private void setParams(VmManagerException e) {
		if(vmManager.getType().equals(VMManagerConstants.VMManagerType.MICROSOFT_HYPER_V)){
			if (e.getParams().length == 1) {
				vmManager.setParams((new String[] { (String) e.getParams()[0] }));
			}
		} else {
			vmManager.setParams(new String[] { vmManager.getHostName() });
		}
	}

	/**
	 * Host, user and password are passed here and again to connect() separately; timeout is boxed
	 * to an Integer and shareCred is read from the manager.
	 */
	protected Map<String, Object> prepareParamsMap() {
		Map<String, Object> connParamsMap = new HashMap<String, Object>();
		connParamsMap.put("hostname", vmManager.getHostName()); //$NON-NLS-1$
		connParamsMap.put("login", vmManager.getUserName()); //$NON-NLS-1$
		connParamsMap.put("password", vmManager.getPassword()); //$NON-NLS-1$
		connParamsMap.put("timeout", timeout); //$NON-NLS-1$
		connParamsMap.put("shareCred", vmManager.isShareCredentials()); //$NON-NLS-1$
		connParamsMap.put("ignoreCert", ignoreCertificate); //$NON-NLS-1$
		return connParamsMap;
	}
}
