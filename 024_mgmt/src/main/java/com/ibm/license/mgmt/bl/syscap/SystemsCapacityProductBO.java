/*
 * Gives read-only access to systems capacity product records. findProducts fetches the value
 * objects for one capacity id and a filter container from the DAO and wraps each in a business
 * object, keeping their order. findProducts_count returns the DAO's count for the same two
 * arguments. Getters only read the wrapped value object.
 */
package com.ibm.license.mgmt.bl.syscap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.syscap.SystemsCapacityProductDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class SystemsCapacityProductBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";
    
    private SystemsCapacityProductDAO.SystemsCapacityProductVO vo = null;
    
    /**
     * The only constructor, called solely from findProducts.
     */
    private SystemsCapacityProductBO( SystemsCapacityProductDAO.SystemsCapacityProductVO vo ) {
        
        this.vo = vo;
    }
    
    public static SystemsCapacityProductBO[] findProducts(long capacityId, FiltersContainer filters) throws SlmException {
        
        // Get data from DAO.
        
        SystemsCapacityProductDAO.SystemsCapacityProductVO vos[] = DAOFactory.getSystemsCapacityProductDAO().findProducts( capacityId, filters );
        
        // Convert VO's to BO's.
        
        SystemsCapacityProductBO[] bos = new SystemsCapacityProductBO[vos.length];
        // One business object per value object at the same index; an empty DAO result gives an
        // empty array.
        for( int i = 0; i < vos.length; ++i )
            bos[i] = new SystemsCapacityProductBO( vos[i] );
        
        // Return.
        
        return bos;
    }

    public static int findProducts_count(long capacityId, FiltersContainer filters) throws SlmException {

        return DAOFactory.getSystemsCapacityProductDAO().findProducts_count( capacityId, filters );        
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
     * Boxed Integer, so the value may be null.
     */
    public Integer getCpuCoreCapacity() {
        return vo.getCpuCoreCapacity();
    }
    
    public boolean isSubCapacityEligible() {
        return vo.isSubCapacityEligible();
    }
    
    public boolean isAggregationPending() {
        return vo.isAggregationPending();
    }
    
    public boolean hasUnconfirmedInstances() {
        return vo.hasUnconfirmedInstances();
    }
    
    public boolean hasInstancesOnSharedDisks() {
        return vo.hasInstancesOnSharedDisks();
    }
    
    /**
     * Like the other flag getters, returns the value object's flag unchanged; nothing is derived
     * here.
     */
    public boolean isEveryInstanceExcluded() {
        return vo.isEveryInstanceExcluded();
    }
}
