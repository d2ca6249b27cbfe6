/*
 * Wink client handler that puts a Basic Authorization header on each request before passing it
 * down the chain, then turns a 401 answer into a ClientAuthenticationException. A non-https URI is
 * refused before any credentials are encoded, unless the SSL check has been switched off.
 */
package com.ibm.license.mgmt.vmmanager.kvm.rhevm;

import org.apache.wink.client.ClientAuthenticationException;
import org.apache.wink.client.ClientRequest;
import org.apache.wink.client.ClientResponse;
import org.apache.wink.client.handlers.AbstractAuthSecurityHandler;
import org.apache.wink.client.handlers.ClientHandler;
import org.apache.wink.client.handlers.HandlerContext;

/**
 * Basic authentication for the RHEV-M REST client. The credentials are sent with every request,
 * without waiting for a challenge, so each call is one round trip; a 401 answer means that they
 * are wrong. Unless told otherwise, credentials are sent over https only.
 */
public class BasicAuthSecurityNoOpHandler extends AbstractAuthSecurityHandler implements ClientHandler {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static final int UNAUTHORIZED = 401;

    /**
     * Volatile, so a change made on one thread is seen by requests handled on other threads; the
     * default is true.
     */
    private volatile boolean sslRequired = true;

    /**
     * @param sslRequired false to allow sending the credentials over plain http
     */
    public void setSSLRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public ClientResponse handle(ClientRequest request, HandlerContext context) throws Exception {
        if (sslRequired && !"https".equalsIgnoreCase(request.getURI().getScheme())) {
            throw new ClientAuthenticationException("Credentials are sent over https only: " + request.getURI());
        }
        // Encoded from the inherited username and password on first use and then reused as long as
        // the field stays set. A later change to the username or password is therefore not picked
        // up.
        if (handlerEncodedCredentials == null) {
            handlerEncodedCredentials = getEncodedString(handlerUsername, handlerPassword);
        }
        // putSingle replaces any Authorization header already on the request instead of adding a
        // second one.
        request.getHeaders().putSingle("Authorization", handlerEncodedCredentials);
        ClientResponse response = context.doChain(request);
        if (response.getStatusCode() == UNAUTHORIZED) {
            throw new ClientAuthenticationException("Authentication refused by " + request.getURI());
        }
        return response;
    }
}
