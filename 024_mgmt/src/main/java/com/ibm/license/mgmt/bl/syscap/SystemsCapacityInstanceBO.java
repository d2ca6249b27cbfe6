/*
 * Gives read-only access to systems capacity instance records fetched by the DAO. findInstances
 * asks the DAO for the value objects that match a capacity id, a product id, a capacity time and a
 * set of filters, then wraps each one in its own business object in the same order.
 * findInstances_count asks the DAO for a count by capacity id, product id and filters. The private
 * constructor is the only way to build an instance, and no method changes the wrapped value
 * object, so each getter just returns the matching field.
 */
package com.ibm.license.mgmt.bl.syscap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.syscap.SystemsCapacityInstanceDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Timestamp;
import java.util.Date;

public class SystemsCapacityInstanceBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Set once by the private constructor and only read after that.
     */
    private SystemsCapacityInstanceDAO.SystemsCapacityInstanceVO vo = null;
    static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
                               SystemsCapacityInstanceBO.class);
 

    public static SystemsCapacityInstanceBO[] findInstances(
            long capacityId, long productId, Date capacityTime,
            SystemsCapacityInstanceFilters filters) throws SlmException {

        SystemsCapacityInstanceDAO.SystemsCapacityInstanceVO[] vos = DAOFactory.getSystemsCapacityInstanceDAO().findInstances(capacityId, productId, capacityTime, filters);
        return transformVosToBos( vos );
    }

    /**
     * Unlike findInstances, no capacity time is passed to the DAO here, so the count is taken by
     * capacity id, product id and filters only.
     */
    public static int findInstances_count(long capacityId, long productId,
            SystemsCapacityInstanceFilters filters) throws SlmException {
        
        return DAOFactory.getSystemsCapacityInstanceDAO().findInstances_count(capacityId, productId, filters);
    }

    /**
     * Builds an array of the same length as vos, so bos[i] always wraps vos[i]. An empty input
     * yields an empty array, and a null input throws NullPointerException on vos.length.
     */
    private static SystemsCapacityInstanceBO[] transformVosToBos(
            SystemsCapacityInstanceDAO.SystemsCapacityInstanceVO[] vos) {

        SystemsCapacityInstanceBO[] bos = new SystemsCapacityInstanceBO[vos.length];
        
        for( int i = 0; i < vos.length; ++i )
            bos[i] = new SystemsCapacityInstanceBO( vos[i] );
        
        return bos;
    }

    private SystemsCapacityInstanceBO( SystemsCapacityInstanceDAO.SystemsCapacityInstanceVO vo ) {

        this.vo = vo;
    }

    public long getAgentId() {
        return vo.getAgentId();
    }

    public String getChargedEntityDisplayId() {
        return vo.getChargedEntityDisplayId();
    }

    public long getChargedEntityId() {
        return vo.getChargedEntityId();
    }

    public long getComponentId() {
        return vo.getComponentId();
    }

    public String getComponentName() {
        return vo.getComponentName();
    }

    public String getComponentVersion() {
        return vo.getComponentVersion();
    }

    /**
     * Boxed return type, so the value can be null and callers should check it before unboxing.
     */
    public Integer getCpuCoreCapacity() {
        return vo.getCpuCoreCapacity();
    }

    public String getExclusionComment() {
        return vo.getExclusionComment();
    }

    public ExclusionReason getExclusionReason() {
        return vo.getExclusionReason();
    }

    public String getVmExclusionComment() {
        return vo.getVmExclusionComment();
    }

    public ExclusionReason getVmExclusionReason() {
        return vo.getVmExclusionReason();
    }

    /**
     * The array from the value object is returned as is, with no copy made in this class.
     */
    public Timestamp[] getLastModifiedTimes() {
        return vo.getLastModifiedTimes();
    }

    public String getHostname() {
        return vo.getHostname();
    }

    public String getDivision() {
        return vo.getDivision();
    }

    public long[] getProdInvIds() {
        return vo.getProdInvIds();
    }

    public String getSystemModel() {
        return vo.getSystemModel();
    }

    public String getTier() {
        return vo.getTier();
    }

    /**
     * Like getMaxVmCores below, a boxed Double that may be null.
     */
    public Double getVmCores() {
        return vo.getVmCores();
    }
    
    public Double getMaxVmCores() {
        return vo.getMaxVmCores();
    }

    public long getVmId() {
        return vo.getVmId();
    }

    public boolean isAggrPending() {
        return vo.isAggrPending();
    }

    public boolean isIncluded() {
        return vo.isIncluded();
    }

    public boolean isInstalledOnSharedDisk() {
        return vo.isInstalledOnSharedDisk();
    }

    public boolean isUnconfirmed() {
        return vo.isUnconfirmed();
    }

    public boolean isVmIncluded() {
        return vo.isVmIncluded();
    }

    public boolean isDeleted() {
        return vo.isDeleted();
    }

    public Date getAgentDeletedTime() {
    	return vo.getAgentDeletedTime();
    }
    
    public String getPath() {
    	return vo.getPath();
    }
}
