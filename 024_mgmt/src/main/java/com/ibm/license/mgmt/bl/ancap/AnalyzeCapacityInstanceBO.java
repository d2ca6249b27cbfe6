/*
 * Turns per-instance capacity analysis rows loaded through DAOFactory into business objects that
 * answer read-only questions about one installed component instance. There are two lookup paths.
 * One is keyed by charged entity, product and release, with a last-modification time and server
 * filters. The other is keyed by charged entity, product and an explicit array of instance ids,
 * with classification filters. Each path has a count method that makes its own DAO call, so a
 * caller that pages results uses both. Every returned object holds one value object, and all its
 * getters read straight through it.
 */
package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityInstanceDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityClassifyInstancesFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstancesOnServerFilters;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Date;

public class AnalyzeCapacityInstanceBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (AnalyzeCapacityInstanceBO.class);
	
	/**
	 * Assigned once by the private constructor and never replaced. Every accessor below
	 * dereferences it, so the object is a thin view over the row the DAO produced.
	 */
	private AnalyzeCapacityInstanceDAO.AnalyzeCapacityInstanceVO vo = null; 
	
	public static AnalyzeCapacityInstanceBO[] getInstances(final long chargedEntityId,
			final long productId, final long releaseId, final Date lastModifTime,
			final ProductInstancesOnServerFilters filters) throws SlmException {
		// Results keep the DAO's order, because transformVosToBos copies index i to index i.
		return transformVosToBos(DAOFactory.getAnalyzeCapacityInstanceDAO().getInstances(
				chargedEntityId, productId, releaseId, lastModifTime, filters));
	}
	
	/**
	 * Receives the same entity, product, release and filters as the first getInstances, but not
	 * lastModifTime, so that argument is never passed to the count query.
	 */
	public static int getInstances_count(final long chargedEntityId,
			final long productId, final long releaseId,
			final ProductInstancesOnServerFilters filters) throws SlmException {
		return DAOFactory.getAnalyzeCapacityInstanceDAO().getInstances_count(
				chargedEntityId, productId, releaseId, filters);
	}
	
	public static AnalyzeCapacityInstanceBO[] getInstances(final long chargedEntityId,
			final long productId, final long[] instancesIds,
			final AnalyzeCapacityClassifyInstancesFilters filters)
			throws SlmException {
		// Wraps the rows the same way as the release-based overload, but the DAO chooses them by
		// the given instance ids.
		return transformVosToBos(DAOFactory.getAnalyzeCapacityInstanceDAO().getInstances(
				chargedEntityId, productId, instancesIds, filters));
	}
	
	public static int getInstances_count(final long chargedEntityId,
			final long productId, final long[] instancesIds,
			final AnalyzeCapacityClassifyInstancesFilters filters)
			throws SlmException {
		return DAOFactory.getAnalyzeCapacityInstanceDAO().getInstances_count(
				chargedEntityId, productId, instancesIds, filters);
	}
	
    /**
	 * Returns the number of unconfirmed instances in the database for the given charged entity. 
	 * @param entityId
	 * @throws SlmException
	 */
	public static int countUnconfirmedInstances(final long entityId) throws SlmException
	{
		return DAOFactory.getAnalyzeCapacityInstanceDAO().countUnconfirmedInstances(entityId);	
	}
	
	/**
	 * Transforms the database subcapacity value object to a BL object.
	 * @param vos
	 */
	private static AnalyzeCapacityInstanceBO[] transformVosToBos (
			final AnalyzeCapacityInstanceDAO.AnalyzeCapacityInstanceVO [] vos) {
		// The output array has the same length as the input, so an empty DAO result gives an empty
		// array. A null array would throw NullPointerException on vos.length.
		final AnalyzeCapacityInstanceBO [] instances = new AnalyzeCapacityInstanceBO[vos.length];
		
		for (int i = 0; i < vos.length; ++i) {
			instances [i] = new AnalyzeCapacityInstanceBO(vos[i]);
		}
		
		return instances;
	}
	
    //must not be accessed by classes outside package
	private AnalyzeCapacityInstanceBO(final AnalyzeCapacityInstanceDAO.AnalyzeCapacityInstanceVO vo) {
		// There is no null check here. A null value object is accepted, and each getter would then
		// throw NullPointerException.
		this.vo = vo;
	}
	
	public long getAgentId() {
		return vo.getAgentId();
	}
	public String getComponentName() {
		return vo.getComponentName();
	}
	public String getComponentVersion() {
		return vo.getComponentVersion();
	}
	public String getDivision() {
		return vo.getDivision();
	}
	public String getExclusionComment() {
		return vo.getExclusionComment();
	}
	public ExclusionReason getExclusionReason() {
		return vo.getExclusionReason();
	}
	public String getNetworkAddress() {
		return vo.getNetworkAddress();
	}
	public String getOsVersion() {
		return vo.getOsVersion();
	}
	public boolean isDefaultRuleApplied() {
		return vo.isDefaultRuleApplied();
	}
	public boolean isIncluded() {
		return vo.isIncluded();
	}
	public long getComponentId() {
		return vo.getComponentId();
	}
	public long[] getProdInvIds() {
		return vo.getProdInvIds();
	}
	public Timestamp[] getLastModifiedTimes() {
		return vo.getLastModifiedTimes();
	}
	public String getExecutionPath() {
		return vo.getExecutionPath();
	}
	public boolean isInstalledOnSharedDisk() {
		return vo.isInstalledOnSharedDisk();
	}
	public boolean areVmsExcluded () {
		return vo.areVmsExcluded();
	}
	public boolean isDeleted() {
		return vo.isDeleted();
	}
	public Date getAgentDeletedTime() {
		return vo.getAgentDeletedTime();
	}
}
