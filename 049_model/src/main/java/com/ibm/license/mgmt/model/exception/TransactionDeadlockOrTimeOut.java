/*
 * Represents a transaction deadlock or timeout as its own ServiceException type. It adds no state
 * or behavior, and its constructors forward their arguments unchanged. ExceptionUtility produces
 * it when the error code mapped from a SQLException is "CODDB2009E" or "CODDB3021E".
 */
package com.ibm.license.mgmt.model.exception;

import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class TransactionDeadlockOrTimeOut extends ServiceException {

    /**
     * Kept constant so serialized instances survive recompilation.
     */
    private static final long serialVersionUID = -8650043320341904863L;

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
    public TransactionDeadlockOrTimeOut(String msgKey, MsgParam[] msgParams,
            String varLenParamFormatStrLabel) {
        super(msgKey, msgParams, varLenParamFormatStrLabel);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     */
    public TransactionDeadlockOrTimeOut (String msgKey, Object[] objs){
        // ExceptionUtility calls this form with key "CODDB3021E" and a null objs array, whichever
        // of the two matching codes triggered it.
        super(msgKey, objs);
    }

    /**
     * Constructor
     * @param msgKey
     * @param objs
     * @param varLenParamFormatStrLabel
     */
    public TransactionDeadlockOrTimeOut (String msgKey, Object[] objs,String varLenParamFormatStrLabel){
        super(msgKey, objs,varLenParamFormatStrLabel);
    }

}
