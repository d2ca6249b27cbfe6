/*
 * Stand-in for a render transaction of the console host; it tells whether the response is complete.
 */
package com.ibm.webnav.servlet;

public class WnTransaction {

    private boolean complete;

    public boolean isTransactionComplete() {
        return complete;
    }

    public void setTransactionComplete(boolean complete) {
        this.complete = complete;
    }
}
