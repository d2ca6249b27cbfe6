package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.server.DatabaseAuthentication;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action - Change database password.
 */
public class ChangeDBPasswordAction  extends AbstractAction {

    /** IBM copyright. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    

    /** Old password. */
    private String oldPass;
    
    /** New password. */
    private String newPass;
    
    /** User name. */
    private String userName;
    
    /** User password. */
    private String userPass;
        
    /**
     * Set the old password.
     * @param oldPassword - the old password
     */
    public void setOldPassword(String oldPassword) {
        trace.entry("setOldPassword");
        this.oldPass = oldPassword;
        trace.exit("setOldPassword");
    }
    
    /**
     * Set the new password.
     * @param newPassword - the new password
     * 
     */
    public void setNewPassword(String newPassword) {
        trace.entry("setNewPassword");    
        this.newPass = newPassword;
        trace.exit("setNewPassword");
    }
    
    /**
     * Set the user name.
     * @param userName - the user name
     */
    public void setUserName(String userName) {
        trace.entry("setUserName");
        this.userName = userName;
        trace.exit("setUserName");
    }
    
    /**
     * Set the user password.
     * @param userPassword - the user password
     */
    public void setUserPassword(String userPassword) {
        trace.entry("setUserPassword");
        this.userPass = userPassword;
        trace.exit("setUserPassword");
    }

    /**
     * Do the action.
     * @throws SlmException
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // Declared outside the try so the finally block can tell whether an unsaved change is
        // still pending.
        DatabaseAuthentication dbAuth = null;
        try {
            dbAuth = new DatabaseAuthentication(userName, userPass);
            dbAuth.setDatabasePassword(newPass);
            dbAuth.save();
            // Cleared only after save() returns. If setDatabasePassword or save throws, dbAuth is
            // still set and the finally block discards the pending change before the exception
            // propagates. If the constructor throws, there is nothing to discard.
            dbAuth = null;
        } finally {
            if (dbAuth != null) {
                // the change was not saved, so drop it
                dbAuth.discard();
            }
        }
        trace.exit("doAction");
    }
}
