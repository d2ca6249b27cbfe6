package com.ibm.license.mgmt.catalog.importer.domain.software;

import com.ibm.license.mgmt.catalog.importer.enums.ProductLevel;

/**
 * Represents DistributedProduct element parsed from the software knowledge base XML.
 * 
 * Entity to be used in level 1 (product) of software catalog hierarchy.
 * 
 */
public class DistributedProduct extends SoftwareItem {

	/**
	 * Product's alias.
	 */
	private String alias;
	
	/**
	 * Product's ipla attribute; present only for IBM products.
	 */
	private String ipla;
	
	/**
	 * Specifies whether product is subcaped.
	 */
	private boolean subcap;
	
	/**
	 * Specifies whether product is Process Value Unit (PVU) enabled.
	 */
	private boolean pvu;
	

	/**
	 * A product is level 1 and has no version of its own, so version starts as an empty string
	 * rather than null.
	 */
	public DistributedProduct() {
		version = "";
		level = ProductLevel.PRODUCT;
	}
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getIpla() {
		return ipla;
	}

	public void setIpla(String ipla) {
		this.ipla = ipla;
	}

	public boolean isSubcap() {
		return subcap;
	}


	public void setSubcap(boolean subcap) {
		this.subcap = subcap;
	}


	public boolean isPvu() {
		return pvu;
	}


	public void setPvu(boolean pvu) {
		this.pvu = pvu;
	}


	/**
	 * Returns true for IBM product, false for non-IBM.
	 * It is IBM product if ipla attribute exists.
	 */
	public boolean isIbm() {
		// Only null counts as non-IBM; an empty ipla string still makes the product IBM.
		return ipla != null;
	}


	@Override
	public String toString() {
		// Placeholders and arguments are paired by position; keep both lists in step when adding a
		// field.
		return String.format("[%s] alias=%s, manufacturerGuid=%s, subcap=%s, pvu=%s, ipla=%s, "+
		"name=%s, ccId=%s, pids=%s, role=%s, guid=%s, lastModificationTimestamp=%s, creationTimestamp=%s, deleted=%s", 
		this.getClass().getSimpleName(), alias, manufacturerGuid, subcap, pvu, ipla, name, ccId, pids, role, guid, 
		lastModificationTimestamp, creationTimestamp, deleted);
	}
}
