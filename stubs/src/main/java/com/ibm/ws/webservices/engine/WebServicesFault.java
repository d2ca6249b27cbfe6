/*
 * Stand-in for the SOAP engine's fault: an Axis fault as the engine reports it to its callers.
 * A call the HTTP server refuses with 401 (the credentials were not accepted) is reported with the
 * fault code FailedAuthentication; the cause is the fault's own cause, or the Axis fault itself.
 */
package com.ibm.ws.webservices.engine;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;

public class WebServicesFault extends AxisFault {

    private static final long serialVersionUID = 1L;

    /** The namespace of the WS-Security fault codes. */
    public static final String WSSE_NS =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    public WebServicesFault(AxisFault fault) {
        super(isUnauthorized(fault) ? new QName(WSSE_NS, "FailedAuthentication") : fault.getFaultCode(),
                fault.getFaultString(), fault.getFaultActor(), fault.getFaultDetails());
        this.detail = fault.detail != null ? fault.detail : fault;
    }

    private static boolean isUnauthorized(AxisFault fault) {
        org.w3c.dom.Element code = fault.lookupFaultDetail(Constants.QNAME_FAULTDETAIL_HTTPERRORCODE);
        return code != null && "401".equals(code.getTextContent() == null ? null : code.getTextContent().trim());
    }
}
