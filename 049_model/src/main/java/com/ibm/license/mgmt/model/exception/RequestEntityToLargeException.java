/*
 * Lets callers report an oversized request entity by exception type, without adding behavior to
 * ServiceException. The three constructors mirror ServiceException's and forward every argument
 * unchanged, so the message key and parameters are interpreted exactly as the superclass
 * interprets them.
 */
package com.ibm.license.mgmt.model.exception;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class RequestEntityToLargeException extends ServiceException {

    /**
     * Fixed so serialized instances remain compatible across rebuilds of this class.
     */
    private static final long serialVersionUID = 7423700314874709390L;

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
    public RequestEntityToLargeException(String msgKey, MsgParam[] msgParams,
            String varLenParamFormatStrLabel) {
        // Accepts structured MsgParam values plus the label, all passed straight to
        // ServiceException.
        super(msgKey, msgParams, varLenParamFormatStrLabel);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     */
    public RequestEntityToLargeException (String msgKey, Object[] objs){
        super(msgKey, objs);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     * @param varLenParamFormatStrLabel
     */
    public RequestEntityToLargeException (String msgKey, Object[] objs,String varLenParamFormatStrLabel){
        super(msgKey, objs,varLenParamFormatStrLabel);
    }

}
