/*
 * Checked exception for the tshell CLI layer; its four constructors only pass an optional message
 * and cause on to Exception.
 */
package com.ibm.license.mgmt.core.cli.tshell;

import com.ibm.license.mgmt.util.copyright.Copyright;

public class TShellException extends Exception {
    static final String COPYRIGHT =
            Copyright.COPYRIGHT_2001;

    public TShellException() {
        super();
    }

    public TShellException(String message) {
        super(message);
    }

    public TShellException(String message, Throwable cause) {
        super(message, cause);
    }

    public TShellException(Throwable cause) {
        super(cause);
    }

}
