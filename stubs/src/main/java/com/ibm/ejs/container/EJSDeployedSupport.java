// Stand-in for the application server's per-call EJB state (the server is not served): records
// the exception a bean method ended with.
package com.ibm.ejs.container;

public class EJSDeployedSupport {
    private Throwable uncheckedException;
    private Exception checkedException;

    public void setUncheckedException(Throwable t) {
        uncheckedException = t;
    }

    public void setCheckedException(Exception e) {
        checkedException = e;
    }

    public Throwable getUncheckedException() {
        return uncheckedException;
    }

    public Exception getCheckedException() {
        return checkedException;
    }
}
