/*
 * Builds, for one product, a bean holding every PID with its part numbers and their descriptions,
 * plus the PIDs and the part numbers as ordered arrays. doAction reads all PID rows of the product
 * once and fills one dictionary and two sets in the same pass. The bean is read through the getter
 * after the action has run.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gets all PIDs of a product with their Passport Advantage numbers, in the same form the audit
 * report details carry them: per PID the part numbers with their descriptions, plus the PIDs and
 * part numbers as lists.
 */
public class GetProductPidsAndPassportAdvantageNumbersAction extends AbstractAction {

	static final String COPYRIGHT = //$NON-NLS-1$
	"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Id of the requested product/bundle
	 */
	private final long productId;

	/**
	 * Null until doAction runs.
	 */
	private ProductDetailsBean productDetails;

	public GetProductPidsAndPassportAdvantageNumbersAction(long productId) {
		this.productId = productId;
	}

	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$

		// Keyed by PID; each value maps part number to description. A Hashtable takes no null
		// values, so a missing description is stored as an empty string.
		Dictionary<String, Dictionary<String, String>> pidsWithPartNumbers =
				new Hashtable<String, Dictionary<String, String>>();
		// Insertion-ordered sets drop repeats, so a PID or part number found on several rows
		// appears once, in the place where it was first met.
		Set<String> pids = new LinkedHashSet<String>();
		Set<String> partNumbers = new LinkedHashSet<String>();
		// Without filters every PID row of the product is read.
		for (ProductDetailsSimpleBO row : ProductDetailsSimpleBO.loadPIDFiltered(productId, null)) {
			String pid = row.getPid();
			pids.add(pid);
			Dictionary<String, String> partNumbersOfPid = pidsWithPartNumbers.get(pid);
			// The first row of a PID creates its map, so a PID whose rows have no part number
			// still gets an empty entry.
			if (partNumbersOfPid == null) {
				partNumbersOfPid = new Hashtable<String, String>();
				pidsWithPartNumbers.put(pid, partNumbersOfPid);
			}
			String partNumber = row.getPassportAdvantageNumber();
			// Example: rows (P1, N1, d), (P1, no number) and (P2, N1, no details) give PIDs P1 and
			// P2, part numbers N1, and P1 to {N1: d}, P2 to {N1: empty}.
			if (partNumber != null) {
				partNumbers.add(partNumber);
				partNumbersOfPid.put(partNumber, row.getDetails() == null ? "" : row.getDetails()); //$NON-NLS-1$
			}
		}
		productDetails = new ProductDetailsBean();
		productDetails.setProductDetails(pidsWithPartNumbers);
		productDetails.setPids(pids.toArray(new String[pids.size()]));
		productDetails.setPassportAdvantageNumbers(partNumbers.toArray(new String[partNumbers.size()]));

		trace.exit("doAction"); //$NON-NLS-1$
	}

	public ProductDetailsBean getProductPidsAndPassportAdvantageNumbers() {
		return productDetails;
	}
}
