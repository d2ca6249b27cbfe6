package com.ibm.license.mgmt.admin.catalog.domain;

import java.util.List;

/**
 * Interface declaring search methods for Platforms.
 */
public interface PlatformFinder
{
	/**
	 * Returns the Platform instance whose ID is identified by
	 * <code>primaryKey</code>.
	 * 
	 * @param primaryKey an <code>Long</code> containing the primary key of the
	 *        Platform to retrieve
	 * @return the <code>Platform</code> corresponding to the
	 *         specified <code>primaryKey</code>
	 */
	Platform findByLocalOID(Long primaryKey)
						;

	/**
	 * @param localOID localOID
	 * @return the platform with this localOID
	 */
	Platform findByLocalOID(long localOID)
						;

	/**
	 * Returns a <code>List</code> of platforms whose name matches
	 * <code>name</code>.
	 * 
	 * @param name the name of the platform to retrieve
	 * @return a <code>List</code> of platforms
	 */
	List findByName(String name)
					;
	/**
	 * @return a <code>List</code> of all platforms
	 */
	public List findAll();


}
