package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Interface <code>EntityDefs</code> includes definitions related to import and export for Migration
 * toolkit.
 */

public interface EntityDefs
{

	// =============================================================================
	// CONSTANTS DEFINITIONS
	// =============================================================================

	/**
	 * Associates to the constant objects the copyright string.
	 */
	public static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	/** Max number of entities buffered before they are handled. */
	public static final int MAX_ENTITY_STORAGE = 1000;

	/** Default max number of entities handled through buffered streams. */
	public static final int MAX_BUFFERING_SIZE = 5000;

	/** default data encoding.  Constant definition. */
	public static final String DATA_ENCODING = "UTF-8";

	/** Date/time pattern of the export/import. */
	public static final String FILE_DATE_PATTERN = "yy-MM-dd-HH.mm.ss";

	/** Character to separate plural/singular value in export/import file names. */
	public static final String FILE_NAME_ELEM_SEP = "-";

	/** Empty String attribute. */
	public static final String EMPTY_STRING = "";

	/** Relation Entity index if Entity wasn't assigned it's Customer ID. */
	public static final long UNSET_CUSTOMER_ID = -1L;

	/** The file extension for all exported files. */
	public static final String XML_MIME = ".xml";

	/** The string character which separates name and extension in the file name. */
	public static final String FILE_EXT_SEPARATOR = ".";

	/** The suffix which is added to the 'machine id' file to imply it's targets list. */
	public static final String TARGETS_FILE_SUFFIX = "_target";

	/** The suffix which is added to the 'machine id' file to imply it's users list. */
	public static final String USERS_FILE_SUFFIX = "_user";

	/** The suffix which is added to the file name to imply SoftPkg component list
	from the installation scan. */
	public static final String COMPONENTS_FILE_SUFFIX = "_component";

	/** The suffix which is added to the distribution file name. */
	public static final String DISTRIBUTION_FILE_SUFFIX = "_distribution";

	/** The suffix which is added to the processor value file name. */
	public static final String PROCESSORS_VALUE_FILE_SUFFIX = "_processors";

	/** The suffix which is added to the profile file name. */
	public static final String PROFILES_FILE_SUFFIX = "_profile";

	/** Modified By field value when importing or exporting entity. */
	public static final String MODIFIED_BY_IMPORT_PROCESS = "ImportProcess";

	/**
	* Line separator.
	*/
	public static final String NEW_LINE = System.getProperty("line.separator", "\n");

	/**
	 * Header tag for the XML files.
	 */
	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=" +
				'\"' + DATA_ENCODING + '\"' + "?>";

	/**
	 * char less than character.
	 */
	public static final char XML_LT_CHAR = '<';

	/**
	 * char greather than symbol.
	 */
	public static final char XML_GT_CHAR = '>';

	/**
	 * char slash character.
	 */
	public static final char XML_SLASH_CHAR = '/';

	/**
	 * char ampersand character.
	 */
	public static final char XML_AMP_CHAR = '&';

	/**
	 * char apostrophe character.
	 */
	public static final char XML_APOS_CHAR = '\'';

	/**
	 * char quote character.
	 */
	public static final char XML_QUOT_CHAR = '"';

	/**
	 * char tab character.
	 */
	public static final char XML_SPACE_CHAR = '\t';

	/**
	 * the String  which has   to  be  used  instead  of  (Ampersand)  in
	 * the XML files.
	 */
	public static final String XML_AMP_ESC = "&amp;";

	/**
	 * the String  which has   to  be  used  instead  of  (apostrophe)  in
	 * the XML files.
	 */
	public static final String XML_APOS_ESC = "&apos;";

	/**
	 * the String  which has   to  be  used  instead  of  (quote)  in
	 * the XML files.
	 */
	public static final String XML_QUOT_ESC = "&quot;";

	/**
	 * the String  which has   to  be  used  instead  of  (less than)  in
	 * the XML files.
	 */
	public static final String XML_LT_ESC = "&lt;";

	/**
	 * the String  which has   to  be  used  instead  of  (greater than)  in
	 * the XML files.
	 */
	public static final String XML_GT_ESC = "&gt;";

	/**
	 * the characters which have to be modified for the XML files.
	 */
	public static final char[] SPECIAL_CHARS = {
		XML_LT_CHAR,
		XML_GT_CHAR,
		XML_AMP_CHAR,
		XML_APOS_CHAR,
		XML_QUOT_CHAR
		};

	/**
	 * the Strings which have   to be  used directly instead  of
	 * the characterse  which have to be modified for the XML files.
	 */
	public static final String[] SPECIAL_CHARS_ESC = {
		XML_LT_ESC,
		XML_GT_ESC,
		XML_AMP_ESC,
		XML_APOS_ESC,
		XML_QUOT_ESC
		};

	/**
	 * Constant for the plural of Division entity.
	 */
	public static final String DIVISIONS = "ScanGroups";

	/**
	 * Constant for the singular of Division entity.
	 */
	public static final String DIVISION = "ScanGroup";

	/**
	 * Constant for the plural of License entity.
	 */
	public static final String LICENSES = "Licenses";

	/**
	 * Constant for the singular of License entity.
	 */
	public static final String LICENSE = "License";

	/**
	 * Constant for the plural of Node entity.
	 */
	public static final String NODES = "Nodes";

	/**
	 * Constant for the singular of Node entity.
	 */
	public static final String NODE = "Node";

	/**
	 * Constant for the plural of User entity.
	 */
	public static final String USERS = "Users";

	/**
	 * Constant for the singular of User entity.
	 */
	public static final String USER = "User";

	/**
	 * Constant for the plural of Deployment entity.
	 */
	public static final String BUNDLES = "Deployments";

	/**
	 * Constant for the singular of Deployment entity.
	 */
	public static final String BUNDLE = "Deployment";

	/**
	 * Constant for the singular of Topology entity.
	 */
	public static final String TOPOLOGY = "Topology";

	/**
	 * Constant for Server entity.
	 */
	public static final String SERVER = "Server";

	/**
	 * Constant for the plural of Agent Remapping class.
	 */
	public static final String AGENT_REMAPPINGS = "agentRemappings";

	/**
	 * Constant for the singular of Agent Remapping  class.
	 */
	public static final String AGENT_REMAPPING = "agentRemapping";

	/**
	 * Constant for the plural of Agent Deleted class.
	 */
	public static final String AGENTS_DELETED = "AgentsDeleted";

	/**
	 * Constant for the singular of Agent Deleted class.
	 */
	public static final String AGENT_DELETED = "AgentDeleted";

	/**
	 * Constant for the plural of Hardware Scan Status class.
	 */
    public static final String HW_SCAN_STATUS_FATHER = "HardwareScanStatus";

	/**
	 * Constant for the singular of Hardware Scan Status class.
	 */
    public static final String HW_SCAN_STATUS = "AgentHardwareScanStatus";

	/**
	 * Constant for Hardware Scan Status expected time.
	 */
    public static final String EXPECTED_SCAN_TIME = "ExpectedScanTime";

	/**
	 * Constant for Hardware Scan Status last scan time.
	 */
    public static final String LAST_SCAN_TIME = "LastScanTime";

	/**
	 * Constant for the plural of Hardware Scan Configuration class.
	 */
    public static final String HW_SCAN_CONF_FATHER = "HardwareScanConfigurations";

	/**
	 * Constant for the singular of Hardware Scan Configuration class.
	 */
    public static final String HW_SCAN_CONF = "HardwareScanConfiguration";

	/**
	 * Constant for hardware start scan time field.
	 */
	public static final String HW_START_SCAN_TIME = "HWScanStartTime";

	/**
	 * Constant for hardware scan rate type field.
	 */
	public static final String HW_SCAN_RATE_TYPE = "HWScanRateType";

	/**
	 * Constant for hardware scan rate period field.
	 */
	public static final String HW_SCAN_RATE_VALUE = "HWScanRepetition";

	/**
	 * Constant for hardware Scan flag field.
	 */
	public static final String HW_SCAN_VIRTUAL = "ScanVirtualAgent";

	/**
	 * Constant for Agent Deleted Address attribute.
	 */
	public static final String ADDRESS = "Address";

	/**
	 * Constant for Agent Deleted Agent ID attribute.
	 */
	public static final String AGENT_ID = "AgentId";

	/**
	 * Constant for Agent Deleted Result attribute.
	 */
	public static final String AGENT_DELETE_RESULT = "Result";

	/**
	 * Constant for Agent Deleted Deleted OK value.
	 */
	public static final String AGENT_DELETED_OK = "Deleted";

	/**
	 * Constant for Agent Deleted Unknown value .
	 */
	public static final String AGENT_UNKNOWN = "Unknown";

	/**
	 * Constant for Agent Deleted Failed value.
	 */
	public static final String AGENT_FAILED = "Deletion Failed";

	/**
	 * Constant for Capacity Type attribute.  Used to create a Node file.
	 */
	public static final String CAPACITY_TYPE = "UnitType";

	/**
	 * Constant for the Contract Reference to a node.
	 */
	public static final String CONTRACT_REF = "ContractRef";

	/**
	 * Constant for the plural of Component class.
	 */
	public static final String COMPONENTS = "Components";

	/**
	 * Constant for the singular of Component class.
	 */
	public static final String COMPONENT = "Component";

	/**
	 * Constant for the Component Name attribute.
	 */
	public static final String COMPONENT_NAME = "ComponentName";

	/**
	 * Constant for the Component OSName attribute.
	 */
	public static final String COMPONENT_OS_NAME = "ComponentOsName";

	/**
	 * Constant for the Component Version attribute.
	 */
	public static final String COMPONENT_VERSION = "ComponentVersion";

	/**
	 * Constant for the Component Id attribute.
	 */
	public static final String COMPONENT_ID = "ComponentId";

	/**
	 * Constant for the Scope.
	 */
	public static final String COMPONENT_SCOPE = "Scope";

	/**
	 * Constant for the Scope Id attribute.
	 */
	public static final String COMPONENT_SCOPE_ID = "ScopeId";

	/**
	 * Constant for the singular of Customer entity.
	 */
	public static final String CUSTOMER = "Organization";

	/**
	 * Constant for the plural of Customer entity.
	 */
	public static final String CUSTOMERS = "Organizations";

	/**
	 * Constant for CUSTOMER's name attribute.
	 */
	public static final String CUSTOMER_NAME = "OrganizationName";

	/**
	 * Constant for CUSTOMER's id attribute.
	 */
	public static final String CUSTOMER_ID = "OrganizationId";

	/**
	 * Constant for delivery date field.
	 */
	public static final String DELIVERY_DATE = "DeliveryDate";

	/**
	 * Constant for the Description attribute.
	 */
	public static final String DESCRIPTION = "Description";

	/**
	 * Constant for the plural of Distribution class.
	 */
	public static final String DISTRIBUTIONS = "Distributions";

	/**
	 * Constant for the singular of Distribution class.
	 */
	public static final String DISTRIBUTION = "Distribution";

	/**
	 * Constant for the PL reference attribute.
	 */
	public static final String PLREFERENCE = "PLReference";

	/**
	 * Constant for the division's Id attribute.
	 */
	public static final String DIVISION_ID = "ScanGroupId";

	/**
	 * Constant for Email Address attribute field.
	 */
	public static final String EMAIL_ADDRESS = "EmailAddress";

	/**
	 * Constant for Email Notification field.
	 */
	public static final String EMAIL_NOTIFICATION = "EmailNotification";

	/**
	 * Constant for Employee Number attribute field.
	 */
	public static final String EMPLOYEE_NUMBER = "EmployeeNumber";

	/**
	 * Constant for Expiration Date attribute field.
	 */
	public static final String EXPIRATION_DATE = "ExpirationDate";

	/**
	 * Constant for Fax Number attribute field.
	 */
	public static final String FAX_NUMBER = "Fax";

	/**
	 * Constant for First Name attribute field.
	 */
	public static final String FIRST_NAME = "FirstName";

	/**
	 * Constant for Hard Stop attribute field.
	 */
	public static final String HARD_STOP = "HardStop";

	/**
	 * Constant for the Hardware's Manufacturer attribute.
	 */
	public static final String HARDWARE_MANUFACTURER = "HardwareManufacturer";

	/**
	 * Constant for the Hardware's Model attribute.
	 */
	public static final String HARDWARE_MODEL = "HardwareModel";

	/**
	 * Constant for the Hardware's Type attribute.
	 */
	public static final String HARDWARE_TYPE = "HardwareType";

	/**
	 * Constant for Hostname attribute.
	 */
	public static final String HOSTNAME = "Hostname";

	/**
	 * Constant for external Id attribute.
	 */
	public static final String ID = "Id";

	/**
	 * Constant for database Id attribute.
	 */
	public static final String DB_ID = "DatabaseId";

	/**
	 * Constant for Last Name attribute field.
	 */
	public static final String LAST_NAME = "LastName";

	/**
	 * Constant for Location attribute field.
	 */
	public static final String LOCATION = "Location";

	/**
	 * Constant for Logon Name attribute field.
	 */
	public static final String LOGON_NAME = "LogonName";

	/**
	 * Constant for Middle Name attribute field.
	 */
	public static final String MIDDLE_NAME = "MiddleName";

	/**
	 * Constant for multiproduct Instance field in policies.
	 */
	public static final String MULTI_INSTANCE = "MultiInstance";

	/**
	 * Constant for the Name attribute.
	 */
	public static final String NAME = "Name";

	/**
	 * Constant for the Node's Id attribute.
	 */
	public static final String NODE_ID = "NodeId";

	/**
	 * Constant for Node's Platform attribute field.
	 */
	public static final String PLATFORM = "Platform";

	/**
	 * Constant for Node's PortNumber attribute field.
	 */
	public static final String PORTNUMBER = "PortNumber";

	/**
	 * Constant for the Product class.
	 */
	public static final String PRODUCT = "Product";

	/**
	 * Constant for Product Name attribute.
	 */
	public static final String PRODUCT_NAME = "SoftwareName";
	
	/**
	 * Constant for the Profile Id related to the distribution
	 */
	public static final String PROFILE_ID = "ProfileId";

	/**
	 * Constant for the Profile Ids related to the distribution
	 */
	public static final String PROFILE_IDS = "ProfileIds";
	
	/**
	 * Constant for the singular of Profile class.
	 */
	public static final String PROFILE = "Profile";
	
	/**
	 * Constant for the plural of Profile class.
	 */
	public static final String PROFILES = "Profiles";

	/**
	 * Constant for Product Quantity attribute.
	 */
	public static final String QUANTITY = "Quantity";

	/**
	 * Constant for the Release Id  of the product.
	 */
	public static final String RELEASE_ID = "ReleaseId";

	/**
	 * Constant for the Serial_Number attribute field.
	 */
	public static final String SERIAL_NUMBER = "SerialNumber";

	/**
	 * Constant for Node's SSL PortNumber attribute field.
	 */
	public static final String SSLPORTNUMBER = "SslPortNumber";

	/**
	 * Constant for the Start Date attribute.
	 */
	public static final String START_DATE = "StartDate";

	/**
	 * Constant for Status attribute.
	 */
	public static final String STATUS = "Status";

	/**
	 * Constant for the Tag attribute.
	 */
	public static final String TAG = "Tag";

	/**
	 * Constant for the Target Agents List attribute of the Deployment class.
	 */
	public static final String TARGET_AGENTS = "TargetAgents";

	/**
	 * Constant for the Target Divisions List attribute of the Deployment class.
	 */
	public static final String TARGET_DIVISIONS = "TargetScanGroups";

	/**
	 * Constant for the Target Id attribute of the Deployment class.
	 */
	public static final String TARGET_ID = "TargetId";

	/**
	 * Constant for the Target Nodes List attribute of the Deployment class.
	 */
	public static final String TARGET_NODES = "TargetNodes";

	/**
	 * Constant for the Target Type attribute of the Deployment class.
	 */
	public static final String TARGET_TYPE = "TargetType";

	/**
	 * Constant for the target type for the whole Customer in deployment.
	 */
	public static final String ALL_TARGET = "AllTarget";

	/**
	 * Constant for all users.
	 */
	public static final String ALL_USER = "AllUsers";

    /**
     *
     * Constant for the Unlicensed flag.
     */
    public static final String  UNLICENSED = "Unlicensed";

	/**
	 * Constant for User ID attribute.
	 */
	public static final String USER_ID = "UserId";

	/**
	 * Constant for hash value which has been assigned to node attributes.
	 */
	public static final String HASH_VALUE = "HashValue";

	/**
	 * Constant for the Target Division of the Server class.
	 */
	public static final String TARGET_DIVISION = "targetScanGroup";

	/**
	 * Constant for the Remappables IDs attribute of the AgentRemapping class.
	 */
	public static final String REMAPPABLES_IDS = "remappablesIDs";

	/**
	 * Constant for an Remappable ID, a list of them is under Remappables IDs in XML.
	 */
	public static final String REMAPPABLES_ID = "remappablesID";

	/** scan group type field to be set */
    public static final String SCAN_GROUP_TYPE = "Type";

}
