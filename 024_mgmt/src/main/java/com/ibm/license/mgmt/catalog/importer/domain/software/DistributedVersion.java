package com.ibm.license.mgmt.catalog.importer.domain.software;

import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;

/**
 * Represents DistributedVersion element parsed from the software knowledge base XML.
 * 
 * Entity to be used in level 2 (version) of software catalog hierarchy.
 * 
 */
public class DistributedVersion extends SoftwareItem {

	/**
	 * Level 2; unlike DistributedProduct, version is not preset here.
	 */
	public DistributedVersion() {
		level = ProductLevel.VERSION;
	}
	
	/**
	 * Returns product guid (a.k.a. parent guid) for this version.
	 */
	public String getProductGuid() {
		// A version keeps its parent product's guid in the inherited parentGuid field, so
		// productGuid and parentGuid are the same value.
		return parentGuid;
	}


	public void setProductGuid(String parentGuid) {
		this.parentGuid = parentGuid;
	}
	
	@Override
	public String toString() {
		return String.format("[%s] manufacturerGuid=%s, version=%s, productGuid=%s, name=%s, ccId=%s, pids=%s, role=%s, guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s", 
		this.getClass().getSimpleName(), manufacturerGuid, version, parentGuid, name, ccId, pids, role, guid, lastModificationTimestamp, creationTimestamp, deleted);
	}
}
