package com.ibm.license.mgmt.catalog.importer.domain.software;

import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;
import com.ibm.license.mgmt.catalog.importer.enums.ProductRole;

import java.util.Date;

/**
 * Represents Variation element parsed from the software knowledge base XML.
 * 
 * Entity to be used in level 4 (variation) of software catalog
 * hierarchy.
 * 
 */
public class Variation extends SoftwareItem  {

	/**
	 * Variation's activation date
	 */
	private Date activationDate;


	public Variation() {
		level = ProductLevel.VARIATION;
		// Every variation starts as SOFTWARE_PRODUCT, stored as 1, until setRole replaces it.
		role = ProductRole.SOFTWARE_PRODUCT;
	}
	

	/**
	 * Returns release guid (a.k.a. parent guid) for this variation.
	 */
	public String getReleaseGuid() {
		// A variation keeps its parent release's guid in the inherited parentGuid field.
		return parentGuid;
	}


	public void setReleaseGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}


	public Date getActivationDate() {
		// The stored Date object itself is returned, so a caller changing it alters this
		// variation.
		return activationDate;
	}


	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}


	@Override
	public String toString() {
		return String.format("[%s] manufacturerGuid=%s, version=%s, releaseGuid=%s, activationDate=%s, " +
		"name=%s, ccId=%s, pids=%s, role=%s, guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s",
		this.getClass().getSimpleName(), manufacturerGuid, version, parentGuid, activationDate, name, ccId, pids, 
		role, guid, lastModificationTimestamp, creationTimestamp, deleted);
	}

}
