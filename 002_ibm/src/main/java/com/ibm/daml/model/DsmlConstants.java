package com.ibm.daml.model;

/**
 * This class contains the string constants that are used in the implementation
 * of DSML engine
 * 
 */

public class DsmlConstants {

    /** LDAP Message */
    public static final String LDAP_MESSAGE = "LDAPMessage";

    /** LDAP Message ID */
    public static final String ID = "ID";

    /** Attribute definition */
    public static final String ATTRIBUTE = "attr";

    /** Attribute Name */
    public static final String ATTRIBUTE_NAME = "name";

    /** Attribute Reference */
    public static final String ATTRIBUTE_REF = "ref";

    /** Attribute Value */
    public static final String ATTRIBUTE_VALUE = "value";

    /** Attribute value encoding */
    public static final String ATTRIBUTE_VALUE_ENCODING = "encoding";

    /** Attribute string value */
    public static final String ATTRIBUTE_VALUE_STRING = "";

    /** Request Type */
    public static final String REQUEST_TYPE = "RequestType";
    
    /** DSML protocol: AddRequest */
    public static final String ADD_REQUEST = "AddRequest";
    
    /** DSML protocol: AddObjRequest */
    public static final String ADDOBJ_REQUEST = "AddObjRequest";
    
    /** DSML protocol: AddResponse */
    public static final String ADD_RESPONSE = "AddResponse";
    
    /** DSML protocol: AddObjResponse */
    public static final String ADDOBJ_RESPONSE = "AddObjResponse";

    /** DSML protocol: test request */
    public static final String TEST_REQUEST = "StatusRequest";

    /** DSML protocol: test response */
    public static final String TEST_RESPONSE = "StatusResponse";
    
    /** DSML protocol: test/status atts */
    public static final String STATUS_ATTS ="StatusAttributes";

    /** DSML protocol: bind request */
    public static final String BIND_REQUEST = "BindRequest";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_NAME = "Name";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_VERSION = "Version";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_SIMPLE_AUTHENTICATION = "SimpleAuthentication";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_SIMPLE_AUTHENTICATION_PASSWORD = "Password";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_SASL_CREDENTIALS = "SASLCredentials";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_SASL_CREDENTIALS_MECHANISM = "Mechanism";
    
    /** DSML protocol: bind request */
    public static final String BIND_REQUEST_SASL_CREDENTIALS_CREDENTIALS = "Credentials";
    
    /** DSML protocol: bind response */
    public static final String BIND_RESPONSE = "BindResponse";
    
    /** DSML protocol: bind response */
    public static final String BIND_RESPONSE_SERVER_SASL = "ServerSASLCredentials";
    
    /** DSML protocol: bind response */
    public static final String BIND_RESPONSE_SERVER_SASL_CREDENTIALS = "Credentials";

    /** DSML protocol: deleteObj request */
    public static final String DELETEOBJ_REQUEST = "DeleteObjRequest";
    
    /** DSML protocol: delete request */
    public static final String DELETE_REQUEST = "DeleteRequest";
    
    /** DSML protocol: delete request DN*/
    public static final String DELETE_REQUEST_DN = "DN";
    
    /** DSML protocol: delete response */
    public static final String DELETE_RESPONSE = "DeleteResponse";
    
    /** DSML protocol: deleteObj response */
    public static final String DELETEOBJ_RESPONSE = "DeleteObjResponse";

    /** DSML protocol: response-type response */
    public static final String RESPONSE_RESPONSE = "ResponseResponse";

    
    /** Entry */
    public static final String ENTRY = "entry";

    /** DN of Entry */
    public static final String ENTRY_DN = "dn";

    /** Entry Object Class */
    public static final String ENTRY_OBJECT_CLASS = "objectclass";

    /** ObjectClass reference */
    public static final String ENTRY_OBJECT_CLASS_REF = "ref";

    /** ObjectClass Value definition */
    public static final String ENTRY_OBJECT_CLASS_OC_VALUE = "oc-value";

    /** ObjectClass value reference */
    public static final String ENTRY_OBJECT_CLASS_OC_VALUE_REF = "ref";

    public static final String ENTRY_OBJECT_CLASS_OC_VALUE_REF_STRING = "";

    /** LDAP Result */
    public static final String LDAP_RESULT = "LDAPResult";

    /** Result Code */
    public static final String LDAP_RESULT_CODE = "resultCode";

    /** DN contained in resposne */
    public static final String LDAP_RESULT_DN = "matchedDN";

    /** Error Message */
    public static final String LDAP_RESULT_ERROR_MSG = "errorMessage";

    /** Referal */
    public static final String LDAP_RESULT_REFERAL = "Referal";

    /** URL */
    public static final String LDAP_RESULT_REFERAL_URL = "URL";

    /** Unmodified Attributes */
    public static final String LDAP_RESULT_UNMODIFIED_ATTR = "UnmodifiedAttributes";

    /** Result Codes */
    public static final String LDAP_RESULT_CODE_SUCCESS = "success";

    /**
     * Result codes are kept as text in camelCase, so any comparison against them must match case
     * and spelling exactly.
     */
    public static final String LDAP_RESULT_CODE_WARNING = "warning";

    public static final String LDAP_RESULT_CODE_FAILURE = "failure";

    public static final String LDAP_RESULT_CODE_COMPARE_FALSE = "compareFalse";

    public static final String LDAP_RESULT_CODE_COMPARE_TRUE = "compareTrue";

    public static final String LDAP_RESULT_CODE_INAPPROPRIATE_AUTHENTICATION = "inappropriateAuthentication";

    public static final String LDAP_RESULT_CODE_INVALID_CREDENTIALS = "invalidCredentials";

    public static final String LDAP_RESULT_CODE_SCHEMA_VIOLATION = "schemaViolation";

    public static final String LDAP_RESULT_CODE_INVALID_ATTR_VALUE = "invalidAttributeValue";

    public static final String LDAP_RESULT_CODE_INVALID_DN = "invalidDNSyntax";

    public static final String LDAP_RESULT_CODE_OPERATION_NOT_SUPPORTED = "operationNotSupported";

    public static final String LDAP_RESULT_CODE_NO_SUCH_OBJECT = "noSuchObject";

    public static final String LDAP_RESULT_CODE_NAME_ALREADY_BOUND = "nameAlreadyBound";

    public static final String LDAP_RESULT_CODE_NO_SUCH_ATTR = "noSuchAttribute";

    public static final String LDAP_RESULT_CODE_INVALID_SEARCH_FILTER = "invalidSearchFilter";

    public static final String LDAP_RESULT_CODE_INVALID_SEARCH_CONTROLS = "invalidSearchControls";

    public static final String LDAP_RESULT_CODE_SIZE_LIMIT_EXCEEDED = "sizeLimitExceeded";

    public static final String LDAP_RESULT_CODE_TIME_LIMIT_EXCEEDED = "timeLimitExceeded";

    /** DSML protocol: Modify Request */
    public static final String MODIFY_REQUEST = "ModifyRequest";

    /** DSML protocol: Modify Request DN */
    public static final String MODIFY_REQUEST_DN = "DN";

    /** DSML protocol: Modify Request Modification */
    public static final String MODIFY_REQUEST_MODIFICATION = "Modification";

    /** DSML protocol: Modify Request Modification Opertion */
    public static final String MODIFY_REQUEST_MODIFICATION_OPERATION = "Operation";

    /** DSML protocol: ModifyObj Request */
    public static final String MODIFYOBJ_REQUEST = "ModifyObjRequest";

    /** DSML protocol: Modify Response */
    public static final String MODIFY_RESPONSE = "ModifyResponse";

    /** DSML protocol: ModifyObj Response */
    public static final String MODIFYOBJ_RESPONSE = "ModifyObjResponse";

    /** DSML protocol: Compare Request */
    public static final String COMPARE_REQUEST = "CompareRequest";

    /** DSML protocol: Compare Request DN */
    public static final String COMPARE_REQUEST_DN = "DN";

    /** DSML protocol: Compare Response */
    public static final String COMPARE_RESPONSE = "CompareResponse";

    /** DSML protocol: Search Request */
    public static final String SEARCH_REQUEST = "SearchRequest";

    /**
     * SEARCH_REQUEST_ATTRIBUTE_NAME has the same value as FILTER_ATTR_VALUE_ASST_ATTR_NAME and
     * FILTER_SUBSTRING_FILTER_ATTR_NAME, so the value alone cannot tell them apart and the
     * enclosing element has to.
     */
    public static final String SEARCH_REQUEST_BASE_OBJECT = "BaseObject";

    public static final String SEARCH_REQUEST_SCOPE = "Scope";

    public static final String SEARCH_REQUEST_DEREF_ALIAS = "DerefAlias";

    public static final String SEARCH_REQUEST_SIZE_LIMIT = "SizeLimit";

    public static final String SEARCH_REQUEST_TIME_LIMIT = "TimeLimit";

    public static final String SEARCH_REQUEST_TYPES_ONLY = "TypesOnly";

    public static final String SEARCH_REQUEST_ATTRIBUTE_NAME = "AttributeName";

    /** DSML protocol: Filter */
    public static final String FILTER = "Filter";

    /**
     * FILTER_AND through FILTER_EXT_MATCH are the names AggregateFilter.addFilter checks, each
     * mapped to one filter class.
     */
    public static final String FILTER_AND = "And";

    public static final String FILTER_OR = "Or";

    public static final String FILTER_NOT = "Not";

    public static final String FILTER_EQUALITY_MATCH = "EqualityMatch";

    public static final String FILTER_SUBSTRING = "Substring";

    public static final String FILTER_GREATER_OR_EQUAL = "GreaterOrEqual";

    public static final String FILTER_LESS_OR_EQUAL = "LessOrEqual";

    public static final String FILTER_PRESENT = "Present";

    /**
     * AggregateFilter compares this exact spelling to pick ApproximateMatch children, so a name
     * spelled any other way will not match.
     */
    public static final String FILTER_APPROX_MATCH = "AproximateMatch";

    public static final String FILTER_EXT_MATCH = "ExtensibleMatch";

    /**
     * These name parts nested inside a filter, not filter types. AggregateFilter.addFilter has no
     * branch for them.
     */
    public static final String FILTER_ATTR_VALUE_ASST = "AttributeValueAssertion";

    public static final String FILTER_SUBSTRING_FILTER = "SubstringFilter";

    public static final String FILTER_MATCH_RULE_ASST = "MatchingRuleAssertion";

    /**
     * This has the same value as FILTER_SUBSTRING_FILTER_ATTR_NAME and
     * SEARCH_REQUEST_ATTRIBUTE_NAME.
     */
    public static final String FILTER_ATTR_VALUE_ASST_ATTR_NAME = "AttributeName";

    public static final String FILTER_ATTR_VALUE_ASST_ATTR_VALUE = "AssertionValue";

    public static final String FILTER_MATCH_RULE_ASST_MATCH_VALUE = "MatchValue";

    public static final String FILTER_MATCH_RULE_ASST_MATCHING_RULE_ID = "MatchingRuleID";

    public static final String FILTER_MATCH_RULE_ASST_TYPE = "Type";

    public static final String FILTER_MATCH_RULE_ASST_DN_ATTR = "DNAttributes";

    public static final String FILTER_SUBSTRING_FILTER_ATTR_NAME = "AttributeName";

    /**
     * Initial, Any and Final are the parts of a substring filter.
     */
    public static final String FILTER_SUBSTRING_FILTER_INITIAL = "Initial";

    public static final String FILTER_SUBSTRING_FILTER_ANY = "Any";

    public static final String FILTER_SUBSTRING_FILTER_FINAL = "Final";

    /** DSML protocol: Search response */
    public static final String SEARCH_RESPONSE = "SearchResponse";

    /** Default values */
    public static final String BIND_REQUEST_VERSION_DEFAULT_VALUE = "3";

    /**
     * The default for DNAttributes is kept as the text "false", not as a boolean.
     */
    public static final String FILTER_MATCH_RULE_ASST_DN_ATTR_DEFAULT_VALUE = "false";

    /**
     * TypesOnly is carried as the strings "true" and "false" and compared as text.
     */
    public static final String SEARCH_REQUEST_TYPES_ONLY_TRUE = "true";

    public static final String SEARCH_REQUEST_TYPES_ONLY_FALSE = "false";

    // common pipe value for delimiter
    public static final String PIPE_DELIM="|";

    // private to prevent instantiation
    private DsmlConstants() {
        //  stop default construction
    }
}
