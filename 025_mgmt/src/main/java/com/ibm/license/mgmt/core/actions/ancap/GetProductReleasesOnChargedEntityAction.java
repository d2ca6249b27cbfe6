/*
 * Lists the releases of one product found on one charged entity for a customer, as ProductBeans.
 * doAction queries AnalyzeCapacityReleaseBO with the product, charged entity and customer ids,
 * then converts each result in list order through convertBOToBean. getReleases returns that array,
 * which is null until doAction runs. The setters change only the ids used by the next doAction
 * call.
 */
package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityReleaseBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;

import java.util.List;

public class GetProductReleasesOnChargedEntityAction
    	extends AbstractAction {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private ProductBean[] releases;
	private long productId;
	private long customerId;
	private long chargedEntityId;

	/**
	 * The arguments come in the order productId, chargedEntityId, customerId, which differs from
	 * the order of the fields.
	 */
	public GetProductReleasesOnChargedEntityAction(
			long productId, long chargedEntityId, long customerId) {
		this.productId = productId;
		this.customerId = customerId;
		this.chargedEntityId = chargedEntityId;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		List<AnalyzeCapacityReleaseBO> list = 
			AnalyzeCapacityReleaseBO.findProductReleasesOnChargedEntity(productId, chargedEntityId, customerId);
		// The array is sized from the query list, so an empty result yields an empty array.
		releases = new ProductBean[list.size()];
		for (int i = 0; i < releases.length; i++) {
			releases[i] = convertBOToBean(list.get(i));
		}
		trace.exit("doAction");
	}

	/**Convert the AnalyzeCapacityReleaseBO in input into a ProductBean
	 * @param releaseBO the release to convert
	 * @return ProductBean converted from the releaseBO */	
	private ProductBean convertBOToBean(
			AnalyzeCapacityReleaseBO releaseBO) {
		trace.entry("convertBOToBean");
		// The release's own id goes into productId, and its name and version into the product name
		// and version fields, so each bean describes a release rather than the parent product.
		ProductBean bean = new ProductBean();
		bean.setProductId(releaseBO.getId());
		bean.setProductName(releaseBO.getReleaseName());
		bean.setProductVersion(releaseBO.getReleaseVersion());
		bean.setHasUnconfirmedInstances(releaseBO.hasUnconfirmedInstances());
		bean.setHasInstancesOnSharedDisks(releaseBO.hasInstancesOnSharedDisks());
		trace.exit("convertBOToBean");
		return bean;        
	}


	public ProductBean[] getReleases() {
		return releases;
	}


	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}


	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}


	/**
	 * @param chargedEntityId the chargedEntityId to set
	 */
	public void setChargedEntityId(long chargedEntityId) {
		this.chargedEntityId = chargedEntityId;
	}
	
}
