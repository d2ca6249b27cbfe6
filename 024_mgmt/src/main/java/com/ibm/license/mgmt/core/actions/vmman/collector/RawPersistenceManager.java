/*
 * Converts between the connector's Root model and the stored traversable hierarchy, using one
 * TraversableModelConverter in both directions. store converts a root tagged with its manager id
 * and persists it; this is the write side used by extraction jobs. loadByVMManagerId reads stored
 * hierarchies for the given ids and rebuilds Roots keyed by manager id; this is the read side used
 * by the merge action. cleanAll deletes all stored raw data.
 */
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
 * The class is responsible for storing and retrieving raw hierarchy data from database into pure models
 *
 */
public class RawPersistenceManager {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * One converter instance is reused for every store and load call on this object.
     */
    private TraversableModelConverter builder = new TraversableModelConverter();

    /**
     * Transform Root structure and persists it in database
     *
     * @param managerId VM Manager ID that has derived the data
     * @param root hierarchy coming from VM Manager
     * @throws SlmException
     */
    public void store(long managerId, Root root) throws SlmException {
        HierarchyBO.TraversableVO traversableStructure = builder.buildTraversableHierarchy(managerId, root);
        HierarchyBO.storeHierarchy(traversableStructure);
    }

    /**
     * Retrieves raw data from database and transforms into models
     *
     * @param managerIds IDs of VM Managers that are to be processed
     * @return mapping of manager IDs and related hierarchies
     * @throws SlmException
     */
    public Map<Long, Root> loadByVMManagerId(Long... managerIds) throws SlmException {
        Collection<HierarchyBO.TraversableVO> traversableRoots =
                (Collection<HierarchyBO.TraversableVO>) (Collection) HierarchyBO.loadByVmManager(managerIds);
        // A requested manager with no stored data gets no entry. Two stored roots with the same
        // manager id leave only the last one.
        Map<Long, Root> hierarchies = new HashMap<Long, Root>(traversableRoots.size());
        for (HierarchyBO.TraversableVO traversableRoot : traversableRoots) {
            // The key comes from the stored root's own record, not from the requested ids.
            Long vmManagerId = ((RootDAO.RootVO) (Object) traversableRoot.getVO()).getVmManagerId();
            Root hierarchyRoot = builder.buildModelHierarchy(traversableRoot);
            hierarchies.put(vmManagerId, hierarchyRoot);
        }
        return hierarchies;
    }

    /**
     * ExtractionCoordinator calls this at the start of each run, before any extraction job stores
     * data.
     */
    public void cleanAll() throws SlmException {

        HierarchyBO.cleanAll();
        trace.jlog("cleanAll", "Temporary virtualization data have been cleaned");
    }

}
