/*
 * Wraps an array of service attribute parameters so that a provisioning parameter set travels as
 * one JAXB-bound SOAP element.
 */
package com.ibm.itim.ws.model;

import com.ibm.itim.ws.services.ArrayOfTns1WSServiceAttributeParameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSProvisioningParameters", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "parameters"
})
public class WSProvisioningParameters {

	// Required and nillable, so a null array is still written as an element marked xsi:nil rather
	// than left out.
	@XmlElement(required = true, nillable = true)
	protected ArrayOfTns1WSServiceAttributeParameter parameters;

	public ArrayOfTns1WSServiceAttributeParameter getParameters() {
		return parameters;
	}
	public void setParameters(ArrayOfTns1WSServiceAttributeParameter value) {
		this.parameters = value;
	}
}
