/*
 * Serializable holder of one numeric id. JAXB writes it as an IgnoredInstanceConfirm root with a
 * single Id element, and IgnoredInstances lists it under InstanceConfirm.
 */
package com.ibm.license.mgmt.model.entities;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "IgnoredInstanceConfirm")
@XmlType(name = "IgnoredInstanceConfirmType", propOrder = {"id"})
public class IgnoredInstanceConfirm implements Serializable {

	private static final long serialVersionUID = 3878784681905190389L;

	public static final String ID = "Id";

	private long id;

	public String toString() {
		return "id: " + this.id;
	}
	@XmlElement(name = ID)
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
