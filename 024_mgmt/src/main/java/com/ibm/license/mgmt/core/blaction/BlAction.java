package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

public abstract class BlAction {

    /************************** CONSTANTS *****************************/
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /************************** INSTANCE VARIABLES *********************/

    //trace
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Starts at 0 and changes only through setReturnCode. It is not reset between executions.
     */
    private int returnCode = 0;

    /************************** METHODS *******************************/

    /**
     * Must be overridden
     * This method should contain the actual logic of the action
     */
    public abstract boolean doAction() throws SlmException;

    /**
     * Runs doAction without a transaction. An SlmException becomes false with return code -999;
     * any other exception propagates to the caller.
     */
    public boolean execute() {

        int errorCode = 0;
        try {
            return doAction();
        } catch (SlmException e) {
            trace.error(e);
            setReturnCode(-999);
            return false;
        }
    }

    /**
     * Setter for error code. Should be used by inheriting classes every time an error is detected.
     */
    protected void setReturnCode(final int returnCodeSet) {
        returnCode = returnCodeSet;
    }

    /**
     * Getter for error code.
     * Use the setter to signal an error.
     */
    public int getReturnCode() {
        return returnCode;
    }
}
