/*
 * Lists the PID rows of a software product tree node as lightweight BOs, each wrapping one
 * ProductDetailsSimpleVO, optionally narrowed by PIDFilters. The listing and its count both look
 * up the product first and choose the standard or the 7.1 DAO query from its tree level.
 * loadPIDForSTGProduct goes straight to the DAO without that check.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductDetailsSimpleDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsSimpleBO extends BO{
    static final String COPYRIGHT = "(C) Copyright Example Software Inc. 2001,2010. All rights reserved.";


    /**
     * Stays null for a BO made with the public constructor. Only loadPIDFiltered sets it, so the
     * getters work only on BOs that method returns.
     */
    private ProductDetailsSimpleDAO.ProductDetailsSimpleVO simple = null;

    public static List<ProductDetailsSimpleBO> loadPIDFiltered(long productTreeId, PIDFilters filters)
    throws SlmException {
        List<ProductDetailsSimpleBO> productDetailsSimpleList = new ArrayList<ProductDetailsSimpleBO>();

        List<ProductDetailsSimpleDAO.ProductDetailsSimpleVO> simpleDAO = null;
        ProductDetailsSimpleDAO dao = DAOFactory.getProductDetailsSimpleDAO();

        SWProductBO product= null;

        product = SWProductBO.findById(productTreeId);

        // products at tree level 3 use the 7.1 lookup
        if ( product.getTreeLevel() != 3){
            simpleDAO = dao.loadPIDFiltered(productTreeId, filters);
        }
        else{
            simpleDAO = dao.loadPIDFilteredFor71(productTreeId, filters);
        }

        // Each value object from the DAO gets its own BO, so an empty DAO result yields an empty
        // list.
        for (ProductDetailsSimpleDAO.ProductDetailsSimpleVO vo : simpleDAO) {
            ProductDetailsSimpleBO productDetailsSimpleBO = new ProductDetailsSimpleBO();
            productDetailsSimpleBO.simple = vo;
            productDetailsSimpleList.add(productDetailsSimpleBO);
        }

        return productDetailsSimpleList;
    }

    public ProductDetailsSimpleBO() {
    }

    public String getDetails() { return simple.getDetails();}

    public String getPassportAdvantageNumber() { return simple.getPassportAdvantageNumber();}

    public String getPid() { return simple.getPid();}

    public static String loadPIDForSTGProduct(long productTreeId)
    throws SlmException {
        ProductDetailsSimpleDAO dao = DAOFactory.getProductDetailsSimpleDAO();

        return dao.loadPIDForSTGProducts(productTreeId);

    }

    public static int loadPIDFiltered_count(long productTreeId, PIDFilters filters)
    throws SlmException {
        ProductDetailsSimpleDAO dao = DAOFactory.getProductDetailsSimpleDAO();
        int pidCount = 0;

        SWProductBO product= null;

        product = SWProductBO.findById(productTreeId);

        // Makes the same tree-level 3 choice as loadPIDFiltered, so the count comes from the query
        // that produces the matching list.
        if ( product.getTreeLevel() != 3){
        pidCount = dao.loadPIDFiltered_count(productTreeId, filters);
        }
        else{
            pidCount = dao.loadPIDFilteredFor71_count(productTreeId, filters);
        }

        return pidCount;

    }

}
