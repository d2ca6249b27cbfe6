/*
 * Lists software components with their instance counts for a customer. A static query gets value
 * objects from the DAO and wraps each one in a private-constructed instance whose getters read
 * from it. A second static method returns the DAO's count for the same customer and filters
 * without building any objects.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SWInvComponentCountDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Software Inventory component count business object implementation.
 */

public class SWInvComponentCountBO extends BO {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * The value object that backs every getter; it is fixed at construction.
     */
    private SWInvComponentCountDAO.SWInvComponentCountVO vo;
    
    private SWInvComponentCountBO(SWInvComponentCountDAO.SWInvComponentCountVO _vo) {
        vo = _vo;
        
    }
    
    /**
     * Wraps the DAO rows one-to-one in the DAO's order; an empty result gives an empty list.
     */
    public static List<SWInvComponentCountBO> getComponentCountForCustomer(
                        long customerId, FiltersContainer filters) throws SlmException {
        
        SWInvComponentCountDAO dao =
            DAOFactory.getSWInvComponentCountDAO();
        List<SWInvComponentCountDAO.SWInvComponentCountVO> compCountListVO = 
            dao.getComponentCountForCustomer(customerId, filters);
       
        // now translate this VO list to the BO list.
        List<SWInvComponentCountBO> compCountListBO = new ArrayList<SWInvComponentCountBO>();
        for (SWInvComponentCountDAO.SWInvComponentCountVO oneVo : compCountListVO) {
            compCountListBO.add(new SWInvComponentCountBO(oneVo));
        }
        return compCountListBO;
 
    }
    
    /**
     * Takes the same customer id and filters as the list method and returns only the DAO's count.
     */
    public static int getComponentCountForCustomer_count(
    		                long customerId, FiltersContainer filters) throws SlmException {
        
        SWInvComponentCountDAO dao =
            DAOFactory.getSWInvComponentCountDAO();
        return dao.getComponentCountForCustomer_count(customerId, filters);
    }
    
    public int getNumberOfInstances() {
        return vo.getNumberOfInstances();
    }

    public long getComponentId() {
        return vo.getComponentId();
    }

    public String getFullComponentName() {
        return vo.getFullComponentName();
    }

    public String getVendor() {
        return vo.getVendor();
    }

}
