/*
 * Resolves named classpath resources that ship beside this class and hands them out as a path or
 * as a stream. Each name comes from the nested enum, so callers pick a constant instead of passing
 * a raw file name.
 */
package com.ibm.license.mgmt.vmmanager.resources;

import java.io.InputStream;

/**
 * Manages resources and allows to access them by name.
 * 
 * The intent of this class is to unify access methods and to use associated enum to support querying for resource names
 * and references through the VM Manager API.
 * 
 */
public class ResourceManager {

	static final String COPYRIGHT = "(C) Copyright Example Vendor "
			+ "2001,2010. All rights reserved.";

	/**
	 * Returns absolute resource path based on its name.
	 * 
	 * @param name
	 *            of resource
	 * @return associated resource absolute path
	 */
	public static String getResourcePath(VMManagerResource name) {
		// The names have no leading slash, so Class.getResource looks them up relative to this
		// class's package directory. A missing resource gives null, and the getPath call then
		// throws NullPointerException.
		return ResourceManager.class.getResource(name.getName()).getPath();
	}

	/**
	 * Returns stream to the given resource.
	 * 
	 * @param name
	 *            of resource
	 * @return input stream pointing to the resource
	 */
	public static InputStream getResourceStream(VMManagerResource name) {
		// Returns null when the resource is absent, and the caller owns the returned stream and
		// must close it.
		return ResourceManager.class.getResourceAsStream(name.getName());
	}

	/**
	 * The VM Manager listed resources encapsulated.
	 * 
	 */
	public static enum VMManagerResource {

		// /// Resources
		WCA_SCHEMA("WCA_interchange.xsd"),
		/**
		 * Each constant holds the bare file name that the two lookups above resolve.
		 */
		HYPERV_ENUMERATE_TEMPLATE("hyperv_enumerate.xml"),
		HYPERV_ENUMERATE_CONT_TEMPLATE("hyperv_enumerate_cont.xml"),
		HYPERV_IDENTIFY("hyperv_identify.xml");

		// /// Fields

		private String name;

		// /// Constructor
		private VMManagerResource(String name) {
			this.name = name;
		}

		// /// Getters

		public String getName() {
			return name;
		}

	}

}
