/*
 * Supplies credentials for every outgoing CLI call: each request reads the process-wide
 * UserNameToken and copies its name and password onto the message context. When either value is
 * missing, nothing is set and the call goes out without them.
 */
package com.ibm.license.mgmt.cli.service;

import com.ibm.license.mgmt.cli.tshell.util.UserNameToken;

import javax.xml.namespace.QName;
import javax.xml.rpc.Stub;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;

/**
 * JAX-RPC handler on the port of the CLI service: puts the name and password of the
 * UserNameToken on each call, as the user name and password properties of the call, which the
 * HTTP transport sends as basic authentication for the server to check.
 */
public class UserTokenHandler extends GenericHandler {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Empty array: the handler claims no SOAP headers.
     */
    private QName[] headers = new QName[0];

    public QName[] getHeaders() {
        return headers;
    }

    /**
     * Sets the user's name and password on the outgoing call, when the user gave them.
     */
    public boolean handleRequest(MessageContext context) {
        UserNameToken token = UserNameToken.instance();
        if (token.isUserDataProvided()) {
            context.setProperty(Stub.USERNAME_PROPERTY, token.getUserName());
            context.setProperty(Stub.PASSWORD_PROPERTY, token.getUserPass());
        }
        // Returning true lets the handler chain and the call go on.
        return true;
    }
}
