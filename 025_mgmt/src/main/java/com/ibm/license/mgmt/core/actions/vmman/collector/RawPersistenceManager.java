package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.virt.HierarchyBO;
import com.ibm.license.mgmt.dao.virt.RootDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Root;

import java.util.Collection;
import java.util.HashMap;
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

	private TraversableModelConverter builder = new TraversableModelConverter();

	/**
	 * Stores virtualization hierarchy.
	 *
	 * @param vmManagerId the vm manager
	 * @param hierarchy the hierarchy
	 * @throws SlmException the slm exception
	 */
	public void store(long vmManagerId, Root hierarchy) throws SlmException {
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
		Map<Long, Root> roots = new HashMap<Long, Root>(traversables.size());
		for (HierarchyBO.TraversableVO traversable : traversables) {
			// yes, it is initialized after the loadByVmManager method invocaion
			roots.put(((RootDAO.RootVO)traversable.getVO()).getVmManagerId(), builder
					.buildModelHierarchy(traversable));
		}
		return roots;
	}

	public void cleanAll() throws SlmException {
		HierarchyBO.cleanAll();
		trace.jlog("cleanAll", "Temporary virtualization data have been cleaned"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
