/*
 * Immutable, serializable value that links an external uuid to an entity id and an entity type
 * code, all fixed at construction.
 */
package com.ibm.license.mgmt.util.dto;

import java.io.Serializable;

/**
 * One row of lic.entity_ext_ids: the external id (uuid) of an entity of the given type.
 */
public class UuidProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String uuid;

	private final long id;

	/**
	 * Stored as given; this class gives the code no meaning.
	 */
	private final short type;

	/**
	 * @param uuid the external id
	 * @param id the id of the entity
	 * @param type the entity type
	 */
	public UuidProperties(String uuid, long id, short type) {
		this.uuid = uuid;
		this.id = id;
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public long getId() {
		return id;
	}

	public short getType() {
		return type;
	}
}
