/*
 * Sets or clears the hidden flag on a chosen set of unrecognized software products. The two
 * setters store the product ids and the flag, and doAction passes both to NativeSWareBO in one
 * call.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class MarkSelectedUnrecognizedSWHiddenAction extends
        AbstractCustomerAction
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long[] productIds;
    private boolean isHidden;

    @Override
    protected void doAction() throws SlmException
    {
        // Both setters must have been called first, otherwise the ids are null and the flag
        // defaults to false.
        NativeSWareBO.markSelectedUnrecognizedSoftwareHidden(productIds, isHidden);
    }

    /**
     * @param productIds
     *            the productIds to set
     */
    public void setProductIds(long[] productIds)
    {
        this.productIds = productIds;
    }

    /**
     * @param isHidden
     *            Boolean to specify if selected(s) is hidden or not
     */
    public void setHide(boolean isHidden)
    {
        this.isHidden = isHidden;

    }
}
