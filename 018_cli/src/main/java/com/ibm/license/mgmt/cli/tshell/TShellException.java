/*
 * Checked exception for internal shell failures; each constructor just forwards its message and
 * cause to Exception.
 */
package com.ibm.license.mgmt.cli.tshell;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * This exception class represents an internal CLI exception.
 *
 */
@SuppressWarnings("serial")
public class TShellException extends Exception{
    //Copyright notice
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
    
    /**
     * With no arguments, the message and cause stay null, so getMessage() returns null.
     */
    public TShellException() {};

    public TShellException(String msg) {
        super(msg);
    }
    
    public TShellException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public TShellException(Throwable cause) {
        super(cause);
    }

}
