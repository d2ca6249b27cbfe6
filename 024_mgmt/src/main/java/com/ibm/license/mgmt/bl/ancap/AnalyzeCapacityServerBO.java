/*
 * Wraps per-server capacity analysis rows for a product release in read-only getters. These give
 * processor details, PVU and CPU core sub capacity values with their limits, instance counts and
 * flags. getServers fetches value objects filtered by product, release and a filter container, and
 * wraps each one in order. getServers_count asks the DAO separately for the matching total.
 */
package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityServerDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class AnalyzeCapacityServerBO extends BO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	private AnalyzeCapacityServerDAO.AnalyzeCapacityServerVO vo = null;
	
	static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (AnalyzeCapacityServerBO.class);
	
	public static AnalyzeCapacityServerBO[] getServers(final long productId,
			final long releaseId, final FiltersContainer filters)
			throws SlmException {
		final AnalyzeCapacityServerDAO.AnalyzeCapacityServerVO[] vos = DAOFactory.getAnalyzeCapacityServerDAO().getServers(productId, releaseId, filters);
		// The array is sized to the DAO result, so an empty result yields an empty array, and
		// index i keeps the DAO's ordering.
		final AnalyzeCapacityServerBO[] bos = new AnalyzeCapacityServerBO[vos.length];
		
		for (int i = 0; i < vos.length; ++i) {
			bos[i] = new AnalyzeCapacityServerBO(vos[i]);
		}
		
		return bos;
	}
	
	public static int getServers_count(final long productId,
			final long releaseId, final FiltersContainer filters)
			throws SlmException {
		// Makes a separate DAO query with the same product, release and filters as getServers.
		return DAOFactory.getAnalyzeCapacityServerDAO().getServers_count(productId, releaseId, filters);
	}
	
	/**
	 * This constructor is public, unlike the private ones of the instance and product BOs, so any
	 * caller can wrap a value object it already holds. A null vo is stored as is and makes every
	 * getter throw NullPointerException.
	 */
	public AnalyzeCapacityServerBO(AnalyzeCapacityServerDAO.AnalyzeCapacityServerVO vo) {
		this.vo = vo;
	}
	
	public int getCpuCoresSubCapacityLimit() {
		return vo.getCpuCoresSubCapacityLimit();
	}
	
	public int getCpuCoresSubCapacity() {
		return vo.getCpuCoresSubCapacity();
	}
	
	public long getChargedEntityId() {
		return vo.getChargedEntityId();
	}
	
	public int getNumberOfInstances() {
		return vo.getNumberOfInstances();
	}

	public String getProcessorBrand() {
		return vo.getProcessorBrand();
	}
	
	public String getProcessorModel() {
		return vo.getProcessorModel();
	}
	
	public String getProcessorType() {
		return vo.getProcessorType();
	}
	
	public String getProcessorVendor() {
		return vo.getProcessorVendor();
	}
	
	public int getPvuSubCapacityLimit() {
		return vo.getPvuSubCapacityLimit();
	}
	
	public int getPvuSubCapacity() {
		return vo.getPvuSubCapacity();
	}
	
	public String getChargedEntityDisplayId() {
		return vo.getChargedEntityDisplayId();
	}
	
	public boolean isCluster() {
		return vo.isCluster();
	}
	
	public boolean hasUnconfirmedInstances() {
		return vo.hasUnconfirmedInstances();
	}
	
	public long getPvuPerCore() {
		return vo.getPvuPerCore();
	}
	
	public boolean allInstancesExcluded() {
		return vo.allInstancesExcluded();
	}
	
	public boolean hasInstancesOnSharedDisks() {
		return vo.hasInstancesOnSharedDisks();
	}
}
