/*
 * Collects the constants shared by the EDI entity classes: XML element names, the characters and
 * escape sequences for XML text, file naming parts, and a few limits and markers. Classes such as
 * DivisionEntity and MappingEntity implement the interface and so use these names unqualified, for
 * example DIVISION when writing a division element or ID when matching an incoming element in
 * setAttribute. As interface fields, all of them are implicitly public, static and final.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * This interface only defines variables common amongst all entity classes.
 */
public interface EntityDefs {

  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  static final int MAX_ENTITY_STORAGE = 1000;

  static final int MAX_BUFFERING_SIZE = 5000;

  /** The data encoding */
  static final String DATA_ENCODING = "UTF-8";

  /**
   * Read as a SimpleDateFormat pattern, this gives a two-digit year, month and day joined by
   * hyphens, then a 24-hour time whose hour, minutes and seconds are joined by dots.
   */
  static final String FILE_DATE_PATTERN = "yy-MM-dd-HH.mm.ss";

  static final String FILE_NAME_ELEM_SEP = "-";

  /**
   * DivisionEntity starts its string fields at this value and tests for length zero to treat a
   * field as not supplied.
   */
  static final String EMPTY_STRING = "";
  
  static final long UNSET_CUSTOMER_ID = -1;

  /**
   * Holds the file extension with its leading dot already included.
   */
  static final String XML_MIME = ".xml";

  static final String FILE_EXT_SEPARATOR = ".";

  static final String TARGETS_FILE_SUFFIX = "_target";
  
  static final String USERS_FILE_SUFFIX = "_user";
  
  static final String COMPONENTS_FILE_SUFFIX = "_component";

  static final String DISTRIBUTION_FILE_SUFFIX = "_distribution";

  static final String PROCESSORS_VALUE_FILE_SUFFIX = "_processors";

  static final String PROFILES_FILE_SUFFIX = "_profile";

  static final String MODIFIED_BY_IMPORT_PROCESS = "ImportProcess";

  /** carriage return / line feed chars sequence. */
  static final String NEW_LINE = System.getProperty("line.separator", "\n");

  /**
   * XML header.
   */
  static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\""
                                   + DATA_ENCODING + "\"?>";

  /* XML special characters */
  static final char XML_LT_CHAR = '<';

  static final char XML_GT_CHAR = '>';

  static final char XML_SLASH_CHAR = '/';

  static final char XML_AMP_CHAR = '&';

  static final char XML_APOS_CHAR = '\'';

  static final char XML_QUOT_CHAR = '\"';

  /**
   * Despite its name this is a tab; the toXML methods repeat it once per nesting level to indent
   * elements.
   */
  static final char XML_SPACE_CHAR = '\t';

  /* XML special characters escape sequences */
  static final String XML_AMP_ESC  = "&amp;";

  static final String XML_APOS_ESC = "&apos;";

  static final String XML_QUOT_ESC = "&quot;";

  static final String XML_LT_ESC   = "&lt;";

  /**
   * For example, '&' sits at index 2 of SPECIAL_CHARS and "&amp;" at index 2 of SPECIAL_CHARS_ESC;
   * reordering either array alone would pair characters with the wrong escape.
   */
  static final String XML_GT_ESC   = "&gt;";

  /**
   * An array of all the XML special characters.
   */
  static final char[]   SPECIAL_CHARS      = { XML_LT_CHAR, XML_GT_CHAR,
                                              XML_AMP_CHAR, XML_APOS_CHAR,
                                              XML_QUOT_CHAR        };

  /**
   * An array of the all the escaped XML special characters. The ith element of
   * this array corresponds to the ith element of the SPECIAL_CHARS array.
   */
  static final String[] SPECIAL_CHARS_ESC  = { XML_LT_ESC, XML_GT_ESC,
                                              XML_AMP_ESC, XML_APOS_ESC,
                                              XML_QUOT_ESC         };

  /* xml attributes definitions */

  static final String DIVISIONS = "ScanGroups";

  /**
   * Element name for one division, returned by DivisionEntity.getName and wrapped around each
   * division in its XML output.
   */
  static final String DIVISION = "ScanGroup";

  static final String LICENSES = "Licenses";

  static final String LICENSE = "License";

  static final String NODES = "Nodes";

  static final String NODE = "Node";

  static final String USERS = "Users";

  static final String USER = "User";

  static final String BUNDLES = "Deployments";

  /**
   * Element name returned by MappingEntity.getName; when its setAttribute receives it, the values
   * gathered since the previous one become a single link.
   */
  static final String BUNDLE = "Deployment";

  static final String TOPOLOGY = "Topology";

  static final String SERVER = "Server";

  /**
   * Element names are matched with equals, so the lower-case first letter here and in
   * targetScanGroup and remappablesIDs must be kept exactly.
   */
  static final String AGENT_REMAPPINGS = "agentRemappings";

  static final String AGENT_REMAPPING = "agentRemapping";

  static final String AGENTS_DELETED = "AgentsDeleted";

  static final String AGENT_DELETED = "AgentDeleted";

  static final String HW_SCAN_STATUS_FATHER = "HardwareScanStatus";

  static final String HW_SCAN_STATUS = "AgentHardwareScanStatus";

  static final String EXPECTED_SCAN_TIME = "ExpectedScanTime";

  static final String LAST_SCAN_TIME = "LastScanTime";

  static final String HW_SCAN_CONF_FATHER = "HardwareScanConfigurations";

  static final String HW_SCAN_CONF = "HardwareScanConfiguration";

  static final String HW_START_SCAN_TIME = "HWScanStartTime";

  static final String HW_SCAN_RATE_TYPE = "HWScanRateType";

  static final String HW_SCAN_RATE_VALUE = "HWScanRepetition";

  static final String HW_SCAN_VIRTUAL = "ScanVirtualAgent";

  static final String ADDRESS = "Address";

  static final String AGENT_ID = "AgentId";

  static final String AGENT_DELETE_RESULT = "Result";

  static final String AGENT_DELETED_OK = "Deleted";

  static final String AGENT_UNKNOWN = "Unknown";

  /**
   * Contains a space, so it works as a value but cannot be an XML element name, like the other
   * deletion results.
   */
  static final String AGENT_FAILED = "Deletion Failed";
  
  static final String CAPACITY_TYPE = "UnitType";

  static final String CONTRACT_REF = "ContractRef";

  static final String COMPONENTS = "Components";

  static final String COMPONENT = "Component";
  
  static final String COMPONENT_NAME = "ComponentName";

  static final String COMPONENT_OS_NAME = "ComponentOsName";

  static final String COMPONENT_VERSION = "ComponentVersion";

  static final String COMPONENT_ID = "ComponentId";

  static final String COMPONENT_SCOPE = "Scope";

  static final String COMPONENT_SCOPE_ID = "ScopeId";

  static final String CUSTOMER = "Organization";

  static final String CUSTOMERS = "Organizations";

  /**
   * DivisionEntity reads and writes the customer name under this element, and save resolves its
   * value to a customer id.
   */
  static final String CUSTOMER_NAME = "OrganizationName";

  static final String CUSTOMER_ID = "OrganizationId";

  static final String DELIVERY_DATE = "DeliveryDate";

  static final String DESCRIPTION = "Description";

  static final String DISTRIBUTIONS = "Distributions";

  static final String DISTRIBUTION = "Distribution";

  static final String PLREFERENCE = "PLReference";

  static final String DIVISION_ID = "ScanGroupId";

  static final String EMAIL_ADDRESS = "EmailAddress";

  static final String EMAIL_NOTIFICATION = "EmailNotification";

  static final String EMPLOYEE_NUMBER = "EmployeeNumber";

  static final String EXPIRATION_DATE = "ExpirationDate";

  static final String FAX_NUMBER = "Fax";

  static final String FIRST_NAME = "FirstName";

  static final String HARD_STOP = "HardStop";

  static final String HARDWARE_MANUFACTURER = "HardwareManufacturer";

  static final String HARDWARE_MODEL = "HardwareModel";

  static final String HARDWARE_TYPE = "HardwareType";

  static final String HOSTNAME = "Hostname";

  /**
   * In DivisionEntity.setAttribute this element sets extId, and an empty value becomes null.
   */
  static final String ID = "Id";

  static final String LAST_NAME = "LastName";

  static final String LOCATION = "Location";

  static final String LOGON_NAME = "LogonName";

  static final String MIDDLE_NAME = "MiddleName";

  static final String MULTI_INSTANCE = "MultiInstance";

  static final String NAME = "Name";

  static final String NODE_ID = "NodeId";

  static final String PLATFORM = "Platform";
  
  static final String PORTNUMBER = "PortNumber";

  static final String PRODUCT = "Product";

  static final String PRODUCT_NAME = "SoftwareName";

  static final String PROFILE_ID = "ProfileId";

  static final String PROFILE_IDS = "ProfileIds";

  static final String PROFILE = "Profile";

  static final String PROFILES = "Profiles";

  static final String QUANTITY = "Quantity";

  /**
   * MappingEntity collects one product id per occurrence of this element within a deployment, and
   * the first value becomes the link's product.
   */
  static final String RELEASE_ID = "ReleaseId";

  static final String SERIAL_NUMBER = "SerialNumber";
  
  static final String SSLPORTNUMBER = "SslPortNumber";

  static final String START_DATE = "StartDate";

  static final String STATUS = "Status";

  static final String TAG = "Tag";

  static final String TARGET_AGENTS = "TargetAgents";

  static final String TARGET_DIVISIONS = "TargetScanGroups";

  static final String TARGET_ID = "TargetId";

  static final String TARGET_NODES = "TargetNodes";

  static final String TARGET_TYPE = "TargetType";

  static final String ALL_TARGET = "AllTarget";
  
  static final String ALL_USER = "AllUsers";

  /**
   * DivisionEntity writes "true" or "false" here and reads either spelling regardless of case.
   */
  static final String UNLICENSED = "Unlicensed";

  static final String USER_ID = "UserId";

  static final String HASH_VALUE = "HashValue";

  static final String TARGET_DIVISION = "targetScanGroup";

  static final String REMAPPABLES_IDS = "remappablesIDs";

  static final String REMAPPABLES_ID = "remappablesID";
  
  /**
   * Shares the plain value "Type" although named for scan groups; DivisionEntity accepts only "0"
   * or "1" here when saving.
   */
  static final String SCAN_GROUP_TYPE = "Type";
}
