/*
 * Reads the host-name setting once from a context environment and answers the HostnameVerifier
 * fallback with its inverse, while SocketConnection asks isVerificationOn whether to turn on
 * endpoint identification.
 */
package com.ibm.daml.jndi;

import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Decides on an HTTPS host name that does not match the agent's certificate. Such a name is
 * refused unless the context environment sets HOSTNAME_VERIFICATION to "false".
 */
class DAMLHostnameVerifier implements HostnameVerifier {

    /** Environment property; "false" accepts host names that do not match the certificate. */
    static final String HOSTNAME_VERIFICATION = "com.ibm.daml.jndi.DAMLContext.HOSTNAME_VERIFICATION";

    private final boolean verify;

    DAMLHostnameVerifier(Hashtable env) {
        // An absent value or any text other than "false" in any case leaves verification on; for
        // example "False" turns it off and "no" does not.
        verify = !"false".equalsIgnoreCase((String) env.get(HOSTNAME_VERIFICATION));
    }

    /**
     * Called only when the standard check of the name against the certificate failed.
     */
    public boolean verify(String hostname, SSLSession session) {
        return !verify;
    }

    boolean isVerificationOn() {
        return verify;
    }
}
