/*
 * Describes one provisioning policy entitlement as a JAXB-bound SOAP model object. It holds a
 * service target, its provisioning parameters, an int type, a process DN and an ownership type.
 * ownershipType starts as "Individual", and its getter falls back to that value whenever the field
 * is null.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSProvisioningPolicyEntitlement", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "serviceTarget",
    "parameters",
    "type",
    "processDN",
    "ownershipType"
})
public class WSProvisioningPolicyEntitlement {

    @XmlElement(required = true, nillable = true)
    protected WSServiceTarget serviceTarget;
    @XmlElement(required = true, nillable = true)
    protected WSProvisioningParameters parameters;
    // Primitive, so it has no nil form and is always marshalled. It reads 0 until set.
    protected int type;
    @XmlElement(required = true, nillable = true)
    protected String processDN;
    @XmlElement(required = true, defaultValue = "Individual", nillable = true)
    protected String ownershipType;

    public WSProvisioningPolicyEntitlement() {
    	ownershipType = "Individual";
    }


    public WSServiceTarget getServiceTarget() {
        return serviceTarget;
    }


    public void setServiceTarget(WSServiceTarget value) {
        this.serviceTarget = value;
    }


    public WSProvisioningParameters getParameters() {
        return parameters;
    }


    public void setParameters(WSProvisioningParameters value) {
        this.parameters = value;
    }


    public int getType() {
        return type;
    }


    public void setType(int value) {
        this.type = value;
    }


    public String getProcessDN() {
        return processDN;
    }


    public void setProcessDN(String value) {
        this.processDN = value;
    }


    public String getOwnershipType() {
        // The fallback applies only to the Java view. JAXB marshals the field itself, so after
        // setOwnershipType(null) the XML carries a nil element while this getter still returns
        // "Individual".
        return ownershipType != null ? ownershipType : "Individual";
    }


    public void setOwnershipType(String value) {
        this.ownershipType = value;
    }

}
