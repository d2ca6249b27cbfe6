/*
 * Marks a requested range that is too large, purely by type. Each constructor delegates directly
 * to the ServiceException constructor with the same parameters, and no fields or overrides are
 * added, so formatting and message lookup behave as in the superclass.
 */
package com.ibm.license.mgmt.model.exception;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class RequestedRangeTooLargeException extends ServiceException {

    /**
     * The serialization version stays fixed so stored or transmitted instances keep deserializing
     * after recompilation.
     */
    private static final long serialVersionUID = 1145431201037878384L;

    /**
     * Copyright
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2012. All rights reserved.";

    /**
     * Constructor
     * @param msgKey
     * @param msgParams
     * @param varLenParamFormatStrLabel
     */
    public RequestedRangeTooLargeException(String msgKey, MsgParam[] msgParams,
            String varLenParamFormatStrLabel) {
        super(msgKey, msgParams, varLenParamFormatStrLabel);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     */
    public RequestedRangeTooLargeException (String msgKey, Object[] objs){
        // Carries plain Object parameters and omits the label argument.
        super(msgKey, objs);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     * @param varLenParamFormatStrLabel
     */
    public RequestedRangeTooLargeException (String msgKey, Object[] objs,String varLenParamFormatStrLabel){
        super(msgKey, objs,varLenParamFormatStrLabel);
    }

}
