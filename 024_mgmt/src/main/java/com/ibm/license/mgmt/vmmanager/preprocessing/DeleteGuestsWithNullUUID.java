/*
 * Detaches from its host every guest whose external id is null, empty, or equal to
 * GUEST_ID_NULL_OR_EMPTY. It returns false so that later batched processors skip that guest.
 */
package com.ibm.license.mgmt.vmmanager.preprocessing;

import com.ibm.license.mgmt.vmmanager.model.Cluster;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;

public class DeleteGuestsWithNullUUID extends AbstractPreprocessor {

	protected boolean processGuest(Guest guest, Host parentHost, Cluster parentCluster) {
		// The null test must come first, because isEmpty and equals would fail on a null id.
		if (guest.getExtId() == null || guest.getExtId().isEmpty() || guest.getExtId().equals("GUEST_ID_NULL_OR_EMPTY")) {
			parentHost.remove(guest);
			trace.jdebug("processGuest", "removing guest " +guest.getExtId());
			return false;
		}
		else return true;
	}
	
}
