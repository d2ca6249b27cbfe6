/*
 * Loads the product details of one software product through ProductDetailsDAO and exposes its
 * PIDs, its related number array and a nested details dictionary. A static helper looks up the
 * description for a part number.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductDetailsDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Dictionary;

public class ProductDetailsBO extends BO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

     /**
      * Stays null until load assigns it, so load must run before any getter.
      */
     private ProductDetailsDAO.ProductDetailsVO vo = null;

    /**
     * Loads the details; products at tree level 3 use the 7.1 lookup.
     */
    public ProductDetailsBO load(long oid)
    throws SlmException {

        // The same oid keys both the product lookup and the details lookup. load returns this so
        // that calls can be chained.
        SWProductBO product = SWProductBO.findById(oid);
        ProductDetailsDAO dao = DAOFactory.getProductDetailsDAO();

        if ( product.getTreeLevel() != 3){
            vo = (ProductDetailsDAO.ProductDetailsVO) dao.load(oid);
        }
        else{
            vo = dao.findFor71(oid);
        }

        return this;
    }

    
    public static String getDescriptionForPartNumber(String partNumber)
    throws SlmException {

        return DAOFactory.getProductDetailsDAO().getDescriptionForPartNumber(partNumber);

    }
    

    public String[] getPids()
    { return vo.getPids(); }

    public String[] getPassportAdvantageNumbers()
    { return vo.getPassportAdvantageNumbers(); }

    public Dictionary<String, Dictionary<String, String>> getProductDetails() {
        return vo.getProductDetails();
    }
}
