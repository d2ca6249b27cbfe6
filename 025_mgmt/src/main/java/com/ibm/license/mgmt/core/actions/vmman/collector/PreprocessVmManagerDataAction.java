/*
 * Deletes unwanted raw virtualization rows through PreprocessRulesBO before merging, in a fixed
 * sequence. Hosts and guests with null UUIDs and disconnected hosts go first for every
 * virtualization type. The incomplete-hierarchy and duplicate rules then apply only to the
 * VMWARE_V_SPHERE and WCA_V_SPHERE types, and preprocessHyperV receives only the MICROSOFT_HYPER_V
 * type.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.virt.PreprocessRulesBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

/**
 * Preprocessing stage of VM Manager integration. Cleans up all undesired
 * types of data before merging process.
 */
public class PreprocessVmManagerDataAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Deletes:
	 * <ol>
	 * 	<li>All hosts with null UUID,</li>
	 * 	<li>All guests with null UUID,</li>
	 * 	<li>All disconnected hosts,</li>
	 * 	<li>Hosts without virtualization guest nor migration targets (excluding MS Hyper-V),</li>
	 * 	<li>Hosts with duplicated UUID for the same VM Manager,</li>
	 * 	<li>Guests with duplicated UUID for the same host.</li>
	 * </ol>
	 */
	@Override
	protected void doAction() throws SlmException {
		PreprocessRulesBO preprocessing = new PreprocessRulesBO();
		
		// Rules executable for all virtualization types (order is important)
		preprocessing.deleteHostsWithNullUUID();
		preprocessing.deleteGuestsWithNullUUID();
		// The connection state is passed as its numeric code, not as the enum.
		preprocessing.deleteHostsWithConnectionState(Host.ConnectionState.DISCONNECTED.getCode());
		
		// Rules executable only for certain set of virtualization (order is important)
		preprocessing.deleteStandaloneIncompleteHierarchies(new String[] {
				VirtualizationType.VMWARE_V_SPHERE.getText(),
				VirtualizationType.WCA_V_SPHERE.getText() });
		preprocessing.deleteHostDuplicates(new String[] {
				VirtualizationType.VMWARE_V_SPHERE.getText(),
				VirtualizationType.WCA_V_SPHERE.getText() });
		preprocessing.deleteGuestsDuplicates(new String[] {
				VirtualizationType.VMWARE_V_SPHERE.getText(),
				VirtualizationType.WCA_V_SPHERE.getText() });
		
		// Runs last, so the generic rules above have already removed null-UUID and disconnected
		// entries of this type.
		preprocessing.preprocessHyperV(new String[] {VirtualizationType.MICROSOFT_HYPER_V.getText()});
	}

}
