/*
 * Stand-in for the application server's XML security toolkit: the outcome of a signature check.
 */
package com.ibm.ws.wssecurity.xss4j.dsig;

public class Validity {

    private final boolean coreValidity;

    private final boolean signedInfoValidity;

    private final String signedInfoMessage;

    public Validity(boolean coreValidity, boolean signedInfoValidity, String signedInfoMessage) {
        this.coreValidity = coreValidity;
        this.signedInfoValidity = signedInfoValidity;
        this.signedInfoMessage = signedInfoMessage;
    }

    /** True when the signature value and every reference digest check out. */
    public boolean getCoreValidity() {
        return coreValidity;
    }

    /** True when the signature value over SignedInfo checks out. */
    public boolean getSignedInfoValidity() {
        return signedInfoValidity;
    }

    public String getSignedInfoMessage() {
        return signedInfoMessage;
    }
}
