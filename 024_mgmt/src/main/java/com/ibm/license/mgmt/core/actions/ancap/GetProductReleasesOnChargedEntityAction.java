package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityReleaseBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;

import java.util.List;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: Array of
 * beans representing releases of a product on a charged entity. Type: READ
 */
public class GetProductReleasesOnChargedEntityAction extends AbstractAction {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private ProductBean[] releases;

	private long productId;

	/**
	 * Kept as a field of its own, because this class extends AbstractAction and not the
	 * customer-specific base.
	 */
	private long customerId;

	private long chargedEntityId;

	/**
	 * Constructor.
	 * 
	 * @param aProductId
	 * @param aChargedEntityId
	 * @param aCustomerId
	 */
	public GetProductReleasesOnChargedEntityAction(long aProductId,
			long aChargedEntityId, long aCustomerId) {
		this.productId = aProductId;
		this.customerId = aCustomerId;
		this.chargedEntityId = aChargedEntityId;
	}

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The list is untyped. Each element is cast to AnalyzeCapacityReleaseBO, so any other
		// element type throws ClassCastException.
		List releasesList = AnalyzeCapacityReleaseBO.findProductReleasesOnChargedEntity(this.productId, this.chargedEntityId, this.customerId);
		releases = new ProductBean[releasesList.size()];
		for (int i = 0; i < releases.length; i++) {
			releases[i] = convertBOToBean((AnalyzeCapacityReleaseBO) releasesList.get(i));
		}
		trace.exit("doAction");
	}

	/**
	 * @param aBO
	 * @return a single ProductBean
	 */
	private ProductBean convertBOToBean(AnalyzeCapacityReleaseBO aBO) {
		trace.entry("convertBOToBean");
		ProductBean aBean = new ProductBean();
		// ProductBean is reused for releases. Its product id, name and version hold the release's
		// id, name and version.
		aBean.setProductId(aBO.getId());
		aBean.setProductName(aBO.getReleaseName());
		aBean.setProductVersion(aBO.getReleaseVersion());
		aBean.setHasUnconfirmedInstances(aBO.hasUnconfirmedInstances());
		aBean.setHasInstancesOnSharedDisks(aBO.hasInstancesOnSharedDisks());
		trace.exit("convertBOToBean");
		return aBean;
	}

	/**
	 * 
	 * @return an array of ...ReleasesBeans
	 */
	public ProductBean[] getReleases() {
		return releases;
	}

	/**
	 * 
	 * @param value
	 *			the product id
	 */
	public void setProductId(long value) {
		// Setter changes apply only to the next doAction run and leave the current releases array
		// as it is.
		this.productId = value;
	}

	/**
	 * 
	 * @param value
	 *			the customer id
	 */
	public void setCustomerId(long value) {
		this.customerId = value;
	}

	/**
	 * 
	 * @param value
	 *			the id of the charged entity
	 */
	public void setChargedEntityId(long value) {
		this.chargedEntityId = value;
	}
}
