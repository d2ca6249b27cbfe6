package com.ibm.license.mgmt.bl.ancap;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class AnalyzeCapacitySimpleProductBO extends BO {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    /**
     * For a supplied release name, find the product (if any) containing a release with the name.
     *
     * @param name
     */
    public static Long getProductForRelease(final String name) throws SlmException {
    	// Returned boxed; unboxing a null result into a long throws NullPointerException.
    	return DAOFactory.getAnalyzeCapacitySimpleProductDAO().findProductForRelease(name);
    }
}
