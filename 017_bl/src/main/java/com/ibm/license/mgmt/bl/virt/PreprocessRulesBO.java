package com.ibm.license.mgmt.bl.virt;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;
import java.util.Map;

/**
 * Holds a collection of methods which should be used
 * to clean the virtual hierarchy before using the MTM rules.
 */
public class PreprocessRulesBO extends BO
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * Deletes all hosts with UUID set to null.
     * @throws SlmException
     */
    public void deleteHostsWithNullUUID() throws SlmException
    {
        // The count is used only for the trace message; this method always deletes every host the
        // DAO matches.
        int deletedHosts = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllHostsWithNullUUID();
        trace.jlog("deleteHostsWithNullUUID", "Deleted " + deletedHosts + " hosts");
    }

    /**
     * Deletes all guests with UUID set to null.
     * @throws SlmException
     */
    public void deleteGuestsWithNullUUID() throws SlmException
    {
        int deletedGuests = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllGuestsWithNullUUID();
        trace.jlog("deleteGuestsWithNullUUID", "Deleted " + deletedGuests + " guests");
    }

    /**
     * Deletes all hosts with the given connection state.
     * @throws SlmException
     */
    public void deleteHostsWithConnectionState(int connectionState) throws SlmException
    {
        int deletedHosts = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteByConnectionState(connectionState);
        trace.jlog("deleteDisconnectedHosts", "Deleted " + deletedHosts + " hosts");
    }

    /**
     * Deletes standalone hosts that belong to incomplete hierarchies.
     * @param virtualizationTypes The virtualization types to take into consideration
     * @throws SlmException
     */
    public void deleteStandaloneIncompleteHierarchies(
            String... virtualizationTypes) throws SlmException
    {
        int deletedHosts = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteStandaloneHostsInIncompleteHierarchies(virtualizationTypes);
        trace.jlog("deleteStandaloneIncompleteHierarchies", "Deleted "
                + deletedHosts + " hosts");
    }

    /**
     * Deletes duplicated hosts.
     * @param virtualizationTypes The virtualization types to take into consideration
     * @throws SlmException
     */
    public void deleteHostDuplicates(String... virtualizationTypes)
            throws SlmException
    {
        int deletedHosts = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllDuplicates(virtualizationTypes);
        trace.jlog("deleteDuplicatedHosts", "Deleted " + deletedHosts
                + " hosts");
    }

    /**
     * Deletes duplicated guests.
     * @param virtualizationTypes The virtualization types to take into consideration
     * @throws SlmException
     */
    public void deleteGuestsDuplicates(String... virtualizationTypes)
            throws SlmException
    {
        int deletedGuests = DAOFactory.getPreprocessRulesVmWareDAO()
                .deleteAllDuplicateGuests(virtualizationTypes);
        trace.jlog("deleteGuestsDuplicates", "Deleted " + deletedGuests
                + " guests");
    }

    /**
     * Preprocesses HyperV hierarchies by removing duplication from it.
     * @param virtualizationTypes The virtualization types to take into consideration
     */
    public void preprocessHyperV(String... virtualizationTypes)
            throws SlmException
    {
        int deletedHosts;
        
        // Runs before the VM manager lookup below, so an incomplete host that also has a complete
        // counterpart is deleted here and no longer marks its manager as having incomplete hosts.
        deletedHosts = DAOFactory.getPreprocessRulesHyperVDAO().deleteIncompleteHostsHavingCompleteCounterpart(virtualizationTypes);
        trace.jlog("preprocessHyperV", "Deleted " + deletedHosts + " incomplete hosts");
        
        // update the status of VM managers with incomplete hosts and delete their roots
        Map<Long, List<String>> vmManagersWithIncompleteHostsMap = DAOFactory
                .getPreprocessRulesHyperVDAO()
                .findVMManagersWithIncompleteHosts(virtualizationTypes);
        // With no affected managers, both the status updates and the root deletion are skipped, so
        // deleteByVMManager never receives an empty id array.
        if (vmManagersWithIncompleteHostsMap.size() > 0)
        {
            for (Long vmManagerId : vmManagersWithIncompleteHostsMap.keySet())
            {
                VMManagerBO vmManagerBO = new VMManagerBO();
                vmManagerBO.setOid(vmManagerId);
                // The manager is loaded before its status and params are changed, so the save acts
                // on the existing manager rather than on an object holding only the oid.
                vmManagerBO.load();
                vmManagerBO
                        .setStatus(VMManagerBO.STATUS_INCOMPLETE_DEFINITION);
                // Each manager's params are the strings the DAO returned for it in the map, passed
                // on as an array.
                vmManagerBO.setParams(vmManagersWithIncompleteHostsMap.get(
                        vmManagerId).toArray(new String[0]));
                vmManagerBO.save();
            }
            // Roots are deleted in one call for every affected manager, and only after all of
            // those managers have been saved.
            int deletedRoots = DAOFactory
                    .getRootDAO()
                    .deleteByVMManager(
                            vmManagersWithIncompleteHostsMap.keySet().toArray(
                                    new Long[0]));
            trace.jlog("preprocessHyperV", "Deleted " + deletedRoots + " incomplete roots");
        }
    
      int reattachedCount = DAOFactory
              .getPreprocessRulesHyperVDAO()
              .reattachHostsToCommonCluster(virtualizationTypes);
      trace.jlog("preprocessHyperV", "Updated " + reattachedCount + " hosts while reattaching to common cluster.");
    
      // Runs after the reattach step, so clusters that reattaching leaves without hosts are
      // removed in the same pass.
      int deletedClusters = DAOFactory
              .getPreprocessRulesHyperVDAO()
              .deleteEmptyClusters(virtualizationTypes);
      trace.jlog("preprocessHyperV", "Deleted " + deletedClusters + " with non minimal id.");
      
      // Guests are deduplicated last, after hosts and clusters have been rearranged.
      int deletedGuests = DAOFactory.getPreprocessRulesHyperVDAO().deleteDuplicateGuests(virtualizationTypes);
      trace.jlog("preprocessHyperV", "Deleted " + deletedGuests + " duplicated guests.");
        
    }

    
    /**
     * Checks if a specific HyperV host is also present in another hierarchy as a child of a cluster/root.
     *  
     *  @param hostExtId The host External ID to search in the database
     *  @return the result of the check as a String
     */
    public String checkIfStandaloneHostAlsoClusteredV(String hostExtId, String... virtualizationTypes) throws SlmException
    {
        // The DAO result is returned unchanged; this method adds no processing of its own.
        return DAOFactory.getPreprocessRulesHyperVDAO().checkIfStandaloneHostAlsoClustered(hostExtId, virtualizationTypes);
    }
    
}
