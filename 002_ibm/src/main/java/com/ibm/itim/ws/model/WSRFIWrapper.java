package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries attribute values, the object profile name and an assignment id together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSRFIWrapper", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "wsAttrValues",
    "objectProfile",
    "assignmentId"
})
public class WSRFIWrapper {

    // Both reference fields are always written, as xsi:nil when null.
    @XmlElement(required = true, nillable = true)
    protected ArrayOfTns1WSAttribute wsAttrValues;
    @XmlElement(required = true, nillable = true)
    protected String objectProfile;
    // A primitive, so it cannot be nil. An unset id marshals as 0, which cannot be told apart from
    // an explicit 0.
    protected long assignmentId;



    /**
     * Gets the value of the wsAttrValues property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfTns1WSAttribute }
     *     
     */
    public ArrayOfTns1WSAttribute getWsAttrValues() {
        return wsAttrValues;
    }

    /**
     * Sets the value of the wsAttrValues property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfTns1WSAttribute }
     *     
     */
    public void setWsAttrValues(ArrayOfTns1WSAttribute value) {
        this.wsAttrValues = value;
    }

    /**
     * Gets the value of the objectProfile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectProfile() {
        return objectProfile;
    }

    /**
     * Sets the value of the objectProfile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectProfile(String value) {
        this.objectProfile = value;
    }

    /**
     * Gets the value of the assignmentId property.
     * 
     */
    public long getAssignmentId() {
        return assignmentId;
    }

    /**
     * Sets the value of the assignmentId property.
     * 
     */
    public void setAssignmentId(long value) {
        this.assignmentId = value;
    }

}
