/*
 * Applies cleanup rules to stored virtualization data. Each method calls one or more bulk DAO
 * operations from DAOFactory and logs how many rows they affected. The VMware rules delete hosts
 * or guests by missing UUID, by connection state, in incomplete standalone hierarchies, or as
 * duplicates. preprocessHyperV chains several Hyper-V steps whose order matters. Methods that take
 * NetBIOS domain names pass them to the DAO unchanged.
 */
package com.ibm.license.mgmt.bl.virt;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;
import java.util.Map;

public class PreprocessRulesBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    public void deleteHostsWithNullUUID() throws SlmException {

        int count = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllHostsWithNullUUID();

        trace.jlog("deleteHostsWithNullUUID", "Deleted " + count + " hosts");
    }

    public void deleteGuestsWithNullUUID() throws SlmException {

        int count = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllGuestsWithNullUUID();

        trace.jlog("deleteGuestsWithNullUUID", "Deleted " + count + " guests");
    }

    public void deleteHostsWithConnectionState(int state)
            throws SlmException {

        int count = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteByConnectionState(state);

        // The log entry uses the label deleteDisconnectedHosts rather than this method's name, so
        // search the log for that label.
        trace.jlog("deleteDisconnectedHosts", "Deleted " + count + " hosts");

    }

    public void deleteStandaloneIncompleteHierarchies(String... netbiosDomainnames)
            throws SlmException {

        int count = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteStandaloneHostsInIncompleteHierarchies(netbiosDomainnames);

        trace.jlog("deleteStandaloneIncompleteHierarchies", "Deleted " + count
                + " hosts");
    }

    public void deleteHostDuplicates(String... netbiosDomainnames)
            throws SlmException {

        int count = DAOFactory.getPreprocessRulesVmWareDAO().deleteAllDuplicates(netbiosDomainnames);

        trace.jlog("deleteDuplicatedHosts", "Deleted " + count + " hosts");
    }

    /**
     * Steps run in this order: delete incomplete hosts that have a complete counterpart; flag the
     * VM managers still left with incomplete hosts and delete their roots; reattach hosts to a
     * common cluster; then delete the clusters left empty.
     */
    public void preprocessHyperV(String... netbiosDomainnames) throws SlmException {

        int count = DAOFactory.getPreprocessRulesHyperVDAO()
                .deleteIncompleteHostsHavingCompleteCounterpart(netbiosDomainnames);
        
        trace.jlog("preprocessHyperV", "Deleted " + count + " incomplete hosts");

        Map<Long, List<String>> incompleteVmmMap = DAOFactory.getPreprocessRulesHyperVDAO().findVMManagersWithIncompleteHosts(netbiosDomainnames);
        // Each manager is loaded, given status 5 and the map's strings as parameters, and saved
        // before any of its roots are deleted.
        if (incompleteVmmMap.size() > 0) {
            for (Long vmmOid : incompleteVmmMap.keySet()) {
                VMManagerBO vmManager = new VMManagerBO();
                vmManager.setOid(vmmOid);
                vmManager.load();
                vmManager.setStatus(5);
                vmManager.setParams(incompleteVmmMap.get(vmmOid).toArray(new String[0]));
                vmManager.save();
            }
        	// Deletes the roots of all flagged managers in one call, using the same keys that were
        	// just updated.
        	count = DAOFactory.getRootDAO().deleteByVMManager(incompleteVmmMap.keySet().toArray(new Long[0]));
            trace.jlog("preprocessHyperV", "Deleted " + count + " incomplete roots");
        }

    	count = DAOFactory.getPreprocessRulesHyperVDAO().reattachHostsToCommonCluster(netbiosDomainnames);
    	trace.jlog("preprocessHyperV", "Updated " + count + " hosts while reattaching to common cluster.");
    	
    	count = DAOFactory.getPreprocessRulesHyperVDAO().deleteEmptyClusters(netbiosDomainnames);
    	trace.jlog("preprocessHyperV", "Deleted " + count + " with non minimal id.");

    }

    /**
     * Returns the DAO's string result unchanged.
     */
    public String checkIfStandaloneHostAlsoClusteredV(String hyperVuuid, String... netbiosDomainnames) throws SlmException {
        return DAOFactory.getPreprocessRulesHyperVDAO().checkIfStandaloneHostAlsoClustered(hyperVuuid, netbiosDomainnames);
    }
}
