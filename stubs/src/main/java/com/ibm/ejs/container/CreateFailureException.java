// Stand-in for the application server's CreateFailureException (the server is not served): a
// bean creation that failed with an unexpected exception.
package com.ibm.ejs.container;

import javax.ejb.CreateException;

public class CreateFailureException extends CreateException {

    public CreateFailureException(Throwable cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
