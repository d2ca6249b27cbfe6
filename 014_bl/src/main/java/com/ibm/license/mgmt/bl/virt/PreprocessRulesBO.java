package com.ibm.license.mgmt.bl.virt;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Business object for preprocessing rules associated with virtualization.
 */
public class PreprocessRulesBO extends BO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Preprocessing rules applied to virtualization hosts.
	 * <ul>
	 * <li>delete all hosts with uuid=null</li>
	 * </ul>
	 * 
	 * @throws SlmException
	 */
	public void deleteHostsWithNullUUID() throws SlmException {
		// The count is whatever the DAO reports as deleted and is only logged. Zero means nothing
		// matched and is not an error.
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteAllHostsWithNullUUID();
		this.trace.jlog("deleteHostsWithNullUUID", "Deleted " + count
				+ " hosts");
	}

	/**
	 * Preprocessing rules applied to virtualization guests.
	 * <ul>
	 * <li>delete all guests with uuid=null</li>
	 * </ul>
	 * 
	 * @throws SlmException
	 */
	public void deleteGuestsWithNullUUID() throws SlmException {
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteAllGuestsWithNullUUID();
		this.trace.jlog("deleteGuestsWithNullUUID", "Deleted " + count
				+ " guests");
	}

	/**
	 * Delete hosts with given connectionState
	 * 
	 * @param connectionState
	 *            connection state of the hosts to delete
	 * @throws SlmException
	 */
	public void deleteHostsWithConnectionState(int connectionState)
			throws SlmException {
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteByConnectionState(connectionState);
		// The trace label differs from the method name, so log searches must use this label.
		this.trace.jlog("deleteDisconnectedHosts", "Deleted " + count
				+ " hosts");
	}

	/**
	 * Preprocessing rules applied to virtualization hosts.
	 * <ul>
	 * <li>delete all standalone hosts which are located in incomplete
	 * hierarchies</li>
	 * </ul>
	 * 
	 * @param virtualizationType
	 *            virtualization types to process
	 * @throws SlmException
	 */
	public void deleteStandaloneIncompleteHierarchies(
			String... virtualizationType) throws SlmException {
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteStandaloneHostsInIncompleteHierarchies(virtualizationType);
		this.trace.jlog("deleteStandaloneIncompleteHierarchies", "Deleted "
				+ count + " hosts");
	}

	/**
	 * Preprocessing rules applied to virtualization hosts.
	 * <ul>
	 * <li>delete all duplicates</li>
	 * </ul>
	 * 
	 * @param virtualizationType
	 *            virtualization types to process
	 * @throws SlmException
	 */
	public void deleteHostDuplicates(String... virtualizationType)
			throws SlmException {
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteAllDuplicates(virtualizationType);
		// The trace label differs from the method name, so log searches must use this label.
		this.trace.jlog("deleteDuplicatedHosts", "Deleted " + count + " hosts");
	}

	/**
	 * Preprocessing rules applied to virtualization guests.
	 * <ul>
	 * <li>delete all duplicates</li>
	 * </ul>
	 * 
	 * @param virtualizationType
	 *            virtualization types to process
	 * @throws SlmException
	 */
	public void deleteGuestsDuplicates(String... virtualizationType)
			throws SlmException {
		int count = DAOFactory.getPreprocessRulesVmWareDAO()
				.deleteAllDuplicateGuests(virtualizationType);
		this.trace.jlog("deleteGuestsDuplicates", "Deleted " + count
				+ " guests");
	}

	/**
	 * Preprocessing rules applied to hyper-v hosts.
	 * <ul>
	 * <li>delete all incomplete hosts which have a complete counterpart</li>
	 * <li>delete all hosts which are duplicated</li>
	 * <li>reattach hosts to a common cluster</li>
	 * <li>delete empty clusters</li>
	 * </ul>
	 * 
	 * @param virtualizationType
	 *            virtualization types to process
	 * @throws SlmException
	 */
	public void preprocessHyperV(String... virtualizationType)
			throws SlmException {
		// Order matters here: incomplete hosts with a complete counterpart are removed first, so
		// the duplicate rule below only compares the hosts that remain, and the empty-cluster
		// delete runs last so it sees the memberships left by reattachment.
		int count = DAOFactory.getPreprocessRulesHyperVDAO()
				.deleteIncompleteHostsHavingCompleteCounterpart(
						virtualizationType);
		trace.jlog("preprocessHyperV", "Deleted " + count + " incomplete hosts");
		// Reuses the generic duplicate rule with the same type filter; its count is logged under
		// that method's own label, not under preprocessHyperV.
		deleteHostDuplicates(virtualizationType);

		int reattached = DAOFactory.getPreprocessRulesHyperVDAO()
				.reattachHostsToCommonCluster(virtualizationType);
		trace.jlog("preprocessHyperV", "Updated " + reattached
				+ " hosts while reattaching to common cluster.");

		// Runs after reattachment, so clusters emptied by that update are included in this delete.
		int deleted = DAOFactory.getPreprocessRulesHyperVDAO()
				.deleteEmptyClusters(virtualizationType);
		trace.jlog("preprocessHyperV", "Deleted " + deleted
				+ " with non minimal id.");

	}

	/**
	 * Checks whether hostExtId is clustered, or stand alone host.
	 * 
	 * @param hostExtId
	 * @param virtualizationType
	 * @return result of the check as provided by the DAO
	 */
	public String checkIfStandaloneHostAlsoClusteredV(String hostExtId,
			String... virtualizationType) throws SlmException {
		// The DAO result is returned unchanged and nothing is traced, unlike the delete rules.
		return DAOFactory.getPreprocessRulesHyperVDAO()
				.checkIfStandaloneHostAlsoClustered(hostExtId,
						virtualizationType);
	}
}
