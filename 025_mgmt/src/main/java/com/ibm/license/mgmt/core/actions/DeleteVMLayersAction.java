/*
 * Deletes VM records by ID: doAction looks up each ID from setIdsToDelete and deletes it, in list
 * order.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Action to delete VM layers
 */
public class DeleteVMLayersAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Must be set before the action runs: a null list throws NullPointerException, and a null
	 * element fails when it is unboxed to long.
	 */
	private List<Long> idsToDelete = null;

	/**
	 * @param idsToDelete the idsToDelete to set
	 */
	public void setIdsToDelete(List<Long> idsToDelete) {
		this.idsToDelete = idsToDelete;
	}

	@Override
	protected void doAction() throws SlmException {

		for (long l : idsToDelete) {
			VMBO vmbo = VMBO.findByID(l);
			vmbo.delete();
		}
	}

}
