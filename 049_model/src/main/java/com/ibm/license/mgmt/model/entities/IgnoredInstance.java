package com.ibm.license.mgmt.model.entities;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <strong>IgnoredInstance</strong> represents one ignored instance.
 */
@XmlRootElement(name="IgnoredInstance")
@XmlType(name="IgnoredInstanceType",
		propOrder = {"id"})
public class IgnoredInstance implements Serializable{
	
	private static final long serialVersionUID = -3035617316469774906L;
	
	// Used as the XML element name of the id, so renaming it changes the serialized form.
	// propOrder refers to the property name "id", not to this value.
	public static final String ID = "Id";
	
	private long id;

	@Override
	public String toString() {
		return "id: " + id ;
	}
	
	@XmlElement(name=ID)
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
