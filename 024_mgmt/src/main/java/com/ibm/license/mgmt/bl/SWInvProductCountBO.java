/*
 * Lists software products with their instance counts for a customer. The static list method traces
 * the call, fetches value objects from the DAO and wraps each one in an instance created through
 * the private constructor. The count method returns the DAO's total for the same arguments. The
 * instance getters, including the multi-instance discovery flag and the usage collection level,
 * read from the wrapped value object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SWInvProductCountDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Software Inventory product count business object implementation.
 */

public class SWInvProductCountBO extends BO {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static TraceHandler.TraceFeeder trace
        = new TraceHandler.TraceFeeder(SWInvProductCountBO.class);

    /**
     * The single value object behind every getter; it has no setter.
     */
    private SWInvProductCountDAO.SWInvProductCountVO vo;
    
    private SWInvProductCountBO(SWInvProductCountDAO.SWInvProductCountVO _vo) {
        vo = _vo;
        
    }
    
    /**
     * Makes one DAO call and keeps the order of its list; an empty result gives an empty list.
     */
    public static List<SWInvProductCountBO> getProductCountForCustomer(
                        long customerId, FiltersContainer filters) throws SlmException{
        trace.debug("getProductCountForCustomer(" + customerId + ", fc)");
        SWInvProductCountDAO dao=
            DAOFactory.getSWInvProductCountDAO();
        List<SWInvProductCountDAO.SWInvProductCountVO> listSWInvProductCountVO = 
            dao.getProductCountForCustomer(customerId, filters);
        
        List<SWInvProductCountBO> listSWInvProductCountBO = 
            new ArrayList<SWInvProductCountBO>();

        // now translate this VO list to the BO list.
        for (SWInvProductCountDAO.SWInvProductCountVO oneVo : listSWInvProductCountVO) {
            listSWInvProductCountBO.add(new SWInvProductCountBO(oneVo));
        }
        
        return listSWInvProductCountBO;
    }
    
    /**
     * Takes the same customer id and filters as getProductCountForCustomer but returns only the
     * count.
     */
    public static int getProductCountForCustomer_count(
    		long customerId, FiltersContainer filters) throws SlmException {
        
        SWInvProductCountDAO dao=
            DAOFactory.getSWInvProductCountDAO();
        
        return dao.getProductCountForCustomer_count(customerId, filters);
    }
    
    public int getNumberOfInstances() {
        return vo.getNumberOfInstances();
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

    public String getFullProductName() {
        return vo.getFullProductName();
    }
    
    /**
     * Passes through the value object's flag unchanged.
     */
    public boolean isMultiInstanceDiscoveryEnabled()
    {
    	return vo.isMultiInstanceDiscoveryEnabled();
    }
    
    public int getUsageCollectionLevel()
    {
    	return vo.getUsageCollectionLevel();
    }

    public String getVendor() {
        return vo.getVendor();
    }

    public String getGuid() {
        return vo.getGuid();
    }

}
