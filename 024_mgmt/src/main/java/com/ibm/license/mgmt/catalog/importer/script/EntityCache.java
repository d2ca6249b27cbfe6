package com.ibm.license.mgmt.catalog.importer.script;

import com.ibm.license.mgmt.catalog.importer.domain.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for entities needed by importer during catalog import.
 *
 */
public class EntityCache
{
	private Map<Integer, String> idToPlatformMap = new HashMap<Integer, String>();
	private Map<String, String> canonicalToAppPlatformMapping = new HashMap<String, String>();

	/**
	 * Default constructor for cache.
	 */
	public EntityCache()
	{
		// Maps canonical platform names to application platform names. ANY maps to JVM, and names
		// not listed here have no mapping.
		this.canonicalToAppPlatformMapping.put("ANY", "JVM");
		this.canonicalToAppPlatformMapping.put("WINDOWS", "Windows");
		this.canonicalToAppPlatformMapping.put("UNIX", "Unix");
		this.canonicalToAppPlatformMapping.put("AIX", "AIX");
		this.canonicalToAppPlatformMapping.put("LINUX", "Linux");
		this.canonicalToAppPlatformMapping.put("SUN", "Solaris");
		this.canonicalToAppPlatformMapping.put("HPUX", "HPUX");
		this.canonicalToAppPlatformMapping.put("I5OS", "i5/OS");
	}

	/**
	 * @param id	id of the platform
	 * @return	returns name of application platform
	 */
	public String getPlatformByID(int id)
	{
		return idToPlatformMap.get(id);
	}

	/**
	 * Adds given platform to cache.
	 *
	 * @param platform	platform which should be added to cache
	 */
	public void addPlatform(Platform platform)
	{
		// A name with no mapping is stored as null, so getPlatformByID returns null both for an
		// unknown id and for an unmapped name. Adding the same id again replaces the earlier
		// entry.
		idToPlatformMap.put(platform.getId(), canonicalToAppPlatformMapping.get(platform.getName()));
	}
}
