/*
 * Looks up one stored preference for a user and key. Callers set both through the setters;
 * doAction then finds the matching UserPreferenceBO and keeps its value for getValue to return.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.UserPreferenceBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This action returns the user preference with the given key.
 */
public class GetUserPreferenceAction extends AbstractAction {

    /** Copyright information. */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved."; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(GetUserPreferenceAction.class);
    
    private String userId;

    private String key;

    private String value;

    /**
     * Performs the action.
     * 
     * @throws SlmException
     *             in case of error
     */
    @Override
    protected void doAction() throws SlmException {

        tracer.entry("doAction"); // $NON-NLS-1$

        // Both fields must be set first; if either is null, the error is logged and an
        // SlmException is thrown, leaving value as it was.
        if ((userId != null) && (key != null)) {
             
            UserPreferenceBO bo = UserPreferenceBO.find(userId, key);
            // A missing preference yields null rather than an error, so getValue can return null
            // after a successful run.
            value = (bo == null) ? null : bo.getValue();
            // The exit trace is written only on this successful path.
            tracer.exit("doAction"); // $NON-NLS-1$

        } else {
            trace.jerror("doAction", new Throwable("GetUserPreferenceAction: " //$NON-NLS-1$
                    + "specified userId or key are null")); // $NON-NLS-1$ 
            throw new SlmException("CODDB3013E");
        }
        
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public String getValue() {
        return value;
    }
}
