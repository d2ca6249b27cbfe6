package com.ibm.license.mgmt.catalog.importer.domain.software;

import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;

/**
 * Represents DistributedRelease element parsed from the software knowledge base XML.
 * 
 * Entity to be used in level 3 (release) of software catalog hierarchy.
 * 
 */
public class DistributedRelease extends SoftwareItem {

	/**
	 * Release's STG group.
	 */
	private String stgGroup;
	
	
	public DistributedRelease() {
		level = ProductLevel.RELEASE;
	}
	
	/**
	 * Copy constructor.
	 * @param other release to copy from
	 */
	public DistributedRelease(final DistributedRelease other) {
		// Runs the no-argument constructor first so level is RELEASE; level is set that way rather
		// than copied from other.
		this();
		this.setCcId(other.getCcId());
		this.setCreated(other.getCreated());
		this.setDeleted(other.isDeleted());
		this.setDescription(other.getDescription());
		this.setGuid(other.getGuid());
		this.setManufacturerGuid(other.getManufacturerGuid());
		this.setModified(other.getModified());
		this.setName(other.getName());
		this.setPids(other.getPids());
		this.setRole(other.getRole());
		this.setVersion(other.getVersion());
		this.setVersionGuid(other.getVersionGuid());
	}
	
	/**
	 * Returns version guid (a.k.a. parent guid) for this release.
	 */
	public String getVersionGuid() {
		// A release keeps its parent version's guid in the inherited parentGuid field, so
		// versionGuid and parentGuid are the same value.
		return parentGuid;
	}
	
	public String getStgGroup() {
		return stgGroup;
	}


	public void setVersionGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}


	public void setStgGroup(String stgGroup) {
		this.stgGroup = stgGroup;
	}


	@Override
	public String toString() {
		// Unlike the other levels, the release output also lists description and stgGroup.
		return String.format("[%s] manufacturerGuid=%s, version=%s, versionGuid=%s, name=%s, ccId=%s, pids=%s, role=%s, description=%s, stgGroup=%s, guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s", 
		this.getClass().getSimpleName(), manufacturerGuid, version, parentGuid, name, ccId, pids, role, description, stgGroup, guid, lastModificationTimestamp, creationTimestamp, deleted);
	}
}
