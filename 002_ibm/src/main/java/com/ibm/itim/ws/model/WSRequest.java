/*
 * A JAXB-bound holder of one request ID, exchanged through field access.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The request a service call submitted, by its ID (for example to abort it later).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSRequest", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "requestId"
})
public class WSRequest {

    // A primitive long, so it is 0 until set and is always written, never nil.
    protected long requestId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long value) {
        this.requestId = value;
    }
}
