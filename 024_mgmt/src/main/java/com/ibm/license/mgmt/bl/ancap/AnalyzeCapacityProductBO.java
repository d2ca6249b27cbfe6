/*
 * Exposes per-product capacity analysis rows as read-only business objects: full and sub capacity
 * totals in PVU and CPU cores, default rule savings, and status flags. getProducts asks the DAO
 * for the rows that match an id and a filter container, then wraps each one. getProducts_count
 * fetches the matching total in a separate DAO call. isAggrPendingPresent answers a yes-or-no
 * question for a charged entity and product without building any object.
 */
package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityProductDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.Date;

public class AnalyzeCapacityProductBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	private AnalyzeCapacityProductDAO.AnalyzeCapacityProductVO vo = null;
	
	public static AnalyzeCapacityProductBO[] getProducts(final long id, final FiltersContainer filters)
			throws SlmException {
		// The DAO array is wrapped element by element into an array of the same size, so order and
		// count match the DAO result. An empty result yields an empty array.
		final AnalyzeCapacityProductDAO.AnalyzeCapacityProductVO[] vos = DAOFactory.getAnalyzeCapacityProductDAO().getProducts(id, filters);
		final AnalyzeCapacityProductBO[] bos = new AnalyzeCapacityProductBO[vos.length];
		
		for (int i = 0; i < vos.length; ++i) {
			bos[i] = new AnalyzeCapacityProductBO(vos[i]);
		}
		
		return bos;
	}
	
	public static int getProducts_count(final long id, final FiltersContainer filters)
			throws SlmException {
		// Runs its own DAO query with the same id and filters as getProducts, instead of reusing
		// the length of the array that getProducts returns.
		return DAOFactory.getAnalyzeCapacityProductDAO().getProducts_count(id, filters);
	}
	
	public static boolean isAggrPendingPresent (final long chargedEntityId, final long productId) throws SlmException {
	    return DAOFactory.getAnalyzeCapacityProductDAO().isAggrPendingPresent(chargedEntityId, productId);
	}

	//must not be accessed by classes outside package
	private AnalyzeCapacityProductBO(final AnalyzeCapacityProductDAO.AnalyzeCapacityProductVO vo) {
		this.vo = vo;
	}
	
	public int getCpuCoreFullCapacity() {
		return vo.getCpuCoreFullCapacity();
	}
	public int getCpuCoreSubCapacity() {
		return vo.getCpuCoreSubCapacity();
	}
	public int getDefaultRuleSavingFull() {
		return vo.getDefaultRuleSavingFull();
	}
	public int getDefaultRuleSavingSub() {
		return vo.getDefaultRuleSavingSub();
	}
	public Date getLastModified() {
		return vo.getLastModified();
	}
	public long getProductId() {
		return vo.getProductId();
	}
	public String getProductName() {
		return vo.getProductName();
	}
	public String getProductVersion() {
		return vo.getProductVersion();
	}
	/**
	 * Reads the flag stored in this product's row. To ask the DAO directly for a charged entity
	 * and product pair without loading rows, use isAggrPendingPresent.
	 */
	public boolean isAggregationPending() {
		return vo.isAggregationPending();
	}
	public boolean hasUnconfirmedInstances() {
		return vo.hasUnconfirmedInstances();
	}
	public int getPvuFullCapacity() {
		return vo.getPvuFullCapacity();
	}
	public int getPvuSubCapacity() {
		return vo.getPvuSubCapacity();
	}
	public boolean hasInstancesOnSharedDisks() {
		return vo.hasInstancesOnSharedDisks();	
	}
	
	public boolean areAllInstancesExcluded() {
		return vo.areAllInstancesExcluded();
	}
}
