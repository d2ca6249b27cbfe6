/*
 * Saves and reads back VM manager hierarchies as stored scans, converting between the connector's
 * Root model and HierarchyBO's traversable form with one TraversableModelConverter. Extraction
 * calls store once per manager; merging reads many managers at once with loadByVMManagerId, or
 * scan by scan with loadAllForVMManagerId and loadOneTopology followed by markScanAsProcessed.
 * cleanAll, clearTooOldScans and clearProcessedScans delete stored rows and trace what they
 * removed.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.virt.HierarchyBO;
import com.ibm.license.mgmt.dao.virt.RootDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages storing and retrieving of raw data (virtualization information)
 * retrieved from VM Managers. Uses {@link TraversableModelConverter} to
 * transform VM manager objects to plain hierarchy model. In this way makes
 * storing and loading functions logically independent and transaction safe.
 */
public class RawPersistenceManager {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * One converter serves every call on this instance; store and both load paths go through it.
	 */
	private TraversableModelConverter builder = new TraversableModelConverter();

	/**
	 * Stores virtualization hierarchy.
	 *
	 * @param vmManagerId the vm manager
	 * @param hierarchy the hierarchy
	 * @throws SlmException the slm exception
	 */
	public void store(long vmManagerId, Root hierarchy) throws SlmException {
		// The manager id is handed to the converter along with the hierarchy, so the stored form
		// carries it.
		HierarchyBO.TraversableVO traversableHierarchy = builder.buildTraversableHierarchy(
				vmManagerId, hierarchy);
		HierarchyBO.storeHierarchy(traversableHierarchy);
	}

	/**
	 * Loads hierarchy of many VM managers
	 *
	 * @param ids the ids
	 * @return pairs of VM manager db id => VM manager's hierarchy (data object)
	 * @throws SlmException the slm exception
	 */
	public Map<Long, Root> loadByVMManagerId(Long... ids) throws SlmException {
		Collection<HierarchyBO.TraversableVO> traversables = HierarchyBO.loadByVmManager(ids);
		// Sized to the number of loaded hierarchies; managers with nothing stored are absent from
		// the result, and two hierarchies with the same manager id would leave only the last one
		// put.
		Map<Long, Root> roots = new HashMap<Long, Root>(traversables.size());
		for (HierarchyBO.TraversableVO traversable : traversables) {
			// yes, it is initialized after the loadByVmManager method invocaion
			roots.put(((RootDAO.RootVO)traversable.getVO()).getVmManagerId(), builder
					.buildModelHierarchy(traversable));
		}
		return roots;
	}

	/**
	 * Returns the scans of a VM manager that are not merged yet, oldest first.
	 *
	 * @param vmManagerId the vm manager
	 * @return the scans (roots with their scan dates)
	 * @throws SlmException the slm exception
	 */
	public List<RootDAO.RootVO> loadAllForVMManagerId(long vmManagerId) throws SlmException {
		// Nothing is sorted or filtered here; order and selection are whatever
		// loadScansByVmManager returns.
		return HierarchyBO.loadScansByVmManager(vmManagerId);
	}

	/**
	 * Loads the hierarchy of one scan.
	 *
	 * @param scan the scan
	 * @return the VM manager's hierarchy (data object)
	 * @throws SlmException the slm exception
	 */
	public Root loadOneTopology(RootDAO.RootVO scan) throws SlmException {
		// Loads one scan's traversable form and converts it with the same converter that store
		// uses.
		return builder.buildModelHierarchy(HierarchyBO.loadByRoot(scan));
	}

	public void markScanAsProcessed(RootDAO.RootVO scan) throws SlmException {
		// No rows are deleted here; deleting processed scans goes through clearProcessedScans.
		HierarchyBO.markScanAsProcessed(scan);
	}

	public void clearProcessedScans() throws SlmException {
		int count = HierarchyBO.cleanProcessed();
		trace.jlog("clearProcessedScans", count + " processed virtualization scans have been cleaned"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Deletes the scans made before the given date (too old to be merged).
	 *
	 * @param lastAllowedDate the last allowed date
	 * @throws SlmException the slm exception
	 */
	public void clearTooOldScans(Date lastAllowedDate) throws SlmException {
		// Scans dated before lastAllowedDate are deleted, and the date's toString appears in the
		// trace line.
		int count = HierarchyBO.cleanScannedBefore(lastAllowedDate);
		trace.jlog("clearTooOldScans", count + " virtualization scans older than " + lastAllowedDate + " have been cleaned"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void cleanAll() throws SlmException {
		HierarchyBO.cleanAll();
		trace.jlog("cleanAll", "Temporary virtualization data have been cleaned"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
