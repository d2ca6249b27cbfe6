/*
 * Shared state of the catalog's software items, extended by the concrete item classes. The fields
 * are protected so that subclasses can set what has no public setter here: parentGuid, level, type
 * and status. A new item has type SIMPLE and status ACTIVE, while role, level, pids and all the
 * strings start as null.
 */
package com.ibm.license.mgmt.catalog.importer.domain.software;

import com.ibm.license.mgmt.catalog.importer.domain.DomainObject;
import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;
import com.ibm.license.mgmt.catalog.importer.enums.ProductStatus;
import com.ibm.license.mgmt.catalog.importer.enums.ProductType;

import java.util.List;

/**
 * Common part of the software items of the catalog hierarchy: product, version, release and
 * variation. A new item is a simple, active product.
 */
public abstract class SoftwareItem extends DomainObject {

	protected String name;
	protected String version;
	protected String description;
	protected String manufacturerGuid;
	/** Guid of the item one level up; each subclass names it after its parent. */
	protected String parentGuid;
	/** Identifier of the CC for distributed architecture. */
	protected String ccId;
	/**
	 * The setter stores the given list and the getter returns that same list, so the item and its
	 * callers share one list; it is null until set.
	 */
	protected List<String> pids;
	protected ProductRole role;
	protected ProductLevel level;
	/**
	 * These defaults stay in force until a subclass overwrites them, because no public setter
	 * exists for type or status.
	 */
	protected ProductType type = ProductType.SIMPLE;
	protected ProductStatus status = ProductStatus.ACTIVE;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getManufacturerGuid() {
		return manufacturerGuid;
	}

	public void setManufacturerGuid(String manufacturerGuid) {
		this.manufacturerGuid = manufacturerGuid;
	}

	/**
	 * Read-only from outside: only a subclass can set parentGuid, since this class has no setter
	 * for it.
	 */
	public String getParentGuid() {
		return parentGuid;
	}

	public String getCcId() {
		return ccId;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

	public List<String> getPids() {
		return pids;
	}

	public void setPids(List<String> pids) {
		this.pids = pids;
	}

	public ProductRole getRole() {
		return role;
	}

	public void setRole(ProductRole role) {
		this.role = role;
	}

	public ProductLevel getLevel() {
		return level;
	}

	public ProductType getType() {
		return type;
	}

	public ProductStatus getStatus() {
		return status;
	}
}
