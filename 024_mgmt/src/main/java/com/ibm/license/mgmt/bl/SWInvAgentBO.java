/*
 * Provides read-only wrappers over software inventory agent records that the DAO returns for a
 * customer. Static finder methods query the DAO and wrap each returned value object in a new
 * instance through translateVOListToBOList. The count methods take the same arguments as the
 * finders but return only the DAO's count, without building any objects. Every instance getter
 * simply reads from the wrapped value object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SWInvAgentDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent business object implementation for Software Inventory.
 */

public class SWInvAgentBO extends BO {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static TraceHandler.TraceFeeder trace
        = new TraceHandler.TraceFeeder(SWInvAgentBO.class);

    /**
     * The single value object whose fields this instance exposes; it is set only by the
     * constructor and has no setter.
     */
    private SWInvAgentDAO.SWInvAgentVO vo;
    
    /**
     * The constructor is private, so instances are created only by translateVOListToBOList from
     * DAO results.
     */
    private SWInvAgentBO(SWInvAgentDAO.SWInvAgentVO _vo) {
        vo = _vo;
        
    }
    
    /**
     * The serverConfigId, customerId and filters are passed unchanged to the DAO, and its list is
     * wrapped one-to-one, keeping the DAO's order.
     */
    public static List<SWInvAgentBO> getProductInstancesForCustomer(long serverConfigId, long customerId,
            ProductInstanceFilters filters) throws SlmException {

        return translateVOListToBOList(DAOFactory.getSWInvAgentDAO().getProductInstancesForCustomer(
                serverConfigId, customerId, filters));

    }

    /**
     * Uses the same arguments as getProductInstancesForCustomer, so the count matches that query's
     * result set.
     */
    public static int countProductInstancesForCustomer(long serverConfigId, long customerId, 
    		ProductInstanceFilters filters) throws SlmException {
        return DAOFactory.getSWInvAgentDAO().countProductInstancesForCustomer(
                serverConfigId, customerId, filters);

    }
    
    public static List<SWInvAgentBO> getAgentsForCustomer(long customerId, ProductInstanceFilters filters) throws SlmException {
        
        trace.debug("getAgentsForCustomer(" + customerId + ")");

        return translateVOListToBOList(DAOFactory.getSWInvAgentDAO().
        		getAgentsForCustomer(customerId, filters));
    }
    
    public static int countAgentsForCustomer(long customerId, ProductInstanceFilters filters) 
    																		throws SlmException {
        
        trace.debug("countAgentsForCustomer(" + customerId + ")");
        
        return DAOFactory.getSWInvAgentDAO().countAgentsForCustomer(customerId, filters);
    }
    
    /**
     * Translate the list of VOs into a list of BOs. 
     */
    private static List<SWInvAgentBO> translateVOListToBOList(List<SWInvAgentDAO.SWInvAgentVO> listSWInvAgItemVo) {
        
        // Builds a new list whose size equals the input list; an empty DAO result gives an empty
        // list.
        List<SWInvAgentBO> listBO = new ArrayList<SWInvAgentBO>();
        for (SWInvAgentDAO.SWInvAgentVO oneVo : listSWInvAgItemVo) {
            listBO.add(new SWInvAgentBO(oneVo));
        }
        return listBO;
    }

    public long getAgentId() {
        return vo.getAgentId();
    }

    public String getDivision() {
        return vo.getDivision();
    }

    public String getNetworkAddress() {
        return vo.getNetworkAddress();
    }

    public String getOsName() {
        return vo.getOsName();
    }

    public String getOsVersion() {
        return vo.getOsVersion();
    }

    public String getComponentName() {
        return vo.getComponentName();
    }

    public String getComponentVersion() {
        return vo.getComponentVersion();
    }

    public String getComponentGuid() {
        return vo.getComponentGuid();
    }

    public String getHwModel() {
        return vo.getHwModel();
    }

    public String getHwSerialNumber() {
        return vo.getHwSerialNumber();
    }

    public String getHwType() {
        return vo.getHwType();
    }

    public String getHwVendor() {
        return vo.getHwVendor();
    }

    public String getServerId() {
        return vo.getServerId();
    }

    public boolean isRemote() {
        return vo.isRemote();
    }
    
    public String getFullOsName() {
        return vo.getFullOsName();
    }
    
    public String getFullComponentName() {
        return vo.getFullComponentName();
    }
    
    public String getExecutionPath() {
    	return vo.getExecutionPath();
    }
}
