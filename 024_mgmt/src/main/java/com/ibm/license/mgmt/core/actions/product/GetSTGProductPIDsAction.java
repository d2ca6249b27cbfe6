/*
 * Looks up one PID string for a product id: the caller uses setProductId, then doAction, then
 * getPid, which is null before doAction runs.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.ProductDetailsSimpleBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class GetSTGProductPIDsAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private long productId;

    private String pid;

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // The loader's return value is stored unchanged, including null.
        this.pid = ProductDetailsSimpleBO.loadPIDForSTGProduct(productId);
        trace.exit("doAction");
    }

    public void setProductId(long productId)
    {
        this.productId = productId;
    }

    public String getPid()
    {
        return pid;
    }
}
