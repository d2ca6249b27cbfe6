package com.ibm.license.mgmt.migration.expmap.utility;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * Interface to define values used within the <em>Adapter Runtime</em>.
 * Comments <b>must</b> refer to constants or static members of this class.
 */
public interface EntityDefs
{
static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

    /**
     * Defines the limit for the objects to be exported of each entity. It means that in memory
     * can not raise to be more than a given amount of entities, this constant defines; when the limit
     * is reached and a new entity have to be cached, a buffering of the resultset of the entity happens;
     * this constant only apply to entities with no limit of size. From the developer point of view
     * the caching have to be used only where the number of entries for the entity are unknown.
     */
    int MAX_ENTITY_STORAGE = 1000;

    /**
     * Defines the max limit for the number of objects to be buffered in memory before
     * being flushed to disk. When objects of an unknown entity is stored in memory, this
     * constant specifies the maximum quantity of objects belonging to that entity that has to be
     * kept in memory before the buffering of the resultset of that entity is performed.
     */
    int MAX_BUFFERING_SIZE = 5 * MAX_ENTITY_STORAGE;

    /**
     * Defines the constant to encode and decode the streams to/from the filesystem. It means that
     * this has to be used at each write operation to the filesystem to encode the composed
     * String object. It is useful also when acquisition or other operations want to compose
     * negative answer to the producer.
     */
    String DATA_ENCODING = "UTF-8";

    /**
     * Defines the constant to handle the date in the output file names.
     */
    String FILE_DATE_PATTERN = "yy-MM-dd-HH.mm.ss";

    /**
     * Defines the constant that allows to separate the elements of the file names.
     */
    String FILE_NAME_ELEM_SEP = "-";

    /**
     * Defines the constant to refer to an empty String.
     */
    String EMPTY_STRING = "";

    /**
     * Defines the constant to refer to an empty Customer Id.
     */
    long UNSET_CUSTOMER_ID = -1L;

    /**
     * Defines the constant for the XML format for the entity structure.
     */
    String XML_MIME = ".xml";

    /**
     * Defines the constant for the extension separator for the file names.
     */
    String FILE_EXT_SEPARATOR = ".";

    /**
     * Defines the constant for targets entity definition.
     */
    String TARGETS_FILE_SUFFIX = "_target";

    /**
     * Defines the constant for users entity definition.
     */
    String USERS_FILE_SUFFIX = "_user";

    /**
     * Defines the constant for components entity definition.
     */
    String COMPONENTS_FILE_SUFFIX = "_component";

    /**
     * Defines the constant for distributions entity definition.
     */
    String DISTRIBUTION_FILE_SUFFIX = "_distribution";

    /**
     * Defines the constant for processors entity definition.
     */
    String PROCESSORS_VALUE_FILE_SUFFIX = "_processors";

    /**
     * Defines the constant for profiles entity definition.
     */
    String PROFILES_FILE_SUFFIX = "_profile";

    /**
     * Defines the constant text for the target process to be used to know who
     * (or which process) has performed the modification of the redefinable objects.
     */
    String MODIFIED_BY_IMPORT_PROCESS = "ImportProcess";

    /**
     * Defines an acceptable value for the new line character sequence depending
     * on the operating system the runtime is running on.
     */
    String NEW_LINE = System.getProperty("line.separator", "\n");

    /**
     * Defines the header of an XML document. Usually this is the first tag
     * within an XML document.
     */
    String XML_HEADER = "<?xml version=\"1.0\" encoding=" + "\"" + DATA_ENCODING + "\"?>";

    /**
     * Defines the "<" character as the opening symbol of an XML tag.
     */
    char XML_LT_CHAR = '<';

    /**
     * Defines the ">" character as the closing symbol of an XML tag.
     */
    char XML_GT_CHAR = '>';

    /**
     * Defines the XML slash character.
     */
    char XML_SLASH_CHAR = '/';

    /**
     * Defines the XML ampersand character.
     */
    char XML_AMP_CHAR = '&';

    /**
     * Defines the XML single apostrophe character.
     */
    char XML_APOS_CHAR = '\'';

    /**
     * Defines the XML quote character.
     */
    char XML_QUOT_CHAR = '\"';

    /**
     * Defines the horizontal space character.
     */
    char XML_SPACE_CHAR = '\t';

    /**
     * Defines the escaped "&" character as the one that has to be used within
     * an XML document that has to deal with the "&" character. Since it is a
     * reserved character for XML tag definitions (&amp;amp;) it is needed to
     * define an escape character so that it is not breaking the document.
     */
    String XML_AMP_ESC = "&amp;";

    /**
     * Defines the escaped "'" character as the one that has to be used within
     * an XML document that has to deal with the "'" character. Since it is a
     * reserved character for XML tag definitions (&amp;apos;) it is needed to
     * define an escape character so that it is not breaking the document.
     */
    String XML_APOS_ESC = "&apos;";

    /**
     * Defines the escaped "\"" character as the one that has to be used within
     * an XML document that has to deal with the "\"" character. Since it is a
     * reserved character for XML tag definitions (&amp;quot;) it is needed to
     * define an escape character so that it is not breaking the document.
     */
    String XML_QUOT_ESC = "&quot;";

    /**
     * Defines the escaped "<" character as the one that has to be used within
     * an XML document that has to deal with the "<" character. Since it is a
     * reserved character for XML tag definitions (&amp;lt;) it is needed to
     * define an escape character so that it is not breaking the document.
     */
    String XML_LT_ESC = "&lt;";

    /**
     * Defines the escaped ">" character as the one that has to be used within
     * an XML document that has to deal with the ">" character. Since it is a
     * reserved character for XML tag definitions (&amp;gt;) it is needed to
     * define an escape character so that it is not breaking the document.
     */
    String XML_GT_ESC = "&gt;";

    /**
     * Defines the set of the characters that are part of the XML language
     * itself.
     */
    char SPECIAL_CHARS[] = {XML_LT_CHAR, XML_GT_CHAR, XML_AMP_CHAR,
                                          XML_APOS_CHAR, XML_QUOT_CHAR
                           };

    /**
     * Defines the set of the characters escaped that are part of the XML language
     * itself.
     */
    String SPECIAL_CHARS_ESC[] = {XML_LT_ESC, XML_GT_ESC, XML_AMP_ESC,
                                                  XML_APOS_ESC, XML_QUOT_ESC
                                 };

    /**
     * Defines the collection of divisions.
     */
    String DIVISIONS = "Divisions";

    /**
     * Defines a division entity.
     */
    String DIVISION = "Division";

    /**
     * Defines the collection of licenses.
     */
    String LICENSES = "Licenses";

    /**
     * Defines a license entity.
     */
    String LICENSE = "License";

    /**
     * Defines the collection of procured licenses.
     */
    String PLICENSES = "ProcuredLicenses";

    /**
     * Defines a procured license entity.
     */
    String PLICENSE = "ProcuredLicense";
    /**
     * Defines the collection of computing nodes.
     */
    String NODES = "Nodes";

    /**
     * Defines a computing node entity.
     */
    String NODE = "Node";

    /**
     * Defines the collection of local users.
     */
    String USERS = "Users";

    /**
     * Defines a local user entity.
     */
    String USER = "User";

    /**
     * Defines the collection of runtimes.
     */
    String RUNTIMES = "Runtimes";

    /**
     * Defines a runtime entity.
     */
    String RUNTIME = "Runtime";

    /**
     * Defines the collection of bundles.
     */
    String BUNDLES = "Deployments";

    /**
     * Defines a bundle entity.
     */
    String BUNDLE = "Deployment";

    /**
     * Defines the topology entity.
     */
    String TOPOLOGY = "Topology";

    /**
     * Defines the collection of agent remapping.
     */
    String AGENT_REMAPPINGS = "agentRemappings";

    /**
     * Defines a single agent remapping.
     */
    String AGENT_REMAPPING = "agentRemapping";

    /**
     * Defines a collection of deleted agent.
     */
    String AGENTS_DELETED = "AgentsDeleted";

    /**
     * Defines a single deleted agent.
     */
    String AGENT_DELETED = "AgentDeleted";

    /**
     * Defines the father node of the HW scan status info.
     */
    String HW_SCAN_STATUS_FATHER = "HardwareScanStatus";

    /**
     * Defines the status of the HW scan for the agent.
     */
    String HW_SCAN_STATUS = "AgentHardwareScanStatus";

    /**
     * Defines the date of the next HW scan.
     */
    String EXPECTED_SCAN_TIME = "ExpectedScanTime";

    /**
     * Defines the date of the previous HW scan.
     */
    String LAST_SCAN_TIME = "LastScanTime";


    /**
     * Defines the father node of the HW scan configuration info.
     */
    String HW_SCAN_CONF_FATHER = "HardwareScanConfigurations";

    /**
     * Defines the status of the HW scan for the agent.
     */
    String HW_SCAN_CONF = "HardwareScanConfiguration";

    /**
     * Defines the starting date of the hw scan.
     */
    String HW_START_SCAN_TIME = "HWScanStartTime";

    /**
     * Defines the scan rate type of the scan.
     */
    String HW_SCAN_RATE_TYPE = "HWScanRateType";

    /**
     * Defines the scan rate value of the scan.
     */
    String HW_SCAN_RATE_VALUE = "HWScanRepetition";

    /**
     * Defines the scanning of virtual agents.
     */
    String HW_SCAN_VIRTUAL = "ScanVirtualAgent";

    /**
     * Defines an address.
     */
    String ADDRESS = "Address";

    /**
     * Defines an agent Id field.
     */
    String AGENT_ID = "AgentId";

    /**
     * Defines a result field.
     */
    String AGENT_DELETE_RESULT = "Result";

    /**
     * Defines as the agent target has been deleted.
     */
    String AGENT_DELETED_OK = "Deleted";

    /**
     * Defines the result for an unknown agent.
     */
    String AGENT_UNKNOWN = "Unknown";

    /**
     * Defines the result text for an agent whose deletion failed; it contains a space, unlike
     * AGENT_DELETED_OK and AGENT_UNKNOWN.
     */
    String AGENT_FAILED = "Deletion Failed";
    /**
     * Defines an allowed user field as part of a product entity.
     */
    String ALLOWED_USERS = "AllowedUsers";

    /**
     * Defines a capacity type.
     */
    String CAPACITY_TYPE = "UnitType";

    /**
     * Defines a contract identifier.
     */
    String CONTRACT_REF = "ContractRef";

    /**
     * Defines the collection of components.
     */
    String COMPONENTS = "Components";

    /**
     * Defines a component.
     */
    String COMPONENT = "Component";

    /**
     * Defines a component name. Component names identify installable parts of
     * a product, so components names are entity specific.
     */
    String COMPONENT_NAME = "ComponentName";

    /**
     * Defines a component os name. Component os names identify installable parts of
     * a product, so components names are entity specific.
     */
    String COMPONENT_OS_NAME = "ComponentOsName";

    /**
     * Defines a component version. Component version identify installable parts of
     * a product, so components version are entity specific.
     */
    String COMPONENT_VERSION = "ComponentVersion";

    /**
     * Defines a component identifier. Component ids uniquely identifies an
     * installable part of a product.
     */
    String COMPONENT_ID = "ComponentId";

    /**
     * Defines the scope of components.
     *
     * @see EntityDefs#COMPONENTS
     */
    String COMPONENT_SCOPE = "Scope";

    /**
     * Defines the scope id of the components.
     *
     * @see EntityDefs#COMPONENTS
     */
    String COMPONENT_SCOPE_ID = "ScopeId";

    /**
     * Defines the acquisition cost of a purchased product.
     */
    String COST = "Cost";

    /**
     * Defines the currency chosen for the acquisition cost of a purchased product.
     */
    String COST_CURRENCY = "CostCurrency";

    /**
     * Defines the acquisition cost quantity of a purchased product.
     */
    String COST_QUANTITY = "CostQuantity";

    /**
     * Defines an customer entity.
     */
    String CUSTOMER = "Organization";

    /**
     * Defines a set of customer.
     */
    String CUSTOMERS = "Organizations";

    /**
    * Defines an customer name.
    */
    String CUSTOMER_NAME = "OrganizationName";

    /**
     * Defines the customer identifier field.
     */
    String CUSTOMER_ID = "OrganizationId";

    /**
     * Defines the delivery date for a new license.
     */
    String DELIVERY_DATE = "DeliveryDate";

    /**
     * Defines a description field.
     */
    String DESCRIPTION = "Description";

    /**
     * Defines a set of distributions entities.
     */
    String DISTRIBUTIONS = "Distributions";

    /**
     * Defines a distribution entity.
     */
    String DISTRIBUTION = "Distribution";

    /**
     * Defines a procured license reference.
     */
    String PLREFERENCE = "PLReference";

    /**
     * Defines a division identifier.
     */
    String DIVISION_ID = "DivisionId";

    /**
     * Defines an e-mail address.
     */
    String EMAIL_ADDRESS = "EmailAddress";

    /**
     * Defines an e-mail notification.
     */
    String EMAIL_NOTIFICATION = "EmailNotification";


    /**
     * Defines an employee number.
     */
    String EMPLOYEE_NUMBER = "EmployeeNumber";

    /**
     * Defines an expiration date as part of a license definition.
     */
    String EXPIRATION_DATE = "ExpirationDate";

    /**
     * Defines an fax number.
     */
    String FAX_NUMBER = "Fax";

    /**
     * Defines a first name field.
     */
    String FIRST_NAME = "FirstName";


    /**
     * Defines a hard stop Boolean.
     */
    String HARD_STOP = "HardStop";

    /**
     * Defines an hardware manufacturer.
     */
    String HARDWARE_MANUFACTURER = "HardwareManufacturer";

    /**
     * Defines an hardware model.
     */
    String HARDWARE_MODEL = "HardwareModel";

    /**
     * Defines an hardware type.
     */
    String HARDWARE_TYPE = "HardwareType";

    /**
     * Defines an hide host inventory item.
     */
    String HIDE_HOST_INV = "HideHostInv";

    /**
     * Defines an hide host item.
     */
    String HIDE_HOST = "HideHost";

    /**
     * Defines an hide host user.
     */
    String HIDE_USER = "HideUser";

    /**
     * Defines an hide host group.
     */
    String HIDE_GROUP = "HideGroup";

    /**
     * Defines an hostname.
     */
    String HOSTNAME = "Hostname";

    /**
     * Defines an id field.
     */
    String ID = "Id";

    /**
     * Defines a last name field.
     */
    String LAST_NAME = "LastName";


    /**
     * Defines a license identifier assigned by the root as part of a
     * license rollout process.
     */
    String LICENSE_ID = "LicenseId";

    /**
     * Defines a license key.
     */
    String LICENSE_KEY = "LicenseKey";

    /**
     * Defines an license type.
     */
    String LICENSE_TYPE = "LicenseType";

    /**
     * Defines a location.
     */
    String LOCATION = "Location";

    /**
     * Defines a logon name field.
     */
    String LOGON_NAME = "LogonName";

    /**
     * Defines a middle name field.
     */
    String MIDDLE_NAME = "MiddleName";

    /**
     * Defines a multi instance Boolean.
     */
    String MULTI_INSTANCE = "MultiInstance";

    /**
     * Defines a generic name.
     */
    String NAME = "Name";

    /**
     * Defines a node identifier.
     */
    String NODE_ID = "NodeId";

    /**
     * Defines an agent's notes.
     */
    String NOTES = "Notes";

    /**
     * Defines an order reference.
     */
    String ORDER_REF = "OrderRef";

    /**
     * Defines an owner entity.
     */
    String OWNER = "Owner";

    /**
     * Defines an phone number.
     */
    String PHONE_NUMBER = "Phone";

    /**
     * Defines a platform identifier as part of a product definition.
     */
    String PLATFORM = "Platform";

    /**
     * Defines a port number.
     */
    String PORTNUMBER = "PortNumber";

    /**
     * Defines a product identifier. It accounts for the name of a product.
     */
    String PRODUCT = "Product";


    /**
     * Defines a product name for levelset.
     */
    String PRODUCT_NAME = "SoftwareName";

    /**
     * Defines a profile identifier. It accounts for the name of a product.
     */
    String PROFILE_ID = "ProfileId";

    /**
     * Defines a set of profile identifiers.
     */
    String PROFILE_IDS = "ProfileIds";

    /**
     * Defines a profile entity.
     */
    String PROFILE = "Profile";


    /**
     * Defines a profile entities set.
     */
    String PROFILES = "Profiles";

    /**
     * Defines a purchase type.
     */
    String PURCHASE_TYPE = "PurchaseType";

    /**
     * Defines the vendor from whom the product has been purchased.
     */
    String PURCHASE_VENDOR = "PurchaseVendor";


    /**
     * Defines a quantity rappresenting a number of license entities.
     */
    String QUANTITY = "Quantity";

    /**
     * Defines a software product release.
     */
    String RELEASE_ID = "ReleaseId";

    /**
     * Defines the serial number of a license.
     */
    String SERIAL_NUMBER = "SerialNumber";

    /**
     * Defines a secure port number.
     */
    String SSLPORTNUMBER = "SslPortNumber";

    /**
     * Defines the vendor from whom the product has been supplied.
     */
    String SUPPLY_VENDOR = "SupplyVendor";

    /**
     * Defines the start date of a product contract.
     */
    String START_DATE = "StartDate";

    /**
     * Defines a status.
     */
    String STATUS = "Status";

    /**
     * Defines a generic field that uniquely identifies the item in relation with
     * the context. Do not confuse this with {@link #ID}
     */
    String TAG = "Tag";

    /**
     * Defines a deployment target. It means a name of a deployment unit that is
     * the Id of the unit in the same cluster, thus it is part of a product's
     * installation. Do not confuse with target entity.
     */
    public static final String TARGET_AGENTS = "TargetAgents";

    /**
     * Defines a deployment target. It means a name of a deployment unit that is
     * the Id of the unit in the same cluster, thus it is part of a product's
     * installation. Do not confuse with target entity. This definition uses the
     * division attributes
     */
    public static final String TARGET_DIVISIONS = "TargetDivisions";

    /**
     * Defines the identifier of a target.
     */
    String TARGET_ID = "TargetId";

    /**
     * Defines a deployment target. It means a name of a deployment unit that is
     * the Id of the unit in the same cluster, thus it is part of a product's
     * installation. Do not confuse with target entity. This definition use the
     * node information
     */

    public static final String TARGET_NODES = "TargetNodes";

    /**
     * Defines the target type as a field of a target entity.
     */
    String TARGET_TYPE = "TargetType";


    /**
     * Defines the target type as a field of a target entity.
     */
    String ALL_TARGET = "AllTarget";

    /**
     * Defines if the targets contains all the users as a
     * field of target entity.
     */
    String ALL_USER = "AllUsers";

    /**
     * Defines an obligatory terms and conditions' agreement.
     */
    String TERMS_AND_CONDITIONS = "TsAndCs";


    /**
     * Defines a threshold for the hard/soft stop.
     */
    String THRESHOLD = "Threshold";

    /**
     * Defines unlicensed product flag. When the product is considered for
     * rollout regardless of the presence of a license, this field is set to
     * true.
     */
    String UNLICENSED = "Unlicensed";

    /**
     * Defines a user identifier. It accounts for the identifier of
     * an end user.
     */
    String USER_ID = "UserId";

    /**
     * Defines an Electronic Entitlement fields collection.
     */
    String EE_FIELDS = "EeFields";

    /**
     * Defines an Electronic Entitlement Id element.
     */
    String EE_ID = "ElectronicEntitlementID";

    /**
     * Defines an Electronic Entitlement Product Id element.
     */
    String EE_PID = "EeProductID";

    /**
     * Defines an Electronic Entitlement Product CC Id element.
     */
    String EE_CCID = "EeProductCCID";

    /**
     * Defines a protected mask element.
     */
    String PROTECTED_MASK = "ProtectedMask";

    /**
     * Defines a hash value element.
     */
    String HASH_VALUE = "HashValue";

    /**
     * Defines the type of remappable objects (Agent or Deployments).
     */
    String REMAPPABLES_TYPE = "remappablesType";


    /**
     * Defines the target division for agent remapping.
     */
    String TARGET_DIVISION = "targetDivision";

    /**
     * Defines a set of identifiers of the remapped objects.
     */
    String REMAPPABLES_IDS = "remappablesIDs";

    /**
     * Defines the identifier of the remapped object.
    */
    String REMAPPABLES_ID = "remappablesID";

    /**Defines the pvu table*/
    String VUTABLE = "ProcessorValueTable";

    /**Defines the pvu table creation date*/
    String VUTABLE_DATE = "ProcessorsTableDate";

    /**Defines a collection of pvu fields*/
    String PROCESSOR_VU_LIST = "ProcessorsValues";

    /**Defines a single pvu field*/
    String PROCESSOR_VU = "ProcessorValue";

    /**Defines the vendor name of a processing unit*/
    String PROCESSOR_VENDOR = "ProcessorVendor";

    /**Defines the brand name of a processing unit*/
    String PROCESSOR_BRAND = "ProcessorBrand";

    /**Defines the processing unit type*/
    String PROCESSOR_TYPE = "ProcessorType";

    /**Defines a unit model*/
    String PROCESSOR_MODEL = "ProcessorModel";

    /**Defines the date field into the pvu resultset*/
    String VU_START_DATE = "VuStartDate";

    /**Defines the creation date fof the pv table*/
    String VU_CREATION_DATE = "VuCreationDate";

}
