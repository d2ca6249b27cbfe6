/*
 * Removes every copy of a guest whose external id occurs more than once anywhere in the tree,
 * whether under one host or several. preprocess runs the inherited walk twice over the same root
 * and uses stage to switch the guest hook between recording ids and detaching guests from their
 * parent host.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Delete guests for which multiple instances are found below multiple hosts or
 * single host.
 */
public class DeleteGuestDuplicates extends AbstractPreprocessor {

    /**
     * Holds the ids seen during stage 0. A lookup here scans the whole list.
     */
    private List<String> guestsUUIDs = new ArrayList<String>();

    /**
     * Holds the ids seen at least twice. An id seen three times is added twice, which does not
     * change the outcome.
     */
    private List<String> duplicatesUUIDs = new ArrayList<String>();

    private List<VirtualizationType> typesToDelete = new ArrayList<VirtualizationType>();

    /**
     * Is 0 during the recording walk and positive afterwards. It is never reset, so a second call
     * to preprocess on the same instance runs both walks in removal mode.
     */
    private int stage;

    public DeleteGuestDuplicates() {
        typesToDelete.add(VirtualizationType.VMWARE_V_SPHERE);
        typesToDelete.add(VirtualizationType.WCA_V_SPHERE);
        stage = 0;
    }

    public void preprocess(Root root) {
        super.preprocess(root);
        stage++;
        trace.jdebug("preprocess", "second stage...");
        super.preprocess(root);
    }

    protected boolean processGuest(Guest guest, Host parentHost,
            Cluster parentCluster) {

        // first stage collects duplicated ids, second stage removes them
        if (stage == 0) {
            if (guestsUUIDs.contains(guest.getExtId())) {
                duplicatesUUIDs.add(guest.getExtId());
            } else {
                guestsUUIDs.add(guest.getExtId());
            }
        } else {
            if (duplicatesUUIDs.contains(guest.getExtId())) {
                // All copies are removed, not just the extras. For example, with guest ids a, b,
                // a, both guests with id a are removed and b stays.
                parentHost.remove(guest);
                trace.jdebug("processGuest", "removing guest "
                        + guest.getExtId());
                return false;
            }
        }
        return true;
    }
}
