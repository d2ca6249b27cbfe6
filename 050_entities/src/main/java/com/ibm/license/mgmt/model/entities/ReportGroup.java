/*
 * JPA entity and JAXB type for one row of the report group table. JPA maps each field through
 * @Column, and XML maps it through @XmlElement with field access. propOrder lists field names, not
 * element names, so it spells the capitalized field name "Default".
 */
package com.ibm.license.mgmt.model.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A report group (adm.report_group). The id is given by the database on insert. The field holding
 * the default flag is named Default, the name the queries use ("t.Default = true").
 */
@XmlRootElement(name = "ReportGroup")
@XmlType(name = "ReportGroupType", propOrder = { "id", "name", "description", "Default" })
@XmlAccessorType(XmlAccessType.FIELD)
@Entity
@Table(name = "adm.report_group")
public class ReportGroup implements Serializable {

	private static final long serialVersionUID = -2310462153720857153L;

	// XML element names of the four fields, which the @XmlElement annotations reuse.
	public static final String ID = "Id";
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final String DEFAULT = "Default";

	// With IDENTITY generation, a new entity has id 0 until it is inserted; the provider then sets
	// the generated value.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@XmlElement(name = ID)
	private long id;

	@Column(name = "NAME")
	@XmlElement(name = NAME)
	private String name;

	@Column(name = "DESCRIPTION")
	@XmlElement(name = DESCRIPTION)
	private String description;

	// Maps to column IS_DEFAULT. Being a primitive, it is false for a newly created group.
	@Column(name = "IS_DEFAULT")
	@XmlElement(name = DEFAULT)
	private boolean Default;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefault() {
		return Default;
	}

	public void setDefault(boolean isDefault) {
		this.Default = isDefault;
	}

	@Override
	public String toString() {
		return "ReportGroup: id: " + id + ", name: " + name + ", description: " + description + ", default: " + Default;
	}
}
