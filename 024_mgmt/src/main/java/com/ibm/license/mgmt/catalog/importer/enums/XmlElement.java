package com.ibm.license.mgmt.catalog.importer.enums;

import java.util.HashMap;
import java.util.Map;

/** 
 * Represents names of elements used in parsed XML files. 
 * <p>
 * Use {@link #getName()} method to retrieve element's name.
 * <p>
 * Use {@link XmlElement#getByName(String)} method to retrieve element, associated with given name.
 * 
 */
public enum XmlElement {
	
	SOFTWARE_KNOWLEDGE_BASE("SoftwareKnowledgeBase"),
	PLATFORMS("Platforms"),
	PLATFORM("Platform"),
	DEFINITION_SOURCES("DefinitionSources"),
	SOURCE("Source"),
	KB_IDENTITY("KbIdentity"),
	MANUFACTURERS("Manufacturers"),
	MANUFACTURER("Manufacturer"),
	PART_NUMBERS("PartNumbers"),
	PART_NUMBER("PartNumber"),
	DISTRIBUTED_PRODUCT("DistributedProduct"),
	CVERSION_ID("cVersionId"),
	DISTRIBUTED_VERSION("DistributedVersion"),
	DISTRIBUTED_RELEASE("DistributedRelease"),
	VARIATION("Variation"),
	ALIAS("alias"),
	RELATIONSHIP("Relationship"),
	FILE_SIGNATURE("FileSignature"),
	REGISTRY_SIGNATURE("RegistrySignature"),
	INSTALL_REGISTRY_SIGNATURE("InstallRegistrySignature"),
	APPLICATION_SERVER_SIGNATURE("ApplicationServerSignature"),
	J2EE_APPLICATION_SIGNATURE("J2eeApplicationSignature"),
	FILTER_SIGNATURE("FilterSignature"),
	XSLM_ID_SIGNATURE("XslmIdSignature"),
	OTHER_SIGNATURE("OtherSignature"),
	IDENTITY_LINKS("IdentityLinks"),
	LINK("Link"),
	
	// body-related elements
	BODY("body"),
	FILE("file"),
	REGISTRY("registry");
	
	/**
	 * Element's name.
	 * 
	 */
	private String name;

	/**
	 * Name-XmlElement map, for quick access to enumeration's element once we know the element's name.
	 */
	private static Map<String,XmlElement> nameToElementMap = new HashMap<String,XmlElement>();
	
	static {
		// Filled in a static block because enum constants are constructed before static fields are
		// initialized; the map is still null inside the constructor.
		for(XmlElement elem: XmlElement.values()) {
			// Names must stay distinct; a repeated name would silently replace the earlier
			// constant in the map.
			nameToElementMap.put(elem.getName(), elem);
		}
	};
	
	XmlElement(String name) {
		this.name = name;
	}
	
	public static XmlElement getByName(String name) {
		// Unlike the other enums' lookups, an unknown or null name returns null instead of
		// throwing, so callers must check the result.
		return nameToElementMap.get(name);
	}

	public String getName() {
		return name;
	}
}
