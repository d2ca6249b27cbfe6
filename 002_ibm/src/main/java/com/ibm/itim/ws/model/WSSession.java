/*
 * A JAXB-bound wrapper for one session ID string, exchanged through field access.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The session a client got at login; every service call passes it back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSSession", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "sessionID"
})
public class WSSession {

    // Required but nillable, so a null ID is sent as an explicit nil element rather than being
    // left out.
    @XmlElement(required = true, nillable = true)
    protected String sessionID;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String value) {
        this.sessionID = value;
    }
}
