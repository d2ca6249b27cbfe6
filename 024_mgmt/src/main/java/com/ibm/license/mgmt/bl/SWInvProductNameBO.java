/*
 * Returns the names and versions of products found for one agent. The static method traces the
 * agent id, fetches name value objects from the product inventory DAO and wraps each one in an
 * instance created through the private constructor. Each getter reads from the wrapped value
 * object, so instances are read-only.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

/**
 * Software Inventory product name business object implementation.
 */

public class SWInvProductNameBO extends BO {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    private static TraceHandler.TraceFeeder trace
        = new TraceHandler.TraceFeeder(SWInvProductNameBO.class);

    /**
     * Set once by the private constructor; the instance has no setters.
     */
    private ProductInventoryDAO.ProductNameVO vo;
    
    private SWInvProductNameBO(ProductInventoryDAO.ProductNameVO _vo) {
        vo = _vo;
        
    }
    
    /**
     * The result has one entry per DAO row, in the DAO's order, and is an empty list when the
     * agent has no products.
     */
    public static List<SWInvProductNameBO> getProductsForAgent(long agentId) 
    																throws SlmException {
        trace.debug("getProductsForAgent(" + agentId + ")");
        
        // Retrieve the VOs.
        ProductInventoryDAO dao =
            DAOFactory.getProductInventoryDAO();
        List<ProductInventoryDAO.ProductNameVO> listPNVO = 
            dao.getProductsForAgent(agentId);
        
        List<SWInvProductNameBO> listPNBO = new ArrayList<SWInvProductNameBO>();

        // now translate this VO list to the BO list.
        for (ProductInventoryDAO.ProductNameVO oneVo : listPNVO) {
            listPNBO.add(new SWInvProductNameBO(oneVo));
        }

        return listPNBO;
    }
    
    public String getProductName() {
        return vo.getProductName();
    }

    public String getProductVersion() {
        return vo.getProductVersion();
    }
    
    /**
     * Exposes the value object's remote flag unchanged.
     */
    public boolean isRemote() {
        return vo.isRemote();
    }

}
