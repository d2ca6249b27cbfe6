/*
 * JAXB data holder that adds three delegation fields to the date range from WSDelegate and the
 * base fields from WSObject. With field access, JAXB reads and writes the annotated fields
 * directly and not the accessors. Its three elements follow the inherited ones in the XML.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSDelegateInfo", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "delegated",
    "userid",
    "accountActive"
})
public class WSDelegateInfo extends WSDelegate {

    protected boolean delegated;
    // Only userid can be nil; the two booleans are primitives, so a missing element leaves them
    // false.
    @XmlElement(required = true, nillable = true)
    protected String userid;
    protected boolean accountActive;

    public boolean isDelegated() {
        return delegated;
    }

    public void setDelegated(boolean value) {
        this.delegated = value;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String value) {
        this.userid = value;
    }

    public boolean isAccountActive() {
        return accountActive;
    }

    public void setAccountActive(boolean value) {
        this.accountActive = value;
    }

}
