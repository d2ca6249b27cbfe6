/*
 * Applies cleanup rules to the raw VM manager data through PreprocessRulesBO in a fixed order. It
 * first removes hosts and guests without UUIDs and hosts in the disconnected state. It then
 * removes standalone incomplete hierarchies and duplicate hosts for the two vSphere types. Last,
 * it runs the Hyper-V specific rule.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.virt.PreprocessRulesBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

public class PreprocessVmManagerDataAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";

    @Override
    protected void doAction() throws SlmException {
        PreprocessRulesBO rules = new PreprocessRulesBO();
        rules.deleteHostsWithNullUUID();
        rules.deleteGuestsWithNullUUID();
        rules.deleteHostsWithConnectionState(Host.ConnectionState.DISCONNECTED.getCode());
        // Restricted by virtualization type text to the two vSphere variants; Hyper-V data is
        // covered only by its own rule below.
        rules.deleteStandaloneIncompleteHierarchies(new String[] { VirtualizationType.VMWARE_V_SPHERE.getText(),
                VirtualizationType.WCA_V_SPHERE.getText() });
        rules.deleteHostDuplicates(new String[] { VirtualizationType.VMWARE_V_SPHERE.getText(),
                VirtualizationType.WCA_V_SPHERE.getText() });
        rules.preprocessHyperV(new String[] { VirtualizationType.MICROSOFT_HYPER_V.getText() });
    }

}
