/*
 * Loads the filtered PID records of one product and converts each one to a PIDBean. productId and
 * filters must be set before doAction. getBeans returns the resulting array, which is null before
 * doAction runs.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.PIDBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;

import java.util.ArrayList;
import java.util.List;

public class GetProductDetailsAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private PIDFilters filters;

    private long productId;
    
    private PIDBean[] beans;

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // Filtering happens in the loader; this action only converts the records and keeps the
        // loader's order.
        List<ProductDetailsSimpleBO> list = ProductDetailsSimpleBO.loadPIDFiltered(productId, filters);        
        List<PIDBean> result = new ArrayList<PIDBean>();
        for (ProductDetailsSimpleBO boBean : list)
        {
            result.add(convertBoToBean(boBean));
        }
        // An empty result list gives a zero-length array rather than null.
        this.beans = result.toArray(new PIDBean[result.size()]);
        trace.exit("doAction");
    }

    /**
     * Copies only three values: pid, part number from getPassportAdvantageNumber, and comment from
     * getDetails.
     */
    private PIDBean convertBoToBean(ProductDetailsSimpleBO boBean)
    {
        PIDBean pidBean = new PIDBean();
        pidBean.setPid(boBean.getPid());
        pidBean.setPartNumber(boBean.getPassportAdvantageNumber());
        pidBean.setComment(boBean.getDetails());
        return pidBean;
    }

    public PIDBean[] getBeans()
    {
        return this.beans;
    }

    
    public void setFilters(PIDFilters filters)
    {
        this.filters = filters;
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

}
