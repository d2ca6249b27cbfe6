package com.ibm.license.mgmt.admin.catalog.domain;

import java.util.List;

/**
 * Interface declaring search methods for components
 */ 
public interface ComponentFinder
{
	/**
	 * @param localOID localOID
	 * @return component
	 */
	Component findByLocalOID(
							Long localOID)
						;

	/**
	 * @param localOID localOID
	 * @return component
	 */
	Component findByLocalOID(
							long localOID)
						;

	/**
	 * Return components in the tree based on part of the name.
	 * 
	 * @param partialName the component name to search for
	 * @return a List of Component objects
	 */
	List findByName(
							String partialName)
					;

	/**
	 * Return component from its externalOID.
	 * This parameter is unique
	 * 
	 * @param externalOID the Component externalOID to search for
	 * @return Component the component with the specified externalOID
	 */
	Component findByExternalOID(
								String externalOID)
							;
}
